// Stand-in for the platform's graphics.components (chart library): how a text is drawn (font, color, justification, shadow).
package com.ralnoro.graphics.components;

import java.awt.Color;
import java.awt.Font;

public class TextStyle {
	private Color _color;
	private Font _font = new Font("SansSerif", Font.PLAIN, 12);
	private int _justification;
	private boolean _visible = true;
	private final ShadowStyle _shadowStyle = new ShadowStyle();

	public Color getColor() { return _color; }
	public void setColor(Color value) { _color = value; }
	public Font getFont() { return _font; }
	public void setFont(Font value) { _font = value; }
	public int getJustification() { return _justification; }
	public void setJustification(int value) { _justification = value; }
	public boolean isVisible() { return _visible; }
	public void setVisible(boolean value) { _visible = value; }
	public ShadowStyle getShadowStyle() { return _shadowStyle; }
}
