/*
 * Adapts a line chart for the report view by extending LineChartAdapter and forwarding its
 * lifecycle steps to one Abstract2DGraphAdapterHelper. After each base step the matching helper
 * hook runs: tbean creation and styling are both followed by a reset of the chart's size limits,
 * and data preparation by a no-op. Action setup and supplemental action properties are handled
 * entirely by the helper.
 */
package com.ralnoro.apps.citation.view.tbeans.html.adapters.graph;

import com.ralnoro.actionprovider.HttpAction;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.models.actions.AbstractAction;
import com.ralnoro.report.models.graph.Graph;
import com.ralnoro.report.render.view.html.adapters.DataException;
import com.ralnoro.report.render.view.html.adapters.TransformationBeanCreationException;
import com.ralnoro.report.render.view.html.adapters.graph.LineChartAdapter;

public class CitationViewLineChartAdapter extends LineChartAdapter {

	private Log _log;
	/**
	 * Created with this adapter as its parent during field initialization, so it exists only once
	 * the superclass constructor has finished.
	 */
	private Abstract2DGraphAdapterHelper _helper = 
		new Abstract2DGraphAdapterHelper(this);
    
    public CitationViewLineChartAdapter() {
		super();
		_log = SessionScopeManager.getLogWOSession(this);
		_log.log(Log.INFO, "Construction CitationViewLineChartAdapter");
    }
    
    protected void createTransformationBean() 
    throws TransformationBeanCreationException 
    {
        super.createTransformationBean();
    	_helper.postCreateTransformationBean();
    }
    
    public void applyStyles(ViewElement viewElement) 
    throws TransformationBeanCreationException {	
    	((Graph)getViewElement()).cacheRenderable();
        // The renderable of getViewElement() stays cached across the base styling and the helper's
        // size reset; the viewElement argument goes only to the base class.
        super.applyStyles(viewElement);
    	_helper.postApplyStyles();
    	((Graph)getViewElement()).unCacheRenderable();
    }
    
    public void prepareData() throws DataException {
        super.prepareData();
        _helper.postPrepareData();
    }
    
    public void setupActions() {
    	// Replaces the base action setup entirely; the helper returns early when no tbean is
    	// available.
    	_helper.setupActions();
    }
    
    public void setSupplementalActionProperties(AbstractAction action,
                                                HttpAction httpAction) {
    	_helper.setSupplementalActionProperties(action, httpAction);
    }

}
