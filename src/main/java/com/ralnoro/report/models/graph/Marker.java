package com.ralnoro.report.models.graph;

import com.ralnoro.report.models.ViewElement;

/**
 * This class contains the attributes for an <code>oda:marker</code> element.
 */
public class Marker extends ViewElement {
  /**
   * Set the markerColor attribute.
   *
   * @param markerColor  the markerColor attribute value
   */
  public void setMarkerColor(String markerColor) {
    _markerColor = markerColor;
  }
  
  /**
   * Get the markerColor attribute.
   *
   * @return  the markerColor attribute value
   */
  public String getMarkerColor() {
    return _markerColor;
  }
  

  /**
   * Set the markerSymbol attribute.
   *
   * @param markerSymbol  the markerSymbol attribute value
   */
  public void setMarkerSymbol(String markerSymbol) {
    _markerSymbol = markerSymbol;
  }
  
  /**
   * Get the markerSymbol attribute.
   *
   * @return  the markerSymbol attribute value
   */
  public String getMarkerSymbol() {
    return _markerSymbol;
  }
  

  /**
   * Set the markerVisible attribute.
   *
   * @param markerVisible  the markerVisible attribute value
   */
  public void setMarkerVisible(boolean markerVisible) {
    _markerVisible = markerVisible;
  }
  
  /**
   * Get the markerVisible attribute.
   *
   * @return  the markerVisible attribute value
   */
  public boolean getMarkerVisible() {
    return _markerVisible;
  }
  

  /**
   * Set the markerSize attribute.
   *
   * @param markerSize  the markerSize attribute value
   */
  public void setMarkerSize(String markerSize) {
    _markerSize = markerSize;
  }
  
  /**
   * Get the markerSize attribute.
   *
   * @return  the markerSize attribute value
   */
  public String getMarkerSize() {
    return _markerSize;
  }

  /**
   * Color, symbol and size are raw strings with no validation; null means the attribute was never
   * set.
   */
  private String _markerColor;
  private String _markerSymbol;
  /**
   * Visibility starts true, unlike the other boolean attributes in this package, so a marker shows
   * unless turned off.
   */
  private boolean _markerVisible = true;
  private String _markerSize;
}
