// Stand-in for the platform's graphics.components (chart library): the shadow of a text.
package com.ralnoro.graphics.components;

import com.ralnoro.measures.BaseLength;
import java.awt.Color;

public class ShadowStyle {
	private boolean _visible = true;
	private Color _color;
	private BaseLength _offsetX;
	private BaseLength _offsetY;
	private double _softness;

	public boolean isVisible() { return _visible; }
	public void setVisible(boolean value) { _visible = value; }
	public Color getColor() { return _color; }
	public void setColor(Color value) { _color = value; }
	public BaseLength getOffsetX() { return _offsetX; }
	public void setOffsetX(BaseLength value) { _offsetX = value; }
	public BaseLength getOffsetY() { return _offsetY; }
	public void setOffsetY(BaseLength value) { _offsetY = value; }
	public double getSoftness() { return _softness; }
	public void setSoftness(double value) { _softness = value; }
}
