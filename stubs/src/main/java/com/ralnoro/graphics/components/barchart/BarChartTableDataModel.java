// Stand-in for the platform's graphics.components.barchart (chart library): the table data of a BarChart: the table it shows.
package com.ralnoro.graphics.components.barchart;

public class BarChartTableDataModel {
	private javax.swing.table.TableModel _model;

	public BarChartTableDataModel() {
	}

	public BarChartTableDataModel(javax.swing.table.TableModel model) {
		_model = model;
	}

	public javax.swing.table.TableModel getModel() { return _model; }
	public void setModel(javax.swing.table.TableModel model) { _model = model; }
}
