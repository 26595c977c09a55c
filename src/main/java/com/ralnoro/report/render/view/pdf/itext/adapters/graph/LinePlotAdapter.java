package com.ralnoro.report.render.view.pdf.itext.adapters.graph;

import com.ralnoro.report.render.view.adapters.graph.AbstractGraphAdapter;

/**
 * Detail adapter for line plot graphs.
 * */
public class LinePlotAdapter extends GraphAdapter
{
	/**
	 * Creates the core adapter.
	 * 
	 * @return the core adapter.
	 */
	protected AbstractGraphAdapter createCoreAdapter()
	{
		// Supplies the line plot core adapter used for rendering.
		return new com.ralnoro.report.render.view.adapters.graph.LinePlotAdapter();
	}
}
