// Stand-in for the platform's graphics.components.linechart (chart library): the table data of a LineChart: the table it shows.
package com.ralnoro.graphics.components.linechart;

public class LineChartTableDataModel {
	private javax.swing.table.TableModel _model;

	public LineChartTableDataModel() {
	}

	public LineChartTableDataModel(javax.swing.table.TableModel model) {
		_model = model;
	}

	public javax.swing.table.TableModel getModel() { return _model; }
	public void setModel(javax.swing.table.TableModel model) { _model = model; }
}
