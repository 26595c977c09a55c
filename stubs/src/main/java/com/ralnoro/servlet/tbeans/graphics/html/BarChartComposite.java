// Stand-in for the platform's servlet.tbeans.graphics.html (web component library): a BarChart with its menu bar.
package com.ralnoro.servlet.tbeans.graphics.html;

import com.ralnoro.graphics.components.barchart.BarChartTableDataModel;

public class BarChartComposite extends GraphComposite {
	public BarChartComposite() { super(new BarChart()); }

	public BarChartTableDataModel getDataModel() { return (BarChartTableDataModel) getChart().getDataModel(); }

	public void setDataModel(BarChartTableDataModel dataModel) { getChart().setDataModel(dataModel); }
}
