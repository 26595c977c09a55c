package com.ralnoro.report.models.graph;

import com.ralnoro.report.models.ViewElement;

import java.util.List;

/**
 * This class contains the attributes for an <code>oda:mapBar</code> element.
 */
public class MapBar extends ViewElement {
  /**
   * Set the barShape attribute.
   *
   * @param barShape  the barShape attribute value
   */
  public void setBarShape(String barShape) {
    _barShape = barShape;
  }
  
  /**
   * Get the barShape attribute.
   *
   * @return  the barShape attribute value
   */
  public String getBarShape() {
    return _barShape;
  }

  /**
   * Set the barWidth attribute.
   *
   * @param barWidth  the barWidth attribute value
   */
  public void setBarWidth(String barWidth) {
    _barWidth = barWidth;
  }
  
  /**
   * Get the barWidth attribute.
   *
   * @return  the barWidth attribute value
   */
  public String getBarWidth() {
    return _barWidth;
  }

  // properties
  /**
   * Set the outline property.
   *
   * @param outline  the outline property value
   */
  public void setOutline(Line outline) {
    // Replacing the outline unhooks the previous Line first, so it does not keep pointing at this
    // bar.
    if( _outline != null ) _outline.setParent(null);
    _outline = outline;
    if( _outline != null ) _outline.setParent(this);
  }
  
  /**
   * Get the outline property.
   *
   * @return  the outline property value
   */
  public Line getOutline() {
    return _outline;
  }

  /**
   * The outline, when set, comes after whatever the superclass lists.
   */
  public List getChildren() {
    List retList = super.getChildren();
    appendToList(retList, _outline);
    return retList;
  }  

  /**
   * Shape and width stay as unparsed strings.
   */
  private String _barShape;
  private String _barWidth;
  private Line _outline;
}
