// Stand-in for the platform's graphics.report.adapters (chart library): fills an OLAP LineChart's models from a report graph.
package com.ralnoro.graphics.report.adapters;

import com.ralnoro.graphics.components.linechart.LineChartModel;
import com.ralnoro.graphics.components.linechart.LineChartOLAPDataModel;
import com.ralnoro.report.models.graph.Graph;

public class OLAPLineChartAdapter extends GraphAdapter {
	/** Gives the OLAP data model and the chart model the report graph whose data roles and settings they show. */
	public static void setDataModel(LineChartOLAPDataModel dataModel, LineChartModel model, Graph graph) {
		dataModel.setReportGraph(graph, null);
		model.setReportGraph(graph);
	}
}
