// Stand-in for the platform's graphics.components (chart library): holds what it is given.
package com.ralnoro.graphics.components;

public class LegendModel {
	private Object _backgroundFillStyle;
	private Object _frameLineStyle;
	private String _label;
	private int _labelPlacement;
	private Object _labelTextStyle;
	private int _placement;
	private Object _valueTextStyle;
	private boolean _visible;
	public Object getBackgroundFillStyle() {
		return _backgroundFillStyle;
	}
	public Object getFrameLineStyle() {
		return _frameLineStyle;
	}
	public Object getLabelTextStyle() {
		return _labelTextStyle;
	}
	public Object getValueTextStyle() {
		return _valueTextStyle;
	}
	public void setLabel(String value) {
		_label = value;
	}
	public void setLabelPlacement(int value) {
		_labelPlacement = value;
	}
	public void setPlacement(int value) {
		_placement = value;
	}
	public void setVisible(boolean value) {
		_visible = value;
	}
}
