package com.ralnoro.report.render.view.html.adapters.graph;

import com.ralnoro.report.render.view.adapters.graph.AbstractMDGraphAdapter;
import com.ralnoro.servlet.tbeans.graphics.BaseBarLineChart;
import com.ralnoro.servlet.tbeans.graphics.BaseGraph;

public class MDBarLineChartAdapter extends OLAPGraphAdapter
{

	/**
	 * Create a corresponding multidimensional BAR-LINE chart graph adapter.
	 */
	protected AbstractMDGraphAdapter createCoreAdapter()
	{
		return new com.ralnoro.report.render.view.adapters.graph.MDBarLineChartAdapter();
	}

	/**
	 * @return image map info use to generate the image map
	 */
	public Object getImageMapInfo() {
		// Returns null unless the component is a bar-line chart, including when there is none.
		BaseGraph baseGraph = getChartComponent();

		if (baseGraph instanceof BaseBarLineChart) {
			return ((BaseBarLineChart)baseGraph).getImageMapInfo();
		}

		return null;
	}
}
