package com.ralnoro.report.render.view.html.adapters.graph;

import com.ralnoro.report.render.view.adapters.graph.AbstractMDGraphAdapter;
import com.ralnoro.servlet.tbeans.graphics.BaseGraph;
import com.ralnoro.servlet.tbeans.graphics.BaseScatterPlot;

public class MDScatterPlotAdapter extends OLAPGraphAdapter
{
	/**
	 * Create a corresponding multidimensional SCATTER plot graph adapter.
	 */
	protected AbstractMDGraphAdapter createCoreAdapter()
	{
		return new com.ralnoro.report.render.view.adapters.graph.MDScatterPlotAdapter();
	}

	/**
	 * @return image map info use to generate the image map
	 */
	public Object getImageMapInfo() {
		// Returns null unless the component is a scatter plot, including when there is none.
		BaseGraph baseGraph = getChartComponent();

		if (baseGraph instanceof BaseScatterPlot) {
			return ((BaseScatterPlot)baseGraph).getImageMapInfo();
		}

		return null;
	}
}
