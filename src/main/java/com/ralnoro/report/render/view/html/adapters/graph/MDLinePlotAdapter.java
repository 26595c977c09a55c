package com.ralnoro.report.render.view.html.adapters.graph;

import com.ralnoro.report.render.view.adapters.graph.AbstractMDGraphAdapter;
import com.ralnoro.servlet.tbeans.graphics.BaseGraph;
import com.ralnoro.servlet.tbeans.graphics.BaseLinePlot;

public class MDLinePlotAdapter extends OLAPGraphAdapter
{
	/**
	 * Create a corresponding multidimensional LINE plot graph adapter.
	 */
	protected AbstractMDGraphAdapter createCoreAdapter()
	{
		return new com.ralnoro.report.render.view.adapters.graph.MDLinePlotAdapter();
	}

	/**
	 * @return image map info use to generate the image map
	 */
	public Object getImageMapInfo() {
		// Returns null unless the component is a line plot, including when there is none.
		BaseGraph baseGraph = getChartComponent();

		if (baseGraph instanceof BaseLinePlot) {
			return ((BaseLinePlot)baseGraph).getImageMapInfo();
		}

		return null;
	}
}
