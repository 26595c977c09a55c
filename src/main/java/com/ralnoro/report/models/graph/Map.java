package com.ralnoro.report.models.graph;

import java.util.List;

/**
 * This class contains the attributes for an <code>oda:map</code> element.
 */
public class Map extends Chart {
  /**
   * Set the styleBy attribute.
   *
   * @param styleBy  the styleBy attribute value
   */
  public void setStyleBy(String styleBy) {
    _styleBy = styleBy;
  }
  
  /**
   * Get the styleBy attribute.
   *
   * @return  the styleBy attribute value
   */
  public String getStyleBy() {
    return _styleBy;
  }

  // attribute
  public void setTransparent(boolean isTransparent) {
    _isTransparent = isTransparent;
  }

  // attribute
  public boolean isTransparent() {
    return _isTransparent;
  }

  // attribute
  public String getMaxExtrusion() {
    return _maxExtrusion;
  }

  // attribute
  public void setMaxExtrusion(String extrusion) {
    _maxExtrusion = extrusion;
  }

  // attribute
  public String getMinExtrusion() {
    return _minExtrusion;
  }

  // attribute
  public void setMinExtrusion(String extrusion) {
    _minExtrusion = extrusion;
  }

  // attribute
  public boolean getInvertValues() {
    return _invertValues;
  }

  // attribute
  public void setInvertValues(boolean invertValues) {
    _invertValues = invertValues;
  }

  // properties
  /**
   * Set the outline property.
   *
   * @param outline  the outline property value
   */
  public void setOutline(Line outline) {
    // The old outline is detached before the new one is attached, so a replaced Line no longer
    // reports this map as its parent; passing null just clears the slot.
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
   * Set the emptyOutline property.
   *
   * @param emptyOutline  the emptyOutline property value
   */
  public void setEmptyOutline(Line emptyOutline) {
    if( _emptyOutline != null ) _emptyOutline.setParent(null);
    _emptyOutline = emptyOutline;
    if( _emptyOutline != null ) _emptyOutline.setParent(this);
  }
  
  /**
   * Get the emptyOutline property.
   *
   * @return  the emptyOutline property value
   */
  public Line getEmptyOutline() {
    return _emptyOutline;
  }
  /**
   * Set the mapBar property.
   *
   * @param mapBar  the mapBar property value
   */
  public void setMapBar(MapBar mapBar) {
    if( _mapBar != null ) _mapBar.setParent(null);
    _mapBar = mapBar;
    if( _mapBar != null ) _mapBar.setParent(this);
  }
  
  /**
   * Get the mapBar property.
   *
   * @return  the mapBar property value
   */
  public MapBar getMapBar() {
    return _mapBar;
  }
  /**
   * Set the fill property.
   *
   * @param fill  the fill property value
   */
  public void setFill(Fill fill) {
    if( _fill != null ) _fill.setParent(null);
    _fill = fill;
    if( _fill != null ) _fill.setParent(this);
  }
  
  /**
   * Get the fill property.
   *
   * @return  the fill property value
   */
  public Fill getFill() {
    return _fill;
  }
  /**
   * Set the noDataFill property.
   *
   * @param noDataFill  the noDataFill property value
   */
  public void setNoDataFill(Fill noDataFill) {
    if( _noDataFill != null ) _noDataFill.setParent(null);
    _noDataFill = noDataFill;
    if( _noDataFill != null ) _noDataFill.setParent(this);
  }
  
  /**
   * Get the noDataFill property.
   *
   * @return  the noDataFill property value
   */
  public Fill getNoDataFill() {
    return _noDataFill;
  }
  /**
   * Set the labels property.
   *
   * @param labels  the labels property value
   */
  public void setLabels(Text labels) {
    if( _labels != null ) _labels.setParent(null);
    _labels = labels;
    if( _labels != null ) _labels.setParent(this);
  }
  
  /**
   * Get the labels property.
   *
   * @return  the labels property value
   */
  public Text getLabels() {
    return _labels;
  }
  /**
   * Set the values property.
   *
   * @param values  the values property value
   */
  public void setValues(Text values) {
    if( _values != null ) _values.setParent(null);
    _values = values;
    if( _values != null ) _values.setParent(this);
  }
  
  /**
   * Get the values property.
   *
   * @return  the values property value
   */
  public Text getValues() {
    return _values;
  }

  /**
   * Children follow the superclass children, then the set properties in alphabetical order by
   * field; appendToList is given nulls for unset properties, so the order here fixes the traversal
   * order.
   */
  public List getChildren() {
    List retList = super.getChildren();
    appendToList(retList, _emptyOutline);
    appendToList(retList, _fill);
    appendToList(retList, _labels);
    appendToList(retList, _mapBar);
    appendToList(retList, _noDataFill);
    appendToList(retList, _outline);
    appendToList(retList, _values);
    return retList;
  }  

  /**
   * styleBy, minExtrusion and maxExtrusion are kept as raw strings and never parsed or checked
   * here.
   */
  private String _styleBy;
  /**
   * Both flags default to false until set.
   */
  private boolean _isTransparent;
  private String _minExtrusion;
  private String _maxExtrusion;
  private boolean _invertValues;

  /**
   * Two Line slots and two Fill slots share a type, so each setter must touch only its own field
   * to keep parent links right.
   */
  private Line _outline;
  private Line _emptyOutline;
  private MapBar _mapBar;
  private Fill _fill;
  private Fill _noDataFill;
  private Text _labels;
  private Text _values;
}
