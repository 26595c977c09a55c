/*
 * Extends Chart with three optional owned children: an outline line and category and data label
 * text. Each setter moves the parent link from the old child to the new one, so the field and the
 * child's parent stay in step. getChildren adds these after the chart's own children.
 */
package com.ralnoro.report.models.graph;

import java.util.List;

/**
 This object represents the AreaBar object for the Report Writer Graph schema.
 */
public class AreaBar extends Chart {
  /**
   * The replaced outline gets setParent(null) first and the new one setParent(this). Passing the
   * same object again ends with it still linked here, and null just empties the slot.
   */
  public void setOutline(Line outline) {
    if (this._outline != null) {
      this._outline.setParent(null);
    }
    this._outline = outline;
    if (this._outline != null) {
      this._outline.setParent(this);
    }
  }

  public Line getOutline() {
    return this._outline;
  }

  public void setCatLabels(Text text) {
    if (this._catLabels != null) this._catLabels.setParent(null);
    this._catLabels = text;
    if (this._catLabels != null) this._catLabels.setParent(this);
  }

  public Text getCatLabels() {
    return this._catLabels;
  }

  public void setDataLabels(Text text) {
    if (this._dataLabels != null) this._dataLabels.setParent(null);
    this._dataLabels = text;
    if (this._dataLabels != null) this._dataLabels.setParent(this);
  }

  public Text getDataLabels() {
    return this._dataLabels;
  }

  /**
   * The order is fixed: Chart's children, then category labels, data labels and outline.
   */
  public List getChildren() {
    List list = super.getChildren();
    appendToList(list, _catLabels);
    appendToList(list, _dataLabels);
    appendToList(list, _outline);
    return list;
  }

  // instance variables
  private Line _outline;
  private Text _catLabels;
  private Text _dataLabels;
}
