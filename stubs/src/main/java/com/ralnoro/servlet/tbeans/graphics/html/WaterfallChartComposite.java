// Stand-in for the platform's servlet.tbeans.graphics.html (web component library): a WaterfallChart with its menu bar.
package com.ralnoro.servlet.tbeans.graphics.html;

import com.ralnoro.graphics.components.waterfallchart.WaterfallChartTableDataModel;

public class WaterfallChartComposite extends GraphComposite {
	public WaterfallChartComposite() { super(new WaterfallChart()); }

	public WaterfallChartTableDataModel getDataModel() { return (WaterfallChartTableDataModel) getChart().getDataModel(); }

	public void setDataModel(WaterfallChartTableDataModel dataModel) { getChart().setDataModel(dataModel); }
}
