// Stand-in for the platform's graphics.components (chart library): how a line is drawn.
package com.ralnoro.graphics.components;

import com.ralnoro.measures.BaseLength;
import java.awt.Color;

public class LineStyle {
	private Color _color;
	private BaseLength _thickness;
	private int _visibilityPolicy;

	public Color getColor() { return _color; }
	public void setColor(Color value) { _color = value; }
	public BaseLength getThickness() { return _thickness; }
	public void setThickness(BaseLength value) { _thickness = value; }
	public int getVisibilityPolicy() { return _visibilityPolicy; }
	public void setVisibilityPolicy(int value) { _visibilityPolicy = value; }
}
