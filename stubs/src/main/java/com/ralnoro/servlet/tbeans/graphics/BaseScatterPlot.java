// Stand-in for the platform's servlet.tbeans.graphics (web component library): a ScatterPlot bean holding its chart model.
package com.ralnoro.servlet.tbeans.graphics;

import com.ralnoro.graphics.components.scatterplot.ScatterPlotModel;

public class BaseScatterPlot extends BaseGraph {
	public BaseScatterPlot() { super(new ScatterPlotModel()); }

	public ScatterPlotModel getGraphModel() { return (ScatterPlotModel) super.getGraphModel(); }
}
