// Stand-in for the platform's graphics.report.adapters (chart library): fills a PieChart's models from a report graph.
package com.ralnoro.graphics.report.adapters;

import com.ralnoro.graphics.components.piechart.PieChartModel;
import com.ralnoro.graphics.components.piechart.PieChartTableDataModel;
import com.ralnoro.report.models.graph.Graph;

public class PieChartAdapter extends GraphAdapter {
	/** Gives the chart model the report graph whose settings it shows. */
	public static void setPieChartModel(PieChartModel model, Graph graph) { model.setReportGraph(graph); }

	/** Gives the data model the report graph (and its data elements) whose data roles it shows. */
	public static void setDataModel(PieChartTableDataModel dataModel, PieChartModel model, Graph graph) { setDataModel(dataModel, model, graph, null); }
}
