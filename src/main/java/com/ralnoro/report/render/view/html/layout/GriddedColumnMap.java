/*
 * Indexes gridded column constraints by their column number and answers each column's gutter and
 * width for the shared override logic in the superclass.
 */
package com.ralnoro.report.render.view.html.layout;

import com.ralnoro.report.models.layout.Distance;
import com.ralnoro.report.models.layout.GriddedColumn;
import com.ralnoro.report.models.layout.LayoutElement;

import java.util.List;

/**
 * GriddedColumn -specific implementation of map.
 */
public class GriddedColumnMap extends AbstractGriddedConstraintOverrideMap
{
  private static final long serialVersionUID = -827776489359552106L;

  /**
   * Create a new gridded column map.
   * 
   * @param griddedColumnList
   *          The gridded column constraints.
   */
  public GriddedColumnMap(final List griddedColumnList)
  {
    super(griddedColumnList);
  }

  /*
   * @see com.ralnoro.report.render.view.html.layout.AbstractGriddedConstraintOverrideMap#getIndex(com.ralnoro.report.models.layout.LayoutElement)
   */
  public int getIndex(final LayoutElement element)
  {
    // The cast assumes only GriddedColumn elements are passed in; the element's column number
    // serves as its index.
    return ((GriddedColumn) element).getColumn();
  }

  /*
   * @see com.ralnoro.report.render.view.html.layout.AbstractGriddedConstraintOverrideMap#getGutter(int)
   */
  public Distance getGutter(final int index)
  {
    // The constraint is looked up by that same column index, and the cast again assumes a
    // GriddedColumn. The gutter here and the width below are returned as stored on it.
    final GriddedColumn griddedColumn = (GriddedColumn) getConstraint(index);

    return griddedColumn.getColumnGutter();
  }

  /*
   * @see com.ralnoro.report.render.view.html.layout.AbstractGriddedConstraintOverrideMap#getSize(int)
   */
  public Distance getSize(final int index)
  {
    final GriddedColumn griddedColumn = (GriddedColumn) getConstraint(index);

    return griddedColumn.getWidth();
  }
}
