package com.ralnoro.report.render.view.pdf.itext.adapters.graph;

import com.ralnoro.report.render.view.adapters.graph.AbstractGraphAdapter;

/**
 * Detail adapter for bar/line chart graphs.
 * */
public class BarLineChartAdapter extends GraphAdapter
{
	/**
	 * Creates the core adapter.
	 * 
	 * @return the core adapter.
	 */
	protected AbstractGraphAdapter createCoreAdapter()
	{
		// The PDF adapter delegates chart construction to the same-named core adapter; this class
		// only supplies which one.
		return new com.ralnoro.report.render.view.adapters.graph.BarLineChartAdapter();
	}
}
