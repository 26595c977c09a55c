/*
 * Describes a table that has no data. Every query returns nothing: a null data set, axis and box
 * label, zero counts and empty arrays, and every show method returns false. A renderer reading a
 * table through DataSetInfoInterface therefore finds no tuples, level labels or cells to draw.
 */
package com.ralnoro.report.render.view.pdf.itext.adapters.table.olap;

import com.ralnoro.report.models.table.Label;
import com.ralnoro.storage.olap.AxisInterface;
import com.ralnoro.storage.olap.OLAPDataSetInterface;
import com.ralnoro.storage.olap.TupleElementInterface;
import com.ralnoro.storage.olap.TupleElementType;

/**
 * The data set information of a table that shows nothing but its message: no axes, no cells.
 */
public class EmptyDataSet implements DataSetInfoInterface
{
    /**
     * One zero-length array serves every call. It has no slots, so callers cannot change what it
     * holds.
     */
    private static final String[] NO_LABELS = new String[0];
    private static final TupleElementInterface[][] NO_ELEMENTS = new TupleElementInterface[0][];

    public OLAPDataSetInterface getSourceDataSet()
    {
        return null;
    }

    public AxisInterface getRowAxis()
    {
        return null;
    }

    public int getRowCount()
    {
        return 0;
    }

    public int getColumnCount()
    {
        return 0;
    }

    public TupleElementInterface[][] getRowTupleElements()
    {
        return NO_ELEMENTS;
    }

    public TupleElementInterface[][] getColumnTupleElements()
    {
        return NO_ELEMENTS;
    }

    public String[] getRowLevelLabels()
    {
        return NO_LABELS;
    }

    public String[] getColumnLevelLabels()
    {
        return NO_LABELS;
    }

    public Label getBoxAreaLabel()
    {
        return null;
    }

    /**
     * Returns UNSPECIFIED for any pair of indices without checking them, because this table has no
     * rows or columns.
     */
    public TupleElementType findTupleType(int rowIndex, int columnIndex)
    {
        return TupleElementType.UNSPECIFIED;
    }

    /**
     * Because this and every other show method return false, no cells, tuples or level labels are
     * drawn.
     */
    public boolean showCells()
    {
        return false;
    }

    public boolean showRowTuples()
    {
        return false;
    }

    public boolean showColumnTuples()
    {
        return false;
    }

    public boolean showRowLevelLabels()
    {
        return false;
    }

    public boolean showColumnLevelLabels()
    {
        return false;
    }
}
