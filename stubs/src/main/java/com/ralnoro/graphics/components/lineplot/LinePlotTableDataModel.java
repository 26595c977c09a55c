// Stand-in for the platform's graphics.components.lineplot (chart library): the data of a LinePlot: the table it shows and the report graph whose data roles apply.
package com.ralnoro.graphics.components.lineplot;

import com.ralnoro.graphics.components.GraphDataModel;
import javax.swing.table.TableModel;

public class LinePlotTableDataModel extends GraphDataModel {
	private TableModel _model;

	public LinePlotTableDataModel() {
	}

	public LinePlotTableDataModel(TableModel model) { _model = model; }

	public TableModel getModel() { return _model; }
	public void setModel(TableModel model) { _model = model; }
}
