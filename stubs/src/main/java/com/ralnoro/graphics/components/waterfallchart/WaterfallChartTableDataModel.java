// Stand-in for the platform's graphics.components.waterfallchart (chart library): the table data of a WaterfallChart: the table it shows.
package com.ralnoro.graphics.components.waterfallchart;

public class WaterfallChartTableDataModel {
	private javax.swing.table.TableModel _model;

	public WaterfallChartTableDataModel() {
	}

	public WaterfallChartTableDataModel(javax.swing.table.TableModel model) {
		_model = model;
	}

	public javax.swing.table.TableModel getModel() { return _model; }
	public void setModel(javax.swing.table.TableModel model) { _model = model; }
}
