/*
 * Holds an ordered list of Value elements; insertions through the inner list's add make each
 * element a child of this one, and getChildren passes that list on after the inherited children.
 */
package com.ralnoro.report.models.graph;

import com.ralnoro.report.models.ReportElementList;
import com.ralnoro.report.models.ViewElement;

import java.util.List;

public class MidpointValues extends ViewElement {

  /**
   * Returns the field itself, so a caller's edits change this element's children.
   */
  public List getMidpointValues() {
    return _midpointValues;
  }

  // ==================================================================
  // inner classes
  // ==================================================================

  private final class ValueList extends ReportElementList {
    /**
     * The cast runs first, so a non-Value element throws ClassCastException before anything is
     * inserted.
     */
    public void add(int index, Object element) {
      ((Value) element).setParent(MidpointValues.this);
      super.add(index, element);
    }
  }

  public List getChildren() {
    List retList = super.getChildren();
    appendToList(retList, _midpointValues);
    return retList;
  }

  private List _midpointValues = new ValueList();
}
