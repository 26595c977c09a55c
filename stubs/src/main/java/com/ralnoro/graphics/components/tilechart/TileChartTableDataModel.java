// Stand-in for the platform's graphics.components.tilechart (chart library): the data of a TileChart: the table it shows and the report graph whose data roles apply.
package com.ralnoro.graphics.components.tilechart;

import com.ralnoro.graphics.components.GraphDataModel;
import javax.swing.table.TableModel;

public class TileChartTableDataModel extends GraphDataModel {
	private TableModel _model;

	public TileChartTableDataModel() {
	}

	public TileChartTableDataModel(TableModel model) { _model = model; }

	public TableModel getModel() { return _model; }
	public void setModel(TableModel model) { _model = model; }
}
