package com.ralnoro.report.render.data.template.olap;

import com.ralnoro.storage.olap.TupleInterface;

/**
 * Describes the OLAP data set that a template table stands for.
 */
public interface OlapDataSetInterfaceInfo
{
    TupleInterface[] getRowTuples();

    TupleInterface[] getColumnTuples();

    String[] getRowAxisDimensionNames();

    String[] getColumnAxisDimensionNames();

    String[] getRowAxisHeaders();

    String[] getColumnAxisHeaders();

    /**
     * The cell texts; getUnformattedCells gives the cell values as objects.
     */
    String[] getDataCells();

    Object[] getUnformattedCells();
}
