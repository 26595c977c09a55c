// Stand-in for the platform's servlet.tbeans.models (web component library (transformation beans)): holds what it is given.
package com.ralnoro.servlet.tbeans.models;

public class FontPickerModel {
	private String _backgroundColor;
	private com.ralnoro.servlet.tbeans.models.ItemInterface[] _fontNames;
	private String _fontSize;
	private com.ralnoro.servlet.tbeans.models.ItemInterface[] _fontSizes;
	private String _fontStyle;
	private String _fontWeight;
	private String _foregroundColor;
	private String _textAlign;
	private String _textDecoration;
	public String getFontSize() {
		return _fontSize;
	}
	public void setBackgroundColor(String value) {
		_backgroundColor = value;
	}
	public void setFontNames(com.ralnoro.servlet.tbeans.models.ItemInterface[] value) {
		_fontNames = value;
	}
	public void setFontSize(String value) {
		_fontSize = value;
	}
	public void setFontSizes(com.ralnoro.servlet.tbeans.models.ItemInterface[] value) {
		_fontSizes = value;
	}
	public void setFontStyle(String value) {
		_fontStyle = value;
	}
	public void setFontWeight(String value) {
		_fontWeight = value;
	}
	public void setForegroundColor(String value) {
		_foregroundColor = value;
	}
	public void setTextAlign(String value) {
		_textAlign = value;
	}
	public void setTextDecoration(String value) {
		_textDecoration = value;
	}
	private String _fontName;
	public void setFontName(String value) {
		_fontName = value;
	}
}
