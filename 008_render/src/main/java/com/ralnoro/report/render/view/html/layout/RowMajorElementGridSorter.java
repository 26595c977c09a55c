package com.ralnoro.report.render.view.html.layout;

/**
 * ElementGridSorter instance for use on row major column ordered layouts.
 *
 */
public class RowMajorElementGridSorter extends ElementGridSorter
{
    public RowMajorElementGridSorter(com.ralnoro.report.models.layout.GriddedLayout aGriddedLayout)
    {
        super(aGriddedLayout);
    }

    protected void expandGrid()
    {
        // In row major ordering children are added from left to right and 
        // top to bottom. So appending a row at the bottom by default is
        // acceptable.
        _numberOfRows++;
        // Capacity is twice the column count because each cell is followed by a gutter.
        java.util.Vector newRow = new java.util.Vector(_numberOfColumns * 2);
        java.util.Vector newRowGutterRow = new java.util.Vector(_numberOfColumns * 2);
        // Each cell is followed by a gutter, so the row holds cells and
        // gutters alternately.
        for(int c = 0; c < _numberOfColumns * 2; c += 2)
        {
            // Grid coordinates are doubled, so with 3 rows the cell row index is 6 and the cells
            // sit at odd columns 1, 3, 5.
            newRow.add(new EmptyGridCell(_numberOfRows * 2 , c + 1));
            newRow.add(new Gutter(_numberOfRows * 2, c + 2));
        }
        // The cell row goes in before its gutter row, so the last row's cells are always at index
        // _numberOfRows * 2 - 2.
        _gridRows.add(newRow);
        for(int c = 0; c < _numberOfColumns * 2; ++c)
        {
            // The row below the new row consists of gutters only.
            newRowGutterRow.add(new Gutter(_numberOfRows * 2 + 1, c + 1));
        }
        _gridRows.add(newRowGutterRow);
    }

    /**
     * Places the element in the last row, at the requested column if that slot still holds an
     * EmptyGridCell.
     */
    protected void insertOrderBased(int row, int column, com.ralnoro.report.render.view.html.adapters.VisualComponentInterface anElement,
            GriddedLayoutDecorator aDecorator)
    {
        boolean inserted = false;
        // For row major ordering we need to check if the slot in the desired
        // row and column is free.
        if (isColumnCoordinateValid(column))
        {
            java.util.Vector rowVec = (java.util.Vector)_gridRows.get((_numberOfRows * 2) -2 );
            // Column is 1-based and cells alternate with gutters, so column 3 maps to index 4.
            Object rowContent = rowVec.get(column * 2 - 2);
            if (rowContent instanceof EmptyGridCell)
            {
                rowVec.setElementAt(anElement, column * 2 - 2);
                aDecorator.setColumn(column);
                inserted = true;
            }
        }
        // An invalid column or an occupied slot puts the element in the first cell of the last
        // row, as column 1.
        if(! inserted)
        {
            java.util.Vector rowVec = (java.util.Vector)_gridRows.get((_numberOfRows * 2) -2 );
            rowVec.setElementAt(anElement, 0);
            aDecorator.setColumn(1);
        }
            // The row is always the last one, whether or not the requested column was used.
            aDecorator.setRow(_numberOfRows);
    }

}
