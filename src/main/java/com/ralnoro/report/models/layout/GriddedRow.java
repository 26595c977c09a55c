/*
 * Describes one row of a gridded layout, with its row number, height and gutter, and finds the
 * element it inherits style from. getStyleParent walks the parent layout's row list only up to
 * this entry. It returns the last earlier row with the same number, or the layout when no such row
 * precedes it.
 */
package com.ralnoro.report.models.layout;

import com.ralnoro.report.models.ReportElement;

import java.util.Iterator;

public class GriddedRow extends LayoutElement
{
    public int getRow()
    {
        return _row;
    }

    public void setRow(int row)
    {
        this._row = row;
    }

    public Length getHeight()
    {
        return _height;
    }

    public void setHeight(Length height)
    {
        this._height = height;
    }

    public Length getRowGutter()
    {
        return _rowGutter;
    }

    public void setRowGutter(Length rowGutter)
    {
        this._rowGutter = rowGutter;
    }

    ReportElement getStyleParent()
    {
        GriddedLayout gl = (GriddedLayout)getParent();
        GriddedRow gr = null;
        Iterator iterator = gl.getGriddedRowList().iterator();
        while (iterator.hasNext())
        {
            GriddedRow grTemp = (GriddedRow)iterator.next();

            // Stopping here means a later duplicate never becomes this row's parent. For example,
            // rows listed as 3, 3 (this), 3 give the first.
            if (grTemp == this)
            {
                break;
            }

            if (grTemp.getRow() == this.getRow())
            {
                gr = grTemp;
            }
        }
        if (gr != null)
        {
            return gr;
        }
        return gl;
    }

    private int _row = 0;
    private Length _height = null;
    private Length _rowGutter = null;
}
