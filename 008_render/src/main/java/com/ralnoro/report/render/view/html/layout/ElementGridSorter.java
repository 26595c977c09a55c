/*
 * Arranges visual components in a grid of Vectors in which content cells sit at even 0-based row
 * and column indices and gutters at the odd indices between them, then flattens that grid into a
 * row-by-row sequence for HTML table output. The constructor sizes the grid at twice the row and
 * column counts and fills it with EmptyGridCell objects. It then overwrites the odd positions with
 * Gutter objects and gives the remaining empty cells a width and height. setElement places
 * components, marks spanned slots or grows the grid for out-of-range coordinates, and
 * sortElements, run after all placements, trims the grid and fills the list returned by
 * getSortedElements.
 */
package com.ralnoro.report.render.view.html.layout;

import com.ralnoro.report.models.layout.Distance;
import com.ralnoro.report.models.layout.GriddedConstraint;
import com.ralnoro.report.models.layout.GriddedLayout;
import com.ralnoro.report.models.layout.Length;
import com.ralnoro.report.render.Logger;
import com.ralnoro.report.render.view.html.adapters.VisualComponentInterface;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

/**
 * ElementGridSorter uses an array to arrange the grid elements before
 * they are rendered.
 */

public class ElementGridSorter implements ElementGridSorterInterface {
    // instance variables
    protected Vector _gridRows = null;  // vector of rows, each row contains the elements in that row
    /**
     * _numberOfRows and _numberOfColumns count content rows and columns; the grid Vectors hold
     * twice as many entries along each axis, tracked by the two fields below.
     */
    protected int _numberOfRows = 0;
    protected int _numberOfColumns = 0;
    private int _numberOfGridRows = 0;
    private int _numberOfGridColumns = 0;

    /**
     * Filled only by sortElements: every grid entry except SpannedGridCell objects, with a
     * LineBreak after each row.
     */
    private List _elementsInSequence = new LinkedList();   // list of objects in the grid cells in sequence (used to create the actual html)
    private GriddedLayout _layout = null;           // the gridded layout model
    private GriddedColumnMap _griddedColumnMap = null;  // overrides for column attributes
    private GriddedRowMap _griddedRowMap = null;  // overrides for row attributes
    /**
     * Default content-cell height and width, null when the layout gives none or a non-positive
     * magnitude; the row and column maps can override them per row or column.
     */
    private Length _rowHeight = null;
    private Length _columnWidth = null;
    /**
     * Null when the layout's magnitude is zero or less, which hasRowGutters and hasColumnGutters
     * report as no gutters.
     */
    private Length _rowGutter = null;       // Length indicating the gutter between rows
    private Length _columnGutter = null;    // Length indicating the gutter between columns

    /**
     * One SpanElement per placed component whose column (or row) span is above 1; trimColumns and
     * trimRows tell each of them where a grid column or row was removed.
     */
    private Vector _colSpanElements = new Vector(); // contains SpanElement objects
    private Vector _rowSpanElements = new Vector(); // contains SpanElement objects

    /**
     * Constructor initializes object graph and creates grid container with an
     * appropriate number of rows.
     *
     * @param  layout      An annotated GriddedLayout
     */
    public ElementGridSorter(GriddedLayout layout) {
        Logger.info("New instantiated ElementGridSorter(GriddedLayout griddedLayout)", this.getClass().getName());
        _layout = layout;
        _numberOfRows = layout.getRows();
        _numberOfColumns = layout.getColumns();
        List griddedColumnList = layout.getGriddedColumnList();
        _griddedColumnMap = new GriddedColumnMap(griddedColumnList);
        List griddedRowList = layout.getGriddedRowList();
        _griddedRowMap = new GriddedRowMap(griddedRowList);

        // Gutters are resolved before the grid is built because initializeGutters reads _rowGutter
        // and _columnGutter.
        applyRowGutter(layout.getRowGutter());
        applyColumnGutter(layout.getColumnGutter());

        // Likewise, initializeEmptyCells reads the row height and column width set here.
        applyRowHeight(layout.getRowHeight());
        applyColumnWidth(layout.getColumnWidth());

        // adjust for <1 row/column values
        if (_numberOfRows < 0)
            _numberOfRows++;

        // A negative count moves one step toward zero, so -1 becomes 0.
        if (_numberOfColumns < 0)
            _numberOfColumns++;

        // expandGrid() grows the columns (column-major) or the rows (row-major) only, so the
        // other count needs at least one.
        if (layout.getOrder().equals("columnMajor")) {
            if (_numberOfRows < 1)
                _numberOfRows = 1;
        } else if (_numberOfColumns < 1) {
            _numberOfColumns = 1;
        }

        // Create a blank array of objects that is twice the size of the grid.
        // This is done so that row and column gutters can be interleaved within
        // the same array.  This has the downside of creating a potentially
        // sparse array that could contain many empty boxes.
        _numberOfGridRows = _numberOfRows * 2;
        // With 3 rows and 2 columns the grid is 6 by 4: content at 0-based rows 0, 2, 4 and
        // columns 0, 2, gutters at the odd indices.
        _numberOfGridColumns = _numberOfColumns * 2;
        // When the content row count is below 1, createArray leaves the grid with no rows, and the
        // loops in the two calls below then visit nothing.
        createArray(_numberOfGridRows, _numberOfGridColumns);

        if ((_numberOfRows > 0) || (_numberOfColumns > 0))
            initializeGutters(_numberOfGridRows, _numberOfGridColumns);

        // Must run after initializeGutters, because it skips Gutter objects and so sizes only the
        // content positions still holding an EmptyGridCell.
        initializeEmptyCells(_numberOfGridRows, _numberOfGridColumns);
    }

    public int getNumberOfRows() {
        return _numberOfRows;
    }

    public int getNumberOfColumns() {
        return _numberOfColumns;
    }

    /**
     * Equals getNumberOfRows, since the grid row count stays at exactly twice the content row
     * count, also after expandGrid.
     */
    public int getNumberOfGutterRows() {
        return _numberOfGridRows - _numberOfRows;
    }

    public int getNumberOfGutterColumns() {
        return _numberOfGridColumns - _numberOfColumns;
    }

    /**
     * Takes 1-based grid coordinates that count gutters, not the content coordinates setElement
     * takes; content row r, column c is at getElement(2r-1, 2c-1).
     */
    public VisualComponentInterface getElement(int row, int column) {
        return (VisualComponentInterface) ((Vector) (_gridRows.get(row - 1))).get(column - 1);
    }

    private VisualComponentInterface getElementAt(int row, int column) {
        return (VisualComponentInterface) ((Vector) (_gridRows.get(row - 1))).get(column - 1);
    }

    /**
     * Each cell records its own 1-based grid position; cells at gutter positions are replaced
     * later by initializeGutters. The check uses the content row count, not the rows argument.
     */
    private void createArray(int rows, int columns) {
        Logger.info("Entering createArray()", this.getClass().getName());
        if (_numberOfRows < 1) {
            _gridRows = new Vector();
        } else {
            _gridRows = new Vector(rows);
            for (int rowCount = 0; rowCount < rows; rowCount++) {
                Vector rowVec = new Vector(columns);
                for (int columnCount = 0; columnCount < columns; columnCount++) {
                    EmptyGridCell cell = new EmptyGridCell(rowCount + 1, columnCount + 1);
                    rowVec.add(cell);
                }
                _gridRows.add(rowVec);
            }
        }
    }

    /**
     * Inserts a component within the visual grid in the location specified by row and column.
     *
     */
    public void setElement(int row, int column, VisualComponentInterface visualComponent,
                           GriddedLayoutDecorator decorator) {
        Logger.info("Entering setElement(int row, int column, VisualAdapterInterface visualAdapter)", this.getClass().getName());
        // Example: row 3, column 2 land at indices 4 and 2, leaving indices 3 and 1 for the
        // gutters before them.
        int rowIndex = (row * 2) - 2;    // multiply by 2 because our matrix interleaves gutters
        int columnIndex = (column * 2) - 2;

        // out-of-range coordinates expand the grid
        if (isValidCoordinates(row, column)) {
            // Reached only when row and column lie within the layout's declared counts, which
            // expandGrid does not change, so a coordinate beyond them goes to the else branch even
            // after the grid has grown.
            Vector rowVec = (Vector) (_gridRows.get(rowIndex));
            rowVec.setElementAt(visualComponent, columnIndex);
            if (decorator != null) {
                // The decorator receives 1-based grid positions, so content row 3 is recorded as
                // 5.
                decorator.setRow(rowIndex + 1);
                decorator.setColumn(columnIndex + 1);
                handleSpans(decorator, rowIndex, columnIndex, rowVec);
            }
        } else {
            // Each out-of-range placement adds one content column (column-major) or row
            // (row-major) with its gutter, and insertOrderBased puts the component into that new
            // line.
            expandGrid();
            if (decorator == null)
                decorator = new GriddedLayoutDecorator(new GriddedConstraint());
            insertOrderBased(row, column, visualComponent, decorator);
        }
        Logger.info("Exiting setElement(int row, int column, VisualAdapterInterface visualAdapter)", this.getClass().getName());
    }

    /**
     * Converts content spans into grid spans, records spanning components for later trimming, and
     * covers every slot under the span except the anchor with a SpannedGridCell, which
     * sortElements leaves out of the sequence.
     */
    private void handleSpans(GriddedLayoutDecorator decorator, int rowIndex, int columnIndex, Vector rowVec) {
        int columnSpan = decorator.getColumnSpan();
        if (columnSpan > 1) {
            _colSpanElements.add(new SpanElement(decorator));
            // A span of n content cells covers n cells plus the n-1 gutters between them, so 3
            // becomes 5.
            columnSpan = (columnSpan * 2) - 1;  // adjust for trimming
            if ((columnIndex + columnSpan) > (_numberOfColumns * 2)) {
                // Clamp to the grid edge: with 3 columns (grid width 6), anchor index 2 and span 5
                // would reach 7, so the span becomes 6 - 2 = 4.
                columnSpan = (_numberOfColumns * 2) - columnIndex;
            }
            decorator.setColumnSpan(columnSpan);
        }

        int rowSpan = decorator.getRowSpan();
        if (rowSpan > 1) {
            _rowSpanElements.add(new SpanElement(decorator));
            rowSpan = (rowSpan * 2) - 1;   // adjust for trimming
            if ((rowIndex + rowSpan) > (_numberOfRows * 2)) {
                rowSpan = (_numberOfRows * 2) - rowIndex;
            }
            decorator.setRowSpan(rowSpan);
        }
        // When the column span is 1 or less it stays as given, so this loop does nothing and only
        // the anchor holds the component.
        for (int columnSpanIndex = columnIndex + 1; columnSpanIndex < columnIndex + columnSpan; columnSpanIndex++) {
            rowVec.setElementAt(new SpannedGridCell(), columnSpanIndex);
        }

        // Rows below the anchor are covered from the anchor column onward; the separate set before
        // the inner loop marks the anchor column even when columnSpan is below 1.
        for (int rowSpanIndex = rowIndex + 1; rowSpanIndex < rowIndex + rowSpan; rowSpanIndex++) {
            Vector rowSpanVec = (Vector) (_gridRows.get(rowSpanIndex));
            rowSpanVec.setElementAt(new SpannedGridCell(), columnIndex);
            for (int columnSpanIndex = columnIndex; columnSpanIndex < columnIndex + columnSpan; columnSpanIndex++)
                rowSpanVec.setElementAt(new SpannedGridCell(), columnSpanIndex);
        }
    }

    /**
     * Takes 1-based grid coordinates, like getElementAt.
     */
    private void insertGutter(int row, int column, VisualComponentInterface visualComponent) {
        Vector rowVec = (Vector) (_gridRows.get(row - 1));
        rowVec.setElementAt(visualComponent, column - 1);
    }

    /**
     * Places a component into the last content column (column-major) or last content row
     * (row-major), which setElement has just added through expandGrid.
     */
    protected void insertOrderBased(int row, int column, VisualComponentInterface visualComponent,
                                    GriddedLayoutDecorator decorator) {
        boolean valid = false;
        if (_layout.getOrder().equals("columnMajor")) {
            // The requested row is kept only if the layout declares it and its slot in the new
            // column still holds an EmptyGridCell; otherwise the component goes to row 1.
            if (isRowCoordinateValid(row)) {
                Vector rowVec = (Vector) (_gridRows.get((row * 2) - 2));
                if (rowVec.get((_numberOfColumns * 2) - 2) instanceof EmptyGridCell) {
                    rowVec.setElementAt(visualComponent, (_numberOfColumns * 2) - 2);
                    // Unlike setElement, the decorator receives content-level coordinates here:
                    // the requested row and the new column count.
                    decorator.setRow(row);
                    valid = true;
                }
            }
            if (!valid) {
                ((Vector) (_gridRows.get(0))).setElementAt(visualComponent, (_numberOfColumns * 2) - 2);
                decorator.setRow(1);
            }
            decorator.setColumn(_numberOfColumns);
        } else {
            // Row-major mirror: the requested column in the new last row if valid and empty, else
            // column 1, with the row set to the new row count.
            if (isColumnCoordinateValid(column)) {
                Vector rowVec = (Vector) (_gridRows.get((_numberOfRows * 2) - 2));
                if (rowVec.get((column * 2) - 2) instanceof EmptyGridCell) {
                    rowVec.setElementAt(visualComponent, (column * 2) - 2);
                    decorator.setColumn(column);
                    valid = true;
                }
            }
            if (!valid) {
                ((Vector) (_gridRows.get((_numberOfRows * 2) - 2))).setElementAt(visualComponent, 0);
                decorator.setColumn(1);
            }
            decorator.setRow(_numberOfRows);
        }
    }

    private boolean isValidCoordinates(int row, int column) {
        return isRowCoordinateValid(row) && isColumnCoordinateValid(column);
    }

    /**
     * Valid rows are 1 through the layout's declared row count; columns are checked the same way
     * below.
     */
    protected boolean isRowCoordinateValid(int row) {
        boolean valid = true;
        if ((row > _layout.getRows()) || (row <= 0))
            valid = false;
        return valid;
    }

    protected boolean isColumnCoordinateValid(int column) {
        boolean valid = true;
        if ((column > _layout.getColumns()) || (column <= 0))
            valid = false;

        return valid;
    }

    /**
     * Grows the grid by one content line and one gutter line in the direction of the layout order.
     * New gutters get only the default row or column gutter, not the per-line overrides, and the
     * new EmptyGridCell has no width or height.
     */
    protected void expandGrid() {
        if (_layout.getOrder().equals("columnMajor")) {
            _numberOfColumns++;
            _numberOfGridColumns += 2;
            // Column-major: each content row gets an EmptyGridCell and the gutter row after it a
            // row Gutter; the second loop then appends a column-gutter Gutter to every row, so
            // each row grows by two entries.
            for (int rowIndex = 0; rowIndex < (_numberOfRows * 2); rowIndex += 2) {
                ((Vector) (_gridRows.get(rowIndex))).add(new EmptyGridCell(rowIndex + 1, _numberOfColumns * 2));
                Gutter gutter = new Gutter(rowIndex + 1, _numberOfColumns * 2);
                gutter.setRowGutter(getRowGutter());
                ((Vector) (_gridRows.get(rowIndex + 1))).add(gutter);
            }
            for (int rowIndex = 0; rowIndex < (_numberOfRows * 2); rowIndex++) {
                Gutter gutter = new Gutter(rowIndex + 1, _numberOfColumns * 2);
                gutter.setColumnGutter(getColumnGutter());
                ((Vector) (_gridRows.get(rowIndex))).add(gutter);
            }
        } else {
            _numberOfRows++;
            _numberOfGridRows += 2;
            // Row-major: builds a content row alternating EmptyGridCell and column Gutter, then a
            // gutter row of row Gutters, both twice the column count long.
            Vector rowVec = new Vector(_numberOfColumns * 2);
            for (int columnIndex = 0; columnIndex < (_numberOfColumns * 2); columnIndex += 2) {
                rowVec.add(new EmptyGridCell(_numberOfRows * 2, columnIndex + 1));
                Gutter gutter = new Gutter(_numberOfRows * 2, columnIndex + 2);
                gutter.setColumnGutter(getColumnGutter());
                rowVec.add(gutter);
            }
            _gridRows.add(rowVec);
            rowVec = new Vector(_numberOfColumns * 2);
            for (int columnIndex = 0; columnIndex < (_numberOfColumns * 2); columnIndex++) {
                Gutter gutter = new Gutter((_numberOfRows * 2) + 1, columnIndex + 1);
                gutter.setRowGutter(getRowGutter());
                rowVec.add(gutter);
            }
            _gridRows.add(rowVec);
        }
    }

    /**
     * Call once, after all placements: trimming changes the grid in place while _numberOfRows and
     * _numberOfColumns keep their untrimmed values.
     */
    public void sortElements() {
        int rows = _numberOfRows * 2;
        // The untrimmed width stays correct because trimColumns nulls gutter columns rather than
        // removing them.
        int columns = _numberOfColumns * 2;

        // Columns are trimmed before rows, so trimColumns still reads every grid row at its
        // untrimmed index.
        trimColumns();
        rows = trimRows();

        for (int rowCount = 0; rowCount < rows; rowCount++) {
            Object obj = _gridRows.get(rowCount);
            if (obj != null) {
                Vector rowVec = (Vector) obj;
                for (int columnCount = 0; columnCount < columns; columnCount++) {
                    obj = rowVec.get(columnCount);
                    // Slots that trimColumns set to null are not SpannedGridCell objects, so they
                    // enter the sequence as null entries.
                    if (!(obj instanceof SpannedGridCell)) {
                        _elementsInSequence.add(obj);
                    }
                }
                // A LineBreak marks the end of each grid row in the sequence.
                _elementsInSequence.add(new LineBreak());
            }
        }
    }

    /**
     * Removes every grid row whose RowGutterHandler reports no output and returns how many rows
     * remain.
     */
    private int trimRows() {
        int rows = _numberOfRows * 2;
        // rowCount advances only when a row is kept, because a removal shifts the next row into
        // the same index.
        for (int rowCount = 0; rowCount < rows;) {
            RowGutterHandler handler = new RowGutterHandler((Vector) (_gridRows.get(rowCount)));
            if (!handler.producesOutput()) {
                // update row spans
                Iterator iter = _rowSpanElements.iterator();
                while (iter.hasNext()) {
                    SpanElement span = (SpanElement) iter.next();
                    // Passes the removed row's 1-based position in the already shortened grid so
                    // each span can adjust.
                    span.updateRowSpan(rowCount + 1);
                }
                _gridRows.remove(rowCount);
                rows--;
            } else {
                rowCount++;
            }
        }
        return rows;
    }

    /**
     * Inspects only the gutter columns (odd indices) and, within them, only the content rows (even
     * indices).
     */
    private void trimColumns() {
        int offset = 0;
        int columns = _numberOfColumns * 2;
        int rows = _numberOfRows * 2;
        int columnCount = 0;
        for (int col = 1; col < columns; col += 2) {
            boolean hasStyle = false;
            for (int row = 0; row < rows; row += 2) {
                if (!hasStyle) {
                    Object obj = ((Vector) (_gridRows.get(row))).get(col);
                    // The column is kept if any of those slots is a Gutter carrying a row or
                    // column gutter, an EmptyGridCell with a style class, or anything else, such
                    // as a component, a SpannedGridCell or null.
                    if (obj instanceof Gutter) {
                        Gutter gutter = (Gutter) obj;
                        if (gutter.getRowGutter() != null || gutter.getColumnGutter() != null) {
                            hasStyle = true;
                        }
                    } else if (obj instanceof EmptyGridCell) {
                        EmptyGridCell cell = (EmptyGridCell) obj;
                        if (cell.getStyleClassName() != null) {
                            hasStyle = true;
                        }
                    } else {
                        hasStyle = true;
                    }

                }
            }
            // An unstyled gutter column is blanked in every row, gutter rows included, but stays
            // in the Vectors, so later indices keep their meaning.
            if (!hasStyle) {
                for (int emptyIndex = 0; emptyIndex < rows; emptyIndex++) {
                    if (!hasStyle)
                        ((Vector) _gridRows.get(emptyIndex)).set(col, null);

                }
                Iterator iter = _colSpanElements.iterator();
                while (iter.hasNext()) {
                    SpanElement span = (SpanElement) iter.next();
                    // col - offset + 1 is the column's 1-based position once earlier blanked
                    // columns are discounted: blanking indices 1 and then 3 reports 2 and then 3.
                    span.updateColumnSpan(col - offset + 1);
                }
                offset++;
            }
        }
    }

    /**
     * Returns the list field itself, which is empty until sortElements runs.
     */
    public List getSortedElements() {
        return _elementsInSequence;
    }

    private Length getColumnGutter() {
        Logger.info("Accessing getColumnGutter()", this.getClass().getName());
        return _columnGutter;
    }

    private void setColumnGutter(Length columnGutter) {
        Logger.info("Accessing setColumnGutter(Length columnGutter)", this.getClass().getName());
        _columnGutter = columnGutter;
    }

    /**
     * A gutter of zero or negative magnitude is stored as null, meaning no gutter.
     */
    private void applyColumnGutter(Length gutter) {
        Logger.info("Entering applyColumnGutter(Length columnGutter)", this.getClass().getName());
        if (gutter.getMagnitude() <= 0) {
            setColumnGutter(null);
        } else {
            setColumnGutter(gutter);
        }
        Logger.info("Exiting applyColumnGutter(Length columnGutter)", this.getClass().getName());
    }

    private Length getRowGutter() {
        Logger.info("Accessing getRowGutter()", this.getClass().getName());
        return _rowGutter;
    }

    private void applyRowGutter(Length gutter) {
        Logger.info("Entering applyRowGutter(Length rowGutter)", this.getClass().getName());
        if (gutter.getMagnitude() <= 0) {
            setRowGutter(null);
        } else {
            setRowGutter(gutter);
        }
        Logger.info("Exiting applyRowGutter(Length rowGutter)", this.getClass().getName());
    }

    private void setRowGutter(Length rowGutter) {
        Logger.info("Accessing setRowGutter(Length rowGutter)", this.getClass().getName());
        _rowGutter = rowGutter;
    }

    protected boolean hasColumnGutters() {
        Logger.info("Accessing hasColumnGutters()", this.getClass().getName());
        if (getColumnGutter() == null)
            return false;
        return true;
    }

    protected boolean hasRowGutters() {
        Logger.info("Accessing hasRowGutters()", this.getClass().getName());
        if (getRowGutter() == null)
            return false;
        return true;
    }

    /**
     * Takes grid dimensions. Row gutters fill every even 1-based grid row first; the column pass
     * then reuses a Gutter already at a crossing point, so crossings carry both a row and a column
     * gutter.
     */
    private void initializeGutters(int rows, int columns) {
        Logger.info("Entering initializeGutters(ElementGridSorter gridSorter, int sizeY, int sizeX)", this.getClass().getName());
        VisualComponentInterface obj = null;
        for (int rowCount = 2; rowCount <= rows; rowCount += 2) {               // row gutters
            for (int columnCount = 1; columnCount <= columns; columnCount++) {
                Gutter gutter = new Gutter(rowCount, columnCount);
                Distance rowGutter = getRowGutter();
                // Grid row 4 is the gutter after content row 2, so the row map's gutter for row 2
                // replaces the default there.
                int rowIndex = rowCount / 2;
                if (_griddedRowMap.hasConstraint(rowIndex)) {
                    Distance gutterOverride = _griddedRowMap.getGutter(rowIndex);
                    // A constraint without its own gutter keeps the default.
                    if (gutterOverride != null)
                        rowGutter = gutterOverride;
                }
                gutter.setRowGutter(rowGutter);
                insertGutter(rowCount, columnCount, gutter);
            }
        }
        for (int columnCount = 2; columnCount <= columns; columnCount += 2) {   // column gutters
            for (int rowCount = 1; rowCount <= rows; rowCount++) {
                if (getElementAt(rowCount, columnCount) instanceof Gutter) {
                    obj = (Gutter) getElementAt(rowCount, columnCount);
                } else {
                    obj = new Gutter(rowCount, columnCount);
                }
                Distance columnGutter = getColumnGutter();
                // Grid column 2 follows content column 1, so overrides are looked up by the
                // content column before the gutter.
                int columnIndex = columnCount / 2;
                if (_griddedColumnMap.hasConstraint(columnIndex)) {
                    Distance gutterOverride = _griddedColumnMap.getGutter(columnIndex);
                    if (gutterOverride != null)
                        columnGutter = gutterOverride;
                }
                ((Gutter) obj).setColumnGutter(columnGutter);
                insertGutter(rowCount, columnCount, (Gutter) obj);
            }
        }
        Logger.info("Exiting initializeGutters(ElementGridSorter gridSorter, int sizeY, int sizeX)", this.getClass().getName());
    }

    private void applyRowHeight(Length height) {
        Logger.info("Entering applyRowHeight(Length rowHeight)", this.getClass().getName());
        // A null height is kept and a positive one stored; zero or negative becomes null, so
        // content cells then get no height unless the row map gives one.
        if ((height == null) || (height.getMagnitude() > 0))
            setRowHeight(height);
        else
            setRowHeight(null);
        Logger.info("Exiting applyRowHeight(Length rowHeight)", this.getClass().getName());
    }

    private void applyColumnWidth(Length width) {
        Logger.info("Entering applyColumnWidth(Length columnWidth)", this.getClass().getName());
        // If not entered assume auto, width must be > 0
        if ((width == null) || (width.getMagnitude() > 0))
            setColumnWidth(width);
        else
            setColumnWidth(null);
        Logger.info("Exiting applyColumnWidth(Length columnWidth)", this.getClass().getName());
    }

    private void setRowHeight(Length height) {
        Logger.info("Accessing setRowHeight(Length rowHeight)", this.getClass().getName());
        _rowHeight = height;
    }

    private void setColumnWidth(Length width) {
        Logger.info("Accessing setColumnWidth(Length columnWidth)", this.getClass().getName());
        _columnWidth = width;
    }

    private Length getRowHeight() {
        Logger.info("Accessing getRowHeight()", this.getClass().getName());
        return _rowHeight;
    }

    private Length getColumnWidth() {
        Logger.info("Accessing getColumnWidth()", this.getClass().getName());
        return _columnWidth;
    }

    /**
     * Gives each remaining EmptyGridCell a width from the column map's size or the default column
     * width, and a height from the row map's size or the default row height.
     */
    private void initializeEmptyCells(int rows, int columns) {
        Logger.info("Entering initializeEmptyCells(int sizeY, int sizeX)", this.getClass().getName());
        int columnIndex = 0;
        int rowIndex = 0;
        for (int rowCount = 1; rowCount <= rows; rowCount++) {
            // (n + 1) / 2 maps a 1-based grid position to its content index: positions 5 and 6
            // both give 3.
            rowIndex = (rowCount + 1) / 2;
            for (int columnCount = 1; columnCount <= columns; columnCount++) {
                columnIndex = (columnCount + 1) / 2;
                VisualComponentInterface element = getElementAt(rowCount, columnCount);
                if (!(element instanceof Gutter)) {
                    if (element instanceof EmptyGridCell) {
                        Distance width = getColumnWidth();
                        if (_griddedColumnMap.hasConstraint(columnIndex) &&
                                (_griddedColumnMap.getSize(columnIndex) != null))
                            width = _griddedColumnMap.getSize(columnIndex);
                        ((EmptyGridCell) element).setWidth(width);
                        Distance height = getRowHeight();
                        if (_griddedRowMap.hasConstraint(rowIndex) &&
                                (_griddedRowMap.getSize(rowIndex) != null))
                            height = _griddedRowMap.getSize(rowIndex);
                        ((EmptyGridCell) element).setHeight(height);
                    }
                }
            }
        }
        Logger.info("Exiting initializeEmptyCells(int sizeY, int sizeX)", this.getClass().getName());
    }
}
