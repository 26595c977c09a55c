/*
 * Keeps an ordered list of AxisReference elements for an axis, sets itself as each one's parent,
 * and lists them after the inherited ViewElement children.
 */
package com.ralnoro.report.models.graph;

import com.ralnoro.report.models.ReportElementList;
import com.ralnoro.report.models.ViewElement;

import java.util.List;

/**
 Collection of Axis Reference objects.
 */
public class AxisReferenceLines extends ViewElement {
  public List getAxisReferenceLines() {
    return _axisReferenceLines;
  }

  public List getChildren() {
    List list = super.getChildren();
    appendToList(list, _axisReferenceLines);
    return list;
  }

  // instance variables
  private List _axisReferenceLines = new AxisReferenceList();

  // helper classes
  private final class AxisReferenceList extends ReportElementList {
    /**
     * The cast comes before super.add, so a non-AxisReference element or null throws and nothing
     * is inserted.
     */
    public void add(int index, Object element) {
      ((AxisReference) element).setParent(AxisReferenceLines.this);
      super.add(index, element);
    }
  }
}
