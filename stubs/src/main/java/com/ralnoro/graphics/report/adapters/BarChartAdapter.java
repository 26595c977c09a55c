// Stand-in for the platform's graphics.report.adapters (chart library): fills a BarChart's models from a report graph.
package com.ralnoro.graphics.report.adapters;

import com.ralnoro.graphics.components.barchart.BarChartModel;
import com.ralnoro.graphics.components.barchart.BarChartTableDataModel;
import com.ralnoro.report.models.graph.Graph;

public class BarChartAdapter extends GraphAdapter {
	/** Gives the chart model the report graph whose settings it shows. */
	public static void setBarChartModel(BarChartModel model, Graph graph) { model.setReportGraph(graph); }

	/** Gives the data model the report graph (and its data elements) whose data roles it shows. */
	public static void setDataModel(BarChartTableDataModel dataModel, BarChartModel model, Graph graph) { setDataModel(dataModel, model, graph, null); }
}
