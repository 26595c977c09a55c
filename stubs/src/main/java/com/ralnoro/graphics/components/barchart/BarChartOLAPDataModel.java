// Stand-in for the platform's graphics.components.barchart (chart library): the OLAP data of a BarChart: the OLAP data set it shows.
package com.ralnoro.graphics.components.barchart;

public class BarChartOLAPDataModel {
	private com.ralnoro.storage.olap.OLAPDataSetInterface _model;

	public BarChartOLAPDataModel() {
	}

	public BarChartOLAPDataModel(com.ralnoro.storage.olap.OLAPDataSetInterface model) {
		_model = model;
	}

	public com.ralnoro.storage.olap.OLAPDataSetInterface getModel() { return _model; }
	public void setModel(com.ralnoro.storage.olap.OLAPDataSetInterface model) { _model = model; }
}
