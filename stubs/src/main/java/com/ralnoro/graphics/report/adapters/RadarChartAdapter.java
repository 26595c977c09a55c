// Stand-in for the platform's graphics.report.adapters (chart library): fills a RadarChart's models from a report graph.
package com.ralnoro.graphics.report.adapters;

import com.ralnoro.graphics.components.radarchart.RadarChartModel;
import com.ralnoro.graphics.components.radarchart.RadarChartTableDataModel;
import com.ralnoro.report.models.graph.Graph;

public class RadarChartAdapter extends GraphAdapter {
	/** Gives the chart model the report graph whose settings it shows. */
	public static void setRadarChartModel(RadarChartModel model, Graph graph) { model.setReportGraph(graph); }

	/** Gives the data model the report graph (and its data elements) whose data roles it shows. */
	public static void setDataModel(RadarChartTableDataModel dataModel, RadarChartModel model, Graph graph) { setDataModel(dataModel, model, graph, null); }
}
