/*
 * Keeps an ordered list of Axis elements, sets itself as each one's parent, and lists them after
 * the inherited ViewElement children.
 */
package com.ralnoro.report.models.graph;

import com.ralnoro.report.models.ReportElementList;
import com.ralnoro.report.models.ViewElement;

import java.util.List;

/**
 A collection of Axis objects.
 */
public class Axes extends ViewElement {
  public List getAxes() {
    return _axes;
  }

  public List getChildren() {
    List list = super.getChildren();
    appendToList(list, _axes);
    return list;
  }

  // instance variables
  private List _axes = new AxisList();

  // helper classes
  private final class AxisList extends ReportElementList {
    /**
     * The cast comes first, so a wrong type or null is rejected before super.add.
     */
    public void add(int index, Object element) {
      ((Axis) element).setParent(Axes.this);
      super.add(index, element);
    }
  }
}
