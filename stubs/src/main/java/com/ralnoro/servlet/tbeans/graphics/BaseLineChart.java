// Stand-in for the platform's servlet.tbeans.graphics (web component library): a LineChart bean holding its chart model.
package com.ralnoro.servlet.tbeans.graphics;

import com.ralnoro.graphics.components.linechart.LineChartModel;

public class BaseLineChart extends BaseGraph {
	public BaseLineChart() { super(new LineChartModel()); }

	public LineChartModel getGraphModel() { return (LineChartModel) super.getGraphModel(); }
}
