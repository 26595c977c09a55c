// Stand-in for the platform's graphics.components.lineplot (chart library): the data of a LinePlot: the OLAP data set it shows and the report graph whose data roles apply.
package com.ralnoro.graphics.components.lineplot;

import com.ralnoro.graphics.components.GraphDataModel;
import com.ralnoro.storage.olap.OLAPDataSetInterface;

public class LinePlotOLAPDataModel extends GraphDataModel {
	private OLAPDataSetInterface _model;

	public LinePlotOLAPDataModel() {
	}

	public LinePlotOLAPDataModel(OLAPDataSetInterface model) { _model = model; }

	public OLAPDataSetInterface getModel() { return _model; }
	public void setModel(OLAPDataSetInterface model) { _model = model; }
}
