// Stand-in for the platform's servlet.tbeans.olapgraphics.html (web component library): an OLAP BarChart with its menu bar and drill state.
package com.ralnoro.servlet.tbeans.olapgraphics.html;

import com.ralnoro.graphics.components.barchart.BarChartOLAPDataModel;

public class OLAPBarChartComposite extends OLAPGraphComposite {
	public OLAPBarChartComposite() { super(new OLAPBarChart()); }

	public BarChartOLAPDataModel getDataModel() { return (BarChartOLAPDataModel) getChart().getDataModel(); }

	public void setDataModel(BarChartOLAPDataModel dataModel) { getChart().setDataModel(dataModel); }
}
