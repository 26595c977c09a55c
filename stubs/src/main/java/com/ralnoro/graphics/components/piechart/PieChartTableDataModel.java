// Stand-in for the platform's graphics.components.piechart (chart library): the table data of a PieChart: the table it shows.
package com.ralnoro.graphics.components.piechart;

public class PieChartTableDataModel {
	private javax.swing.table.TableModel _model;

	public PieChartTableDataModel() {
	}

	public PieChartTableDataModel(javax.swing.table.TableModel model) {
		_model = model;
	}

	public javax.swing.table.TableModel getModel() { return _model; }
	public void setModel(javax.swing.table.TableModel model) { _model = model; }
}
