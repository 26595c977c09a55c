/*
 * Adapts a bar chart for the report view by extending BarChartAdapter and forwarding each
 * lifecycle step to one Abstract2DGraphAdapterHelper. After the base tbean is created and after
 * styles are applied, the helper resets the chart's size limits; after data preparation it runs a
 * no-op hook. Action setup and supplemental action properties are handled entirely by the helper.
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
import com.ralnoro.report.render.view.html.adapters.graph.BarChartAdapter;

public class CitationViewBarChartAdapter extends BarChartAdapter {

	private Log _log;
	/**
	 * Created with this adapter as its parent during field initialization, after the superclass
	 * constructor has returned.
	 */
	private Abstract2DGraphAdapterHelper _helper = 
		new Abstract2DGraphAdapterHelper(this);
    

	public CitationViewBarChartAdapter() {
		super();
		_log = SessionScopeManager.getLogWOSession(this);
		_log.log(Log.INFO, "Construction CitationViewBarChartAdapter");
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
		// The cached renderable belongs to getViewElement(), not the viewElement argument, and the
		// cache covers both the base styling and the helper's size reset.
		super.applyStyles(viewElement);
		_helper.postApplyStyles();
		((Graph)getViewElement()).unCacheRenderable();
	}

	public void prepareData() throws DataException {
		super.prepareData();
		_helper.postPrepareData();
	}

	/**
	 * Replaces the base action setup entirely; the helper returns early when there is no tbean
	 * yet.
	 */
	public void setupActions() {
		_helper.setupActions();
	}
	
    public void setSupplementalActionProperties(AbstractAction action,
                                                HttpAction httpAction) {
		_helper.setSupplementalActionProperties(action, httpAction);
	}

}
