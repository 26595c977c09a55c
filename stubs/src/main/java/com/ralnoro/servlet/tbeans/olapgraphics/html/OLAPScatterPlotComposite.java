// Stand-in for the platform's servlet.tbeans.olapgraphics.html (web component library): an OLAP ScatterPlot with its menu bar and drill state.
package com.ralnoro.servlet.tbeans.olapgraphics.html;

import com.ralnoro.graphics.components.scatterplot.ScatterPlotOLAPDataModel;

public class OLAPScatterPlotComposite extends OLAPGraphComposite {
	public OLAPScatterPlotComposite() { super(new OLAPScatterPlot()); }

	public ScatterPlotOLAPDataModel getDataModel() { return (ScatterPlotOLAPDataModel) getChart().getDataModel(); }

	public void setDataModel(ScatterPlotOLAPDataModel dataModel) { getChart().setDataModel(dataModel); }
}
