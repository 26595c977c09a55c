// Stand-in for the platform's graphics.components.piechart (chart library): the data of a PieChart: the OLAP data set it shows and the report graph whose data roles apply.
package com.ralnoro.graphics.components.piechart;

import com.ralnoro.graphics.components.GraphDataModel;
import com.ralnoro.storage.olap.OLAPDataSetInterface;

public class PieChartOLAPDataModel extends GraphDataModel {
	private OLAPDataSetInterface _model;

	public PieChartOLAPDataModel() {
	}

	public PieChartOLAPDataModel(OLAPDataSetInterface model) { _model = model; }

	public OLAPDataSetInterface getModel() { return _model; }
	public void setModel(OLAPDataSetInterface model) { _model = model; }
}
