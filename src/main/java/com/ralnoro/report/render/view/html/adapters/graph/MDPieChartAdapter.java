package com.ralnoro.report.render.view.html.adapters.graph;

import com.ralnoro.report.render.view.adapters.graph.AbstractMDGraphAdapter;
import com.ralnoro.servlet.tbeans.graphics.BaseGraph;
import com.ralnoro.servlet.tbeans.graphics.BasePieChart;

public class MDPieChartAdapter extends OLAPGraphAdapter
{

	/**
	 * Create a corresponding multidimensional PIE chart graph adapter.
	 */
	protected AbstractMDGraphAdapter createCoreAdapter()
	{
		return new com.ralnoro.report.render.view.adapters.graph.MDPieChartAdapter();
	}

	/**
	 * @return image map info use to generate the image map
	 */
	public Object getImageMapInfo() {
		// Returns null unless the component is a pie chart, including when there is none.
		BaseGraph baseGraph = getChartComponent();

		if (baseGraph instanceof BasePieChart) {
			return ((BasePieChart)baseGraph).getImageMapInfo();
		}

		return null;
	}
}
