/*
 * Supplies a GraphAdapter whose core adapter is a scatter plot adapter of the same simple name.
 */
package com.ralnoro.report.render.view.html.adapters.graph;

import com.ralnoro.report.render.view.adapters.graph.Abstract2DGraphAdapter;

/**
 * Adaptor for Scatter Plots.
 * 
 * 
 * 
 */
public class ScatterPlotAdapter extends GraphAdapter {

	/**
	 * Create core adapter
	 */
	protected Abstract2DGraphAdapter createCoreAdapter() {
		// The qualified name is needed, since the simple name resolves to this class.
		Abstract2DGraphAdapter ad = new com.ralnoro.report.render.view.adapters.graph.ScatterPlotAdapter();
		return ad;
	}

}
