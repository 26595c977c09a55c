// Stand-in for the platform's graphics.components.scatterplot (chart library): the table data of a ScatterPlot: the table it shows.
package com.ralnoro.graphics.components.scatterplot;

public class ScatterPlotTableDataModel {
	private javax.swing.table.TableModel _model;

	public ScatterPlotTableDataModel() {
	}

	public ScatterPlotTableDataModel(javax.swing.table.TableModel model) {
		_model = model;
	}

	public javax.swing.table.TableModel getModel() { return _model; }
	public void setModel(javax.swing.table.TableModel model) { _model = model; }
}
