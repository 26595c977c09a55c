/*
 * Supplies a GraphAdapter backed by a waterfall chart core adapter from the core graph package.
 */
package com.ralnoro.report.render.view.html.adapters.graph;

import com.ralnoro.report.render.view.adapters.graph.Abstract2DGraphAdapter;

/**
 * Adaptor for Waterfall Charts.
 * 
 * 
 */
public class WaterfallChartAdapter extends GraphAdapter {

	/**
	 * Create core adapter
	 */
	protected Abstract2DGraphAdapter createCoreAdapter() {
		// Each call builds a fresh core adapter; the full name is needed because the simple name
		// means this class.
		Abstract2DGraphAdapter ad = new com.ralnoro.report.render.view.adapters.graph.WaterfallChartAdapter();
		return ad;
	}

}
