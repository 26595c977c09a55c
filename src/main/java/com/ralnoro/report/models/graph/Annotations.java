/*
 * Keeps an ordered list of AnnotationData elements and reports them as this element's children,
 * after the children inherited from ViewElement.
 */
package com.ralnoro.report.models.graph;

import com.ralnoro.report.models.ReportElementList;
import com.ralnoro.report.models.ViewElement;

import java.util.List;

/**
 A collection of Annotation Data objects.
 */
public class Annotations extends ViewElement {
  public List getAnnotations() {
    return _Annotations;
  }

  public List getChildren() {
    List list = super.getChildren();
    appendToList(list, _Annotations);
    return list;
  }

  // instance variables
  private List _Annotations = new AnnotationDataList();

  // helper classes
  private final class AnnotationDataList extends ReportElementList {
    /**
     * The element is linked to the enclosing Annotations before insertion; another type fails the
     * cast and null fails on setParent, so neither is added.
     */
    public void add(int index, Object element) {
      ((AnnotationData) element).setParent(Annotations.this);
      super.add(index, element);
    }
  }
}
