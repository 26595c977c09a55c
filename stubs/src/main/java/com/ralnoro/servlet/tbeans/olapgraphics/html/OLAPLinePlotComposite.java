// Stand-in for the platform's servlet.tbeans.olapgraphics.html (web component library): an OLAP LinePlot with its menu bar and drill state.
package com.ralnoro.servlet.tbeans.olapgraphics.html;

import com.ralnoro.graphics.components.lineplot.LinePlotOLAPDataModel;

public class OLAPLinePlotComposite extends OLAPGraphComposite {
	public OLAPLinePlotComposite() { super(new OLAPLinePlot()); }

	public LinePlotOLAPDataModel getDataModel() { return (LinePlotOLAPDataModel) getChart().getDataModel(); }

	public void setDataModel(LinePlotOLAPDataModel dataModel) { getChart().setDataModel(dataModel); }
}
