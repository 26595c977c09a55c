package com.ralnoro.report.models.graph;

import com.ralnoro.report.models.ReportElementList;
import com.ralnoro.report.models.ViewElement;

import java.util.List;

/**
 * @see com.ralnoro.report.models.ReportElement
 * @see com.ralnoro.report.models.ViewElement
 */

public class EntryLabels extends ViewElement
{
  /**
  * Returns the List containing the current legend text set.
  * @return List of TextIndex objects
  */
  public List getEntryLabels()
  {
    return _tickValues;
  }

  /**
   * Every element must be a TextIndex; any other type fails with a ClassCastException.
   */
  private final class EntryLabelsList extends ReportElementList
  {
    public void add(int index, Object element)
    {
      ((TextIndex)element).setParent(EntryLabels.this);
      super.add(index, element);
    }
  }

 /**
  * Returns an ArrayList of contained child ReportElements where each contained
  * ReportElement Parent attribute is set to this instance of the EntryLabels.
  * @return ArrayList containing contained children ReportElements
  */
  public List getChildren()
  {
    List children = super.getChildren();

    appendToList(children, _tickValues);

    return children;
  }

  /**
   * Holds the TextIndex entries returned by getEntryLabels; adds through it make this EntryLabels
   * their parent.
   */
  private List _tickValues = new EntryLabelsList();
}
