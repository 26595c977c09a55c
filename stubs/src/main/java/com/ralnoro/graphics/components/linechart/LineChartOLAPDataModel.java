// Stand-in for the platform's graphics.components.linechart (chart library): the data of a LineChart: the OLAP data set it shows and the report graph whose data roles apply.
package com.ralnoro.graphics.components.linechart;

import com.ralnoro.graphics.components.GraphDataModel;
import com.ralnoro.storage.olap.OLAPDataSetInterface;

public class LineChartOLAPDataModel extends GraphDataModel {
	private OLAPDataSetInterface _model;

	public LineChartOLAPDataModel() {
	}

	public LineChartOLAPDataModel(OLAPDataSetInterface model) { _model = model; }

	public OLAPDataSetInterface getModel() { return _model; }
	public void setModel(OLAPDataSetInterface model) { _model = model; }
}
