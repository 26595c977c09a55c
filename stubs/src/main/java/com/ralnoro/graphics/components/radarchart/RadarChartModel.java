// Stand-in for the platform's graphics.components.radarchart (chart library): holds what it is given.
package com.ralnoro.graphics.components.radarchart;

public class RadarChartModel extends com.ralnoro.graphics.components.GraphModel {
	private Object _axisModel;
	private Object _columnAxisModel;
	private Object _rowAxisModel;
	public Object getAxisModel() {
		return _axisModel;
	}
	public Object getColumnAxisModel() {
		return _columnAxisModel;
	}
	public Object getRowAxisModel() {
		return _rowAxisModel;
	}
}
