// Stand-in for the platform's graphics.components (chart library): the values of a plot data element's zone.
package com.ralnoro.graphics.components;

public class PlotValueZone {
	private ValueList _columnValue;
	private ValueList _groupValue;
	private ValueList _rowValue;
	private ValueList _XValue;
	private ValueList _YValue;
	private ValueList _y2Value;

	public ValueList getColumnValue() { return _columnValue; }
	public void setColumnValue(ValueList value) { _columnValue = value; }
	public ValueList getGroupValue() { return _groupValue; }
	public void setGroupValue(ValueList value) { _groupValue = value; }
	public ValueList getRowValue() { return _rowValue; }
	public void setRowValue(ValueList value) { _rowValue = value; }
	public ValueList getXValue() { return _XValue; }
	public void setXValue(ValueList value) { _XValue = value; }
	public ValueList getYValue() { return _YValue; }
	public void setYValue(ValueList value) { _YValue = value; }
	public ValueList getY2Value() { return _y2Value; }
	public void setY2Value(ValueList value) { _y2Value = value; }
}
