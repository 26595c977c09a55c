package com.ralnoro.report.render.view.pdf.itext.layout;

import com.ralnoro.report.models.layout.GriddedLayout;

public class ElementGridSorterFactory
{
  public static ElementGridSorterInterface getInstance(GriddedLayout layout)
  {
    ElementGridSorterInterface sorter = null;
    String order = layout.getOrder();
    // Only the exact, case-sensitive value "columnMajor" selects column-major order; any other
    // value gets a row-major sorter, and a null order throws NullPointerException.
    if (order.equals("columnMajor"))
    {
      sorter = new ColumnMajorElementGridSorter(layout);
    }
    else
    {
      sorter = new RowMajorElementGridSorter(layout);
    }
    return sorter;
  }
}
