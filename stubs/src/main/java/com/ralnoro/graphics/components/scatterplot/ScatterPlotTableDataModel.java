// Stand-in for the platform's graphics.components.scatterplot (chart library): the data of a ScatterPlot: the table it shows and the report graph whose data roles apply.
package com.ralnoro.graphics.components.scatterplot;

import com.ralnoro.graphics.components.GraphDataModel;
import javax.swing.table.TableModel;

public class ScatterPlotTableDataModel extends GraphDataModel {
	private TableModel _model;

	public ScatterPlotTableDataModel() {
	}

	public ScatterPlotTableDataModel(TableModel model) { _model = model; }

	public TableModel getModel() { return _model; }
	public void setModel(TableModel model) { _model = model; }
}
