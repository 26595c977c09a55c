// Stand-in for the platform's servlet.tbeans.graphics (web component library): a PieChart bean holding its chart model.
package com.ralnoro.servlet.tbeans.graphics;

import com.ralnoro.graphics.components.piechart.PieChartModel;

public class BasePieChart extends BaseGraph {
	public BasePieChart() { super(new PieChartModel()); }

	public PieChartModel getGraphModel() { return (PieChartModel) super.getGraphModel(); }
}
