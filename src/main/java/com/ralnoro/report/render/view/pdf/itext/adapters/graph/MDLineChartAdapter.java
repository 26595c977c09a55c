package com.ralnoro.report.render.view.pdf.itext.adapters.graph;

import com.ralnoro.report.render.view.adapters.graph.AbstractGraphAdapter;

/**
 * Detail adapter for Multidimensional line chart graphs.
 */
public class MDLineChartAdapter extends OLAPGraphAdapter
{
	/**
	 * Creates the core adapter.
	 * 
	 * @return the core adapter.
	 */
	protected AbstractGraphAdapter createCoreAdapter()
	{
		// Supplies the multidimensional line chart core adapter to the OLAP base class.
		return new com.ralnoro.report.render.view.adapters.graph.MDLineChartAdapter();
	}
}
