// Stand-in for the platform's graphics.components (chart library): holds what it is given.
package com.ralnoro.graphics.components;

public class ShadowStyle {
	private java.awt.Color _color;
	private Object _offsetX;
	private Object _offsetY;
	private double _softness;
	public void setColor(java.awt.Color value) {
		_color = value;
	}
	public void setOffsetX(Object value) {
		_offsetX = value;
	}
	public void setOffsetY(Object value) {
		_offsetY = value;
	}
	public void setSoftness(double value) {
		_softness = value;
	}
}
