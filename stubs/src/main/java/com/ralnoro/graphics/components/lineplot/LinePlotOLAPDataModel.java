// Stand-in for the platform's graphics.components.lineplot (chart library): the OLAP data of a LinePlot: the OLAP data set it shows.
package com.ralnoro.graphics.components.lineplot;

public class LinePlotOLAPDataModel {
	private com.ralnoro.storage.olap.OLAPDataSetInterface _model;

	public LinePlotOLAPDataModel() {
	}

	public LinePlotOLAPDataModel(com.ralnoro.storage.olap.OLAPDataSetInterface model) {
		_model = model;
	}

	public com.ralnoro.storage.olap.OLAPDataSetInterface getModel() { return _model; }
	public void setModel(com.ralnoro.storage.olap.OLAPDataSetInterface model) { _model = model; }
}
