package com.ralnoro.report.models.graph;

import com.ralnoro.report.models.ReportElementList;
import com.ralnoro.report.models.ViewElement;

import java.util.List;

/**
 * Values for the explode property for pie slices. Each value refers to an index associated with the pie.
 * @see com.ralnoro.report.models.ReportElement
 * @see com.ralnoro.report.models.ViewElement
 */

public class ExplodeValues extends ViewElement
{
    /**
     * Returns the List containing the current explode values.
     * @return List of Value objects
     */
    public List getExplodeValues()
  {
    return _ExplodeValues;
  }

    /**
     * Every element must be a Value; a cast failure on any other type aborts the add before
     * storing anything.
     */
    private final class ValueList extends ReportElementList
  {
    public void add(int index, Object element)
    {
        ((Value)element).setParent(ExplodeValues.this);
      super.add(index, element);
    }
  }

   /**
    * Returns an ArrayList of contained child ReportElements where each contained
    * ReportElement Parent attribute is set to this instance of the ExplodeValues.
    * @return ArrayList containing contained children ReportElements
    */
      public List getChildren()
  {
    List children = super.getChildren();

        // Explode values follow the superclass children in the child list.
        appendToList(children, _ExplodeValues);

    return children;
  }

    private List _ExplodeValues = new ValueList();
}
