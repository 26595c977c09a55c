// Stand-in for the platform's servlet.tbeans.graphics.html (web component library): a LinePlot with its menu bar.
package com.ralnoro.servlet.tbeans.graphics.html;

import com.ralnoro.graphics.components.lineplot.LinePlotTableDataModel;

public class LinePlotComposite extends GraphComposite {
	public LinePlotComposite() { super(new LinePlot()); }

	public LinePlotTableDataModel getDataModel() { return (LinePlotTableDataModel) getChart().getDataModel(); }

	public void setDataModel(LinePlotTableDataModel dataModel) { getChart().setDataModel(dataModel); }
}
