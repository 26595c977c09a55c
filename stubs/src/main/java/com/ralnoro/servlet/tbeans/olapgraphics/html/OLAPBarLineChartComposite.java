// Stand-in for the platform's servlet.tbeans.olapgraphics.html (web component library): an OLAP BarLineChart with its menu bar and drill state.
package com.ralnoro.servlet.tbeans.olapgraphics.html;

import com.ralnoro.graphics.components.barlinechart.BarLineChartOLAPDataModel;

public class OLAPBarLineChartComposite extends OLAPGraphComposite {
	public OLAPBarLineChartComposite() { super(new OLAPBarLineChart()); }

	public BarLineChartOLAPDataModel getDataModel() { return (BarLineChartOLAPDataModel) getChart().getDataModel(); }

	public void setDataModel(BarLineChartOLAPDataModel dataModel) { getChart().setDataModel(dataModel); }
}
