// Stand-in for the platform's servlet.tbeans.graphics (web component library): a BarChart bean holding its chart model.
package com.ralnoro.servlet.tbeans.graphics;

import com.ralnoro.graphics.components.barchart.BarChartModel;

public class BaseBarChart extends BaseGraph {
	public BaseBarChart() { super(new BarChartModel()); }

	public BarChartModel getGraphModel() { return (BarChartModel) super.getGraphModel(); }
}
