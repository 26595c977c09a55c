/*
 * Renders a multidimensional pie chart by letting the superclass run each rendering stage and then
 * handing the same transformation bean to a shared OLAP graph helper. Bean creation, styling and
 * data preparation each run the superclass first and the helper second, while action setup and
 * supplemental action properties go to the helper alone.
 */
package com.ralnoro.apps.citation.view.tbeans.html.adapters.graph;

import com.ralnoro.actionprovider.HttpAction;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.models.actions.AbstractAction;
import com.ralnoro.report.models.graph.Graph;
import com.ralnoro.report.render.view.html.adapters.DataException;
import com.ralnoro.report.render.view.html.adapters.TransformationBeanCreationException;
import com.ralnoro.report.render.view.html.adapters.graph.MDPieChartAdapter;

/**
 * Multidimensional pie chart adapter that runs the shared OLAP graph helper after each superclass
 * stage.
 */
public class CitationViewMDPieChartAdapter extends MDPieChartAdapter
{
	private OLAPGraphAdapterHelper _helper;

	public CitationViewMDPieChartAdapter()
	{
		// One helper is bound to this adapter here and reused by every stage below.
		_helper = new OLAPGraphAdapterHelper(this);
	}

	/**
	 * The helper runs after the superclass so the bean it adjusts already exists.
	 */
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
		super.applyStyles(e);

		// The helper runs while the graph's renderable is still cached, before unCacheRenderable
		// releases it.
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
		// The superclass version is not called, so every action comes from the helper.
		_helper.setupActions();
	}

	public void setSupplementalActionProperties(AbstractAction action,
			HttpAction mahTable)
	{
		_helper.setSupplementalActionProperties(action,mahTable);
	}
}
