package com.ralnoro.report.render.view.pdf.itext.layout;

import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.view.pdf.itext.Rectangle;
import com.ralnoro.report.render.view.pdf.itext.ScaleUtil;
import com.ralnoro.report.render.view.pdf.itext.VisualElementInterface;
import com.ralnoro.report.render.view.pdf.itext.adapters.band.VisualElementContainerAdapter;
import com.ralnoro.report.render.view.pdf.itext.adapters.table.TableUtil;

/**
 * Calculates the layout for Gridded Layout.
 *
 * The class knows how to divide available space into rows and columns based on
 * the data in the ElementGridSorter. Once the space has been divided, it knows
 * how to lay out components in the space.
 */
public class GriddedLayoutCalculator {
    private final ElementGridSorterInterface _gridSorter;
    private final float _scaleFactor;
    private int _endRowInPageLayout = 0;
    private int _endColumnInPageLayout = 0;
    private float[] _columnWidths;
    private Rectangle[] _columnSpace;
    private VisualElementInterface[][] _fittedLayoutElements;
    private boolean _lastColumnWiderThanAllowed = false;
    private boolean _isLastElementChanged;
    private boolean _initialized = false;
    private Rectangle _writablePageSize;
    private float _calculatedScaleFactor = 1;

    public GriddedLayoutCalculator(ElementGridSorterInterface gridSorter, float scaleFactor) {
        _gridSorter = gridSorter;
        _scaleFactor = scaleFactor;
    }

    public int getEndRowInPageLayout() {
        return _endRowInPageLayout;
    }

    public VisualElementInterface[][] getFittedLayoutElements() {
        return _fittedLayoutElements;
    }

    public int getEndColumnInPageLayout() {
        return _endColumnInPageLayout;
    }

    public void initialize(Rectangle writablePageSize, Rectangle spaceAvailable, int currentStartRow, int currentStartColumn,
            boolean inWideLayout) throws ReportRenderException {
        _writablePageSize = writablePageSize;
        _lastColumnWiderThanAllowed = false;
        _isLastElementChanged = false;
        _endRowInPageLayout = currentStartRow;
        final float availableLayoutWidth = spaceAvailable.getWidth() - _gridSorter.getTotalColumnGutterWidth(_scaleFactor);
        final int numColsIncludingGutters = _gridSorter.getTotalNumberOfColumns() - (currentStartColumn - 1);
        _columnWidths = new float[numColsIncludingGutters];
        // An overflow page that starts past the first column holds only its start row; otherwise
        // every remaining row is a candidate.
        final int endRow = currentStartColumn > 1 ? currentStartRow : _gridSorter.getTotalNumberOfRows();
        float usedHeight = 0f;
        boolean allSpaceUsed = false;
        VisualElementInterface visualElement = null;
        Rectangle elementDimensions = Rectangle.EMPTY;
        // Rows stop being added once the used height exceeds the available height or a row
        // overflowed; the row that crosses the height limit is still examined.
        for (int rowNumber = currentStartRow; rowNumber <= endRow && spaceAvailable.getHeight() >= usedHeight && !allSpaceUsed; rowNumber++) {
            // Reset all column widths to 0 before calculating for next row.
            float[] tempWidths = new float[numColsIncludingGutters];
            float rowHeight = 0f;
            // endColumn marks where the fitted columns end when the first row overflows.
            int elementStartColumn = currentStartColumn;
            int endColumn = elementStartColumn;
            boolean pageBreakAfterElement = false;
            int columnNumber;
            for (columnNumber = currentStartColumn; columnNumber <= _gridSorter.getTotalNumberOfColumns()
                    && !allSpaceUsed; columnNumber++) {
                elementStartColumn = columnNumber;
                visualElement = _gridSorter.getElement(rowNumber, columnNumber);

                // Check to see if this element has to be on a new page.
                if (visualElement.hasPageBreak()) {
                    pageBreakAfterElement = true;
                }

                // Get dimensions of this element.
                elementDimensions = fetchElementDimensions(spaceAvailable, availableLayoutWidth, visualElement);

                // Update the largest row height as required before adding the row to the page layout.
                rowHeight = Math.max(getElementHeight(visualElement, elementDimensions), rowHeight);

                // We need to create a new column width array offset by the column number for calculating column spans.
                int columnWidthIndex = columnNumber - currentStartColumn;
                // The copy holds the widths from this column to the last column, so
                // calculateSpanWidths can index it from 0 for the element's first spanned column.
                final float[] tempColumnWidths = new float[_gridSorter.getTotalNumberOfColumns() - (columnNumber - 1)];
                assert _columnWidths.length > columnWidthIndex;
                // Copy from the column number specified to the end of the columns
                System.arraycopy(_columnWidths, columnWidthIndex, tempColumnWidths, 0, tempColumnWidths.length);

                // Take into account any span widths, checking the total width of the row after each column.
                final float[] spannedColumnWidths = calculateSpanWidths(_gridSorter, rowNumber, columnNumber, tempColumnWidths,
                        availableLayoutWidth, elementDimensions, inWideLayout);

                int i = 0;
                // Each pass writes one spanned width into tempWidths, then re-checks whether the
                // row's running total exceeds the available width; the loop stops on the first
                // overflow, so later spanned widths of this element stay 0.
                for (; i < spannedColumnWidths.length && !allSpaceUsed; allSpaceUsed = TableUtil.sum(tempWidths) > spaceAvailable
                        .getWidth(), i++) {
                    // If we're adding the first element then we should use the currentColumn number specified for the row as this accounts
                    // for when an overflow row is entered at an arbitrary column.
                    // Also account for a break in the columns due to spanning.
                    if (i > 0) {
                        // Spanned cells after the first advance the outer column counter too, so
                        // the outer loop resumes after the span instead of revisiting the spanned
                        // cells.
                        columnNumber++;
                    }
                    columnWidthIndex = columnNumber - currentStartColumn;
                    tempWidths[columnWidthIndex] = spannedColumnWidths[i];
                }

                // When the first row overflows, decide whether the overflowing element is left off this page
                // or kept although it is too wide.
                if (allSpaceUsed && currentStartRow == rowNumber) {
                    final int columnSpan = visualElement.getLayoutDecorator().getColumnSpan();
                    final float elementWidth = elementDimensions.getWidth();

                    // endColumn points one past the element's last spanned column; e.g. start
                    // column 3 with a span of 2 gives 5.
                    endColumn = elementStartColumn + columnSpan;
                    if (isElementTooWide(spaceAvailable, currentStartColumn, tempWidths, elementStartColumn, columnSpan, elementWidth)) {
                         if (isTooWideWhenEmptyCellsCollapsed(spaceAvailable, currentStartColumn, currentStartRow, tempWidths,
                                 elementStartColumn, columnSpan, elementWidth)) {
                            // The element does not fit even with empty leading cells collapsed, so
                            // it is left off this page and the fitted columns end before it.
                            endColumn -= columnSpan;
                        } else {
                            // Clearing the overflow flag keeps the element on this page, since it
                            // fits once the empty cells before it are collapsed.
                            allSpaceUsed = false;
                        }
                        // Only when the element would be the very first column does it get the
                        // whole width; otherwise earlier columns keep their widths.
                        if (endColumn == currentStartColumn) {
                            // If nothing precedes the element, let it take the full available width.
                            tempWidths = new float[] { spaceAvailable.getWidth() };
                        }
                    } else {
                        // Keep the element although its last column is wider than allowed;
                        // see updateLastColumnElement.
                        _lastColumnWiderThanAllowed = true;
                    }
                }

                // Check to see if this element is the page breaker in the middle of long page contents.
                if (visualElement.isPartOfLongPage()) {
                    // An element marking a break inside long page content ends the layout for this
                    // page after its row.
                    allSpaceUsed = true;
                }
            }

            // Add the row to the page layout if it fit completely and no element requires a page break.
            if (!allSpaceUsed && atLastColumn(columnNumber) && !pageBreakAfterElement) {
                // Only a row that reached the last column with nothing left off replaces
                // _columnWidths, so the page widths come from the last complete row that fit.
                usedHeight = addRowToPageLayout(usedHeight, rowNumber, tempWidths, rowHeight);
            } else if (currentStartRow == rowNumber) {
                // We are at the first row and don't have enough space to fit all columns. Fit in as many columns
                // as the space allows, but at least one column.
                final int columnCount = Math.max(endColumn - currentStartColumn, 1);
                fitColumnsToWidth(columnCount, tempWidths, spaceAvailable.getWidth());
            }
        }

        // _columnWidths may have been shortened by fitColumnsToWidth, so the end column is taken
        // from its length rather than from the grid.
        _endColumnInPageLayout = currentStartColumn - 1 + _columnWidths.length;

        initializeColumnSpace(spaceAvailable);
        initializeFittedElements(currentStartColumn, currentStartRow);
        setInitialized(true);
    }

    private Rectangle fetchElementDimensions(Rectangle spaceAvailable, float availableLayoutWidth, VisualElementInterface visualElement) throws ReportRenderException {
        Rectangle elementDimensions;
        if (visualElement instanceof VisualElementContainerAdapter) {
            // Container elements are measured against the width without gutters; other elements
            // get the full available width.
            elementDimensions = visualElement.getDimensions(new Rectangle(availableLayoutWidth, _writablePageSize.getHeight()));
        } else {
            elementDimensions = visualElement.getDimensions(new Rectangle(spaceAvailable.getWidth(), _writablePageSize.getHeight()));
        }
        return elementDimensions;
    }

    /**
     * Returns true when the row, with the element's own width in place of the widths of the
     * columns it spans, is wider than the available space.
     */
    private boolean isElementTooWide(Rectangle spaceAvailable, final int currentStartColumn, float[] tempWidths,
            final int elementStartColumn, final int columnSpan, final float elementWidth) {
        // Check whether the row is too wide when the element's own width replaces the widths
        // of the columns it spans.
        final float currentRowTotalWidth = TableUtil.sum(tempWidths);
        final int beginIndex = elementStartColumn - currentStartColumn;
        // The spanned range starts at the element's index within tempWidths, which is offset by
        // the page's start column.
        final float columnWidthSpannedByElement = CalculationUtil.sum(tempWidths, beginIndex, columnSpan);
        return currentRowTotalWidth - columnWidthSpannedByElement + elementWidth > spaceAvailable.getWidth();
    }

    private boolean isTooWideWhenEmptyCellsCollapsed(Rectangle spaceAvailable, final int currentStartColumn,
            final int currentStartRow, float[] tempWidths, final int elementStartColumn, final int columnSpan, final float elementWidth) throws ReportRenderException {
        final int beginIndex = elementStartColumn - currentStartColumn;
        final float columnWidthSpannedByElement = CalculationUtil.sum(tempWidths, beginIndex, columnSpan);
        
        // Collapsing changes only the row total; the spanned width subtracted is taken before the
        // collapse.
        tempWidths = collapseEmptyGridCells(tempWidths, currentStartColumn, currentStartRow, elementStartColumn);
        final float currentRowTotalWidth = TableUtil.sum(tempWidths);
        return currentRowTotalWidth - columnWidthSpannedByElement + elementWidth > spaceAvailable.getWidth();
    }

    /**
     * Zeroes the widths before the element only if every non-gutter cell before it in the start
     * row has zero width; tempWidths is changed in place and also returned.
     */
    private float[] collapseEmptyGridCells(float[] tempWidths, final int currentStartColumn, final int currentStartRow, final int elementStartColumn) throws ReportRenderException {
        // Check if preceding grid cells have a width.  If they do, we don't
        // need to collapse anything.
        for (int column = currentStartColumn; column < elementStartColumn; column++) {
            VisualElementInterface visualElement = _gridSorter.getElement(currentStartRow, column);
            if (!(visualElement instanceof Gutter)) {
                float width = visualElement.getDimensions(_writablePageSize).getWidth();
                if (width > 0f) {
                    return tempWidths;
                }
            }
        }

        // Check if wider element is preceded by empty grid cells (without
        // content or width). If it is, we collapse its preceding empty column
        // spans by setting the widths to zero.
        int wideElementStartIndex = elementStartColumn - currentStartColumn;
        for (int i = 0; i < wideElementStartIndex; i++) {
            tempWidths[i] = 0.0f;
        }
        return tempWidths;
    }

    private boolean atLastColumn(int columnNumber) {
        // Since this method is called after the loop, the check is on the number of columns instead of - 1 on the total columns.
        return (columnNumber - 1) == _gridSorter.getTotalNumberOfColumns();
    }

    public float calculateScaleFactor(Rectangle writablePageSize, int currentStartRow, int currentStartColumn, boolean fixedColumnWidths) throws ReportRenderException {
        getDimensions(writablePageSize, currentStartRow, currentStartColumn, fixedColumnWidths);
        return _calculatedScaleFactor;
    }

    /**
     * Measures the full grid width without fitting to the page, tracking the smallest scale factor
     * needed; the height of the result is -1 because only the width is computed.
     */
    public Rectangle getDimensions(Rectangle writablePageSize, int currentStartRow, int currentStartColumn, boolean fixedColumnWidths) throws ReportRenderException {
        _writablePageSize = writablePageSize;
        _lastColumnWiderThanAllowed = false;
        _isLastElementChanged = false;
        _endRowInPageLayout = currentStartRow;
        final float availableLayoutWidth = writablePageSize.getWidth() - _gridSorter.getTotalColumnGutterWidth(_scaleFactor);
        final int numCols = _gridSorter.getTotalNumberOfColumns() - (currentStartColumn - 1);
        _columnWidths = new float[numCols];
        int endRow = currentStartColumn > 1 ? currentStartRow : _gridSorter.getTotalNumberOfRows();
        for (int rowNumber = currentStartRow; rowNumber <= endRow; rowNumber++) {
            // Reset all column widths to 0 before calculating for next row.
            final float[] tempWidths = new float[numCols];
            int columnNumber;
            for (columnNumber = currentStartColumn; columnNumber <= _gridSorter.getTotalNumberOfColumns(); columnNumber++) {
                final VisualElementInterface visualElement = _gridSorter.getElement(rowNumber, columnNumber);
                // Get dimensions of this element.
                final Rectangle elementDimensions = visualElement.getDimensions(new Rectangle(availableLayoutWidth, _writablePageSize.getHeight()));

                final float[] tempColumnWidths = fetchTempColumnWidths(currentStartColumn, columnNumber);

                // Take into account any span widths.
                final float[] spannedColumnWidths = calculateSpanWidths(_gridSorter, rowNumber, columnNumber, tempColumnWidths,
                        availableLayoutWidth, elementDimensions, false);
                for (int i = 0; i < spannedColumnWidths.length; i++) {
                    // If we're adding the first element then we should use the currentColumn number specified for the row as this accounts
                    // for when an overflow row is entered at an arbitrary column.
                    // Also account for a break in the columns due to spanning.
                    if (i > 0) {
                        columnNumber++;
                    }
                    // The spannedColumnWidths includes the column width at the start of the array; so no need to add on top of that.
                    tempWidths[columnNumber - currentStartColumn] = spannedColumnWidths[i];
                }
            }
            // Only rows that run to the last column replace the stored widths, so the last such
            // row decides the result.
            if (atLastColumn(columnNumber)) {
                _columnWidths = tempWidths;
            }
            // Give every content column the width of the widest one.
            if (fixedColumnWidths) {
                float maxFixedColumnWidth = 0;
                for (columnNumber = currentStartColumn; columnNumber <= _gridSorter.getTotalNumberOfColumns(); columnNumber++) {
                    final VisualElementInterface visualElement = _gridSorter.getElement(rowNumber, columnNumber);
                    if (!(visualElement instanceof Gutter) && !(visualElement instanceof SpannedGridCell)) {
                        // The layout index is relative to the page's start column.
                        if (_columnWidths[columnNumber - currentStartColumn] > maxFixedColumnWidth) {
                            maxFixedColumnWidth = _columnWidths[columnNumber - currentStartColumn];
                        }
                    }
                }
                for (columnNumber = currentStartColumn; columnNumber <= _gridSorter.getTotalNumberOfColumns(); columnNumber++) {
                    final VisualElementInterface visualElement = _gridSorter.getElement(rowNumber, columnNumber);
                    if (!(visualElement instanceof Gutter) && !(visualElement instanceof SpannedGridCell)) {
                        _columnWidths[columnNumber - currentStartColumn] = maxFixedColumnWidth;
                    }
                }
            }
        }

        _endColumnInPageLayout = currentStartColumn - 1 + _columnWidths.length;

        initializeColumnSpace(writablePageSize);
        initializeFittedElements(currentStartColumn, currentStartRow);
        setInitialized(true);
        return new Rectangle(TableUtil.sum(getColumnWidths()), -1f);
    }

    private float[] fetchTempColumnWidths(int currentColumn, int columnNumber) {
        final float[] tempColumnWidths = new float[_gridSorter.getTotalNumberOfColumns() - (columnNumber - 1)];
        assert _columnWidths.length > columnNumber - currentColumn;
        // Copy from the column number specified to the end of the columns
        System.arraycopy(_columnWidths, columnNumber - currentColumn, tempColumnWidths, 0, tempColumnWidths.length);
        return tempColumnWidths;
    }

    /**
     * Keeps the first columnCount widths, extended to include the first column with content, and
     * trims them to fit the available width.
     */
    private void fitColumnsToWidth(int columnCount, float[] columnWidths, float availableWidth) {
        assert columnCount >= 1 : "There should always be at least one layout column fitted";
        columnCount = updateColumnCountToEnsureContent(columnCount, columnWidths);

        final float[] fittedColumnWidths = new float[columnCount];
        System.arraycopy(columnWidths, 0, fittedColumnWidths, 0, columnCount);
        _columnWidths = fittedColumnWidths;

        float columnWidthSum = CalculationUtil.sum(_columnWidths);
        if (columnWidthSum > availableWidth) {
            adjustWideWidth(_columnWidths, availableWidth);
        }
    }

    /**
     * Trims the first column that makes the running total exceed the available width so the total
     * equals it, and zeroes all later columns; e.g. widths 100, 100, 100 with 250 available become
     * 100, 100, 50 and unchanged if they already fit.
     */
    public void adjustWideWidth(float[] columnWidths, float availableWidth) {
        float partialSum = 0f;
        int fitColumn = -1;
        for (int i = 0; i < columnWidths.length; i++) {
            partialSum += columnWidths[i];
            if (partialSum > availableWidth) {
                float extraWidth = partialSum - availableWidth;
                columnWidths[i] -= extraWidth;

                fitColumn = i;
                break;
            }
        }
        if (fitColumn > -1) {
            // There is a partial element that fits. Set all columns after it to 0.
            for (int i = fitColumn + 1; i < columnWidths.length; i++) {
                columnWidths[i] = 0f;
            }
        }
    }

    private static int updateColumnCountToEnsureContent(int columnCount, float[] columnWidths) {
        // Make sure the fitted columns reach at least the first column that has a width.
        float zeroWidth = 0.0F;
        for (int i = 0; i < columnWidths.length; i++) {
            if (columnWidths[i] > zeroWidth) {
                // i + 1 converts the index into a column count, so the first column with width is
                // always kept.
                if (i + 1 > columnCount) {
                    columnCount = i + 1;
                }
                break;
            }
        }
        return columnCount;
    }

    private float addRowToPageLayout(float usedHeight, int rowNumber, float[] tempWidths, float rowHeight) {
        _columnWidths = tempWidths;
        _endRowInPageLayout = rowNumber;
        usedHeight += rowHeight;
        return usedHeight;
    }

    private void initializeFittedElements(int currentStartColumn, int currentStartRow) {
        // Both counts are inclusive ranges, hence the + 1.
        int rowCount = _endRowInPageLayout - currentStartRow + 1;
        int columnCount = _endColumnInPageLayout - currentStartColumn + 1;
        _fittedLayoutElements = new VisualElementInterface[rowCount][columnCount];
        for (int row = currentStartRow; row <= _endRowInPageLayout; row++) {
            for (int column = currentStartColumn; column <= _endColumnInPageLayout; column++) {
                final VisualElementInterface visualElement = _gridSorter.getElement(row, column);
                _fittedLayoutElements[row - currentStartRow][column - currentStartColumn] = visualElement;
            }
        }
    }

    public void initializeColumnSpace(Rectangle spaceAvailable) {
        final int numCols = _columnWidths.length;
        _columnSpace = new Rectangle[numCols];
        float x = spaceAvailable.getX();
        for (int i = 0; i < numCols; i++) {
            // Columns are placed left to right from the available space's x, each as tall as the
            // whole available space.
            _columnSpace[i] = new Rectangle(x, spaceAvailable.getY(), _columnWidths[i], spaceAvailable.getHeight());
            x += _columnWidths[i];
        }
    }

    private float[] calculateSpanWidths(ElementGridSorterInterface gridSorter, int rowNumber, int columnNumber, float[] columnWidths,
            float availableLayoutWidth, Rectangle elementDimensions, boolean inWideLayout) {
        final VisualElementInterface visualElement = gridSorter.getElement(rowNumber, columnNumber);
        final GriddedLayoutDecoratorInterface decorator = visualElement.getLayoutDecorator();

        final int spanCount = decorator.getColumnSpan();
        final float[] spannedColumnWidths = new float[spanCount];
        final float elementWidth = elementDimensions.getWidth();

        if (spanCount > 1) {
            // Calculate the total span width and add the elements width property to the columnWidths.
            // Keep track of the columnWidth so that we can divide up the total column widths if necessary.
            float spanWidth = 0f;
            float sumLayoutWidth = 0f;
            // The loop also stops at the grid's last column, so a span running past the grid
            // leaves its tail widths at 0.
            for (int column = 0; column < spanCount && column + columnNumber <= gridSorter.getTotalNumberOfColumns(); column++) {
                final GriddedLayoutDecoratorInterface elementDecorator = gridSorter.getElement(rowNumber, column + columnNumber)
                        .getLayoutDecorator();
                final float layoutColumnWidth = CalculationUtil.getPoints(elementDecorator.getWidth(), availableLayoutWidth);
                sumLayoutWidth += layoutColumnWidth;
                // Each spanned column takes the larger of its layout width and the width already
                // recorded for it.
                spannedColumnWidths[column] = Math.max(layoutColumnWidth, columnWidths[column]);
                spanWidth += spannedColumnWidths[column];
            }
            if (spanWidth < elementWidth) {
                final int gutterCount = gridSorter.getNumberOfGutterColumns();

                int numberOfUpdateColumns = spanCount;
                // If there are gutter columns, the elements relevant for dividing evenly will only be every other one.
                if (gutterCount > 0) {
                    // With gutters, a span alternates content and gutter columns starting on
                    // content; e.g. a span of 3 has 2 content columns.
                    numberOfUpdateColumns = (spanCount + 1) / 2;
                }

                // The shortfall is shared evenly over the content columns; e.g. a 300 point
                // element over spans totalling 200 with 2 content columns adds 50 to each.
                final float extraColumnWidth = (elementWidth - spanWidth) / numberOfUpdateColumns;
                for (int i = 0; i < spannedColumnWidths.length; i++) {
                    spannedColumnWidths[i] += extraColumnWidth;
                    // If there are gutter columns then we need to skip those by adding 1.
                    if (gutterCount > 0) {
                        // Combined with the loop's own increment, this skips every gutter so only
                        // content columns get extra width.
                        i++;
                    }
                }

            }
            // In a wide layout, an element wider than the first spanned column takes its whole width in that column.
            if (elementWidth > spannedColumnWidths[0] && inWideLayout) {
                float sum = CalculationUtil.sum(spannedColumnWidths);
                for (int i = 0; i < spannedColumnWidths.length; i++) {
                    // Reset all values to 0.
                    spannedColumnWidths[i] = 0.0f;
                }
                // Set the first column to the elements width.
                spannedColumnWidths[0] = elementWidth;
                // Keep any remaining width of the span in the last column.
                if (sum >= elementWidth) {
                    // When the span is narrower than the element, the last column stays 0 and the
                    // total equals the element width.
                    spannedColumnWidths[spannedColumnWidths.length - 1] = sum - elementWidth;
                }
            }

            float sumSpanColumnWidth = CalculationUtil.sum(spannedColumnWidths);
            // Keeps the smallest scale factor over all elements, comparing the width each span
            // needs with its layout width.
            _calculatedScaleFactor = Math.min(_calculatedScaleFactor, ScaleUtil.calculateScaleFactor(sumSpanColumnWidth, sumLayoutWidth));
        } else {
            final float layoutWidth = CalculationUtil.getPoints(decorator.getWidth(), availableLayoutWidth);
            float columnWidth = Math.max(layoutWidth, columnWidths[0]);
            // A single column is never narrower than its layout width, its recorded width or the
            // element itself.
            columnWidth = Math.max(columnWidth, elementWidth);
            _calculatedScaleFactor = Math.min(_calculatedScaleFactor, ScaleUtil.calculateScaleFactor(columnWidth, layoutWidth));
            spannedColumnWidths[0] = columnWidth;
        }
        return spannedColumnWidths;
    }

    private float getElementHeight(final VisualElementInterface visualElement, final Rectangle elementDimensions) {
        float height = -1f;
        GriddedLayoutDecoratorInterface decorator = visualElement.getLayoutDecorator();
        // A decorator height is a minimum; the element's measured height wins when larger.
        if (decorator.getHeight() != null) {
            height = (float) decorator.getHeight().getMagnitude("pt");
        }
        return Math.max(height, elementDimensions.getHeight());
    }

    public float[] getColumnWidths() {
        return _columnWidths;
    }

    public Rectangle[] getColumnSpace() {
        return _columnSpace;
    }

    public void updateLastColumnElement() {
        // Refers to the last column of the first fitted row.
        updateLastColumnElement(_fittedLayoutElements[0].length - 1);
    }

    public void updateLastColumnElement(int columnNumber) {
        // When the last column is wider than allowed, replace its element with an empty grid cell.
        if (_lastColumnWiderThanAllowed) {
            // Replacing the element is only expected for a single-row page, where the first row
            // overflowed.
            assert _fittedLayoutElements.length == 1 : "More than 1 layout element.";
            VisualElementInterface[] row = _fittedLayoutElements[0];
            // A lone column is never emptied, so the page keeps at least one element.
            if (row.length > 1) {
                VisualElementInterface element = row[columnNumber];
                if (!(element instanceof EmptyGridCell)) {
                    row[columnNumber] = new EmptyGridCell();
                    _isLastElementChanged = true;
                }
            }
        }
    }

    public boolean isLastElementChanged() {
        return _isLastElementChanged;
    }

    public boolean isInitialized() {
        return _initialized;
    }

    public void setInitialized(boolean initialized) {
        _initialized = initialized;
    }
}
