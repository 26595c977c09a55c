// Stand-in for the platform's graphics.components.tilechart (chart library): the OLAP data of a TileChart: the OLAP data set it shows.
package com.ralnoro.graphics.components.tilechart;

public class TileChartOLAPDataModel {
	private com.ralnoro.storage.olap.OLAPDataSetInterface _model;

	public TileChartOLAPDataModel() {
	}

	public TileChartOLAPDataModel(com.ralnoro.storage.olap.OLAPDataSetInterface model) {
		_model = model;
	}

	public com.ralnoro.storage.olap.OLAPDataSetInterface getModel() { return _model; }
	public void setModel(com.ralnoro.storage.olap.OLAPDataSetInterface model) { _model = model; }
}
