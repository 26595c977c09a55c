/*
 * Adapts a combined bar and line chart for the report view by extending BarLineChartAdapter and
 * delegating to one Abstract2DGraphAdapterHelper. Each overridden step runs the base behaviour
 * first and then the helper's hook: size limits are reset after tbean creation and after styling,
 * and a no-op runs after data preparation. Action setup and supplemental action properties are
 * handled entirely by the helper.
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
import com.ralnoro.report.render.view.html.adapters.graph.BarLineChartAdapter;

public class CitationViewBarLineChartAdapter extends BarLineChartAdapter {
	
	private Log _log;
	/**
	 * Created with this adapter as its parent while fields are initialized, which happens only
	 * after the superclass constructor returns.
	 */
	private Abstract2DGraphAdapterHelper _helper = 
		new Abstract2DGraphAdapterHelper(this);
    
    public CitationViewBarLineChartAdapter() {
		super();
		_log = SessionScopeManager.getLogWOSession(this);
		_log.log(Log.INFO, "Construction CitationViewBarLineChartAdapter");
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
        // Styling and the helper's size reset both run while the renderable of getViewElement() is
        // cached; the viewElement argument is passed only to the base class.
        super.applyStyles(viewElement);
        _helper.postApplyStyles();
    	((Graph)getViewElement()).unCacheRenderable();
    }

    public void prepareData() throws DataException {
        super.prepareData();
        _helper.postPrepareData();
    }

    public void setupActions() {
    	// Replaces the base action setup entirely; the helper logs and returns when no tbean
    	// exists yet.
    	_helper.setupActions();        
    }
    
    public void setSupplementalActionProperties(AbstractAction action,
                                                HttpAction httpAction) {
    	_helper.setSupplementalActionProperties(action, httpAction);
    }

}
