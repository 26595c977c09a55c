package com.ralnoro.report.render.view.pdf.itext.adapters.graph;

import com.ralnoro.report.render.view.adapters.graph.AbstractGraphAdapter;

/**
 * Detail adapter for multidimensional radar chart graphs.
 */
public class MDRadarChartAdapter extends GraphAdapter
{
	/**
	 * Creates the core adapter.
	 * 
	 * @return the core adapter.
	 */
	protected AbstractGraphAdapter createCoreAdapter()
	{
		// Extends GraphAdapter rather than OLAPGraphAdapter and returns the bar chart core
		// adapter.
		return new com.ralnoro.report.render.view.adapters.graph.BarChartAdapter();
	}
}
