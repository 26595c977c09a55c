// Stand-in for the platform's graphics.components (chart library): how an area is filled (solid, gradient or image).
package com.ralnoro.graphics.components;

import java.awt.Color;
import javax.swing.ImageIcon;

public class FillStyle {
	private int _fillType;
	private Color _solidFillColor;
	private int _gradientFill;
	private Color _gradientFillBeginColor;
	private Color _gradientFillEndColor;
	private int _imageFill;
	private ImageIcon _imageIcon;
	private boolean _visible = true;

	public int getFillType() { return _fillType; }
	public void setFillType(int value) { _fillType = value; }
	public Color getSolidFillColor() { return _solidFillColor; }
	public void setSolidFillColor(Color value) { _solidFillColor = value; }
	public int getGradientFill() { return _gradientFill; }
	public void setGradientFill(int value) { _gradientFill = value; }
	public Color getGradientFillBeginColor() { return _gradientFillBeginColor; }
	public void setGradientFillBeginColor(Color value) { _gradientFillBeginColor = value; }
	public Color getGradientFillEndColor() { return _gradientFillEndColor; }
	public void setGradientFillEndColor(Color value) { _gradientFillEndColor = value; }
	public int getImageFill() { return _imageFill; }
	public void setImageFill(int value) { _imageFill = value; }
	public ImageIcon getImageIcon() { return _imageIcon; }
	public void setImageIcon(ImageIcon value) { _imageIcon = value; }
	public boolean isVisible() { return _visible; }
	public void setVisible(boolean value) { _visible = value; }
}
