package com.ralnoro.report.render.view.pdf.itext.adapters.graph;

import com.ralnoro.report.render.view.adapters.graph.AbstractGraphAdapter;

/**
 * Detail adapter for multidimensional waterfall chart
 * graphs.
 */
public class MDWaterfallChartAdapter extends OLAPGraphAdapter
{
	/**
	 * Creates the core adapter.
	 * 
	 * @return the core adapter.
	 */
	protected AbstractGraphAdapter createCoreAdapter()
	{
		// Supplies the multidimensional waterfall chart core adapter to the OLAP base class.
		return new com.ralnoro.report.render.view.adapters.graph.MDWaterfallChartAdapter();
	}
}
