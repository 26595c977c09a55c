/*
 * Extends the scatter plot adapter so that an Abstract2DGraphAdapterHelper adds its post steps
 * after the inherited bean creation, styling and data preparation, always superclass first. Action
 * setup and supplemental action properties are left wholly to the helper. A log is obtained at
 * construction and an INFO message recorded for each new instance.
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
import com.ralnoro.report.render.view.html.adapters.graph.ScatterPlotAdapter;

public class CitationViewScatterPlotAdapter extends ScatterPlotAdapter
{
	private Log _log;
	
	private Abstract2DGraphAdapterHelper _helper;

	public CitationViewScatterPlotAdapter()
	{
		_helper = new Abstract2DGraphAdapterHelper(this);
		
		// Obtained once, without a session, before the construction message is logged; each
		// instance adds one INFO entry.
		_log = SessionScopeManager.getLogWOSession(this);
		_log.log(Log.INFO, "Construction CitationViewScatterPlotAdapter") ;
	}

	protected void createTransformationBean()
			throws TransformationBeanCreationException
	{
		super.createTransformationBean();
		
		_helper.postCreateTransformationBean();
	}

	public void applyStyles(ViewElement e)
			throws TransformationBeanCreationException
	{
		((Graph) getViewElement()).cacheRenderable();
		// The view element must be a Graph; its renderable is cached for both this call and the
		// helper step that follows.
		super.applyStyles(e);
		_helper.postApplyStyles();
		((Graph) getViewElement()).unCacheRenderable();
	}

	public void prepareData() throws DataException
	{
		super.prepareData();

		_helper.postPrepareData();
	}

	public void setupActions()
	{
		// Replaces the inherited action setup; only the helper's actions are created.
		_helper.setupActions();
	}
	
	public void setSupplementalActionProperties(AbstractAction action,
			HttpAction mahTable)
	{
		_helper.setSupplementalActionProperties(action,mahTable);
	}
}
