// Stand-in for the platform's servlet.tbeans.graphics.html (web component library): a ScatterPlot with its menu bar.
package com.ralnoro.servlet.tbeans.graphics.html;

import com.ralnoro.graphics.components.scatterplot.ScatterPlotTableDataModel;

public class ScatterPlotComposite extends GraphComposite {
	public ScatterPlotComposite() { super(new ScatterPlot()); }

	public ScatterPlotTableDataModel getDataModel() { return (ScatterPlotTableDataModel) getChart().getDataModel(); }

	public void setDataModel(ScatterPlotTableDataModel dataModel) { getChart().setDataModel(dataModel); }
}
