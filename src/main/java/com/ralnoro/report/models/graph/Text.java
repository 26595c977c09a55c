package com.ralnoro.report.models.graph;

import com.ralnoro.report.models.ViewElement;

/**
 * The model representation of SAS Report Definition schema's Lattice Text element.
 *
 */
public class Text extends ViewElement {

    /**
     * Constructor of Text
     * (Generated) Parameterless constructor of Text
     */
    public Text () {
    }
    /**
     * Setter of Text String Property
     * @param string
     */
    public void setString(String string) {
        // Null until set. TitleList reads this value when it builds a Span.
        this._string = string;
    }

    /**
     * Getter of Text String Property
     * @return String string
     */
    public String getString() {
        return _string;
    }

    private String _string;

    /**
     * Setter of Text fontStyle Property
     * @param fontStyle
     */
    public void setFontStyle(String fontStyle) {
        // Style, weight, decoration and alignment values are free strings, null until set.
        this._fontStyle = fontStyle;
    }

    /**
     * Getter of Text fontStyle Property
     * @return String fontStyle
     */
    public String getFontStyle() {
        return _fontStyle;
    }

    private String _fontStyle;
 
    /**
     * Setter of Text textDecoration Property
     * @param textDecoration
     */
    public void setTextDecoration(String textDecoration) {
        this._textDecoration = textDecoration;
    }

    /**
     * Getter of Text textDecoration Property
     * @return String _textDecoration
     */
    public String getTextDecoration() {
        return _textDecoration;
    }

    private String _textDecoration;

    /**
     * Setter of Text fontWeight Property
     * @param fontWeight
     */
    public void setFontWeight(String fontWeight) {
        this._fontWeight = fontWeight;
    }

    /**
     * Getter of Text fontWeight Property
     * @return String fontWeight
     */
    public String getFontWeight() {
        return _fontWeight;
    }

    private String _fontWeight;

    /**
     * Setter of Text textOrientation Property
     * @param textOrientation
     */
    public void setTextOrientation(String textOrientation) {
        this._textOrientation = textOrientation;
    }

    /**
     * Getter of Text textOrientation Property
     * @return String textOrientation
     */
    public String getTextOrientation() {
        return _textOrientation;
    }

    private String _textOrientation;

    /**
     * Setter of Text textColor Property
     * @param textColor
     */
    public void setTextColor(String textColor) {
        // Colors are kept as given and are null until set.
        this._textColor = textColor;
    }

    /**
     * Getter of Text textColor Property
     * @return String textColor
     */
    public String getTextColor() {
        return _textColor;
    }

    private String _textColor;

    /**
     * Setter of Text textBackColor Property
     * @param textBackColor
     */
    public void setTextBackColor(String textBackColor) {
        this._textBackColor = textBackColor;
    }

    /**
     * Getter of Text textBackColor Property
     * @return String textBackColor
     */
    public String getTextBackColor() {
        return _textBackColor;
    }

    private String _textBackColor;

    /**
     * Setter of Text textBaselineAngle Property
     * @param textBaselineAngle
     */
    public void setTextBaselineAngle(double textBaselineAngle) {
        // Angles default to 0 and any double is stored. No unit conversion or range check is done
        // here.
        this._textBaselineAngle = textBaselineAngle;
    }

    /**
     * Getter of Text textBaselineAngle Property
     * @return double textBaselineAngle
     */
    public double getTextBaselineAngle() {
        return _textBaselineAngle;
    }

    private double _textBaselineAngle;

    /**
     * Setter of Text textCharacterAngle Property
     * @param textCharacterAngle
     */
    public void setTextCharacterAngle(double textCharacterAngle) {
        this._textCharacterAngle = textCharacterAngle;
    }

    /**
     * Getter of Text textCharacterAngle Property
     * @return double textCharacterAngle
     */
    public double getTextCharacterAngle() {
        return _textCharacterAngle;
    }

    private double _textCharacterAngle;

    /**
     * Setter of Text textAlign Property
     * @param textAlign
     */
    public void setTextAlign(String textAlign) {
        this._textAlign = textAlign;
    }

    /**
     * Getter of Text textAlign Property
     * @return String textAlign
     */
    public String getTextAlign() {
        return _textAlign;
    }

    private String _textAlign;

    /**
     * Setter of Text verticalAlign Property
     * @param verticalAlign
     */
    public void setVerticalAlign(String verticalAlign) {
        this._verticalAlign = verticalAlign;
    }

    /**
     * Getter of Text verticalAlign Property
     * @return String verticalAlign
     */
    public String getVerticalAlign() {
        return _verticalAlign;
    }

    private String _verticalAlign;

    /**
     * Setter of Text fontFamily Property
     * @param fontFamily
     */
    public void setFontFamily(String fontFamily) {
        this._fontFamily = fontFamily;
    }

    /**
     * Getter of Text fontFamily Property
     * @return String fontFamily
     */
    public String getFontFamily() {
        return _fontFamily;
    }

    private String _fontFamily;

    /**
     * Setter of Text fontSize Property
     * @param fontSize
     */
    public void setFontSize(String fontSize) {
        // Font size is kept as a string, so any units stay in whatever form the caller gives.
        this._fontSize = fontSize;
    }

    /**
     * Getter of Text fontSize Property
     * @return String fontSize
     */
    public String getFontSize() {
        return _fontSize;
    }

    private String _fontSize;

    /**
     * Setter of Text textDropShadowEnabled Property
     * @param textDropShadowEnabled
     */
    public void setTextDropShadowEnabled(boolean textDropShadowEnabled) {
        // Starts false until set.
        this._textDropShadowEnabled = textDropShadowEnabled;
    }

    /**
     * Getter of Text textDropShadowEnabled Property
     * @return boolean textDropShadowEnabled
     */
    public boolean getTextDropShadowEnabled() {
        return _textDropShadowEnabled;
    }

    private boolean _textDropShadowEnabled;

    /**
     * Setter of Text textVisible Property
     * @param textVisible
     */
    public void setTextVisible(boolean textVisible) {
        this._textVisible = textVisible;
    }

    /**
     * Getter of Text textVisible Property
     * @return boolean textVisible
     */
    public boolean getTextVisible () {
        return _textVisible;
    }

     /**
      * Text is visible by default; every other flag on Text starts false.
      */
     private boolean _textVisible = true;
}
