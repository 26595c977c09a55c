// Stand-in for the platform's servlet.tbeans.graphics (web component library): a LinePlot bean holding its chart model.
package com.ralnoro.servlet.tbeans.graphics;

import com.ralnoro.graphics.components.lineplot.LinePlotModel;

public class BaseLinePlot extends BaseGraph {
	public BaseLinePlot() { super(new LinePlotModel()); }

	public LinePlotModel getGraphModel() { return (LinePlotModel) super.getGraphModel(); }
}
