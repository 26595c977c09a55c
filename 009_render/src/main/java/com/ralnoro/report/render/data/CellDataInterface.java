package com.ralnoro.report.render.data;

/**
 * DESC
 */
public interface CellDataInterface
{
    SingleCellData getCellData(int index);

    int getSize();
}
