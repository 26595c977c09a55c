package com.ralnoro.report.render.data.template.olap;

import com.ralnoro.storage.olap.TupleInterface;

/**
 * DESC
 */
public interface OlapDataSetInterfaceInfo
{
    TupleInterface[] getRowTuples();

    TupleInterface[] getColumnTuples();

    String[] getRowAxisDimensionNames();

    String[] getColumnAxisDimensionNames();

    String[] getRowAxisHeaders();

    String[] getColumnAxisHeaders();

    String[] getDataCells();

    Object[] getUnformattedCells();
}
