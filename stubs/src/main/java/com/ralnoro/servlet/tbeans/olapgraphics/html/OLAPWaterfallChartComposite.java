// Stand-in for the platform's servlet.tbeans.olapgraphics.html (web component library): an OLAP WaterfallChart with its menu bar and drill state.
package com.ralnoro.servlet.tbeans.olapgraphics.html;

import com.ralnoro.graphics.components.waterfallchart.WaterfallChartOLAPDataModel;

public class OLAPWaterfallChartComposite extends OLAPGraphComposite {
	public OLAPWaterfallChartComposite() { super(new OLAPWaterfallChart()); }

	public WaterfallChartOLAPDataModel getDataModel() { return (WaterfallChartOLAPDataModel) getChart().getDataModel(); }

	public void setDataModel(WaterfallChartOLAPDataModel dataModel) { getChart().setDataModel(dataModel); }
}
