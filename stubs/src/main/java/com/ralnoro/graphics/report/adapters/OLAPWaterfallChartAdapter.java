// Stand-in for the platform's graphics.report.adapters (chart library): fills an OLAP WaterfallChart's models from a report graph.
package com.ralnoro.graphics.report.adapters;

import com.ralnoro.graphics.components.waterfallchart.WaterfallChartModel;
import com.ralnoro.graphics.components.waterfallchart.WaterfallChartOLAPDataModel;
import com.ralnoro.report.models.graph.Graph;

public class OLAPWaterfallChartAdapter extends GraphAdapter {
	/** Gives the OLAP data model and the chart model the report graph whose data roles and settings they show. */
	public static void setDataModel(WaterfallChartOLAPDataModel dataModel, WaterfallChartModel model, Graph graph) {
		dataModel.setReportGraph(graph, null);
		model.setReportGraph(graph);
	}
}
