/*
 * Holds style settings for one axis role: border style, back, line and text colors, and two
 * color-level numbers. Every property is a plain field with no validation and no parent links, and
 * getChildren is inherited unchanged.
 */
package com.ralnoro.report.models.graph;

import com.ralnoro.report.models.ReportElement;

/**
 This object includes style-based information for an axis descriptor.
 */
public class AxisOlap extends ReportElement {
  public String getRole() {
    return _role;
  }

  public void setRole(String role) {
    this._role = role;
  }

  /**
   * This is an int with a default of 0. Its meaning is not checked here.
   */
  public int getBorderStyle() {
    return _borderStyle;
  }

  public void setBorderStyle(int borderStyle) {
    this._borderStyle = borderStyle;
  }

  public String getBackColor() {
    return _backColor;
  }

  public void setBackColor(String backColor) {
    this._backColor = backColor;
  }

  public double getColorLevelFactor() {
    return _colorLevelFactor;
  }

  /**
   * Both color-level doubles default to 0.0 and accept any value, including a negative one or NaN.
   */
  public void setColorLevelFactor(double levelFactor) {
    _colorLevelFactor = levelFactor;
  }

  public String getLineColor() {
    return _lineColor;
  }

  public void setLineColor(String lineColor) {
    this._lineColor = lineColor;
  }

  public double getStartColorLevel() {
    return _startColorLevel;
  }

  public void setStartColorLevel(double colorLevel) {
    _startColorLevel = colorLevel;
  }

  /**
   * Colors are strings stored unchecked, and they stay null until set.
   */
  public String getTextColor() {
    return _textColor;
  }

  public void setTextColor(String textColor) {
    this._textColor = textColor;
  }

  // instance variables
  private String _role;
  private int _borderStyle;
  private String _backColor;
  private double _colorLevelFactor;
  private String _lineColor;
  private double _startColorLevel;
  private String _textColor;
}
