package com.ralnoro.report.render.view.pdf.itext.adapters.table;

import com.lowagie.text.DocumentException;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;

/**
 * Manages two things:
 * the container cell and what data entry is contained in that cell.
 */
public class TableCell {

    /**
     * Columns in the inner table (left, value, right).
     */
    private static final int COLUMN_COUNT = 3;
    private static final int LEFT_CELL_IDX = 0;
    private static final int VALUE_CELL_IDX = 1;
    private static final int RIGHT_CELL_IDX = 2;
    /**
     * Multiplied by the separation argument; for example a separation of 1.5 gives 3 points of
     * padding between the cells.
     */
    private static final float CELL_SEPARATION_DEFAULT = 2f;

    /**
     * Added both as inner padding and to the left or right width, so the padding is included in
     * the column width.
     */
    private final float CELL_SEPARATION;

    /**
     * The cell containing the inner table; it carries the border styles
     * of the value cell.
     */
    private final PdfPCell _containerCell;

    /**
     * The table holding the left, value and right cells.
     */
    private final PdfPTable _table = new PdfPTable(COLUMN_COUNT);

    private final CellStyleTarget _cellTarget;

    private final String _cellValue;

    /**
     * The minimum widths for the three cells.
     */
    private final float[] _minWidths = new float[COLUMN_COUNT];

    private final PdfPCell _leftCell;

    private final PdfPCell _valueCell;

    private final PdfPCell _rightCell;

    /**
     * The table widths (and the container cell also uses these but it
     * should be the sum of the widths).
     */
    private float[] _widths = new float[COLUMN_COUNT];

    /**
     * The minimum widths if the values of <code>_cellValue</code>
     * are wrapped so this slot does not need to be evaluated repeatedly.
     */
    private float[] _wrappedWidths = null;

    /**
     * Creates the left, value and right cells and the container cell.
     * A missing left or right target results in an empty cell without
     * border or padding.
     *
     * @throws DocumentException  Throws document exception if
     *                            an error occurred creating the table cells
     *                            and their contents.
     */
    public TableCell(final CellItemTarget leftTarget,
                     final CellStyleTarget cellTarget,
                     final CellItemTarget rightTarget,
                     final String cellValue,
                     final float separation)

            throws DocumentException {

        // A separation of 0 puts the side cells directly against the value cell.
        CELL_SEPARATION = CELL_SEPARATION_DEFAULT * separation;

        _cellTarget = cellTarget;
        _cellValue = cellValue;

        if (leftTarget != null) {
            _leftCell = leftTarget.createCell(cellTarget.getDefaultStyle());
            _leftCell.setPaddingRight(CELL_SEPARATION);
            _widths[LEFT_CELL_IDX] = leftTarget.getWidth() + CELL_SEPARATION;
            _minWidths[LEFT_CELL_IDX] = leftTarget.getMinWidth() + CELL_SEPARATION;
        } else {
            _leftCell = createEmptyCell();
        }

        // This call fills the target's widths, which the two lines below read, so it must run
        // before them.
        _valueCell = cellTarget.createCell(cellValue, false);
        _containerCell = new PdfPCell(_table);

        // The border moves to the container so that it encloses the left, value and right cells
        // together.
        TableUtil.transferBorderStyles(_valueCell, _containerCell);

        _widths[VALUE_CELL_IDX] = cellTarget.getWidth();
        _minWidths[VALUE_CELL_IDX] = cellTarget.getMinWidth();

        if (rightTarget != null) {
            _rightCell = rightTarget.createCell(cellTarget.getDefaultStyle());
            _rightCell.setPaddingLeft(CELL_SEPARATION);
            _widths[RIGHT_CELL_IDX] = rightTarget.getWidth() + CELL_SEPARATION;
            _minWidths[RIGHT_CELL_IDX] = rightTarget.getMinWidth() + CELL_SEPARATION;
        } else {
            _rightCell = createEmptyCell();
        }

        /* The cells are added to the table later, in setWidths. */
    }

    /**
     * Empty side cells keep the column count at three while leaving width 0 and no visible border.
     */
    private static PdfPCell createEmptyCell() {
        final PdfPCell cell = new PdfPCell(new Phrase(""));
        cell.setBorder(PdfPCell.NO_BORDER);
        cell.setPadding(0f);
        return cell;
    }

    /**
     * Specifies the relative widths of the cells in table that houses
     * this cell and its data, then adds the cells to the table.
     *
     * @param widths    float array of relative widths for the left, value and right cells.
     *
     * @throws DocumentException thrown if an error occurs when calculating
     *                          the wrapped cell to be contained in the table.
     */
    public void setWidths(final float[] widths) throws DocumentException {

        if (widths != null) {
            // The caller's array is kept without copying, so getWidths returns that same array.
            _widths = widths;
            _table.setWidths(widths);

            // The value column width is passed down so the target can fit its label and data
            // sub-columns inside it.
            _cellTarget.setWidth(widths[VALUE_CELL_IDX]);
            // Cells are added here and not in the constructor. Calling this more than once with a
            // non-null array adds another row of three cells each time.
            _table.addCell(_leftCell);
            _table.addCell(_valueCell);
            _table.addCell(_rightCell);
        }
    }

    /**
     * This method calculates the width of the column portion contained within
     * a cell that contains both data and label cells.  If the sum of the widths is
     * not greater than the total width passed in, the widths array is returned; otherwise
     * the minimum widths array is enlarged in proportion to the excess widths and returned.
     *
     * @param widths        array of widths for the columns that will be adjusted
     * @param minWidths     array of minimum widths for the columns
     * @param totalWidth    total width of the columns that will be allocated
     * @return              widths array after allocation
     */
    public static float[]
    calculateSubColWidths(float[] widths,
                          final float[] minWidths,
                          final float totalWidth) {

        if (widths != null && minWidths != null) {
            final float originalWidth = TableUtil.sum(widths);

            // Widths that already fit are returned unchanged. Otherwise each column gets its
            // minimum plus a share of the spare width in proportion to its excess. For example,
            // widths {60,40} and minimums {20,20} in a total of 70 give a spare width of 30 and
            // excesses {40,20}, so the result is {40,30}.
            if (originalWidth > totalWidth) {

                final int count = widths.length;
                final float width1;

                final float minTotal = TableUtil.sum(minWidths);
                // The minimum total is rounded up and the spare width rounded down, which keeps
                // the sum at or below totalWidth.
                final float totalLeft = totalWidth - (float)Math.ceil(minTotal);

                /* There should always be at least enough width to accommodate the minimum sub column widths. */
                width1 = (float) Math.floor(totalLeft);

                if (width1 < 0.0f) {

                    /* This scenario should never happen and if it does, we don't want the application to
                       explode, but we should notify of this bug. */

                    assert false : "Column width should always be able to contain minumum sub column widths";
                }
                else {
                    final float[] excessWidths = new float[count];

                    for (int i = 0; i < count; i++) {

                        // Columns with no width get no excess, so they stay at their minimum.
                        if (widths[i] > 0.0f) {
                            excessWidths[i] = widths[i] - minWidths[i];
                        }
                    }

                    final float totalExcess = TableUtil.sum(excessWidths);

                    for (int i = 0; i < excessWidths.length; i++) {
                        // If every excess is 0, this divides 0 by 0 and produces NaN widths.
                        final float prop = excessWidths[i] / totalExcess;
                        minWidths[i] += width1 * prop;
                    }
                }

                // The returned array is the caller's minWidths array, which has been changed in
                // place.
                widths = minWidths;
                assert TableUtil.sum(widths) <= totalWidth : "Sub columns too wide";
            }
        }

        return widths;
    }

    /**
     * Returns the container cell for the data, and label cells for any row in the tabular layout.
     *
     * @return      The cell containing the table of left, value and right cells.
     */
    public PdfPCell getCell() {
        return _containerCell;
    }

    /**
     * Returns the three column widths (left-data-right) contained in this cell.  If there are no
     * widths set, this array can contain zeros.
     *
     * @return      Float represents the relative widths to the three possible columns (left-data-right)
     *              held in this field.
     */
    public float[] getWidths() {
        return _widths;
    }

    /**
     * Returns the three column widths (left-data-right) contained in this cell when the
     * value is wrapped.
     *
     * @return      Float represents the relative widths to the three possible columns (left-data-right)
     *              held in this field assuming everything has a minimum size.
     * @throws      DocumentException if anything breaks during the creating of the cell to calculate min size.
     */
    public float[] getWrappedWidths() throws DocumentException {

        if (_wrappedWidths == null) {

            // This is the same array as _minWidths, so the value slot set below also changes
            // _minWidths.
            _wrappedWidths = _minWidths;
            // Measuring with wrapping allowed recomputes the target's widths as a side effect; the
            // returned cell itself is discarded.
            _cellTarget.createCell(_cellValue, true);
            _wrappedWidths[VALUE_CELL_IDX] = _cellTarget.getMinWidth();
        }

        return _wrappedWidths;
    }

    /**
     * Returns the additional width the container cell adds to its content.
     *
     * @return additional pixels between the multiple cells contained within this cell.
     */
    public float getWidthContribution () {
        return TableUtil.getCellWidthContribution(_containerCell);
    }

    /**
     * Returns the total width of the table in the container cell based on the three column widths
     * contained in this cell.
     *
     * @return      The total width of the table stored in the container cell.
     */
    public float getWidth() {
        // Adds the container cell's own contribution on top of the column sum, as reported by
        // TableUtil.
        return TableUtil.sum(_widths) + getWidthContribution();
    }

    /**
     * Returns the total width of the table in the container cell based on the three column widths
     * contained in this cell assuming that all metrics have a min size.
     *
     * @return      The total width of the table stored in the container cell
     *              assuming all items are told to have a min size.
     * @throws      DocumentException if anything breaks during the creating of the cell to calculate min size.
     */
    public float getWrappedWidth() throws DocumentException {
        return TableUtil.sum(getWrappedWidths()) + getWidthContribution();
    }
}
