/*
 * Adapts a multidimensional combined bar and line chart for the report view by running each
 * MDBarLineChartAdapter lifecycle step and then the matching OLAPGraphAdapterHelper hook. Styling
 * is wrapped in caching and uncaching of the Graph renderable. Action setup and supplemental
 * action properties go wholly to the helper. It defines no constructor and keeps no log of its
 * own.
 */
package com.ralnoro.apps.citation.view.tbeans.html.adapters.graph;

import com.ralnoro.actionprovider.HttpAction;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.models.actions.AbstractAction;
import com.ralnoro.report.models.graph.Graph;
import com.ralnoro.report.render.view.html.adapters.DataException;
import com.ralnoro.report.render.view.html.adapters.TransformationBeanCreationException;
import com.ralnoro.report.render.view.html.adapters.graph.MDBarLineChartAdapter;

public class CitationViewMDBarLineChartAdapter extends MDBarLineChartAdapter {

	/**
	 * Created with this adapter as its parent while fields are initialized, after the superclass
	 * constructor has returned.
	 */
	private OLAPGraphAdapterHelper _helper = 
		new OLAPGraphAdapterHelper(this);
    
	  protected void createTransformationBean() 
	    throws TransformationBeanCreationException {
	        super.createTransformationBean();
	        _helper.postCreateTransformationBean();
	  }
	    
	  public void applyStyles(ViewElement viewElement) 
	    throws TransformationBeanCreationException {	
	        ((Graph)getViewElement()).cacheRenderable();
	        // The base styling and the helper hook both run while the renderable of
	        // getViewElement() is cached; the viewElement argument reaches only the base class.
	        super.applyStyles(viewElement);
	        _helper.postApplyStyles();
	        ((Graph)getViewElement()).unCacheRenderable();
	  }

	  public void prepareData() throws DataException {
	        super.prepareData();
	        _helper.postPrepareData();
	  }

	  public void setupActions() {
    	// Replaces the base action setup entirely with the helper's.
    	_helper.setupActions();        
	  }
    
    public void setSupplementalActionProperties(AbstractAction action,
                                                HttpAction httpAction) {
    	_helper.setSupplementalActionProperties(action, httpAction);
    }

}
