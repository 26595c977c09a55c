// Stand-in for the platform's servlet.tbeans.graphics.html (web component library): a TileChart with its menu bar.
package com.ralnoro.servlet.tbeans.graphics.html;

import com.ralnoro.graphics.components.tilechart.TileChartTableDataModel;

public class TileChartComposite extends GraphComposite {
	public TileChartComposite() { super(new TileChart()); }

	public TileChartTableDataModel getDataModel() { return (TileChartTableDataModel) getChart().getDataModel(); }

	public void setDataModel(TileChartTableDataModel dataModel) { getChart().setDataModel(dataModel); }
}
