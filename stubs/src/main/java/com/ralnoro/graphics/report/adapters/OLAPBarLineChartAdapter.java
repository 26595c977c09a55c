// Stand-in for the platform's graphics.report.adapters (chart library): fills an OLAP BarLineChart's models from a report graph.
package com.ralnoro.graphics.report.adapters;

import com.ralnoro.graphics.components.barlinechart.BarLineChartModel;
import com.ralnoro.graphics.components.barlinechart.BarLineChartOLAPDataModel;
import com.ralnoro.report.models.graph.Graph;

public class OLAPBarLineChartAdapter extends GraphAdapter {
	/** Gives the OLAP data model and the chart model the report graph whose data roles and settings they show. */
	public static void setDataModel(BarLineChartOLAPDataModel dataModel, BarLineChartModel model, Graph graph) {
		dataModel.setReportGraph(graph, null);
		model.setReportGraph(graph);
	}
}
