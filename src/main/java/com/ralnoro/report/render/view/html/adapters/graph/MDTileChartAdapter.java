package com.ralnoro.report.render.view.html.adapters.graph;

import com.ralnoro.report.render.view.adapters.graph.AbstractMDGraphAdapter;
import com.ralnoro.servlet.tbeans.graphics.BaseGraph;
import com.ralnoro.servlet.tbeans.graphics.BaseTileChart;

public class MDTileChartAdapter extends OLAPGraphAdapter
{
	/**
	 * Create a corresponding multidimensional TILE chart graph adapter.
	 */
	protected AbstractMDGraphAdapter createCoreAdapter()
	{
		return new com.ralnoro.report.render.view.adapters.graph.MDTileChartAdapter();
	}

	/**
	 * @return image map info use to generate the image map
	 */
	public Object getImageMapInfo() {
		// Returns null unless the component is a tile chart, including when there is none.
		BaseGraph baseGraph = getChartComponent();

		if (baseGraph instanceof BaseTileChart) {
			return ((BaseTileChart)baseGraph).getImageMapInfo();
		}

		return null;
	}
}
