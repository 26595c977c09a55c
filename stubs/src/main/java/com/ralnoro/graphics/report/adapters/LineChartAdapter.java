// Stand-in for the platform's graphics.report.adapters (chart library): fills a LineChart's models from a report graph.
package com.ralnoro.graphics.report.adapters;

import com.ralnoro.graphics.components.linechart.LineChartModel;
import com.ralnoro.graphics.components.linechart.LineChartTableDataModel;
import com.ralnoro.report.models.graph.Graph;

public class LineChartAdapter extends GraphAdapter {
	/** Gives the chart model the report graph whose settings it shows. */
	public static void setLineChartModel(LineChartModel model, Graph graph) { model.setReportGraph(graph); }

	/** Gives the data model the report graph (and its data elements) whose data roles it shows. */
	public static void setDataModel(LineChartTableDataModel dataModel, LineChartModel model, Graph graph) { setDataModel(dataModel, model, graph, null); }
}
