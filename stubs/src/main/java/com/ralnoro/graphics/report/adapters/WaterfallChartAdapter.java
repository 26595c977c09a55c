// Stand-in for the platform's graphics.report.adapters (chart library): fills a WaterfallChart's models from a report graph.
package com.ralnoro.graphics.report.adapters;

import com.ralnoro.graphics.components.waterfallchart.WaterfallChartModel;
import com.ralnoro.graphics.components.waterfallchart.WaterfallChartTableDataModel;
import com.ralnoro.report.models.graph.Graph;

public class WaterfallChartAdapter extends GraphAdapter {
	/** Gives the chart model the report graph whose settings it shows. */
	public static void setWaterfallChartModel(WaterfallChartModel model, Graph graph) { model.setReportGraph(graph); }

	/** Gives the data model the report graph (and its data elements) whose data roles it shows. */
	public static void setDataModel(WaterfallChartTableDataModel dataModel, WaterfallChartModel model, Graph graph) { setDataModel(dataModel, model, graph, null); }
}
