package com.ralnoro.report.render.view.html.adapters.graph;

import com.ralnoro.report.render.view.adapters.graph.AbstractMDGraphAdapter;
import com.ralnoro.servlet.tbeans.graphics.BaseGraph;
import com.ralnoro.servlet.tbeans.graphics.BaseLineChart;

public class MDLineChartAdapter extends OLAPGraphAdapter
{
	/**
	 * Create a corresponding multidimensional LINE chart graph adapter.
	 */
	protected AbstractMDGraphAdapter createCoreAdapter()
	{
		return new com.ralnoro.report.render.view.adapters.graph.MDLineChartAdapter();
	}

	/**
	 * @return image map info use to generate the image map
	 */
	public Object getImageMapInfo() {
		// Returns null unless the component is a line chart, including when there is none.
		BaseGraph baseGraph = getChartComponent();

		if (baseGraph instanceof BaseLineChart) {
			return ((BaseLineChart)baseGraph).getImageMapInfo();
		}

		return null;
	}
}
