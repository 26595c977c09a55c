/*
 * Maps column constraints from the constraint list held by the base class. Each lookup casts the
 * element or stored constraint to GriddedColumn and reads its column index, gutter or width, so a
 * constraint of any other type fails with ClassCastException.
 */
package com.ralnoro.report.render.view.pdf.itext.layout;

import com.ralnoro.report.models.layout.GriddedColumn;
import com.ralnoro.report.models.layout.LayoutElement;
import com.ralnoro.report.models.layout.Length;

import java.util.List;

public class GriddedColumnMap extends AbstractGriddedConstraintOverrideMap
{
  public GriddedColumnMap(List constraints)
  {
    super(constraints);
  }

  public int getIndex(LayoutElement element)
  {
    GriddedColumn layoutElementInfo = ((GriddedColumn) (Object) element);
    return layoutElementInfo.getColumn();
  }

  public Length getGutter(int index)
  {
    GriddedColumn layoutElementInfo = ((GriddedColumn) (Object) getConstraint(index));
    return layoutElementInfo.getColumnGutter();
  }

  public Length getSize(int index)
  {
    GriddedColumn layoutElementInfo = ((GriddedColumn) (Object) getConstraint(index));
    return layoutElementInfo.getWidth();
  }

}
