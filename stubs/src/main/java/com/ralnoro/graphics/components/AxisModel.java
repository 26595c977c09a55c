// Stand-in for the platform's graphics.components (chart library): an axis of a chart (styles, range, ticks).
package com.ralnoro.graphics.components;

import com.ralnoro.measures.BaseLength;

public class AxisModel {
	private final StrokeLineStyle _axisLineStyle = new StrokeLineStyle();
	private final StrokeLineStyle _gridLineStyle = new StrokeLineStyle();
	private final TextStyle _labelTextStyle = new TextStyle();
	private final TextStyle _valueTextStyle = new TextStyle();
	private final TickStyle _majorTickStyle = new TickStyle();
	private final TickStyle _minorTickStyle = new TickStyle();
	private double _continuousMajorTickAnchor;
	private int _continuousMajorTickCount;
	private int _continuousMajorTickInterval;
	private int _continuousMajorTickPositionPolicy;
	private int _continuousMinorTickCount;
	private BaseLength _startOffset;
	private BaseLength _endOffset;
	private boolean _gridInFront;
	private String _label;
	private int _labelPlacementPolicy;
	private double _maximum;
	private double _minimum;
	private boolean _reverseDirection;
	private boolean _visible = true;

	public StrokeLineStyle getAxisLineStyle() { return _axisLineStyle; }
	public StrokeLineStyle getGridLineStyle() { return _gridLineStyle; }
	public TextStyle getLabelTextStyle() { return _labelTextStyle; }
	public TextStyle getValueTextStyle() { return _valueTextStyle; }
	public TickStyle getMajorTickStyle() { return _majorTickStyle; }
	public TickStyle getMinorTickStyle() { return _minorTickStyle; }
	public double getContinuousMajorTickAnchor() { return _continuousMajorTickAnchor; }
	public void setContinuousMajorTickAnchor(double value) { _continuousMajorTickAnchor = value; }
	public int getContinuousMajorTickCount() { return _continuousMajorTickCount; }
	public void setContinuousMajorTickCount(int value) { _continuousMajorTickCount = value; }
	public int getContinuousMajorTickInterval() { return _continuousMajorTickInterval; }
	public void setContinuousMajorTickInterval(int value) { _continuousMajorTickInterval = value; }
	public int getContinuousMajorTickPositionPolicy() { return _continuousMajorTickPositionPolicy; }
	public void setContinuousMajorTickPositionPolicy(int value) { _continuousMajorTickPositionPolicy = value; }
	public int getContinuousMinorTickCount() { return _continuousMinorTickCount; }
	public void setContinuousMinorTickCount(int value) { _continuousMinorTickCount = value; }
	public BaseLength getStartOffset() { return _startOffset; }
	public void setStartOffset(BaseLength value) { _startOffset = value; }
	public BaseLength getEndOffset() { return _endOffset; }
	public void setEndOffset(BaseLength value) { _endOffset = value; }
	public boolean isGridInFront() { return _gridInFront; }
	public void setGridInFront(boolean value) { _gridInFront = value; }
	public String getLabel() { return _label; }
	public void setLabel(String value) { _label = value; }
	public int getLabelPlacementPolicy() { return _labelPlacementPolicy; }
	public void setLabelPlacementPolicy(int value) { _labelPlacementPolicy = value; }
	public double getMaximum() { return _maximum; }
	public void setMaximum(double value) { _maximum = value; }
	public double getMinimum() { return _minimum; }
	public void setMinimum(double value) { _minimum = value; }
	public boolean isReverseDirection() { return _reverseDirection; }
	public void setReverseDirection(boolean value) { _reverseDirection = value; }
	public boolean isVisible() { return _visible; }
	public void setVisible(boolean value) { _visible = value; }
}
