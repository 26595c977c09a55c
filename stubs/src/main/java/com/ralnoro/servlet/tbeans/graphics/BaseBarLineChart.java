// Stand-in for the platform's servlet.tbeans.graphics (web component library): a BarLineChart bean holding its chart model.
package com.ralnoro.servlet.tbeans.graphics;

import com.ralnoro.graphics.components.barlinechart.BarLineChartModel;

public class BaseBarLineChart extends BaseGraph {
	public BaseBarLineChart() { super(new BarLineChartModel()); }

	public BarLineChartModel getGraphModel() { return (BarLineChartModel) super.getGraphModel(); }
}
