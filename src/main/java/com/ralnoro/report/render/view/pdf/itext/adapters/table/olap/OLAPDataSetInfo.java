/*
 * Reads an OLAP data set once, in the constructor, into arrays of tuple elements and level labels
 * for the rows (axis 1) and the columns (axis 0). The getters then return those same arrays. When
 * the data set is null, has no cells, or lacks either axis, the arrays stay empty, the counts are
 * zero and showCells returns false. findTupleType combines the total kinds of one row tuple and
 * one column tuple, and the show methods decide from the arrays which parts of the table have
 * content.
 */
package com.ralnoro.report.render.view.pdf.itext.adapters.table.olap;

import com.ralnoro.report.models.table.Label;
import com.ralnoro.report.render.data.CrosstabRenderableInterface;
import com.ralnoro.report.render.view.pdf.itext.adapters.DataException;
import com.ralnoro.storage.olap.AxisInterface;
import com.ralnoro.storage.olap.OLAPDataSetInterface;
import com.ralnoro.storage.olap.OLAPException;
import com.ralnoro.storage.olap.TupleElementInterface;
import com.ralnoro.storage.olap.TupleElementType;
import com.ralnoro.storage.olap.TupleInterface;

/**
 * The data set information of an OLAP data set: axis 1 holds the rows and axis 0 the columns.
 * The tuple elements and level labels are read once, when this is made; a data set without cells
 * or axes shows no cells.
 */
public class OLAPDataSetInfo implements DataSetInfoInterface
{
    private static final String[] NO_LABELS = new String[0];

    private final OLAPDataSetInterface _dataSet;
    private AxisInterface _rowAxis;
    /**
     * These empty defaults give zero counts and false show results when the constructor returns
     * early.
     */
    private TupleElementInterface[][] _rowTupleElements = new TupleElementInterface[0][];
    private TupleElementInterface[][] _columnTupleElements = new TupleElementInterface[0][];
    private String[] _rowLevelLabels = NO_LABELS;
    private String[] _columnLevelLabels = NO_LABELS;
    private boolean _hasCells = false;

    public OLAPDataSetInfo(OLAPDataSetInterface dataSet) throws DataException
    {
        _dataSet = dataSet;
        try
        {
            // The null check comes first, so getCellCount is never called on a null data set.
            _hasCells = dataSet != null && dataSet.getCellCount() > 0;
            if (!_hasCells)
            {
                return;
            }
            // The row axis is kept in its field before the column axis is checked, so getRowAxis
            // can return an axis even when the counts stay zero.
            _rowAxis = OLAPUtil.getAxis(dataSet.getResultSetMetadata(), 1);
            AxisInterface columnAxis = OLAPUtil.getAxis(dataSet.getResultSetMetadata(), 0);
            // If either axis is missing, the data set is treated as having no cells and the arrays
            // stay empty.
            if (_rowAxis == null || columnAxis == null)
            {
                _hasCells = false;
                return;
            }
            // Rows are read before columns. An OLAPException at any step leaves no object, because
            // it is rethrown below as a DataException.
            _rowLevelLabels = levelLabels(_rowAxis.getAxisHeaders());
            _rowTupleElements = tupleElements(_rowAxis);
            _columnLevelLabels = levelLabels(columnAxis.getAxisHeaders());
            _columnTupleElements = tupleElements(columnAxis);
        }
        catch (OLAPException e)
        {
            // Wraps the OLAP failure and keeps its message.
            throw new DataException(e, e.getMessage());
        }
    }

    // Null labels become empty strings, so callers can trim them without checks.
    private static String[] levelLabels(String[] labels)
    {
        // A null label array gives an empty result. For example, {"Year", null} becomes {"Year",
        // ""}, so later calls to trim need no null checks.
        String[] result = new String[labels == null ? 0 : labels.length];
        for (int i = 0; i < result.length; i++)
        {
            result[i] = labels[i] == null ? "" : labels[i];
        }
        return result;
    }

    private static TupleElementInterface[][] tupleElements(AxisInterface axis) throws OLAPException
    {
        // Fetches every tuple in one call starting at index 0. Each row of the result holds as
        // many elements as its tuple is deep, so the rows can differ in length.
        int count = axis.getTupleCount();
        TupleElementInterface[][] elements = new TupleElementInterface[count][];
        TupleInterface[] tuples = axis.getTuples(0, count);
        for (int i = 0; i < count; i++)
        {
            elements[i] = tuples[i].getElements(0, tuples[i].getTupleDepth());
        }
        return elements;
    }

    public OLAPDataSetInterface getSourceDataSet()
    {
        return _dataSet;
    }

    public AxisInterface getRowAxis()
    {
        return _rowAxis;
    }

    public int getRowCount()
    {
        return _rowTupleElements.length;
    }

    public int getColumnCount()
    {
        return _columnTupleElements.length;
    }

    public TupleElementInterface[][] getRowTupleElements()
    {
        return _rowTupleElements;
    }

    public TupleElementInterface[][] getColumnTupleElements()
    {
        return _columnTupleElements;
    }

    public String[] getRowLevelLabels()
    {
        return _rowLevelLabels;
    }

    public String[] getColumnLevelLabels()
    {
        return _columnLevelLabels;
    }

    public Label getBoxAreaLabel()
    {
        // Only a crosstab-renderable data set supplies a box label. Any other data set, including
        // null, gives null.
        return _dataSet instanceof CrosstabRenderableInterface ? ((CrosstabRenderableInterface) _dataSet).getBoxAreaLabel() : null;
    }

    /**
     * A row TOTAL wins at once and the column is never read. Otherwise a column TOTAL or SUBTOTAL
     * replaces the row result. For example, row SUBTOTAL with column TOTAL gives TOTAL, and row
     * SUBTOTAL with column UNSPECIFIED gives SUBTOTAL. An index outside the counts throws
     * ArrayIndexOutOfBoundsException.
     */
    public TupleElementType findTupleType(int rowIndex, int columnIndex) throws OLAPException
    {
        TupleElementType type = totalType(_rowTupleElements[rowIndex]);
        if (type != TupleElementType.TOTAL)
        {
            TupleElementType columnType = totalType(_columnTupleElements[columnIndex]);
            if (columnType != TupleElementType.UNSPECIFIED)
            {
                type = columnType;
            }
        }
        return type;
    }

    // The first total or subtotal element of the tuple decides; else UNSPECIFIED.
    private static TupleElementType totalType(TupleElementInterface[] elements) throws OLAPException
    {
        // Scans the tuple from its outermost element, so [SUBTOTAL, TOTAL] gives SUBTOTAL.
        for (int i = 0; i < elements.length; i++)
        {
            TupleElementType type = elements[i].getType();
            if (type == TupleElementType.TOTAL || type == TupleElementType.SUBTOTAL)
            {
                return type;
            }
        }
        return TupleElementType.UNSPECIFIED;
    }

    public boolean showCells()
    {
        // A crosstab that turns its cells off overrides the data. Otherwise the cell check made in
        // the constructor decides.
        if (_dataSet instanceof CrosstabRenderableInterface && !((CrosstabRenderableInterface) _dataSet).showCells())
        {
            return false;
        }
        return _hasCells;
    }

    public boolean showRowTuples()
    {
        // Only the first tuple's element count is checked.
        return _rowTupleElements.length > 0 && _rowTupleElements[0].length > 0;
    }

    public boolean showColumnTuples()
    {
        return _columnTupleElements.length > 0 && _columnTupleElements[0].length > 0;
    }

    public boolean showRowLevelLabels()
    {
        return hasText(_rowLevelLabels);
    }

    public boolean showColumnLevelLabels()
    {
        return hasText(_columnLevelLabels);
    }

    /**
     * A label of only spaces counts as no text, so {"", "  "} gives false.
     */
    private static boolean hasText(String[] labels)
    {
        for (int i = 0; i < labels.length; i++)
        {
            if (labels[i].trim().length() > 0)
            {
                return true;
            }
        }
        return false;
    }
}
