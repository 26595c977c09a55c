/*
 * Extends the line chart adapter so that an OLAPGraphAdapterHelper bound to this adapter runs
 * after each inherited rendering stage. Bean creation, styling and data preparation call the
 * superclass first and then the matching helper step, so the helper works on a bean the superclass
 * has already built or updated. Action setup and supplemental action properties go to the helper
 * alone.
 */
package com.ralnoro.apps.citation.view.tbeans.html.adapters.graph;

import com.ralnoro.actionprovider.HttpAction;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.models.actions.AbstractAction;
import com.ralnoro.report.models.graph.Graph;
import com.ralnoro.report.render.view.html.adapters.DataException;
import com.ralnoro.report.render.view.html.adapters.TransformationBeanCreationException;
import com.ralnoro.report.render.view.html.adapters.graph.MDLineChartAdapter;

public class CitationViewMDLineChartAdapter extends MDLineChartAdapter
{
	private OLAPGraphAdapterHelper _helper;

	public CitationViewMDLineChartAdapter()
	{
		_helper = new OLAPGraphAdapterHelper(this);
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
		// The view element must be a Graph; its renderable stays cached across both this call and
		// the helper step below.
		super.applyStyles(e);
		// Let helper set additional properties on the transformation bean
		_helper.postApplyStyles();
		((Graph) getViewElement()).unCacheRenderable();
	}

	public void prepareData() throws DataException
	{
		super.prepareData();
		// Let helper set additional properties on the transformation bean
		_helper.postPrepareData();
	}

	public void setupActions()
	{
		// The inherited action setup is not called; the helper takes its place.
		_helper.setupActions();
	}

	public void setSupplementalActionProperties(AbstractAction action,
			HttpAction mahTable)
	{
		_helper.setSupplementalActionProperties(action,mahTable);
	}

}
