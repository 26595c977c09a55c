// Stand-in for the platform's graphics.components.linechart (chart library): the data of a LineChart: the table it shows and the report graph whose data roles apply.
package com.ralnoro.graphics.components.linechart;

import com.ralnoro.graphics.components.GraphDataModel;
import javax.swing.table.TableModel;

public class LineChartTableDataModel extends GraphDataModel {
	private TableModel _model;

	public LineChartTableDataModel() {
	}

	public LineChartTableDataModel(TableModel model) { _model = model; }

	public TableModel getModel() { return _model; }
	public void setModel(TableModel model) { _model = model; }
}
