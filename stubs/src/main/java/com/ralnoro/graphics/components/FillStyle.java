// Stand-in for the platform's graphics.components (chart library): holds what it is given.
package com.ralnoro.graphics.components;

public class FillStyle {
	private int _fillType;
	private int _gradientFill;
	private java.awt.Color _gradientFillBeginColor;
	private java.awt.Color _gradientFillEndColor;
	private int _imageFill;
	private javax.swing.ImageIcon _imageIcon;
	private java.awt.Color _solidFillColor;
	private boolean _visible;
	public java.awt.Color getSolidFillColor() {
		return _solidFillColor;
	}
	public void setFillType(int value) {
		_fillType = value;
	}
	public void setGradientFill(int value) {
		_gradientFill = value;
	}
	public void setGradientFillBeginColor(java.awt.Color value) {
		_gradientFillBeginColor = value;
	}
	public void setGradientFillEndColor(java.awt.Color value) {
		_gradientFillEndColor = value;
	}
	public void setImageFill(int value) {
		_imageFill = value;
	}
	public void setImageIcon(javax.swing.ImageIcon value) {
		_imageIcon = value;
	}
	public void setSolidFillColor(java.awt.Color value) {
		_solidFillColor = value;
	}
	public void setVisible(boolean value) {
		_visible = value;
	}
}
