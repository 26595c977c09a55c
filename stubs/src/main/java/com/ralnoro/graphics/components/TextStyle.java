// Stand-in for the platform's graphics.components (chart library): holds what it is given.
package com.ralnoro.graphics.components;

public class TextStyle {
	private java.awt.Color _color;
	private java.awt.Font _font;
	private int _justification;
	private Object _shadowStyle;
	private boolean _visible;
	public java.awt.Font getFont() {
		return _font;
	}
	public Object getShadowStyle() {
		return _shadowStyle;
	}
	public void setColor(java.awt.Color value) {
		_color = value;
	}
	public void setFont(java.awt.Font value) {
		_font = value;
	}
	public void setJustification(int value) {
		_justification = value;
	}
	public void setVisible(boolean value) {
		_visible = value;
	}
}
