/*
 * Supplies a GraphAdapter whose core adapter is a new pie chart adapter from the core graph
 * package.
 */
package com.ralnoro.report.render.view.html.adapters.graph;

import com.ralnoro.report.render.view.adapters.graph.Abstract2DGraphAdapter;

/**
 * Adaptor for Pie Charts.
 * 
 */

public class PieChartAdapter extends GraphAdapter {

	/**
	 * Create core adapter
	 */
	protected Abstract2DGraphAdapter createCoreAdapter() {
		// Fully qualified, since the simple name here refers to this class itself.
		Abstract2DGraphAdapter ad = new com.ralnoro.report.render.view.adapters.graph.PieChartAdapter();

		return ad;
	}

}
