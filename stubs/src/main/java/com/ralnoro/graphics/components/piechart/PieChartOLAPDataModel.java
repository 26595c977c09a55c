// Stand-in for the platform's graphics.components.piechart (chart library): the OLAP data of a PieChart: the OLAP data set it shows.
package com.ralnoro.graphics.components.piechart;

public class PieChartOLAPDataModel {
	private com.ralnoro.storage.olap.OLAPDataSetInterface _model;

	public PieChartOLAPDataModel() {
	}

	public PieChartOLAPDataModel(com.ralnoro.storage.olap.OLAPDataSetInterface model) {
		_model = model;
	}

	public com.ralnoro.storage.olap.OLAPDataSetInterface getModel() { return _model; }
	public void setModel(com.ralnoro.storage.olap.OLAPDataSetInterface model) { _model = model; }
}
