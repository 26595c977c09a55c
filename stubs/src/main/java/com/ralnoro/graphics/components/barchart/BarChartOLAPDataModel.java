// Stand-in for the platform's graphics.components.barchart (chart library): the data of a BarChart: the OLAP data set it shows and the report graph whose data roles apply.
package com.ralnoro.graphics.components.barchart;

import com.ralnoro.graphics.components.GraphDataModel;
import com.ralnoro.storage.olap.OLAPDataSetInterface;

public class BarChartOLAPDataModel extends GraphDataModel {
	private OLAPDataSetInterface _model;

	public BarChartOLAPDataModel() {
	}

	public BarChartOLAPDataModel(OLAPDataSetInterface model) { _model = model; }

	public OLAPDataSetInterface getModel() { return _model; }
	public void setModel(OLAPDataSetInterface model) { _model = model; }
}
