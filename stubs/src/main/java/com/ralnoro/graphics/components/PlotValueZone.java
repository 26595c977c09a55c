// Stand-in for the platform's graphics.components (chart library): holds what it is given.
package com.ralnoro.graphics.components;

public class PlotValueZone {
	private com.ralnoro.graphics.components.ValueList _columnValue;
	private com.ralnoro.graphics.components.ValueList _groupValue;
	private com.ralnoro.graphics.components.ValueList _rowValue;
	private com.ralnoro.graphics.components.ValueList _xValue;
	private com.ralnoro.graphics.components.ValueList _y2Value;
	private com.ralnoro.graphics.components.ValueList _yValue;
	public com.ralnoro.graphics.components.ValueList getColumnValue() {
		return _columnValue;
	}
	public com.ralnoro.graphics.components.ValueList getGroupValue() {
		return _groupValue;
	}
	public com.ralnoro.graphics.components.ValueList getRowValue() {
		return _rowValue;
	}
	public com.ralnoro.graphics.components.ValueList getXValue() {
		return _xValue;
	}
	public com.ralnoro.graphics.components.ValueList getY2Value() {
		return _y2Value;
	}
	public com.ralnoro.graphics.components.ValueList getYValue() {
		return _yValue;
	}
}
