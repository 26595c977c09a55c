/*
 * Keeps an ordered list of Range elements for an oda:ranges element; the inner list sets this
 * object as the parent of each element added at an index, and getChildren hands the list to
 * appendToList after the inherited children.
 */
package com.ralnoro.report.models.graph;

import com.ralnoro.report.models.ReportElementList;
import com.ralnoro.report.models.ViewElement;

import java.util.List;

/**
 * This class contains the attributes for an <code>oda:ranges</code> element.
 */
public class Ranges extends ViewElement {
  public List getRanges() {
    return _ranges;
  }  

  // ==================================================================
  // inner classes
  // ==================================================================

  private final class RangeList extends ReportElementList {
    /**
     * Parent is set before insertion, and a non-Range element fails the cast and is never added.
     */
    public void add(int index, Object element) {
      ((Range) element).setParent(Ranges.this);
      super.add(index, element);
    }
  }

  public List getChildren() {
    List retList = super.getChildren();
    appendToList(retList, _ranges);
    return retList;
  }  

  private List _ranges = new RangeList();

}
