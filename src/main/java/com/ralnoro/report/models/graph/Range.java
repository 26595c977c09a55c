package com.ralnoro.report.models.graph;

import com.ralnoro.report.models.ViewElement;

/**
 * This class contains the attributes for an <code>oda:range</code> element.
 */
public class Range extends ViewElement {
  /**
   * Set the high attribute.
   *
   * @param high  the high attribute value
   */
  public void setHigh(double high) {
    _high = high;
  }
  
  /**
   * Get the high attribute.
   *
   * @return  the high attribute value
   */
  public double getHigh() {
    return _high;
  }
  
  /**
   * Set the low attribute.
   *
   * @param low  the low attribute value
   */
  public void setLow(double low) {
    _low = low;
  }
  
  /**
   * Get the low attribute.
   *
   * @return  the low attribute value
   */
  public double getLow() {
    return _low;
  }
  
  /**
   * No check ties low to high; low may exceed high, and both default to 0.0.
   */
  private double _high;
  private double _low;
}
