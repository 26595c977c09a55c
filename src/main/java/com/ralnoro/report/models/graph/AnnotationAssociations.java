/*
 * Keeps an ordered list of AnnotationAssociation elements and reports them as children of this
 * view element, after the children inherited from ViewElement.
 */
package com.ralnoro.report.models.graph;

import com.ralnoro.report.models.ReportElementList;
import com.ralnoro.report.models.ViewElement;

import java.util.List;

/**
 A collection of Annotation Association objects.
 */
public class AnnotationAssociations extends ViewElement {
  public List getAnnotationAssociations() {
    return _AnnotationAssociations;
  }

  public List getChildren() {
    List list = super.getChildren();
    appendToList(list, _AnnotationAssociations);
    return list;
  }

  // instance variables
  private List _AnnotationAssociations = new AnnotationAssociationList();

  // helper classes
  private final class AnnotationAssociationList extends ReportElementList {
    /**
     * The cast runs before insertion, so a non-AnnotationAssociation throws ClassCastException and
     * a null throws NullPointerException, and in both cases nothing is added.
     */
    public void add(int index, Object element) {
      ((AnnotationAssociation) element).setParent(AnnotationAssociations.this);
      super.add(index, element);
    }
  }
}
