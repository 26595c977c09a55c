// Stand-in for the platform's servlet.tbeans.graphics.html (web component library): a LineChart with its menu bar.
package com.ralnoro.servlet.tbeans.graphics.html;

import com.ralnoro.graphics.components.linechart.LineChartTableDataModel;

public class LineChartComposite extends GraphComposite {
	public LineChartComposite() { super(new LineChart()); }

	public LineChartTableDataModel getDataModel() { return (LineChartTableDataModel) getChart().getDataModel(); }

	public void setDataModel(LineChartTableDataModel dataModel) { getChart().setDataModel(dataModel); }
}
