/*
 * Multidimensional variant of the linked container. It adds a drill-state bean that is written
 * after the applied filters and uses an OLAP menu bar. It forwards the action provider, request
 * and locale to the drill state as well as to the parent.
 */
package com.ralnoro.report.render.view.html.beans;

import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.servlet.tbeans.dataselectors.html.OLAPMenuBar;
import com.ralnoro.servlet.tbeans.olaptableview.DrillStateProvider;
import com.ralnoro.servlet.tbeans.olaptableview.html.OLAPDrillState;

import java.io.IOException;
import java.io.Writer;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

public class MDLinkedContainer extends AbstractLinkedContainer {

	private static final long serialVersionUID = 1L;
    private final OLAPDrillState _drillState;

 	/** 
	 * Doesn't clear write order of super
	 * class. It just adds to the write order.
	 */
	public MDLinkedContainer(){
		
        _drillState = new OLAPDrillState();
        _drillState.setUseCachedTuples( false );
        _drillState.setSeparator(">");

        _menuBar = new OLAPMenuBar();
        _menuBar.setVisible(false);
        
    	// The filters are added before the drill state, so the filters render above the
    	// drill-state path.
    	_writeOrder.add(_appliedFilters);
    	_writeOrder.add(_drillState);
	}
	
    public OLAPDrillState getDrillState(){
    	return _drillState;
    }

    public void setDrillStateProvider(DrillStateProvider drillStateProvider){
        _drillState.setDrillStateProvider(drillStateProvider);
    }

    public void setActionProvider(HttpActionProvider ap){
    	
        super.setActionProvider(ap);
        _drillState.setActionProvider(ap);
    }

    public void setRequest(HttpServletRequest request){
    	
        super.setRequest(request);
        _drillState.setRequest(request);
    }

    public void setLocale(Locale loc){
    	
        super.setLocale(loc);
        _drillState.setLocale(loc);
    }
    
    public void write(Writer out) throws IOException{

    	// Captured just before rendering, so the drill-state bean writes freshly captured state
    	// when super.write reaches it in _writeOrder.
    	_drillState.captureDrillState();
    	    	
    	super.write(out);
    }

}
