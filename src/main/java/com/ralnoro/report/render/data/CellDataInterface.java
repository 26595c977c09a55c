package com.ralnoro.report.render.data;

/**
 * The data of a crosstab cell: one value or several stacked values.
 */
public interface CellDataInterface
{
    /**
     * Index runs from 0 to getSize() - 1.
     */
    SingleCellData getCellData(int index);

    int getSize();
}
