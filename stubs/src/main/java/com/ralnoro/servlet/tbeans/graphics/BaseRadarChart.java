// Stand-in for the platform's servlet.tbeans.graphics (web component library): a RadarChart bean holding its chart model.
package com.ralnoro.servlet.tbeans.graphics;

import com.ralnoro.graphics.components.radarchart.RadarChartModel;

public class BaseRadarChart extends BaseGraph {
	public BaseRadarChart() { super(new RadarChartModel()); }

	public RadarChartModel getGraphModel() { return (RadarChartModel) super.getGraphModel(); }
}
