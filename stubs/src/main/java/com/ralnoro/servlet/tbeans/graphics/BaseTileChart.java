// Stand-in for the platform's servlet.tbeans.graphics (web component library): a TileChart bean holding its chart model.
package com.ralnoro.servlet.tbeans.graphics;

import com.ralnoro.graphics.components.tilechart.TileChartModel;

public class BaseTileChart extends BaseGraph {
	public BaseTileChart() { super(new TileChartModel()); }

	public TileChartModel getGraphModel() { return (TileChartModel) super.getGraphModel(); }
}
