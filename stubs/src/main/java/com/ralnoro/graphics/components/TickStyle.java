// Stand-in for the platform's graphics.components (chart library): holds what it is given.
package com.ralnoro.graphics.components;

public class TickStyle {
	private com.ralnoro.graphics.components.LineStyle _lineStyle;
	private int _placement;
	public com.ralnoro.graphics.components.LineStyle getLineStyle() {
		return _lineStyle;
	}
	public void setPlacement(int value) {
		_placement = value;
	}
}
