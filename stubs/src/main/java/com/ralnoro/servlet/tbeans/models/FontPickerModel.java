// Stand-in for the platform's servlet.tbeans.models (web component library): the font settings a font picker shows and the fonts and sizes it offers.
package com.ralnoro.servlet.tbeans.models;

/**
 * Holds a font picker's current settings as plain strings, each null until set, and the font names
 * and sizes it offers, which start as empty arrays; setters store values unchecked.
 */
public class FontPickerModel {
	private ItemInterface[] _fontNames = new ItemInterface[0];
	private ItemInterface[] _fontSizes = new ItemInterface[0];
	private String _fontName;
	private String _fontSize;
	private String _fontWeight;
	private String _fontStyle;
	private String _textDecoration;
	private String _textAlign;
	private String _foregroundColor;
	private String _backgroundColor;

	public ItemInterface[] getFontNames() { return _fontNames; }
	public void setFontNames(ItemInterface[] names) { _fontNames = names; }
	public ItemInterface[] getFontSizes() { return _fontSizes; }
	public void setFontSizes(ItemInterface[] sizes) { _fontSizes = sizes; }
	public String getFontName() { return _fontName; }
	public void setFontName(String name) { _fontName = name; }
	public String getFontSize() { return _fontSize; }
	public void setFontSize(String size) { _fontSize = size; }
	public String getFontWeight() { return _fontWeight; }
	public void setFontWeight(String weight) { _fontWeight = weight; }
	public String getFontStyle() { return _fontStyle; }
	public void setFontStyle(String style) { _fontStyle = style; }
	public String getTextDecoration() { return _textDecoration; }
	public void setTextDecoration(String decoration) { _textDecoration = decoration; }
	public String getTextAlign() { return _textAlign; }
	public void setTextAlign(String align) { _textAlign = align; }
	public String getForegroundColor() { return _foregroundColor; }
	public void setForegroundColor(String color) { _foregroundColor = color; }
	public String getBackgroundColor() { return _backgroundColor; }
	public void setBackgroundColor(String color) { _backgroundColor = color; }
}
