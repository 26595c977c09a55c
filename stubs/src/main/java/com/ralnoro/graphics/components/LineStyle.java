// Stand-in for the platform's graphics.components (chart library): holds what it is given.
package com.ralnoro.graphics.components;

public class LineStyle {
	private java.awt.Color _color;
	private Object _thickness;
	private int _visibilityPolicy;
	public void setColor(java.awt.Color value) {
		_color = value;
	}
	public void setThickness(Object value) {
		_thickness = value;
	}
	public void setVisibilityPolicy(int value) {
		_visibilityPolicy = value;
	}
}
