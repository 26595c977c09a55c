// Stand-in for the platform's graphics.report.adapters (chart library): fills an OLAP PieChart's models from a report graph.
package com.ralnoro.graphics.report.adapters;

import com.ralnoro.graphics.components.piechart.PieChartModel;
import com.ralnoro.graphics.components.piechart.PieChartOLAPDataModel;
import com.ralnoro.report.models.graph.Graph;

public class OLAPPieChartAdapter extends GraphAdapter {
	/** Gives the OLAP data model and the chart model the report graph whose data roles and settings they show. */
	public static void setDataModel(PieChartOLAPDataModel dataModel, PieChartModel model, Graph graph) {
		dataModel.setReportGraph(graph, null);
		model.setReportGraph(graph);
	}
}
