// Stand-in for the platform's graphics.components.scatterplot (chart library): the data of a ScatterPlot: the OLAP data set it shows and the report graph whose data roles apply.
package com.ralnoro.graphics.components.scatterplot;

import com.ralnoro.graphics.components.GraphDataModel;
import com.ralnoro.storage.olap.OLAPDataSetInterface;

public class ScatterPlotOLAPDataModel extends GraphDataModel {
	private OLAPDataSetInterface _model;

	public ScatterPlotOLAPDataModel() {
	}

	public ScatterPlotOLAPDataModel(OLAPDataSetInterface model) { _model = model; }

	public OLAPDataSetInterface getModel() { return _model; }
	public void setModel(OLAPDataSetInterface model) { _model = model; }
}
