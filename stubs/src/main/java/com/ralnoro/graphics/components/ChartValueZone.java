// Stand-in for the platform's graphics.components (chart library): the values of a chart data element's zone.
package com.ralnoro.graphics.components;

public class ChartValueZone {
	private ValueList _categoryValue;
	private ValueList _columnValue;
	private ValueList _rowValue;
	private ValueList _subgroupValue;

	public ValueList getCategoryValue() { return _categoryValue; }
	public void setCategoryValue(ValueList value) { _categoryValue = value; }
	public ValueList getColumnValue() { return _columnValue; }
	public void setColumnValue(ValueList value) { _columnValue = value; }
	public ValueList getRowValue() { return _rowValue; }
	public void setRowValue(ValueList value) { _rowValue = value; }
	public ValueList getSubgroupValue() { return _subgroupValue; }
	public void setSubgroupValue(ValueList value) { _subgroupValue = value; }
}
