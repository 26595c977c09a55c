package com.ralnoro.report.models.graph;

import com.ralnoro.report.models.ReportElementList;
import com.ralnoro.report.models.ViewElement;

import java.util.List;

public class Crossings extends ViewElement
{
  /**
  * Returns the List containing the current crossings.
  * @return List of Crossing objects
  */
  public List getCrossingsList()
  {
    return _crossings;
  }

  /**
   * Every element must be a Crossing; any other type fails with a ClassCastException before it is
   * stored.
   */
  private final class CrossingsList extends ReportElementList
  {
    public void add(int index, Object element)
    {
      ((Crossing)element).setParent(Crossings.this);
      super.add(index, element);
    }
  }

 /**
  * Returns an ArrayList of contained child ReportElements where each contained
  * ReportElement Parent attribute is set to this instance of the Crossings.
  * @return ArrayList containing contained children ReportElements
  */
  public List getChildren()
  {
    List children = super.getChildren();

    // Crossing children are appended after the superclass children.
    appendToList(children, _crossings);

    return children;
  }

  private List _crossings = new CrossingsList();
}
