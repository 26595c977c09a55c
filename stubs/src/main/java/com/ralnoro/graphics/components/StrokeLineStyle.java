// Stand-in for the platform's graphics.components (chart library): holds what it is given.
package com.ralnoro.graphics.components;

public class StrokeLineStyle extends LineStyle {
	private java.awt.Color _color;
	private int _sASGraphLineStyle;
	private Object _thickness;
	private int _visibilityPolicy;
	public java.awt.Color getColor() {
		return _color;
	}
	public void setColor(java.awt.Color value) {
		_color = value;
	}
	public void setSASGraphLineStyle(int value) {
		_sASGraphLineStyle = value;
	}
	public void setThickness(Object value) {
		_thickness = value;
	}
	public void setVisibilityPolicy(int value) {
		_visibilityPolicy = value;
	}
}
