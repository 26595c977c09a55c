/*
 * Supplies the shared tile-chart core adapter, so the inherited graph rendering draws a tile chart
 * into the PDF.
 */
package com.ralnoro.report.render.view.pdf.itext.adapters.graph;

import com.ralnoro.report.render.view.adapters.graph.AbstractGraphAdapter;

public class TileChartAdapter extends GraphAdapter {

	@Override
	protected AbstractGraphAdapter createCoreAdapter() {
		return new com.ralnoro.report.render.view.adapters.graph.TileChartAdapter();
	}

}
