/*
 * Sizes the columns of a relational table and splits them into page groups when they do not fit on
 * one page width. Widths are tracked twice: as unwrapped content widths and as wrapped widths
 * capped at _maxAllowedColWidth. A table is built either from header cells or from a column count,
 * and then intelligentColWidth is called once per cell. Each call widens both arrays and
 * re-derives the wrap mode. calculateAdjustedColumnWidths then returns the widths for the current
 * mode and fills _colsPerPage, which getColsPerPage reports; in wrap mode that call must come
 * first. forceMinimumWidths raises widths afterwards and may flip the mode.
 */
package com.ralnoro.report.render.view.pdf.itext.adapters.table.relational;

import com.lowagie.text.Chunk;
import com.lowagie.text.DocumentException;
import com.lowagie.text.pdf.PdfPCell;
import com.ralnoro.report.render.view.pdf.itext.adapters.table.CellItemTarget;
import com.ralnoro.report.render.view.pdf.itext.adapters.table.CellStyleTarget;
import com.ralnoro.report.render.view.pdf.itext.adapters.table.TableCell;
import com.ralnoro.report.render.view.pdf.itext.adapters.table.TableUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Calculates the width of each of the columns in a relational table, finding the best way to divide
 * them between the available pages.
 */
public class ColumnWidthCalculator {

    private final float _pageWidth;
    private final float _maxAllowedColWidth;
    private final float[] _fixedColumnWidths;
    /**
     * Smallest number of columns a page group should hold; it sets _maxAllowedColWidth and decides
     * when a group may close.
     */
    private int _minFitCols;
    private final int _colCount;
    private final static boolean WRAP_MODE = true;
    private final static boolean NO_WRAP_MODE = !WRAP_MODE;
    /**
     * True when the unwrapped widths together exceed the page width. Starts false and is
     * re-derived by intelligentColWidth and forceMinimumWidths.
     */
    private boolean _wrapMode = NO_WRAP_MODE;
    /**
     * Wrapped widths, never above _maxAllowedColWidth when set through setColWidthWrapMode. A
     * value exactly equal to that cap marks a wide column.
     */
    private float[] _colWidthsWrapMode;
    /**
     * Column count of each page group, filled by calculateAdjustedColumnWidths or
     * divideColSpaceEvenly.
     */
    private int[] _colsPerPage;
    private float[] _colWidthsNoWrapMode;
    private final float _scaleFactor;

    /**
     * Creates new ColumnWidthCalculator
     *
     * @param scaleFactor scale factor to reflect on the column widths.
     */
    public ColumnWidthCalculator(PdfPCell[] headerCells, float pageWidth, float[] fixedColumnWidths, float scaleFactor) {
        this(headerCells.length, pageWidth, fixedColumnWidths, scaleFactor);

        for (int i = 0; i < headerCells.length; ++i) {

            // Only the first chunk of each header phrase is measured, so each header cell needs at
            // least one chunk.
            Chunk firstChunk = (Chunk) headerCells[i].getPhrase().getChunks().get(0);
            boolean colContentWrappable = !headerCells[i].isNoWrap();
            float colContentWidth = TableUtil.calculateCellWidth(headerCells[i], firstChunk, firstChunk.content(), colContentWrappable);
            // The header sets the starting width of each column, at least its fixed width; later
            // cells can only widen it.
            _colWidthsNoWrapMode[i] = Math.max(colContentWidth, _fixedColumnWidths[i]);
            setColWidthWrapMode(Math.max(colContentWidth, _fixedColumnWidths[i]), i);
            // A no-wrap header wider than one column may be gets wrapping switched back on, so its
            // text can fit the capped wrapped width.
            if (!colContentWrappable && _colWidthsNoWrapMode[i] > _maxAllowedColWidth) {
                headerCells[i].setNoWrap(false);
            }
        }
    }

    /**
     * Creates new ColumnWidthCalculator
     *
     * @param scaleFactor scale factor to reflect on the column widths.
     */
    public ColumnWidthCalculator(int colCount, float pageWidth, float[] fixedColumnWidths, float scaleFactor) {
        _scaleFactor = scaleFactor;
        _fixedColumnWidths = fixedColumnWidths;
        _colCount = colCount;
        _pageWidth = pageWidth;
        // Tables with more than three columns aim for two columns per page; smaller tables aim for
        // all columns on one page. For example, a 500-wide page with 5 columns gives a cap of 250,
        // and one with 3 columns gives about 166.7.
        _minFitCols = _colCount > 3 ? 2 : _colCount;
        _minFitCols = Math.min(_colCount, _minFitCols);
        _maxAllowedColWidth = _pageWidth / _minFitCols;

        // The caller's fixed-width array is clamped in place, so no fixed width exceeds the cap.
        for (int i = 0; i < _fixedColumnWidths.length; ++i) {
            _fixedColumnWidths[i] = Math.min(_maxAllowedColWidth, _fixedColumnWidths[i]);
        }

        _colWidthsWrapMode = new float[_colCount];
        _colWidthsNoWrapMode = new float[_colCount];
    }

    /**
     * Sets wrap mode.
     */
    private void setWrapMode(boolean wrapMode) {
        _wrapMode = wrapMode;
    }

    private void setColWidthWrapMode(float colWidth, int col) {
        // The wrapped width is capped first and only ever grows, so repeated calls keep the widest
        // capped value seen so far.
        float newColWidth = Math.min(colWidth, _maxAllowedColWidth);
        _colWidthsWrapMode[col] = Math.max(newColWidth, _colWidthsWrapMode[col]);
    }

    /**
     * Gets column width in no wrap mode.
     */
    public float[] getColumnWidthNoWrap() {
        return _colWidthsNoWrapMode;
    }

    /**
     * Calculates column widths based on multiple requirements.
     */
    public float[] calculateAdjustedColumnWidths() {

        // Unwrapped widths fit on the page in this mode, so they are used unchanged.
        if (_wrapMode == NO_WRAP_MODE) {
            return _colWidthsNoWrapMode;
        }

        // When the wrapped widths leave spare room and there is no scaling, everything stays on
        // one page and the spare room is handed out.
        if (TableUtil.sum(_colWidthsWrapMode) < _pageWidth && _scaleFactor == 1.0f) {
            return divideColSpaceEvenly();
        }

        List colsPerPageList = new ArrayList();

        /*
         * Find where the columns divide into page groups and share the remaining page space among the wide columns.
         */

        int colCount = 0;
        int colGroupStartAt = 0;
        // Per-group state: pageSpaceRemain is the width left after narrow columns, colCount counts
        // wide columns, and colGroupCount counts all columns in the group.
        float pageSpaceRemain = _pageWidth;
        int colGroupCount = 0;
        boolean colGroupFormed = false;

        for (int i = 0; i < _colCount; ++i) {
            ++colGroupCount;

            // Wide columns take no fixed space here; they share what is left once the group
            // closes.
            if (isColumnWide(i)) {
                ++colCount;

                // A wide column may close a group once it holds at least _minFitCols columns.
                if (colGroupCount >= _minFitCols) {
                    colGroupFormed = true;

                    // At the second-last column, the last one is pulled into this group when
                    // possible, so it is not left alone on a page.
                    if (isColumnSecondLast(i)) {

                        if (colGroupCount == _minFitCols) {
                            ++colGroupCount;

                            if (isColumnWide(i + 1)) {
                                ++colCount;
                            } else {
                                pageSpaceRemain -= _colWidthsWrapMode[i + 1];
                            }
                            ++i;
                        } else if (colGroupCount > _minFitCols) {
                            if (isColumnWide(i + 1)) {
                                ++colCount;

                                // If room for a further full-width column remains, the last column
                                // joins; otherwise the counters and i are rolled back so the
                                // current column starts the next group.
                                if (pageSpaceRemain > _maxAllowedColWidth) {
                                    ++i;
                                    ++colGroupCount;
                                } else {
                                    --colGroupCount;
                                    --colCount;
                                    --i;
                                }
                            } else {
                                pageSpaceRemain -= _colWidthsWrapMode[i + 1];

                                if (pageSpaceRemain > _maxAllowedColWidth) {
                                    ++i;
                                    ++colGroupCount;
                                } else {
                                    pageSpaceRemain += _colWidthsWrapMode[i + 1];
                                    --colGroupCount;
                                    --colCount;
                                    --i;
                                }
                            }
                        }
                    } else {

                        // A wide column that no longer fits is handed to the next group: i is
                        // stepped back so the loop runs this column again.
                        if (pageSpaceRemain < _colWidthsWrapMode[i]) {
                            --colGroupCount;
                            --colCount;
                            --i;
                        }
                    }
                }
            } else {

                // A narrow column that does not fit closes the group without itself and is run
                // again as the first column of the next group.
                if (pageSpaceRemain < _colWidthsWrapMode[i]) {
                    --colGroupCount;
                    --i;
                    colGroupFormed = true;
                } else {
                    pageSpaceRemain -= _colWidthsWrapMode[i];

                    // With a wide column present, reaching _minFitCols columns closes the group
                    // once this narrow one fits.
                    if (colCount > 0 & colGroupCount == _minFitCols) {
                        colGroupFormed = true;
                    }

                    if (isColumnSecondLast(i)) {
                        colGroupFormed = true;

                        if (colGroupCount > _minFitCols) {

                            // The last column joins only if strictly more space remains than its
                            // width; otherwise the second-last column is pushed into a new group
                            // with it.
                            if (pageSpaceRemain > _colWidthsWrapMode[i + 1]) {

                                if (isColumnWide(i + 1)) {
                                    ++colCount;
                                } else {
                                    pageSpaceRemain -= _colWidthsWrapMode[i + 1];
                                }
                                ++colGroupCount;
                                ++i;
                            } else {
                                --colGroupCount;
                                --i;
                            }
                        } else {

                            if (isColumnWide(i + 1)) {
                                ++colCount;
                            } else {
                                pageSpaceRemain -= _colWidthsWrapMode[i + 1];
                            }
                            ++colGroupCount;
                            ++i;
                        }
                    }
                }
            }

            if (colGroupFormed) {

                if (colCount > 0) {
                    // Wide columns split the leftover space equally. For example, a 500 page with
                    // one narrow column of 100 and one wide column leaves 400 for the wide one.
                    float wideColWidth = pageSpaceRemain / colCount;

                    for (int j = colGroupStartAt; j <= i; j++) {

                        if (isColumnWide(j)) {
                            _colWidthsWrapMode[j] = wideColWidth;
                        }
                    }
                }
                colsPerPageList.add(new Integer(colGroupCount));
                pageSpaceRemain = _pageWidth;
                colGroupCount = 0;
                // The next group starts after the last column taken, which is i, after any step
                // back or look-ahead.
                colGroupStartAt = i + 1;
                colCount = 0;
                colGroupFormed = false;
            }
        }
        // Collected group sizes are copied into the primitive array returned by getColsPerPage.
        _colsPerPage = new int[colsPerPageList.size()];

        for (int i = 0; i < _colsPerPage.length; ++i) {
            _colsPerPage[i] = ((Integer) colsPerPageList.get(i)).intValue();
        }

        return _colWidthsWrapMode;
    }

    /**
     * Tries to use full page width and divide columns evenly.
     */
    private float[] divideColSpaceEvenly() {
        // Extra width goes to each column in proportion to how much it shrank when wrapped.
        // Columns with a zero unwrapped width get no share.
        float[] wrappedColWidthDiffs = new float[_colCount];

        for (int i = 0; i < _colCount; ++i) {

            if (_colWidthsNoWrapMode[i] > 0) {
                wrappedColWidthDiffs[i] = _colWidthsNoWrapMode[i] - _colWidthsWrapMode[i];
            }
        }
        // Free space is floored so rounding cannot push the total past the page width. Example:
        // page 500, wrapped widths {100,150} and unwrapped widths {200,150} give shrink amounts
        // {100,0}, so the first column gets all 250 and becomes 350.
        float tableFreeWidth = (float) Math.floor(_pageWidth - TableUtil.sum(_colWidthsWrapMode));
        float sumOfColDiffsWrappedUnwrapped = TableUtil.sum(wrappedColWidthDiffs);

        for (int i = 0; i < wrappedColWidthDiffs.length; ++i) {
            float perOccupation = (wrappedColWidthDiffs[i] / sumOfColDiffsWrappedUnwrapped);
            _colWidthsWrapMode[i] = _colWidthsWrapMode[i] + tableFreeWidth * perOccupation;
        }
        // All columns go on one page.
        _colsPerPage = new int[] {_colCount };
        assert (TableUtil.sum(_colWidthsWrapMode) <= _pageWidth) : "Columns too wide";
        return _colWidthsWrapMode;
    }

    private boolean isColumnWide(int i) {
        // Exact float equality holds only for widths that were clamped to the cap, since min
        // returns the cap itself.
        return _colWidthsWrapMode[i] == _maxAllowedColWidth;
    }

    private boolean isColumnSecondLast(int i) {
        return i + 2 == _colCount;
    }

    /**
     * @return number of columns per page.
     */
    public int[] getColsPerPage() {

        // Without wrapping, all columns share a single page whatever was computed before.
        if (_wrapMode == NO_WRAP_MODE) {
            _colsPerPage = new int[] {_colCount };
        }
        return _colsPerPage;
    }

    public void forceMinimumWidths(float[] minWidths) {
        boolean wrapModeChanged = false;

        // Only the array of the current mode is raised; in wrap mode the cap still applies, so a
        // minimum above the cap is not honoured.
        if (_wrapMode == WRAP_MODE) {
            forceMinimumWidths(minWidths, _colWidthsWrapMode, _maxAllowedColWidth);
        } else {
            forceMinimumWidths(minWidths, _colWidthsNoWrapMode);
        }
        // Wrap mode follows the unwrapped total. Unwrapped widths only grow, so the recursion
        // below stops after at most two further calls.
        boolean expectedWrapState = TableUtil.sum(_colWidthsNoWrapMode) > _pageWidth;

        if (_wrapMode != expectedWrapState) {
            wrapModeChanged = true;
            setWrapMode(expectedWrapState);
        }

        if (wrapModeChanged) {
            forceMinimumWidths(minWidths);
        }
    }

    /**
     * Will force the given minimum widths on the widths array. Hence it will never be modified below these
     * values. Furthermore, it will independently be modified to never exceed maxAllowedWidth.
     */
    private static void forceMinimumWidths(float[] minWidths, float[] widths, float maxAllowedWidth) {

        // The minimum is applied first and the cap last, so the cap wins when they conflict.
        for (int i = 0; i < widths.length; i++) {
            widths[i] = Math.max(widths[i], minWidths[i]);
            widths[i] = Math.min(widths[i], maxAllowedWidth);
        }
    }

    private static void forceMinimumWidths(float[] minWidths, float[] widths) {

        for (int i = 0; i < widths.length; i++) {
            widths[i] = Math.max(widths[i], minWidths[i]);
        }
    }

    /**
     * Calculates the width of a column contained in cell.
     *
     * @param cellValueTarget adapter target for cell value data
     * @param styleTarget Adapter target for style element
     * @param itemTarget adapter target needed for methods shared between adapters in paper-space and data-space.
     * @param cellContent the value of the cell
     * @param col the column index
     * @return TableCell object for future usage
     * @throws DocumentException
     */
    public TableCell intelligentColWidth(CellItemTarget cellValueTarget, CellStyleTarget styleTarget,
            CellItemTarget itemTarget, String cellContent, int col) throws DocumentException {
        // Content is trimmed before measuring, so surrounding spaces never widen a column;
        // cellContent must not be null.
        TableCell cell = new TableCell(cellValueTarget, styleTarget, itemTarget, cellContent.trim(), _scaleFactor);
        float widthNoWrap = cell.getWidth(); // width with no wrap.
        widthNoWrap = Math.max(widthNoWrap, _fixedColumnWidths[col]);
        // Unwrapped width is the largest of this cell, the fixed width and earlier cells in the
        // column.
        _colWidthsNoWrapMode[col] = Math.max(widthNoWrap, _colWidthsNoWrapMode[col]);

        // A no-wrap cell also claims its full width in wrap mode. If that reaches the cap, the
        // cell is made to wrap and pages may hold a single column.
        if (styleTarget.isNoWrap()) {
            setColWidthWrapMode(_colWidthsNoWrapMode[col], col);

            if (_colWidthsWrapMode[col] >= _maxAllowedColWidth) {
                styleTarget.forceWrap();
                _minFitCols = 1;
            }
        }
        // Wrap mode is re-derived after every cell from the growing unwrapped total.
        setWrapMode(TableUtil.sum(_colWidthsNoWrapMode) > _pageWidth);
        setColWidthWrapMode(cell.getWrappedWidth(), col);
        return cell;
    }
}
