/*
 * After the base pan runs, reads the map viewer's current extents and stores them as zoom
 * coordinates on the map's report element, so the panned view stays with that element. Any
 * exception is logged as a warning and the command returns normally.
 */
package com.ralnoro.apps.citation.view.tbeans.commands.graph.esri;

import com.ralnoro.actionprovider.commands.MapPanCommand;
import com.ralnoro.apps.citation.model.rom2.geomap.CitationGeomap;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.CitationAdapterUtils;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.ReportElementActionManager;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.graph.CitationViewMDESRIMapAdapter;
import com.ralnoro.servlet.tbeans.olapgraphics.html.OLAPESRIMapChart;

import javax.servlet.http.HttpServletRequest;

public class PanESRIROM2Command extends MapPanCommand
{
	
	public PanESRIROM2Command() {
		super("pan");
	}

	public final void execute(Object obj) {
		try{
			super.execute(obj);
			HttpServletRequest httpRequest = this.getCurrentHttpRequest();
			// Find the graph adapter for the control		
	        CitationViewMDESRIMapAdapter graphAdapter = (CitationViewMDESRIMapAdapter) ReportElementActionManager.findReportElementAdapterInCurrentReport(httpRequest);
	        
	        // find the graph element in the WRS - citationGeomap
	        CitationGeomap citationGeomap = (CitationGeomap) CitationAdapterUtils.getROM2Object(graphAdapter);
	        // The extents are read after super.execute, so they hold what the viewer reports after
	        // the pan; the viewer must be of the chart type cast to here, or the cast throws.
	        OLAPESRIMapChart mapBeanViewer = (OLAPESRIMapChart)getMapViewer();
	        double[] coords = mapBeanViewer.getMapExtents();
	        // The first four entries of the extents array are passed in order; a shorter array
	        // throws and is logged.
	        citationGeomap.updateZoomCoordinates(coords[0], coords[1], coords[2], coords[3]);
	    }catch(Exception e){
	    	_getLog().log(Log.WARN, e);
	    }
	}
	
    private Log _getLog(){
        // Uses the session-bound log when a "request" attribute is present, otherwise a
        // sessionless one.
        HttpServletRequest httpReq = getCurrentHttpRequest();
        if (httpReq != null)
            return (SessionScopeManager.getLog(httpReq, this));
        else
            return (SessionScopeManager.getLogWOSession(this));          
    }
    
	private HttpServletRequest getCurrentHttpRequest() {
		return (HttpServletRequest) getAttribute("request");
	}
}
