// Stand-in for the platform's graphics.report.adapters (chart library): fills a ScatterPlot's models from a report graph.
package com.ralnoro.graphics.report.adapters;

import java.util.List;

import com.ralnoro.graphics.components.scatterplot.ScatterPlotModel;
import com.ralnoro.graphics.components.scatterplot.ScatterPlotTableDataModel;
import com.ralnoro.report.models.graph.Graph;

public class ScatterPlotAdapter extends GraphAdapter {
	/** Gives the chart model the report graph whose settings it shows. */
	public static void setScatterPlotModel(ScatterPlotModel model, Graph graph) { model.setReportGraph(graph); }

	/** The table data model keeps the report graph's data roles: the graph and its data elements are held by the data model's chart. */
	public static void setDataModel(ScatterPlotTableDataModel dataModel, Graph graph) { dataModel.setReportGraph(graph, null); }

	public static void setDataModel(ScatterPlotTableDataModel dataModel, Graph graph, List dataElements) { dataModel.setReportGraph(graph, dataElements); }
}
