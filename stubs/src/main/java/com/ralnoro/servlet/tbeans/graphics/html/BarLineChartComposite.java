// Stand-in for the platform's servlet.tbeans.graphics.html (web component library): a BarLineChart with its menu bar.
package com.ralnoro.servlet.tbeans.graphics.html;

import com.ralnoro.graphics.components.barlinechart.BarLineChartTableDataModel;

public class BarLineChartComposite extends GraphComposite {
	public BarLineChartComposite() { super(new BarLineChart()); }

	public BarLineChartTableDataModel getDataModel() { return (BarLineChartTableDataModel) getChart().getDataModel(); }

	public void setDataModel(BarLineChartTableDataModel dataModel) { getChart().setDataModel(dataModel); }
}
