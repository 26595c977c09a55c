/*
 * Supplies a waterfall-chart graph adapter whose core adapter is the same-named class in the
 * general adapters package, and returns image map info only when the chart component is a
 * BaseWaterfallChart.
 */
package com.ralnoro.report.render.view.html.adapters.graph;

import com.ralnoro.report.render.view.adapters.graph.AbstractMDGraphAdapter;
import com.ralnoro.servlet.tbeans.graphics.BaseGraph;
import com.ralnoro.servlet.tbeans.graphics.BaseWaterfallChart;

public class MDWaterfallChartAdapter extends OLAPGraphAdapter {

	protected AbstractMDGraphAdapter createCoreAdapter() 
	{
		// The name is fully qualified because its simple name is the same as this class's.
		return new com.ralnoro.report.render.view.adapters.graph.MDWaterfallChartAdapter();
	}

	public Object getImageMapInfo()
    {
        BaseGraph chartObject = getChartComponent();
		// A null chart component fails instanceof, so it falls through to null like any other
		// chart type.
		if (chartObject instanceof BaseWaterfallChart)
			return ((BaseWaterfallChart)chartObject).getImageMapInfo();
		
		
        return null;
    }

}
