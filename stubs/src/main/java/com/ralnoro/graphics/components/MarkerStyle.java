// Stand-in for the platform's graphics.components (chart library): how a data marker is drawn.
package com.ralnoro.graphics.components;

import com.ralnoro.measures.BaseLength;
import java.awt.Color;

public class MarkerStyle {
	private Color _color;
	private BaseLength _size;
	private int _symbol;
	private boolean _visible = true;

	/** Marker symbols by name; the stand-in knows no names, so every name is refused. */
	public static final AttributeEnumeration SYMBOL = new AttributeEnumeration(new String[0]);

	public Color getColor() { return _color; }
	public void setColor(Color value) { _color = value; }
	public BaseLength getSize() { return _size; }
	public void setSize(BaseLength value) { _size = value; }
	public int getSymbol() { return _symbol; }
	public void setSymbol(int value) { _symbol = value; }
	public boolean isVisible() { return _visible; }
	public void setVisible(boolean value) { _visible = value; }
}
