// Stand-in for the platform's graphics.report.adapters (chart library): fills a LinePlot's models from a report graph.
package com.ralnoro.graphics.report.adapters;

import com.ralnoro.graphics.components.lineplot.LinePlotModel;
import com.ralnoro.graphics.components.lineplot.LinePlotTableDataModel;
import com.ralnoro.report.models.graph.Graph;

public class LinePlotAdapter extends GraphAdapter {
	/** Gives the chart model the report graph whose settings it shows. */
	public static void setLinePlotModel(LinePlotModel model, Graph graph) { model.setReportGraph(graph); }

	/** Gives the data model the report graph (and its data elements) whose data roles it shows. */
	public static void setDataModel(LinePlotTableDataModel dataModel, LinePlotModel model, Graph graph) { setDataModel(dataModel, model, graph, null); }
}
