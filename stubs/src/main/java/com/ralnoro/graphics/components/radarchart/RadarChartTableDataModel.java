// Stand-in for the platform's graphics.components.radarchart (chart library): the data of a RadarChart: the table it shows and the report graph whose data roles apply.
package com.ralnoro.graphics.components.radarchart;

import com.ralnoro.graphics.components.GraphDataModel;
import javax.swing.table.TableModel;

public class RadarChartTableDataModel extends GraphDataModel {
	private TableModel _model;

	public RadarChartTableDataModel() {
	}

	public RadarChartTableDataModel(TableModel model) { _model = model; }

	public TableModel getModel() { return _model; }
	public void setModel(TableModel model) { _model = model; }
}
