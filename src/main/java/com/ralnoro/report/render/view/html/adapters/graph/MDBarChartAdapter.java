package com.ralnoro.report.render.view.html.adapters.graph;

import com.ralnoro.report.render.view.adapters.graph.AbstractMDGraphAdapter;
import com.ralnoro.servlet.tbeans.graphics.BaseBarChart;
import com.ralnoro.servlet.tbeans.graphics.BaseGraph;

public class MDBarChartAdapter extends OLAPGraphAdapter
{
	/**
	 * Create a corresponding multidimensional BAR chart graph adapter.
	 */
	protected AbstractMDGraphAdapter createCoreAdapter()
	{
		return new com.ralnoro.report.render.view.adapters.graph.MDBarChartAdapter();
	}

	/**
	 * @return image map info use to generate the image map
	 */
	public Object getImageMapInfo() {
		// Returns null unless the component is a bar chart, including when there is no component.
		BaseGraph baseGraph = getChartComponent();

		if (baseGraph instanceof BaseBarChart) {
			return ((BaseBarChart)baseGraph).getImageMapInfo();
		}

		return null;
	}
}
