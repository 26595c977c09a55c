// Stand-in for the platform's servlet.tbeans.graphics.html (web component library): a PieChart with its menu bar.
package com.ralnoro.servlet.tbeans.graphics.html;

import com.ralnoro.graphics.components.piechart.PieChartTableDataModel;

public class PieChartComposite extends GraphComposite {
	public PieChartComposite() { super(new PieChart()); }

	public PieChartTableDataModel getDataModel() { return (PieChartTableDataModel) getChart().getDataModel(); }

	public void setDataModel(PieChartTableDataModel dataModel) { getChart().setDataModel(dataModel); }
}
