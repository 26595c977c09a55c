// Stand-in for the platform's graphics.components.waterfallchart (chart library): the OLAP data of a WaterfallChart: the OLAP data set it shows.
package com.ralnoro.graphics.components.waterfallchart;

public class WaterfallChartOLAPDataModel {
	private com.ralnoro.storage.olap.OLAPDataSetInterface _model;

	public WaterfallChartOLAPDataModel() {
	}

	public WaterfallChartOLAPDataModel(com.ralnoro.storage.olap.OLAPDataSetInterface model) {
		_model = model;
	}

	public com.ralnoro.storage.olap.OLAPDataSetInterface getModel() { return _model; }
	public void setModel(com.ralnoro.storage.olap.OLAPDataSetInterface model) { _model = model; }
}
