package com.ralnoro.report.render.view.pdf.itext.adapters.graph;

import com.ralnoro.report.render.view.adapters.graph.AbstractGraphAdapter;

/**
 * Detail adapter for Multidimensional scatter plot graphs.
 */
public class MDScatterPlotAdapter extends OLAPGraphAdapter
{

	/**
	 * Creates the core adapter.
	 * 
	 * @return the core adapter.
	 */
	protected AbstractGraphAdapter createCoreAdapter()
	{
		// Supplies the multidimensional scatter plot core adapter to the OLAP base class.
		return new com.ralnoro.report.render.view.adapters.graph.MDScatterPlotAdapter();
	}
}
