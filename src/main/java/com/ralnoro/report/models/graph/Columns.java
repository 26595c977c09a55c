package com.ralnoro.report.models.graph;

import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.ReportElementList;
import com.ralnoro.report.models.ViewElement;

import java.util.List;

/**
 * Column sets defined by {@link Column} and {@link Columns} objects.  This
 * {@link ReportElement} enables column set hierarchy.  The contained
 * {@link Column} and {@link Columns} objects are stored in a List that is
 * returned with the getColumnsList() method.
 *
 * <blockquote><pre>
 * Columns columns = new Columns();
 * columns.getColumnsList(); // List that contains column set objects
 * </pre></blockquote>
 *
 * @see Column
 * @see ReportElement
 * @see ReportElementList
 * @see ViewElement
 */
public class Columns extends ViewElement
{
  /**
  * Returns the List containing the current columns set.  This
  * list can contain Columns and Column objects.
  * @return List of ColumnSet objects
  */
  public List getColumnsList()
  {
    return _columnsList;
  }

  /**
   * Only Column and Columns elements are accepted; add silently ignores any other type, so nothing
   * else ever enters the list.
   */
  private final class ColumnsList extends ReportElementList
  {
    public void add(int index, Object element)
    {
      if (element instanceof Column)
      {
        ReportElement currentElement = (ReportElement)element;
        ReportElement re = currentElement.getParent();
        // An element owned by another Columns is detached and removed from that list first, so one
        // column set never sits in two hierarchies at once.
        if ( re != null && re != Columns.this && re instanceof Columns)
        {
          Columns columns = (Columns) re;
          // set its parent to null, then remove it
          currentElement.setParent(null);
          List tempList = columns.getColumnsList();
          tempList.remove(element);
        }
        ((Column)element).setParent(Columns.this);
        super.add(index, element);
      }
      else if (element instanceof Columns)
      {
        ReportElement currentElement = (ReportElement)element;
        ReportElement re = currentElement.getParent();
        if ( re != null && re != Columns.this && re instanceof Columns)
        {
          Columns columns = (Columns) re;
          // set its parent to null, then remove it
          currentElement.setParent(null);
          List tempList = columns.getColumnsList();
          tempList.remove(element);
        }
        ((Columns)element).setParent(Columns.this);
        super.add(index, element);
      }
    }
  }

 /**
  * Returns an ArrayList of contained child ReportElements where each contained
  * ReportElement Parent attribute is set to this instance of the Columns.
  * @return ArrayList containing contained children ReportElements
  */
  public List getChildren()
  {
    List children = super.getChildren();
    // Column and Columns children follow whatever the superclass already reported, keeping the
    // superclass order first.
    appendToList(children, _columnsList);
    return children;
  }

  /**
   * Every insertion through this list rewires parents, so callers should add through
   * getColumnsList rather than building their own list.
   */
  private List _columnsList = new ColumnsList();
}
