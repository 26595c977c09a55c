// Stand-in for the platform's servlet.tbeans.olapgraphics.html (web component library): an OLAP LineChart with its menu bar and drill state.
package com.ralnoro.servlet.tbeans.olapgraphics.html;

import com.ralnoro.graphics.components.linechart.LineChartOLAPDataModel;

public class OLAPLineChartComposite extends OLAPGraphComposite {
	public OLAPLineChartComposite() { super(new OLAPLineChart()); }

	public LineChartOLAPDataModel getDataModel() { return (LineChartOLAPDataModel) getChart().getDataModel(); }

	public void setDataModel(LineChartOLAPDataModel dataModel) { getChart().setDataModel(dataModel); }
}
