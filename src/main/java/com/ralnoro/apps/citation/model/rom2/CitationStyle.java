package com.ralnoro.apps.citation.model.rom2;

import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.report.models.Style;

import java.util.Iterator;

/**
 * The text style of an element as the editor shows it: font name, point size, style (italic),
 * weight, decoration, foreground and background colors, alignment and wrapping, as the style
 * property strings of the report model (null when not set). Also helpers to read and change the
 * styles of the report model.
 */
public class CitationStyle {

    /**
     * All nine fields hold style property strings as the report model gives them, and are null
     * when a property is not set.
     */
    private String _fontName;
    private String _pointSize;
    private String _style;
    private String _weight;
    private String _decoration;
    private String _fgColor;
    private String _bgColor;
    private String _alignment;
    private String _textWrap;

    public CitationStyle() {
    }

    /**
     * The effective text style of a style of the report model; the foreground color is read from
     * the named property (e.g. "color", or "textColor" for graphs).
     */
    public static CitationStyle getStyle(Style style, String colorProperty) {
        // A null style gives an instance with every field null, never null itself.
        CitationStyle rval = new CitationStyle();
        if (style != null) {
            rval._fontName = style.getEffectiveStylePropertyValue(Style.FONT_FAMILY);
            rval._pointSize = style.getEffectiveStylePropertyValue(Style.FONT_SIZE);
            rval._style = style.getEffectiveStylePropertyValue(Style.FONT_STYLE);
            rval._weight = style.getEffectiveStylePropertyValue(Style.FONT_WEIGHT);
            rval._decoration = style.getEffectiveStylePropertyValue(Style.TEXT_DECORATION);
            // Only the foreground color follows the caller's property name; the background color
            // is always read from the fixed background property.
            rval._fgColor = style.getEffectiveStylePropertyValue(colorProperty);
            rval._bgColor = style.getEffectiveStylePropertyValue(Style.BACKGROUND_COLOR);
            rval._alignment = style.getEffectiveStylePropertyValue(Style.TEXT_ALIGN);
            rval._textWrap = style.getEffectiveStylePropertyValue(Style.WHITE_SPACE);
        }
        return rval;
    }

    /** Sets the property of the style, or removes it when the value is null or empty. */
    public static void putOrRemoveStyle(Style style, String property, String value) {
        if (style == null) {
            return;
        }
        // An empty string removes the property just as null does, so an empty value is never
        // written.
        if (CommonUtils.isEmpty(value)) {
            style.removeProperty(property);
        } else {
            style.putProperty(property, value);
        }
    }

    /**
     * Writes this text style (font, size, style, weight, decoration and the foreground color,
     * under the named color property) into a style of the report model.  Properties not set here
     * are removed from it.
     */
    public void setTextStyle(Style style, String colorProperty) {
        putOrRemoveStyle(style, Style.FONT_FAMILY, _fontName);
        putOrRemoveStyle(style, Style.FONT_SIZE, _pointSize);
        putOrRemoveStyle(style, Style.FONT_STYLE, _style);
        putOrRemoveStyle(style, Style.FONT_WEIGHT, _weight);
        putOrRemoveStyle(style, Style.TEXT_DECORATION, _decoration);
        // Background color, alignment and wrapping are not written here, so the target style keeps
        // whatever it has for them.
        putOrRemoveStyle(style, colorProperty, _fgColor);
    }

    /** The style of the given context among the styles of the style, or null. */
    public static Style styleLookup(Style style, String context) {
        // The context must not be null once the list has entries, because equals is called on it.
        if (style == null || style.getStyleList() == null) {
            return null;
        }
        for (Iterator it = style.getStyleList().iterator(); it.hasNext();) {
            Style candidate = (Style) it.next();
            // The first style in list order whose context matches wins.
            if (context.equals(candidate.getContext())) {
                return candidate;
            }
        }
        return null;
    }

    public String getFontName() { return _fontName; }
    public void setFontName(String fontName) { _fontName = fontName; }
    public String getPointSize() { return _pointSize; }
    public void setPointSize(String pointSize) { _pointSize = pointSize; }
    public String getStyle() { return _style; }
    public void setStyle(String style) { _style = style; }
    public String getWeight() { return _weight; }
    public void setWeight(String weight) { _weight = weight; }
    public String getDecoration() { return _decoration; }
    public void setDecoration(String decoration) { _decoration = decoration; }
    public String getFgColor() { return _fgColor; }
    public void setFgColor(String fgColor) { _fgColor = fgColor; }
    public String getBgColor() { return _bgColor; }
    public void setBgColor(String bgColor) { _bgColor = bgColor; }
    public String getAlignment() { return _alignment; }
    public void setAlignment(String alignment) { _alignment = alignment; }
    public String getTextWrap() { return _textWrap; }
    public void setTextWrap(String textWrap) { _textWrap = textWrap; }

    public String toString() {
        return "CitationStyle(font " + _fontName + " " + _pointSize + " " + _style + " " + _weight + ", decoration "
            + _decoration + ", colors " + _fgColor + "/" + _bgColor + ", align " + _alignment + ", wrap " + _textWrap + ")";
    }
}
