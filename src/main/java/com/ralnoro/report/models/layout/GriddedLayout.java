package com.ralnoro.report.models.layout;

import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.ReportElementList;

import java.util.List;

public class GriddedLayout extends LayoutElement
{
    public GriddedLayout()
    {
        setRows(_rows);
        setColumns(_columns);
        setOrder(_order);
        setRowGutter(_rowGutter);
        setColumnGutter(_columnGutter);
    }

    /**
     * Gutters may be null here, but isModified later calls getMagnitude on them.
     */
    public GriddedLayout(int rows, int columns, String order, Length rowGutter, Length columnGutter)
    {
        setRows(rows);
        setColumns(columns);
        setOrder(order);
        setRowGutter(rowGutter);
        setColumnGutter(columnGutter);
    }

    /**
     * Returns the number of rows a gridded layout is to have.
     * The default value is -1.
     */
    public int getRows()
    {
        return _rows;
    }

    /**
     * Sets the number of rows a gridded layout is to have.
     */
    public void setRows(int rows)
    {
        this._rows = rows;
    }

    /**
     * Returns the number of columns a gridded layout is to have.
     * The default value is 1.
     */
    public int getColumns()
    {
        return _columns;
    }

    /**
     * Sets the number of columns a gridded layout is to have.
     */
    public void setColumns(int columns)
    {
        this._columns = columns;
    }

    /**
     * Returns the collection of gridded column's for a gridded layout.
     */
    public List getGriddedColumnList()
    {
        return this._griddedColumn;
    }

    /**
     * Returns the collection of gridded row's for a gridded layout.
     */
    public List getGriddedRowList()
    {
        return this._griddedRow;
    }

    /**
     * Returns a string representing the direction in which the widget's are to be ordered on the grid.
     * @see #ORDER_ROW_MAJOR
     * @see #ORDER_COLUMN_MAJOR
     */
    public String getOrder()
    {
        return _order;
    }

    /**
     * Sets a string representing the direction in which the widget's are to be ordered on the grid.
     * @see #ORDER_ROW_MAJOR
     * @see #ORDER_COLUMN_MAJOR
     */
    public void setOrder(String order)
    {
        this._order = order;
    }

    /**
     * A length representing the default row height.
     */
    public Length getRowHeight()
    {
        return _rowHeight;
    }

    public void setRowHeight(Length rowHeight)
    {
        this._rowHeight = rowHeight;
    }

    /**
     * A length representing the default column width.
     */
    public Length getColumnWidth()
    {
        return _columnWidth;
    }

    public void setColumnWidth(Length columnWidth)
    {
        this._columnWidth = columnWidth;
    }

    /**
     * A length representing the default row gutter.
     */
    public Length getRowGutter()
    {
        return _rowGutter;
    }

    /**
     * Sets the default row gutter.  This value can be overridden for individual rows
     */
    public void setRowGutter(Length rowGutter)
    {
        this._rowGutter = rowGutter;
    }

    /**
     * A length representing the default column gutter.  
     */
    public Length getColumnGutter()
    {
        return _columnGutter;
    }

    public void setColumnGutter(Length columnGutter)
    {
        this._columnGutter = columnGutter;
    }

    /**
     * Adding a column moves it: it is detached from any other GriddedLayout's list before being
     * parented here, so a column never sits in two layouts. Only add(int, Object) is overridden.
     */
    private final class GriddedColumnList extends ReportElementList
    {
        public void add(int index, Object element)
        {
            ReportElement currentElement = (ReportElement)element;
            ReportElement re = currentElement.getParent();
            if (re != null && re != GriddedLayout.this)
            {
                if (re instanceof GriddedLayout)
                {
                    GriddedLayout griddedLayout = (GriddedLayout) re;
                    currentElement.setParent(null);
                    List tempList = griddedLayout.getGriddedColumnList();
                    tempList.remove(element);
                }
            }
            ((GriddedColumn)element).setParent(GriddedLayout.this);
            super.add(index, element);
        }
    }

    private final class GriddedRowList extends ReportElementList
    {
        public void add(int index, Object element)
        {
            ReportElement currentElement = (ReportElement)element;
            ReportElement re = currentElement.getParent();
            if (re != null && re != GriddedLayout.this)
            {
                if (re instanceof GriddedLayout)
                {
                    GriddedLayout griddedLayout = (GriddedLayout) re;
                    currentElement.setParent(null);
                    List tempList = griddedLayout.getGriddedRowList();
                    tempList.remove(element);
                }
            }
            ((GriddedRow)element).setParent(GriddedLayout.this);
            super.add(index, element);
        }
    }

    /**
     * Column and row entries come after the base children in the returned list.
     */
    public List getChildren()
    {
        List children = super.getChildren();
        appendToList(children, this._griddedColumn);
        appendToList(children, this._griddedRow);
        return children;
    }

    private int _rows = -1;
    private int _columns = 1;
    private String _order = "rowMajor";
    private Length _rowHeight = null;
    private Length _columnWidth = null;
    private Length _rowGutter = new Length(0.0, "px");
    private Length _columnGutter = new Length(0.0, "px");
    private List _griddedColumn = new GriddedColumnList();
    private List _griddedRow = new GriddedRowList();
}
