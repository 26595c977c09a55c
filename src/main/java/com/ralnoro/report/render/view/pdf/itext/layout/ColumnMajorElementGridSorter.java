/*
 * Grid sorter that grows only by columns: expandGrid appends a column with its gutter to every
 * grid row, and insertOrderBased puts a component into that new last column. Cells sit at even
 * grid indices with gutters between them, so layout row r is grid row 2r-2 and the last column is
 * index 2*columns-2.
 */
package com.ralnoro.report.render.view.pdf.itext.layout;

import com.ralnoro.report.models.layout.GriddedLayout;
import com.ralnoro.report.render.view.html.adapters.VisualComponentInterface;

import java.util.Vector;

public class ColumnMajorElementGridSorter extends ElementGridSorter
{
    public ColumnMajorElementGridSorter (GriddedLayout pGriddedLayout)
    {
        super(pGriddedLayout);
    }
    
    protected void expandGrid()
    {
        _numberOfColumns++;

        // Each content row (even index n) gets an empty cell and the gutter row below it gets a
        // gutter.
        for (int n = 0; n < (_numberOfRows * 2); n = n + 2) {
            ((Vector)_gridRows.get(n)).add(new EmptyGridCell(n + 1, _numberOfColumns * 2));
            ((Vector)_gridRows.get(n + 1)).add(new Gutter(n + 1, _numberOfColumns * 2));
        }

        // This pass appends one more gutter to every row, so each row grows by exactly two
        // entries.
        for (int n = 0; n < (_numberOfRows * 2); n++)
            ((Vector)_gridRows.get(n)).add(new Gutter(n + 1, _numberOfColumns * 2));
    }
    
    /**
     * After growing to 3 columns, a component for row 2 goes to grid row 2, index 4, if that cell
     * is still empty.
     */
    protected void insertOrderBased(int pRow, int pCol, VisualComponentInterface pVisualComponentInterface, GriddedLayoutDecorator gldi)
    {
        boolean success = false;
        if (isRowCoordinateValid(pRow)) {
            Vector columnVector = (Vector)(_gridRows.get((pRow * 2) - 2));
            if ((columnVector.get((_numberOfColumns * 2) - 2)) instanceof EmptyGridCell) {
                columnVector.setElementAt(pVisualComponentInterface, ((_numberOfColumns * 2) - 2));
                gldi.setRow(pRow);
                success = true;
            }
        }
        // Fallback replaces the cell in the new last column of row 0, so every row keeps the
        // same length.
        if (!success) {           
            ((Vector)(_gridRows.get(0))).setElementAt(pVisualComponentInterface, (_numberOfColumns * 2) - 2);
            gldi.setRow(1);
        }
        // The column is the new count either way, since placement always targets the last column.
        gldi.setColumn(_numberOfColumns);
    }
}
