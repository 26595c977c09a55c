package com.ralnoro.report.models.graph;

import com.ralnoro.report.models.ViewElement;

/**
 * This class contains the attributes for an <code>oda:node</code> element.
 */
public class Node extends ViewElement {
  /**
   * Get the value attribute.
   *
   * @return  the value attribute value
   */
  public String getValue() {
    return _value;
  }
  
  /**
   * Set the value attribute.
   *
   * @param value  the value attribute value
   */
  public void setValue(String value) {
    _value = value;
  }
  
  /**
   * Null until set; no other state is kept.
   */
  private String _value;
}
