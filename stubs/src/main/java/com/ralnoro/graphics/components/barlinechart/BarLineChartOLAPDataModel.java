// Stand-in for the platform's graphics.components.barlinechart (chart library): the OLAP data of a BarLineChart: the OLAP data set it shows.
package com.ralnoro.graphics.components.barlinechart;

public class BarLineChartOLAPDataModel {
	private com.ralnoro.storage.olap.OLAPDataSetInterface _model;

	public BarLineChartOLAPDataModel() {
	}

	public BarLineChartOLAPDataModel(com.ralnoro.storage.olap.OLAPDataSetInterface model) {
		_model = model;
	}

	public com.ralnoro.storage.olap.OLAPDataSetInterface getModel() { return _model; }
	public void setModel(com.ralnoro.storage.olap.OLAPDataSetInterface model) { _model = model; }
}
