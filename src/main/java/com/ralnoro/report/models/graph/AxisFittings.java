/*
 * Keeps an ordered list of Value elements for axis fittings and sets itself as each one's parent.
 * It lists them after the inherited ReportElement children.
 */
package com.ralnoro.report.models.graph;

import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.ReportElementList;

import java.util.List;

/**
 Collection of Value objects for the axis fittings.
 */
public class AxisFittings extends ReportElement {
  public List getValueList() {
    return _valueList;
  }

  public List getChildren() {
    List list = super.getChildren();
    appendToList(list, _valueList);
    return list;
  }

  // instance variables
  private List _valueList = new ValueList();

  // helper classes
  private final class ValueList extends ReportElementList {
    /**
     * The cast to Value happens before insertion, so a wrong type or null throws and the list is
     * left unchanged.
     */
    public void add(int index, Object element) {
      ((Value) element).setParent(AxisFittings.this);
      super.add(index, element);
    }
  }
}
