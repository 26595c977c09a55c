// Stand-in for the platform's graphics.components.tilechart (chart library): the data of a TileChart: the OLAP data set it shows and the report graph whose data roles apply.
package com.ralnoro.graphics.components.tilechart;

import com.ralnoro.graphics.components.GraphDataModel;
import com.ralnoro.storage.olap.OLAPDataSetInterface;

public class TileChartOLAPDataModel extends GraphDataModel {
	private OLAPDataSetInterface _model;

	public TileChartOLAPDataModel() {
	}

	public TileChartOLAPDataModel(OLAPDataSetInterface model) { _model = model; }

	public OLAPDataSetInterface getModel() { return _model; }
	public void setModel(OLAPDataSetInterface model) { _model = model; }
}
