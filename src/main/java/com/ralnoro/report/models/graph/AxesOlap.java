package com.ralnoro.report.models.graph;

import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.ReportElementList;

import java.util.List;

/**
 List of Axis OLAP objects that contain style-based information for an axis descriptor.
 */
public class AxesOlap extends ReportElement {
  /**
   * Returns the live list; each AxisOlap added through it is reparented to this object.
   */
  public List getAxisOlapList() {
    return _axisOlapList;
  }

  public List getChildren() {
    List list = super.getChildren();
    // Adds the AxisOlap entries after the inherited children, in list order.
    appendToList(list, _axisOlapList);
    return list;
  }

  // instance variables
  private List _axisOlapList = new AxisOlapList();

  // helper classes
  private final class AxisOlapList extends ReportElementList {
    /**
     * A non-AxisOlap element throws ClassCastException and is neither reparented nor stored.
     */
    public void add(int index, Object element) {
      ((AxisOlap) element).setParent(AxesOlap.this);
      super.add(index, element);
    }
  }
}
