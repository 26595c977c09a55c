// Stand-in for the platform's graphics.report.adapters (chart library): fills a BarLineChart's models from a report graph.
package com.ralnoro.graphics.report.adapters;

import com.ralnoro.graphics.components.barlinechart.BarLineChartModel;
import com.ralnoro.graphics.components.barlinechart.BarLineChartTableDataModel;
import com.ralnoro.report.models.graph.Graph;

public class BarLineChartAdapter extends GraphAdapter {
	/** Gives the chart model the report graph whose settings it shows. */
	public static void setBarLineChartModel(BarLineChartModel model, Graph graph) { model.setReportGraph(graph); }

	/** Gives the data model the report graph (and its data elements) whose data roles it shows. */
	public static void setDataModel(BarLineChartTableDataModel dataModel, BarLineChartModel model, Graph graph) { setDataModel(dataModel, model, graph, null); }
}
