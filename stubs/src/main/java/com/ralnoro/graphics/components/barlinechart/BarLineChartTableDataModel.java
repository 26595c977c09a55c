// Stand-in for the platform's graphics.components.barlinechart (chart library): the data of a BarLineChart: the table it shows and the report graph whose data roles apply.
package com.ralnoro.graphics.components.barlinechart;

import com.ralnoro.graphics.components.GraphDataModel;
import javax.swing.table.TableModel;

public class BarLineChartTableDataModel extends GraphDataModel {
	private TableModel _model;

	public BarLineChartTableDataModel() {
	}

	public BarLineChartTableDataModel(TableModel model) { _model = model; }

	public TableModel getModel() { return _model; }
	public void setModel(TableModel model) { _model = model; }
}
