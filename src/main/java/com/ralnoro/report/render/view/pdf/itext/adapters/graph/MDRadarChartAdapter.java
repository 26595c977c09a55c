package com.ralnoro.report.render.view.pdf.itext.adapters.graph;

import com.ralnoro.report.render.view.adapters.graph.AbstractGraphAdapter;

/**
 * Detail adapter for multidimensional radar chart graphs.
 */
public class MDRadarChartAdapter extends OLAPGraphAdapter
{
	/**
	 * Creates the core adapter.
	 * 
	 * @return the core adapter.
	 */
	protected AbstractGraphAdapter createCoreAdapter()
	{
		// There is no multidimensional radar core adapter, so the multidimensional bar chart one
		// is supplied to the OLAP base class.
		return new com.ralnoro.report.render.view.adapters.graph.MDBarChartAdapter();
	}
}
