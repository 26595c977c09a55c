// Stand-in for the platform's servlet.tbeans.graphics (web component library): a WaterfallChart bean holding its chart model.
package com.ralnoro.servlet.tbeans.graphics;

import com.ralnoro.graphics.components.waterfallchart.WaterfallChartModel;

public class BaseWaterfallChart extends BaseGraph {
	public BaseWaterfallChart() { super(new WaterfallChartModel()); }

	public WaterfallChartModel getGraphModel() { return (WaterfallChartModel) super.getGraphModel(); }
}
