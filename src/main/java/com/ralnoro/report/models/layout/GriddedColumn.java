/*
 * Describes one column of a gridded layout, with its column number, width and gutter, and finds
 * the element it inherits style from. getStyleParent scans the parent layout's column list up to
 * this entry. It returns the last earlier entry with the same column number, or the layout itself
 * if there is none.
 */
package com.ralnoro.report.models.layout;

import com.ralnoro.report.models.ReportElement;

import java.util.Iterator;

public class GriddedColumn extends LayoutElement
{
    public int getColumn()
    {
        return _column;
    }

    public void setColumn(int column)
    {
        this._column = column;
    }

    public Length getWidth()
    {
        return _width;
    }

    public void setWidth(Length width)
    {
        this._width = width;
    }

    public Length getColumnGutter()
    {
        return _columnGutter;
    }

    public void setColumnGutter(Length columnGutter)
    {
        this._columnGutter = columnGutter;
    }

    ReportElement getStyleParent()
    {
        // A null parent makes the next line throw NullPointerException, and a parent of any other
        // type fails this cast.
        GriddedLayout gl = (GriddedLayout)getParent();
        GriddedColumn gc = null;
        Iterator iterator = gl.getGriddedColumnList().iterator();
        while (iterator.hasNext())
        {
            GriddedColumn gcTemp = (GriddedColumn)iterator.next();

            // Only entries listed before this one count. For example, with columns listed as 2, 5,
            // 2 (this), the first 2 is returned.
            if (gcTemp == this)
            {
                break;
            }

            if (gcTemp.getColumn() == this.getColumn())
            {
                gc = gcTemp;
            }
        }
        if (gc != null)
        {
            return gc;
        }
        return gl;
    }

    private int _column = 0;
    private Length _width = null;
    private Length _columnGutter = null;
}
