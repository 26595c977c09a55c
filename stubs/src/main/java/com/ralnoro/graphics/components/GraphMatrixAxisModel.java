// Stand-in for the platform's graphics.components (chart library): holds what it is given.
package com.ralnoro.graphics.components;

public class GraphMatrixAxisModel extends AxisModel {
	private String _label;
	private Object _labelTextStyle;
	private Object _valueTextStyle;
	private boolean _visible;
	public Object getLabelTextStyle() {
		return _labelTextStyle;
	}
	public Object getValueTextStyle() {
		return _valueTextStyle;
	}
	public void setLabel(String value) {
		_label = value;
	}
	public void setVisible(boolean value) {
		_visible = value;
	}
}
