// Stand-in for the platform's graphics.report.adapters (chart library): fills a TileChart's models from a report graph.
package com.ralnoro.graphics.report.adapters;

import com.ralnoro.graphics.components.tilechart.TileChartModel;
import com.ralnoro.graphics.components.tilechart.TileChartTableDataModel;
import com.ralnoro.report.models.graph.Graph;

public class TileChartAdapter extends GraphAdapter {
	/** Gives the chart model the report graph whose settings it shows. */
	public static void setTileChartModel(TileChartModel model, Graph graph) { model.setReportGraph(graph); }

	/** Gives the data model the report graph (and its data elements) whose data roles it shows. */
	public static void setDataModel(TileChartTableDataModel dataModel, TileChartModel model, Graph graph) { setDataModel(dataModel, model, graph, null); }
}
