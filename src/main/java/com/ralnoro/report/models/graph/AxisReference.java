/*
 * Describes one axis reference: a data value, a position, label fit and offset as strings, and an
 * optional label text and line. The label and line setters move the parent link to the new child
 * and clear it on the replaced one. getChildren adds label then line after the inherited children,
 * and the string settings are not included.
 */
package com.ralnoro.report.models.graph;

import com.ralnoro.report.models.ViewElement;

import java.util.List;

/**
 This object represents an axis reference for the Report Writer Graph schema. You can specify the position of the axis reference, along with reference label and line styles.
 */
public class AxisReference extends ViewElement {
  /**
   * The data value is kept as text and never parsed, so any string or null is stored.
   */
  public void setDataValue(String dataValue) {
    this._dataValue = dataValue;
  }

  public String getDataValue() {
    return this._dataValue;
  }

  public void setLabelFit(String labelFit) {
    this._labelFit = labelFit;
  }

  public String getLabelFit() {
    return this._labelFit;
  }

  public void setLabelOffset(String labelOffset) {
    this._labelOffset = labelOffset;
  }

  public String getLabelOffset() {
    return this._labelOffset;
  }

  public void setPosition(String position) {
    this._position = position;
  }

  public String getPosition() {
    return this._position;
  }

  public Text getLabel() {
    return this._label;
  }

  /**
   * The replaced label gets setParent(null) before the new one gets setParent(this). Passing null
   * just removes the label.
   */
  public void setLabel(Text label) {
    if (this._label != null) {
      this._label.setParent(null);
    }
    this._label = label;
    if (this._label != null) {
      this._label.setParent(this);
    }
  }

  public Line getLine() {
    return this._line;
  }

  /**
   * This is the same swap as setLabel. The same Line passed again stays linked here.
   */
  public void setLine(Line line) {
    if (this._line != null) {
      this._line.setParent(null);
    }
    this._line = line;
    if (this._line != null) {
      this._line.setParent(this);
    }
  }

  /**
   * The order is inherited children, then label, then line. Empty slots are passed to appendToList
   * as null.
   */
  public List getChildren() {
    List list = super.getChildren();
    appendToList(list, _label);
    appendToList(list, _line);
    return list;
  }

  // instance variables
  private String _dataValue;
  private String _labelFit;
  private String _labelOffset;
  private String _position;
  private Text _label;
  private Line _line;
}
