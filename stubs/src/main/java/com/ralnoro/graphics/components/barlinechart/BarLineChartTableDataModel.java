// Stand-in for the platform's graphics.components.barlinechart (chart library): the table data of a BarLineChart: the table it shows.
package com.ralnoro.graphics.components.barlinechart;

public class BarLineChartTableDataModel {
	private javax.swing.table.TableModel _model;

	public BarLineChartTableDataModel() {
	}

	public BarLineChartTableDataModel(javax.swing.table.TableModel model) {
		_model = model;
	}

	public javax.swing.table.TableModel getModel() { return _model; }
	public void setModel(javax.swing.table.TableModel model) { _model = model; }
}
