// Stand-in for the platform's graphics.components.tilechart (chart library): the table data of a TileChart: the table it shows.
package com.ralnoro.graphics.components.tilechart;

public class TileChartTableDataModel {
	private javax.swing.table.TableModel _model;

	public TileChartTableDataModel() {
	}

	public TileChartTableDataModel(javax.swing.table.TableModel model) {
		_model = model;
	}

	public javax.swing.table.TableModel getModel() { return _model; }
	public void setModel(javax.swing.table.TableModel model) { _model = model; }
}
