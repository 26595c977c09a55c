// Stand-in for the platform's graphics.components (chart library): holds what it is given.
package com.ralnoro.graphics.components;

public class ChartValueZone {
	private com.ralnoro.graphics.components.ValueList _categoryValue;
	private com.ralnoro.graphics.components.ValueList _columnValue;
	private com.ralnoro.graphics.components.ValueList _rowValue;
	private com.ralnoro.graphics.components.ValueList _subgroupValue;
	public com.ralnoro.graphics.components.ValueList getCategoryValue() {
		return _categoryValue;
	}
	public com.ralnoro.graphics.components.ValueList getColumnValue() {
		return _columnValue;
	}
	public com.ralnoro.graphics.components.ValueList getRowValue() {
		return _rowValue;
	}
	public com.ralnoro.graphics.components.ValueList getSubgroupValue() {
		return _subgroupValue;
	}
}
