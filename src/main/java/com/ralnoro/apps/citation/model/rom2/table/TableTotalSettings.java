package com.ralnoro.apps.citation.model.rom2.table;

import com.ralnoro.apps.citation.model.rom2.CitationStyle;

/**
 * The totals of a table: totals and subtotals on rows and columns and, for OLAP crosstabs,
 * where totals go (top/left rather than bottom/right), whether the cube's own aggregate values
 * are shown and whether totals are coalesced.  Also carries the styles of totals and subtotals.
 */
public class TableTotalSettings
{
    /**
     * Every flag starts false, so new settings ask for no totals.
     */
    private boolean _rowTotals = false;
    private boolean _rowSubtotals = false;
    private boolean _columnTotals = false;
    private boolean _columnSubtotals = false;
    private boolean _topLeft = false;
    private boolean _cubeValues = false;
    private boolean _coalesced = false;
    private CitationStyle _totalStyle = null;
    private CitationStyle _subTotalStyle = null;

    public boolean isRowTotals() { return _rowTotals; }
    public void setRowTotals(boolean rowTotals) { _rowTotals = rowTotals; }

    public boolean isRowSubtotals() { return _rowSubtotals; }
    public void setRowSubtotals(boolean rowSubtotals) { _rowSubtotals = rowSubtotals; }

    public boolean isColumnTotals() { return _columnTotals; }
    public void setColumnTotals(boolean columnTotals) { _columnTotals = columnTotals; }

    public boolean isColumnSubtotals() { return _columnSubtotals; }
    public void setColumnSubtotals(boolean columnSubtotals) { _columnSubtotals = columnSubtotals; }

    /** OLAP crosstabs: totals before (top/left of) the items they total. */
    public boolean isTopLeft() { return _topLeft; }
    public void setTopLeft(boolean topLeft) { _topLeft = topLeft; }

    /** OLAP crosstabs: totals are the cube's aggregate values rather than sums of the cells shown. */
    public boolean isCubeValues() { return _cubeValues; }
    public void setCubeValues(boolean cubeValues) { _cubeValues = cubeValues; }

    /** OLAP crosstabs: totals are shown collapsed rather than expanded. */
    public boolean isCoalesced() { return _coalesced; }
    public void setCoalesced(boolean coalesced) { _coalesced = coalesced; }

    public CitationStyle getTotalStyle() { return _totalStyle; }
    public void setTotalStyle(CitationStyle style) { _totalStyle = style; }

    public CitationStyle getSubTotalStyle() { return _subTotalStyle; }
    public void setSubTotalStyle(CitationStyle style) { _subTotalStyle = style; }

    /** Whether any total or subtotal is asked for. */
    public boolean hasTotals()
    {
        // Only the four row and column flags count. Top/left, cube values, coalescing and the
        // styles alone do not make a table have totals.
        return _rowTotals || _rowSubtotals || _columnTotals || _columnSubtotals;
    }
}
