/*
 * Holds line styling: color, style and thickness as strings, plus drop-shadow and visibility
 * flags. It does not override getChildren, so it adds no child elements of its own.
 */
package com.ralnoro.report.models.graph;

import com.ralnoro.report.models.ViewElement;

public class Line extends ViewElement {

  public void setLineColor( String lineColor ) {
    _lineColor = lineColor;
  }

  public String getLineColor() {
    return _lineColor;
  }

  public void setLineStyle( String lineStyle ) {
    _lineStyle = lineStyle;
  }

  public String getLineStyle() {
    return _lineStyle;
  }

  public void setLineDropShadowEnabled( boolean dropShadow ) {
    _lineDropShadowEnabled = dropShadow;
  }

  public boolean getLineDropShadowEnabled() {
    return _lineDropShadowEnabled;
  }

  public void setLineVisible( boolean lineVisible ) {
    _lineVisible = lineVisible;
  }

  public boolean getLineVisible() {
    return _lineVisible;
  }

  public void setLineThickness( String lineThickness ) {
    _lineThickness = lineThickness;
  }

  public String getLineThickness() {
    return _lineThickness;
  }

  private String _lineColor;
  private String _lineStyle;
  private boolean _lineDropShadowEnabled;
  /**
   * Visibility starts true while drop shadow starts false, so a new Line reports visible and no
   * shadow until changed.
   */
  private boolean _lineVisible = true;
  private String _lineThickness;
}
