package com.ralnoro.report.render.view.pdf.itext.adapters.graph;

import com.ralnoro.report.render.view.adapters.graph.AbstractGraphAdapter;

/**
 * Detail adapter for Multidimensional line plot graphs.
 */
public class MDLinePlotAdapter extends OLAPGraphAdapter
{

	/**
	 * Creates the core adapter.
	 * 
	 * @return the core adapter.
	 */
	protected AbstractGraphAdapter createCoreAdapter()
	{
		// Supplies the multidimensional line plot core adapter to the OLAP base class.
		return new com.ralnoro.report.render.view.adapters.graph.MDLinePlotAdapter();
	}
}
