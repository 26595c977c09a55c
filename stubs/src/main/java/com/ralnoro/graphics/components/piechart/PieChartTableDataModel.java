// Stand-in for the platform's graphics.components.piechart (chart library): the data of a PieChart: the table it shows and the report graph whose data roles apply.
package com.ralnoro.graphics.components.piechart;

import com.ralnoro.graphics.components.GraphDataModel;
import javax.swing.table.TableModel;

public class PieChartTableDataModel extends GraphDataModel {
	private TableModel _model;

	public PieChartTableDataModel() {
	}

	public PieChartTableDataModel(TableModel model) { _model = model; }

	public TableModel getModel() { return _model; }
	public void setModel(TableModel model) { _model = model; }
}
