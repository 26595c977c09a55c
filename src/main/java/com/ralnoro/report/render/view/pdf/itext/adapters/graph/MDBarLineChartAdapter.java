package com.ralnoro.report.render.view.pdf.itext.adapters.graph;

import com.ralnoro.report.render.view.adapters.graph.AbstractGraphAdapter;

/**
 * Detail adapter for Multidimensional bar/line chart graphs.
 */
public class MDBarLineChartAdapter extends OLAPGraphAdapter
{

	/**
	 * Creates the core adapter.
	 * 
	 * @return the core adapter.
	 */
	protected AbstractGraphAdapter createCoreAdapter()
	{
		// Supplies the multidimensional bar/line chart core adapter to the OLAP base class.
		return new com.ralnoro.report.render.view.adapters.graph.MDBarLineChartAdapter();
	}
}
