// Stand-in for the platform's graphics.report.adapters (chart library): fills an OLAP ScatterPlot's models from a report graph.
package com.ralnoro.graphics.report.adapters;

import com.ralnoro.graphics.components.scatterplot.ScatterPlotModel;
import com.ralnoro.graphics.components.scatterplot.ScatterPlotOLAPDataModel;
import com.ralnoro.report.models.graph.Graph;

public class OLAPScatterPlotAdapter extends GraphAdapter {
	/** Gives the OLAP data model and the chart model the report graph whose data roles and settings they show. */
	public static void setDataModel(ScatterPlotOLAPDataModel dataModel, ScatterPlotModel model, Graph graph) {
		dataModel.setReportGraph(graph, null);
		model.setReportGraph(graph);
	}
}
