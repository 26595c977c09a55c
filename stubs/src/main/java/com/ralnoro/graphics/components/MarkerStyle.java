// Stand-in for the platform's graphics.components (chart library): holds what it is given.
package com.ralnoro.graphics.components;

public class MarkerStyle {
	private java.awt.Color _color;
	private Object _size;
	private int _symbol;
	private boolean _visible;
	public static final String SYMBOL = "SYMBOL";
	public void setColor(java.awt.Color value) {
		_color = value;
	}
	public void setSize(Object value) {
		_size = value;
	}
	public void setSymbol(int value) {
		_symbol = value;
	}
	public void setVisible(boolean value) {
		_visible = value;
	}
}
