// Stand-in for the platform's graphics.report.adapters (chart library): fills an OLAP BarChart's models from a report graph.
package com.ralnoro.graphics.report.adapters;

import com.ralnoro.graphics.components.barchart.BarChartModel;
import com.ralnoro.graphics.components.barchart.BarChartOLAPDataModel;
import com.ralnoro.report.models.graph.Graph;

public class OLAPBarChartAdapter extends GraphAdapter {
	/** Gives the OLAP data model and the chart model the report graph whose data roles and settings they show. */
	public static void setDataModel(BarChartOLAPDataModel dataModel, BarChartModel model, Graph graph) {
		dataModel.setReportGraph(graph, null);
		model.setReportGraph(graph);
	}
}
