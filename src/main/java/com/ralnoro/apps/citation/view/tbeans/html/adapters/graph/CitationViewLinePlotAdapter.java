/*
 * Adapts a line plot for the report view by extending LinePlotAdapter and forwarding each
 * lifecycle step to one Abstract2DGraphAdapterHelper. After the base step, the helper reapplies
 * size limits following tbean creation and styling, and runs a no-op after data preparation.
 * Action setup and supplemental action properties are handled entirely by the helper.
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
import com.ralnoro.report.render.view.html.adapters.graph.LinePlotAdapter;

public class CitationViewLinePlotAdapter extends LinePlotAdapter {

	private Log _log;
	/**
	 * Created with this adapter as its parent during field initialization, after the superclass
	 * constructor returns.
	 */
	private Abstract2DGraphAdapterHelper _helper = 
		new Abstract2DGraphAdapterHelper(this);
    
	public CitationViewLinePlotAdapter() {
		super();
		_log = SessionScopeManager.getLogWOSession(this);
		_log.log(Log.INFO, "Construction CitationViewLinePlotAdapter");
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
        // Both the base styling and the helper's size reset run while the renderable of
        // getViewElement() is cached; the viewElement argument is used only by the base class.
        super.applyStyles(viewElement);
    	_helper.postApplyStyles();
    	((Graph)getViewElement()).unCacheRenderable();
    }

    public void prepareData() throws DataException {
        super.prepareData();
        _helper.postPrepareData();
    }

    public void setupActions() {
	    // Replaces the base action setup entirely; the helper returns early when there is no
	    // tbean.
	    _helper.setupActions();
	}

    public void setSupplementalActionProperties(AbstractAction action,
                                                HttpAction httpAction) {
		_helper.setSupplementalActionProperties(action, httpAction);
	}

}
