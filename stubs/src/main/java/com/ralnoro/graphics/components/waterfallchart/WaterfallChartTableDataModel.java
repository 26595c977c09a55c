// Stand-in for the platform's graphics.components.waterfallchart (chart library): the data of a WaterfallChart: the table it shows and the report graph whose data roles apply.
package com.ralnoro.graphics.components.waterfallchart;

import com.ralnoro.graphics.components.GraphDataModel;
import javax.swing.table.TableModel;

public class WaterfallChartTableDataModel extends GraphDataModel {
	private TableModel _model;

	public WaterfallChartTableDataModel() {
	}

	public WaterfallChartTableDataModel(TableModel model) { _model = model; }

	public TableModel getModel() { return _model; }
	public void setModel(TableModel model) { _model = model; }
}
