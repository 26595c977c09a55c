// Stand-in for the platform's graphics.components.radarchart (chart library): holds what it is given.
package com.ralnoro.graphics.components.radarchart;

public class RadarChartTableDataModel {
	private Object _model;
	public javax.swing.table.TableModel getModel() {
		return (javax.swing.table.TableModel) _model;
	}
	public void setModel(Object value) {
		_model = value;
	}
}
