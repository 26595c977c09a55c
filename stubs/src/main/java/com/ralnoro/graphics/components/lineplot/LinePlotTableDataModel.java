// Stand-in for the platform's graphics.components.lineplot (chart library): the table data of a LinePlot: the table it shows.
package com.ralnoro.graphics.components.lineplot;

public class LinePlotTableDataModel {
	private javax.swing.table.TableModel _model;

	public LinePlotTableDataModel() {
	}

	public LinePlotTableDataModel(javax.swing.table.TableModel model) {
		_model = model;
	}

	public javax.swing.table.TableModel getModel() { return _model; }
	public void setModel(javax.swing.table.TableModel model) { _model = model; }
}
