package com.ralnoro.report.render.view.pdf.itext.adapters.table.olap;

import com.ralnoro.report.models.table.Label;
import com.ralnoro.storage.olap.AxisInterface;
import com.ralnoro.storage.olap.OLAPDataSetInterface;
import com.ralnoro.storage.olap.OLAPException;
import com.ralnoro.storage.olap.TupleElementInterface;
import com.ralnoro.storage.olap.TupleElementType;

/**
 * What an OLAP table in a PDF shows of its data set: the tuple elements and level labels of the
 * row and column axes, the cells and the box area label.
 */
public interface DataSetInfoInterface
{
    /**
     * @return the data set described, or null when there is none.
     */
    OLAPDataSetInterface getSourceDataSet();

    /**
     * May be null, as EmptyDataSet returns.
     */
    AxisInterface getRowAxis();

    /**
     * 0 for a table with no data, as in EmptyDataSet.
     */
    int getRowCount();

    int getColumnCount();

    /**
     * @return per row, the elements of its tuple.
     */
    TupleElementInterface[][] getRowTupleElements();

    /**
     * @return per column, the elements of its tuple.
     */
    TupleElementInterface[][] getColumnTupleElements();

    /**
     * @return the labels of the levels of the row axis; none is null.
     */
    String[] getRowLevelLabels();

    /**
     * @return the labels of the levels of the column axis; none is null.
     */
    String[] getColumnLevelLabels();

    /**
     * May be null, as EmptyDataSet returns.
     */
    Label getBoxAreaLabel();

    /**
     * @return TOTAL or SUBTOTAL when the row or the column of the cell is a total (a grand total
     *         wins), else UNSPECIFIED.
     */
    TupleElementType findTupleType(int rowIndex, int columnIndex) throws OLAPException;

    /**
     * Tells whether the cells are drawn; the show methods below do the same for the tuples and
     * level labels.
     */
    boolean showCells();

    /**
     * Declares OLAPException, since answering may read the data set.
     */
    boolean showRowTuples() throws OLAPException;

    boolean showColumnTuples() throws OLAPException;

    boolean showRowLevelLabels();

    boolean showColumnLevelLabels() throws OLAPException;
}
