// Stand-in for the platform's graphics.components.linechart (chart library): the OLAP data of a LineChart: the OLAP data set it shows.
package com.ralnoro.graphics.components.linechart;

public class LineChartOLAPDataModel {
	private com.ralnoro.storage.olap.OLAPDataSetInterface _model;

	public LineChartOLAPDataModel() {
	}

	public LineChartOLAPDataModel(com.ralnoro.storage.olap.OLAPDataSetInterface model) {
		_model = model;
	}

	public com.ralnoro.storage.olap.OLAPDataSetInterface getModel() { return _model; }
	public void setModel(com.ralnoro.storage.olap.OLAPDataSetInterface model) { _model = model; }
}
