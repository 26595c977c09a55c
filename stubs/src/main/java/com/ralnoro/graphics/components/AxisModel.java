// Stand-in for the platform's graphics.components (chart library): holds what it is given.
package com.ralnoro.graphics.components;

public class AxisModel {
	private Object _axisLineStyle;
	private double _continuousMajorTickAnchor;
	private int _continuousMajorTickCount;
	private int _continuousMajorTickInterval;
	private int _continuousMajorTickPositionPolicy;
	private int _continuousMinorTickCount;
	private Object _endOffset;
	private boolean _gridInFront;
	private Object _gridLineStyle;
	private String _label;
	private int _labelPlacementPolicy;
	private Object _labelTextStyle;
	private com.ralnoro.graphics.components.TickStyle _majorTickStyle;
	private double _maximum;
	private double _minimum;
	private com.ralnoro.graphics.components.TickStyle _minorTickStyle;
	private boolean _reverseDirection;
	private Object _startOffset;
	private Object _valueTextStyle;
	private boolean _visible;
	public Object getAxisLineStyle() {
		return _axisLineStyle;
	}
	public Object getGridLineStyle() {
		return _gridLineStyle;
	}
	public Object getLabelTextStyle() {
		return _labelTextStyle;
	}
	public com.ralnoro.graphics.components.TickStyle getMajorTickStyle() {
		return _majorTickStyle;
	}
	public com.ralnoro.graphics.components.TickStyle getMinorTickStyle() {
		return _minorTickStyle;
	}
	public Object getValueTextStyle() {
		return _valueTextStyle;
	}
	public void setContinuousMajorTickAnchor(double value) {
		_continuousMajorTickAnchor = value;
	}
	public void setContinuousMajorTickCount(int value) {
		_continuousMajorTickCount = value;
	}
	public void setContinuousMajorTickInterval(int value) {
		_continuousMajorTickInterval = value;
	}
	public void setContinuousMajorTickPositionPolicy(int value) {
		_continuousMajorTickPositionPolicy = value;
	}
	public void setContinuousMinorTickCount(int value) {
		_continuousMinorTickCount = value;
	}
	public void setEndOffset(Object value) {
		_endOffset = value;
	}
	public void setGridInFront(boolean value) {
		_gridInFront = value;
	}
	public void setLabel(String value) {
		_label = value;
	}
	public void setLabelPlacementPolicy(int value) {
		_labelPlacementPolicy = value;
	}
	public void setMaximum(double value) {
		_maximum = value;
	}
	public void setMinimum(double value) {
		_minimum = value;
	}
	public void setReverseDirection(boolean value) {
		_reverseDirection = value;
	}
	public void setStartOffset(Object value) {
		_startOffset = value;
	}
	public void setVisible(boolean value) {
		_visible = value;
	}
}
