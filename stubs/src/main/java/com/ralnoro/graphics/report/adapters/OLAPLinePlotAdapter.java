// Stand-in for the platform's graphics.report.adapters (chart library): fills an OLAP LinePlot's models from a report graph.
package com.ralnoro.graphics.report.adapters;

import com.ralnoro.graphics.components.lineplot.LinePlotModel;
import com.ralnoro.graphics.components.lineplot.LinePlotOLAPDataModel;
import com.ralnoro.report.models.graph.Graph;

public class OLAPLinePlotAdapter extends GraphAdapter {
	/** Gives the OLAP data model and the chart model the report graph whose data roles and settings they show. */
	public static void setDataModel(LinePlotOLAPDataModel dataModel, LinePlotModel model, Graph graph) {
		dataModel.setReportGraph(graph, null);
		model.setReportGraph(graph);
	}
}
