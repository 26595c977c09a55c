// Stand-in for the platform's graphics.components.barlinechart (chart library): the data of a BarLineChart: the OLAP data set it shows and the report graph whose data roles apply.
package com.ralnoro.graphics.components.barlinechart;

import com.ralnoro.graphics.components.GraphDataModel;
import com.ralnoro.storage.olap.OLAPDataSetInterface;

public class BarLineChartOLAPDataModel extends GraphDataModel {
	private OLAPDataSetInterface _model;

	public BarLineChartOLAPDataModel() {
	}

	public BarLineChartOLAPDataModel(OLAPDataSetInterface model) { _model = model; }

	public OLAPDataSetInterface getModel() { return _model; }
	public void setModel(OLAPDataSetInterface model) { _model = model; }
}
