// Stand-in for the platform's graphics.components.barchart (chart library): the data of a BarChart: the table it shows and the report graph whose data roles apply.
package com.ralnoro.graphics.components.barchart;

import com.ralnoro.graphics.components.GraphDataModel;
import javax.swing.table.TableModel;

public class BarChartTableDataModel extends GraphDataModel {
	private TableModel _model;

	public BarChartTableDataModel() {
	}

	public BarChartTableDataModel(TableModel model) { _model = model; }

	public TableModel getModel() { return _model; }
	public void setModel(TableModel model) { _model = model; }
}
