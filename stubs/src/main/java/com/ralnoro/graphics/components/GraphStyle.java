// Stand-in for the platform's graphics.components (chart library): holds what it is given.
package com.ralnoro.graphics.components;

public class GraphStyle {
	private Object _axisLineStyle;
	private Object _backgroundFillStyle;
	private java.awt.Color _columnAxisBackgroundColor;
	private com.ralnoro.graphics.components.DataElementStyles _dataElementStyles;
	private Object _dataLabelTextStyle;
	private com.ralnoro.graphics.components.FillStyle _floorFillStyle;
	private Object _frameLineStyle;
	private Object _gridLineStyle;
	private com.ralnoro.graphics.components.TextStyle _labelTextStyle;
	private Object _legendBackgroundFillStyle;
	private Object _majorTickStyle;
	private java.awt.Color _rowAxisBackgroundColor;
	private Object _title1TextStyle;
	private Object _valueTextStyle;
	private com.ralnoro.graphics.components.FillStyle _wallFillStyle;
	public Object getAxisLineStyle() {
		return _axisLineStyle;
	}
	public Object getBackgroundFillStyle() {
		return _backgroundFillStyle;
	}
	public com.ralnoro.graphics.components.DataElementStyles getDataElementStyles() {
		return _dataElementStyles;
	}
	public Object getDataLabelTextStyle() {
		return _dataLabelTextStyle;
	}
	public com.ralnoro.graphics.components.FillStyle getFloorFillStyle() {
		return _floorFillStyle;
	}
	public Object getFrameLineStyle() {
		return _frameLineStyle;
	}
	public Object getGridLineStyle() {
		return _gridLineStyle;
	}
	public com.ralnoro.graphics.components.TextStyle getLabelTextStyle() {
		return _labelTextStyle;
	}
	public Object getLegendBackgroundFillStyle() {
		return _legendBackgroundFillStyle;
	}
	public Object getMajorTickStyle() {
		return _majorTickStyle;
	}
	public Object getTitle1TextStyle() {
		return _title1TextStyle;
	}
	public Object getValueTextStyle() {
		return _valueTextStyle;
	}
	public com.ralnoro.graphics.components.FillStyle getWallFillStyle() {
		return _wallFillStyle;
	}
	public void setColumnAxisBackgroundColor(java.awt.Color value) {
		_columnAxisBackgroundColor = value;
	}
	public void setRowAxisBackgroundColor(java.awt.Color value) {
		_rowAxisBackgroundColor = value;
	}
}
