// Stand-in for the platform's graphics.components.scatterplot (chart library): the OLAP data of a ScatterPlot: the OLAP data set it shows.
package com.ralnoro.graphics.components.scatterplot;

public class ScatterPlotOLAPDataModel {
	private com.ralnoro.storage.olap.OLAPDataSetInterface _model;

	public ScatterPlotOLAPDataModel() {
	}

	public ScatterPlotOLAPDataModel(com.ralnoro.storage.olap.OLAPDataSetInterface model) {
		_model = model;
	}

	public com.ralnoro.storage.olap.OLAPDataSetInterface getModel() { return _model; }
	public void setModel(com.ralnoro.storage.olap.OLAPDataSetInterface model) { _model = model; }
}
