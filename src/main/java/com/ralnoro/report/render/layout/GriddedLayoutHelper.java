package com.ralnoro.report.render.layout;

import com.ralnoro.report.models.layout.GriddedConstraint;
import com.ralnoro.report.models.layout.GriddedLayout;
import com.ralnoro.report.models.layout.Length;

import java.util.Iterator;
import java.util.List;

/**
 * Answers the questions a grid sorter asks about a gridded layout: its size in layout rows and
 * columns, its order, and the gutters and sizes of each row and column (a row or column of the
 * layout's row and column lists overrides the layout's defaults). A negative row (column) count
 * leaves the number of rows (columns) open: it is then the largest row (column) the elements'
 * constraints name.
 */
public class GriddedLayoutHelper
{
    private final GriddedLayout _layout;
    private final GriddedRowMap _rowMap;
    private final GriddedColumnMap _columnMap;
    private final int _numberOfRows;
    private final int _numberOfColumns;

    /**
     * @param layout the layout
     * @param constraints the constraints of the elements laid out (null entries are skipped)
     */
    public GriddedLayoutHelper(GriddedLayout layout, List constraints)
    {
        _layout = layout;
        _rowMap = new GriddedRowMap(layout.getGriddedRowList());
        _columnMap = new GriddedColumnMap(layout.getGriddedColumnList());
        int rows = layout.getRows();
        int columns = layout.getColumns();
        // The maxima start at 0, so an open count with no gridded constraints gives 0 rows or
        // columns, and then every coordinate is invalid.
        int maxRow = 0;
        int maxColumn = 0;
        // The constraints list must not be null. Null entries and entries that are not
        // GriddedConstraints fail the instanceof test and are skipped.
        for (Iterator iter = constraints.iterator(); iter.hasNext();)
        {
            Object constraint = iter.next();
            if (constraint instanceof GriddedConstraint)
            {
                // Only the row and column a constraint names are counted. The counts are fixed
                // here and do not follow later changes to the constraints.
                maxRow = Math.max(maxRow, ((GriddedConstraint) constraint).getRow());
                maxColumn = Math.max(maxColumn, ((GriddedConstraint) constraint).getColumn());
            }
        }
        // Only a negative count is open. For example, rows -1 with constraints in rows 2 and 5
        // gives 5 rows, while rows 0 stays 0.
        _numberOfRows = rows < 0 ? maxRow : rows;
        _numberOfColumns = columns < 0 ? maxColumn : columns;
    }

    public int getNumberOfLayoutRows()
    {
        return _numberOfRows;
    }

    public int getNumberOfLayoutColumns()
    {
        return _numberOfColumns;
    }

    public String getOrder()
    {
        return _layout.getOrder();
    }

    public boolean isRowCoordinateValid(int row)
    {
        // Coordinates are 1-based: 1 to the count is valid, and 0 or a negative value never is.
        return row > 0 && row <= _numberOfRows;
    }

    public boolean isColumnCoordinateValid(int column)
    {
        return column > 0 && column <= _numberOfColumns;
    }

    public boolean isValidCoordinates(int row, int column)
    {
        return isRowCoordinateValid(row) && isColumnCoordinateValid(column);
    }

    public Length getRowGutter()
    {
        return _layout.getRowGutter();
    }

    public Length getColumnGutter()
    {
        return _layout.getColumnGutter();
    }

    /**
     * @return the gutter below the layout row (1-based).
     */
    public Length fetchRowGutter(int row)
    {
        // A row in the row list without its own gutter still falls back to the layout's gutter.
        Length gutter = _rowMap.hasConstraint(row) ? _rowMap.getGutter(row) : null;
        return gutter != null ? gutter : getRowGutter();
    }

    /**
     * @return the gutter right of the layout column (1-based).
     */
    public Length fetchColumnGutter(int column)
    {
        Length gutter = _columnMap.hasConstraint(column) ? _columnMap.getGutter(column) : null;
        return gutter != null ? gutter : getColumnGutter();
    }

    public Length fetchRowHeight(int row)
    {
        // The same fallback applies to sizes: the row list first, then the layout's row height.
        Length height = _rowMap.hasConstraint(row) ? _rowMap.getSize(row) : null;
        return height != null ? height : _layout.getRowHeight();
    }

    public Length fetchColumnWidth(int column)
    {
        // The same fallback applies to widths: the column list first, then the layout's column
        // width.
        Length width = _columnMap.hasConstraint(column) ? _columnMap.getSize(column) : null;
        return width != null ? width : _layout.getColumnWidth();
    }
}
