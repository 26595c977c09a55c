// Stand-in for the platform's servlet.tbeans.olapgraphics.html (web component library): an OLAP TileChart with its menu bar and drill state.
package com.ralnoro.servlet.tbeans.olapgraphics.html;

import com.ralnoro.graphics.components.tilechart.TileChartOLAPDataModel;

public class OLAPTileChartComposite extends OLAPGraphComposite {
	public OLAPTileChartComposite() { super(new OLAPTileChart()); }

	public TileChartOLAPDataModel getDataModel() { return (TileChartOLAPDataModel) getChart().getDataModel(); }

	public void setDataModel(TileChartOLAPDataModel dataModel) { getChart().setDataModel(dataModel); }
}
