// Stand-in for the platform's graphics.components.waterfallchart (chart library): the data of a WaterfallChart: the OLAP data set it shows and the report graph whose data roles apply.
package com.ralnoro.graphics.components.waterfallchart;

import com.ralnoro.graphics.components.GraphDataModel;
import com.ralnoro.storage.olap.OLAPDataSetInterface;

public class WaterfallChartOLAPDataModel extends GraphDataModel {
	private OLAPDataSetInterface _model;

	public WaterfallChartOLAPDataModel() {
	}

	public WaterfallChartOLAPDataModel(OLAPDataSetInterface model) { _model = model; }

	public OLAPDataSetInterface getModel() { return _model; }
	public void setModel(OLAPDataSetInterface model) { _model = model; }
}
