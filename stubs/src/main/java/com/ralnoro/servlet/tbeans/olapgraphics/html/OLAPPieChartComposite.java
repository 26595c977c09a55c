// Stand-in for the platform's servlet.tbeans.olapgraphics.html (web component library): an OLAP PieChart with its menu bar and drill state.
package com.ralnoro.servlet.tbeans.olapgraphics.html;

import com.ralnoro.graphics.components.piechart.PieChartOLAPDataModel;

public class OLAPPieChartComposite extends OLAPGraphComposite {
	public OLAPPieChartComposite() { super(new OLAPPieChart()); }

	public PieChartOLAPDataModel getDataModel() { return (PieChartOLAPDataModel) getChart().getDataModel(); }

	public void setDataModel(PieChartOLAPDataModel dataModel) { getChart().setDataModel(dataModel); }
}
