package com.ralnoro.report.render.view.pdf.itext.adapters.graph;

import com.ralnoro.report.render.view.adapters.graph.AbstractGraphAdapter;

/**
 * Detail adapter for line chart graphs.
 * */
public class LineChartAdapter extends GraphAdapter
{
	/**
	 * Creates the core adapter.
	 * 
	 * @return the core adapter.
	 */
	protected AbstractGraphAdapter createCoreAdapter()
	{
		// Supplies the line chart core adapter used for rendering.
		return new com.ralnoro.report.render.view.adapters.graph.LineChartAdapter();
	}
}
