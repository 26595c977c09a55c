package com.ralnoro.report.render.view.pdf.itext.layout;

import com.ralnoro.report.models.layout.GriddedConstraint;
import com.ralnoro.report.models.layout.GriddedLayout;
import com.ralnoro.report.models.layout.Length;
import com.ralnoro.report.render.Logger;
import com.ralnoro.report.render.view.pdf.itext.VisualElementInterface;
import com.ralnoro.report.render.view.pdf.itext.adapters.VisualAdapterInterface;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Holds the layout as a grid of Vectors where layout row r and column c sit at index 2r-2 and 2c-2
 * and the odd indexes hold gutters, so a 2 by 3 layout becomes 4 internal rows of 6 entries.
 */
public class ElementGridSorter
implements ElementGridSorterInterface
{
    /**
     * Constructor automatically initializes the grid variables based on
     * the values parsed from the gridded layout passed in.  It also sets up
     * empty grid cells and gutter regions.  This grid sorter should be used to 
     * setup and trim any layout grid.  Internal format of the grid uses values 
     * as they are parsed from the layout model.
     * 
     * @param griddedLayout
     */
    public ElementGridSorter (GriddedLayout griddedLayout)
    {
        this(griddedLayout, null);
    }

    /**
     * As ElementGridSorter(GriddedLayout), with a grid large enough for the given constraints of
     * the elements (GriddedConstraint; others are skipped): a constraint beyond the layout's rows
     * or columns (with its spans) adds rows or columns.
     *
     * @param griddedLayout
     * @param constraints the constraints of the elements to be placed
     */
    public ElementGridSorter (GriddedLayout griddedLayout, List constraints)
    {
        Logger.info("New instantiated ElementGridSorter(GriddedLayout griddedLayout)", this.getClass());
        
        /** Settings extracted from parsed layout model **/
        _layout = griddedLayout;
        _numberOfRows = griddedLayout.getRows();
        _numberOfColumns = griddedLayout.getColumns();
        if (constraints != null) {
            for (Iterator it = constraints.iterator(); it.hasNext();) {
                Object constraint = it.next();
                if (constraint instanceof GriddedConstraint) {
                    GriddedConstraint gc = (GriddedConstraint) constraint;
                    _numberOfRows = Math.max(_numberOfRows, gc.getRow() + Math.max(gc.getRowSpan(), 1) - 1);
                    _numberOfColumns = Math.max(_numberOfColumns, gc.getColumn() + Math.max(gc.getColumnSpan(), 1) - 1);
                }
            }
        }
        List griddedColumnList = griddedLayout.getGriddedColumnList();
        _griddedColumnMap = new GriddedColumnMap(griddedColumnList);
        List griddedRowList = griddedLayout.getGriddedRowList();
        _griddedRowMap = new GriddedRowMap(griddedRowList);
        // Gutters and default sizes must be read before the grid is built, because
        // initializeGutters and initializeEmptyCells copy them into each cell.
        this.applyRowGutter(griddedLayout.getRowGutter());
        this.applyColumnGutter(griddedLayout.getColumnGutter());
        this.applyRowHeight(griddedLayout.getRowHeight());
        this.applyColumnWidth(griddedLayout.getColumnWidth());
        
        // A negative count is moved one step toward zero, so -1 becomes 0.
        if (_numberOfRows < 0) {
            _numberOfRows += 1;
        }
        if (_numberOfColumns < 0) {
            _numberOfColumns += 1;
        }
        // expandGrid grows the columns (column-major) or the rows (row-major) only, so the other
        // count needs at least one.
        if (griddedLayout.getOrder().equals("columnMajor")) {
            if (_numberOfRows < 1) {
                _numberOfRows = 1;
            }
        } else if (_numberOfColumns < 1) {
            _numberOfColumns = 1;
        }
        
        // Every row and column is paired with a gutter after it, so the internal size is twice the
        // layout size, including a trailing gutter.
        _numberOfGridRows = _numberOfRows * 2;
        _numberOfGridColumns = _numberOfColumns * 2;
        
        this.createArray(_numberOfGridRows, _numberOfGridColumns);
        // initializeEmptyCells runs after gutters are placed so that it only sizes cells that are
        // still empty, not gutters.
        if ((_numberOfRows > 0) || (_numberOfColumns > 0)) {
            this.initializeGutters(_numberOfGridRows, _numberOfGridColumns);
        }
        this.initializeEmptyCells(_numberOfGridRows, _numberOfGridColumns);
    }
    
    /**
     * Method returns number of rows from layout being processed
     * 
     * @return int
     */
    public int getNumberOfRows()
    {
        return _numberOfRows;
    }
    
    /**
     * Method returns number of columns from layout being processed.
     * 
     * @return int
     */
    public int getNumberOfColumns()
    {
        return _numberOfColumns;
    }
    
    /**
     * Since internal counts are twice the layout counts, this equals the number of layout rows
     * until trimming or trailing-gutter removal changes the internal count.
     */
    public int getNumberOfGutterRows()
    {
        return _numberOfGridRows - _numberOfRows;
    }
    
    public int getNumberOfGutterColumns()
    {
        return _numberOfGridColumns - _numberOfColumns;
    }
    
    /**
     * Method returns the element in the given grid row and column coordinates.
     * 
     * @param pRow
     * @param pColumn
     * @return VisualElementInterface
     */
    public VisualElementInterface getElement(int pRow, int pColumn)
    {
        
        // Both coordinates are 1-based internal indexes that include gutter rows and columns, not
        // layout coordinates.
        return (VisualElementInterface)((Vector)_gridRows.get(pRow - 1)).get(pColumn - 1);
    }
    
    /**
     * Private element access used internally by this class.  This method is the same
     * as getElement(int row, int column), but is private.
     * 
     * @param pRow 1-based row within the grid
     * @param pColumn 1-based column within the grid
     * @return VisualElementInterface
     */
    private VisualElementInterface getElementAt(int pRow, int pColumn)
    {
        return (VisualElementInterface)((Vector)_gridRows.get(pRow - 1)).get(pColumn - 1);
    }
    
    /**
     * Method used to create the grid vectors.  This uses nested vectors
     * to represent rows and columns.  Index zero is relative to the first row or 
     * the first column.
     * 
     * @param rows
     * @param columns
     */
    private void createArray(int rows, int columns)
    {
        Logger.info("Entering createArray()", this.getClass());
        // With no layout rows the grid is an empty Vector even when columns are positive, so later
        // row lookups fail until the grid is expanded.
        if (_numberOfRows < 1) {
            _gridRows = new Vector();
            return;
        }
        
        _gridRows = new Vector(rows);
       
        for (int i = 0; i < rows; i++)
        {
            Vector gridColumns = new Vector(columns);
            for (int j = 0; j < columns; j++)
            {
              // Every slot starts as an empty cell; gutter slots are replaced afterwards by
              // initializeGutters.
              gridColumns.add(new EmptyGridCell(i + 1, j + 1));
            }
            _gridRows.add(gridColumns);
        }
    }

    /**
     * Method responsible for taking a visual element and placing it inside the
     * grid arrays according to the user's layout.  If the grid must be expanded
     * this method will automatically do so while placing the element in the correct
     * location within the grid.
     * 
     * @param pRow 1-based row
     * @param pColumn 1-based column
     * @param pAdapterInterface
     */
    public void setElement(int pRow, int pColumn, VisualAdapterInterface pAdapterInterface)
    {
        Logger.info("Entering setElement(int row, int column, VisualAdapterInterface visualAdapter)", this.getClass());
        // Converts 1-based layout coordinates to 0-based internal indexes, for example row 2 and
        // column 3 to indexes 2 and 4.
        int row = (pRow * 2) - 2;
        int column = (pColumn * 2) - 2;

        GriddedLayoutDecoratorInterface gldi = pAdapterInterface.getLayoutDecorator();
               
        if (isValidCoordinates(pRow, pColumn)) {
            Vector columnVector = (Vector)(_gridRows.get(row));
            columnVector.setElementAt(pAdapterInterface, column);
            if (gldi != null) {
                // The decorator receives the 1-based internal position including gutters, for
                // example 3 and 5 for layout row 2 and column 3, which sortElements later
                // renumbers.
                gldi.setRow(row + 1);
                gldi.setColumn(column + 1);
                handleSpans(gldi, row, column, columnVector);
            }
        } else {
            // An out-of-range coordinate first grows the grid by one row or column and then places
            // the element by layout order, ignoring the requested coordinate in the grown
            // direction.
            this.expandGrid();
            if (gldi == null) {
                // Without a decorator the placement is still recorded on a fresh one so
                // insertOrderBased can set the row and column.
                gldi = new GriddedLayoutDecorator(new GriddedConstraint());
            }
            this.insertOrderBased(pRow, pColumn, pAdapterInterface, gldi);
        }
        Logger.info("Exiting setElement(int row, int column, VisualAdapterInterface visualAdapter)", this.getClass());
    }
    
    /**
     * pRow and pCol are 0-based internal indexes; spans are converted to internal units and the
     * covered slots are filled with spanned cells.
     */
    private void handleSpans(GriddedLayoutDecoratorInterface gldi, int pRow, int pCol, Vector pColumnVector)
    {
        int gridColumnSpan = gldi.getColumnSpan();
        if (gridColumnSpan > 1) {
            // The decorator is recorded before its span is rewritten, so trimming can later reduce
            // the span when rows or columns are removed.
            _colSpanElements.add(new SpanElement(gldi));
            // A span of n layout columns covers n cells and n-1 gutters, so 3 becomes 5, clipped
            // so it does not run past the grid's right edge.
            gridColumnSpan = (gridColumnSpan * 2) - 1;
            if ((pCol + gridColumnSpan) > (_numberOfColumns * 2)) {
                gridColumnSpan = (_numberOfColumns * 2) - pCol;
            }
            gldi.setColumnSpan(gridColumnSpan);
        }
        int gridRowSpan = gldi.getRowSpan();
        if (gridRowSpan > 1) {
            _rowSpanElements.add(new SpanElement(gldi));
            gridRowSpan = (gridRowSpan * 2) - 1;
            if ((pRow + gridRowSpan) > (_numberOfRows * 2)) {
                gridRowSpan = (_numberOfRows * 2) - pRow;
            }
            gldi.setRowSpan(gridRowSpan);
        }
        // Starts one past the element's own slot; spanned cells keep the empty cell's size so the
        // covered width still counts.
        for (int n = pCol + 1; n < (pCol + gridColumnSpan); n++) {
            Object obj = pColumnVector.get(n);
            SpannedGridCell sgc = new SpannedGridCell(pRow + 1, n + 1);
            if (obj instanceof EmptyGridCell) {
                EmptyGridCell egc = (EmptyGridCell)obj;
                sgc.setHeight(egc.getHeight());
                sgc.setWidth(egc.getWidth());
            }
            pColumnVector.setElementAt(sgc, n);
        }
        // Rows below the first are fully covered, including the element's own column, with spanned
        // cells that carry no size.
        for (int m = pRow + 1; m < (pRow + gridRowSpan); m++) {
            Vector rowVector = (Vector)_gridRows.get(m);
            rowVector.setElementAt(new SpannedGridCell(m + 1, pCol + 1), pCol);
            for (int n = pCol; n < (pCol + gridColumnSpan); n++) {
                rowVector.setElementAt(new SpannedGridCell(m + 1, n + 1), n);
            }
        }
    }

    private void insertGutter(int pRow, int pColumn, Gutter pGutter)
    {
        Vector targetRow = (Vector)_gridRows.get(pRow - 1);
        targetRow.setElementAt(pGutter, pColumn - 1);
    }

    /**
     * Places an element after the grid has grown: in column-major order it goes into the new last
     * column, otherwise into the new last row, at the requested index when that cell is still
     * empty.
     */
    protected void insertOrderBased(int pRow, int pCol, VisualAdapterInterface pVisualAdapterInterface, GriddedLayoutDecoratorInterface gldi)
    {
        boolean success = false;
        if (_layout.getOrder().equals("columnMajor")) {
            if (isRowCoordinateValid(pRow)) {
                Vector columnVector = (Vector)(_gridRows.get((pRow * 2) - 2));
                if (columnVector.get((_numberOfColumns * 2) - 2) instanceof EmptyGridCell) {
                    columnVector.setElementAt(pVisualAdapterInterface, (_numberOfColumns * 2) - 2);
                    gldi.setRow(pRow);
                    success = true;
                }
            }
            if (!success) {
                ((Vector)(_gridRows.get(0))).setElementAt(pVisualAdapterInterface, (_numberOfColumns * 2) - 2);
                gldi.setRow(1);
            }
            gldi.setColumn(_numberOfColumns);
        } else {
            if (isColumnCoordinateValid(pCol)) {
                Vector columnVector = (Vector)(_gridRows.get((_numberOfRows * 2) - 2));
                if (columnVector.get((pCol * 2) - 2) instanceof EmptyGridCell) {
                    columnVector.setElementAt(pVisualAdapterInterface, (pCol * 2) - 2);
                    gldi.setColumn(pCol);
                    success = true;
                }
            }
            if (!success) {
                ((Vector)(_gridRows.get((_numberOfRows * 2) - 2))).setElementAt(pVisualAdapterInterface, 0);
                gldi.setColumn(1);
            }
            gldi.setRow(_numberOfRows);
        }
    }
 
    private boolean isValidCoordinates(int pRow, int pColumn)
    {
        return isRowCoordinateValid(pRow) && isColumnCoordinateValid(pColumn);
    }
    
    protected boolean isRowCoordinateValid(int pRow)
    {
        boolean validRow = true;
        // Checks against the current row count, so rows added for constraints or by expandGrid
        // are treated as valid coordinates.
        if ((pRow > _numberOfRows) || (pRow <= 0)) {
            validRow = false;
        }
        return validRow;
    }
    
    protected boolean isColumnCoordinateValid(int pColumn)
    {
        boolean validColumn = true;
        if ((pColumn > _numberOfColumns) || (pColumn <= 0)) {
            validColumn = false;
        }
        return validColumn;
    }

    /**
     * Method used to increase the size of the grid when a new element is placed
     * that results in coordinates outside the initial range of the grid.  All new rows take
     * the number of columns that existed before grid expansion.
     */
    protected void expandGrid()
    {
        if (_layout.getOrder().equals("columnMajor")) {
            _numberOfColumns++;
            _numberOfGridColumns = _numberOfGridColumns + 2;
            for (int n = 0; n < (_numberOfRows * 2); n = n + 2) {
                ((Vector)_gridRows.get(n)).add(new EmptyGridCell(n + 1, _numberOfColumns * 2));
                Gutter gutter = new Gutter(n + 1, _numberOfColumns * 2);
                gutter.setHeight(this.getRowGutter());
                ((Vector)_gridRows.get(n + 1)).add(gutter);
            }
            for (int n = 0; n < (_numberOfRows * 2); n++) {
                Gutter gap = new Gutter(n + 1, _numberOfColumns * 2);
                // The gutter added to the row carries the configured column gutter width.
                gap.setWidth(this.getColumnGutter());
                ((Vector)_gridRows.get(n)).add(gap);
            }
            
        } else {
            _numberOfRows++;
            _numberOfGridRows = _numberOfGridRows + 2;
            // The new content row alternates an empty cell with a column gutter, so three columns
            // give six entries.
            Vector rowVector = new Vector(_numberOfColumns * 2);
            for (int m = 0; m < (_numberOfColumns * 2); m = m + 2) {
                rowVector.add(new EmptyGridCell(_numberOfRows * 2, m + 1));
                Gutter gutter = new Gutter(_numberOfRows * 2, m + 2);
                gutter.setWidth(this.getColumnGutter());
                rowVector.add(gutter);
            }
            _gridRows.add(rowVector);
            rowVector = new Vector(_numberOfColumns * 2);
            for (int m = 0; m < (_numberOfColumns * 2); m++) {
                Gutter gutter = new Gutter((_numberOfRows * 2) + 1, m + 1);
                gutter.setHeight(this.getRowGutter());
                rowVector.add(gutter);
            }
            _gridRows.add(rowVector);
        }
    }
    
    /**
     * Removes empty gutter columns and rows, then numbers the remaining elements and empty cells
     * 1-based in reading order, skipping gutters and spanned cells.
     */
    public void sortElements()
    {
        this.trimColumns();
        // trimRows returns the remaining internal row count, which becomes the loop bound below.
        _numberOfGridRows = this.trimRows();
        this.removeNullGutters();
        int rowNumber = 1;
        int columnNumber = 1;
        for (int n = 0; n < _numberOfGridRows; n++) {
            boolean setNewRow = false;
            Vector rowVector = (Vector)_gridRows.get(n);
            if (rowVector != null) { 
                columnNumber = 1;
                // Uses the column count reduced by trimColumns; removeNullGutters must have
                // dropped the nulled slots first, or indexes would not line up.
                for (int m = 0; m < _numberOfGridColumns; m++) {
                    boolean setNewColumn = false;
                    Object gridObject = rowVector.get(m);
                    if ((gridObject != null) && (!(gridObject instanceof SpannedGridCell))) {
                        if (gridObject instanceof VisualAdapterInterface) {
                            VisualAdapterInterface vai = (VisualAdapterInterface)gridObject;
                            vai.getLayoutDecorator().setColumn(columnNumber);
                            vai.getLayoutDecorator().setRow(rowNumber);
                            setNewColumn = true;
                            setNewRow = true;
                        } else if (gridObject instanceof EmptyGridCell) {
                            EmptyGridCell egc = (EmptyGridCell)gridObject;
                            egc.setColumn(columnNumber);
                            egc.setRow(rowNumber);
                            setNewColumn = true;
                            setNewRow = true;
                        }
                    }
                    if (setNewColumn) {
                        columnNumber++;
                    }
                }
            }
            // A row consisting only of gutters or spanned cells does not advance the row number.
            if (setNewRow) {
                rowNumber++;
            }
        }
    }
    
    /**
     * Drops the null slots that trimColumns leaves in place of removed gutter columns.
     */
    private void removeNullGutters()
    {
        for (int n = 0; n < _gridRows.size(); n++) {
            Vector rowVector = (Vector)_gridRows.get(n);
            for (int m = 0; m < rowVector.size(); m++) {
                if (rowVector.get(m) == null) {
                    // After a removal the next entry shifts into index m and is then skipped, so
                    // two adjacent nulls in one row leave one behind.
                    rowVector.removeElementAt(m);
                }
            }
        }
    }
    
    /**
     * Removes every internal row for which RowGutterHandler reports no output, shrinking any row
     * spans that cross it, and returns the remaining row count.
     */
    private int trimRows()
    {
        int checkLimit = _numberOfRows * 2;
        for (int n = 0; n < checkLimit; n++) {
            RowGutterHandler rh = new RowGutterHandler((Vector)_gridRows.get(n));
            if (!rh.producesOutput()) {
                Iterator iter = _rowSpanElements.iterator();
                while(iter.hasNext()) {
                    ((SpanElement)iter.next()).updateRowSpan(n + 1);
                }
                _gridRows.remove(n);
                // Steps back and lowers the limit because the following rows shift down by one
                // after removal.
                n--;
                checkLimit--;
            }
        }

        return checkLimit;
    }
           
    /**
     * Only odd indexes, the column gutters, are examined; a gutter column is removed when no
     * content row holds anything with a magnitude there.
     */
    private void trimColumns()
    {
        int spans = 0;
        int checkRowLimit = _numberOfRows * 2;
        int checkColumnLimit = _numberOfColumns * 2;
        int offset = 0;
        for (int n = 1; n < checkColumnLimit; n = n + 2) {
            boolean hasOutput = false;
            for (int m = 0; (m < checkRowLimit) && (!hasOutput); m = m + 2) {
                // Checks only the even, content rows of the gutter column.
                Object gridObject = ((Vector)_gridRows.get(m)).get(n);
                if (gridObject instanceof EmptyGridCell) {
                    hasOutput = ((EmptyGridCell)gridObject).hasMagnitude();
                } else {
                    hasOutput = true;
                }
            }
            if (!hasOutput) {
                for (int m = 0; (m < checkRowLimit) && (!hasOutput); m++) {
                    ((Vector)_gridRows.get(m)).set(n, null);
                }
                Iterator iter = _colSpanElements.iterator();
                while(iter.hasNext()) {
                    ((SpanElement)iter.next()).updateColumnSpan(n - spans + 1);
                }
                spans++;
            }
        }
        _numberOfGridColumns -= spans;
    }
    
    /**
     * Provides access to the currently set grid column gutter size.
     * 
     * @return Length
     */
    private Length getColumnGutter()
    {
        Logger.info("Accessing getColumnGutter()", this.getClass());
        return _columnGutter;
    }
    
    /**
     * This method is used as a mutator for the column gutter variable used internally
     * to this class.
     * 
     * @param pColumnGutter
     */
    private void setColumnGutter(Length pColumnGutter)
    {
        Logger.info("Accessing setColumnGutter(Length columnGutter)", this.getClass());
        _columnGutter = pColumnGutter;
    }
    
    /**
     * This method is used to incorporate the calculated gutter size into the grid for column
     * gutter regions.  Normally this will be done before any expansion of the grid
     * and modification of this value will not be reflected in any previous existing
     * gutter regions.
     * 
     * @param pColumnGutter
     */
    private void applyColumnGutter(Length pColumnGutter)
    {
        Logger.info("Entering applyColumnGutter(Length columnGutter)", this.getClass());

        // A gutter of zero or negative magnitude is stored as null, so hasColumnGutters treats it
        // as absent; a null argument throws here.
        if (pColumnGutter.getMagnitude() <= 0) {
            setColumnGutter(null);
        } else {
            setColumnGutter(pColumnGutter);
        }
        Logger.info("Exiting applyColumnGutter(Length columnGutter)", this.getClass());
    }
    
    /**
     * Provides access to the currently set row gutter size.
     * 
     * @return Length
     */
    private Length getRowGutter()
    {
        Logger.info("Accessing getRowGutter()", this.getClass());
        return _rowGutter;
    }
    
    /**
     * This method is used to incorporate the calculated gutter size into the grid for row
     * gutter regions.  Normally this will be done before any expansion of the grid
     * and modification of this value will not be reflected in any previous existing
     * gutter regions.
     * 
     * @param pRowGutter
     */
    private void applyRowGutter(Length pRowGutter)
    {
        Logger.info("Entering applyRowGutter(Length rowGutter)", this.getClass());

        // Same rule as for columns: a magnitude of zero or less means no row gutter.
        if (pRowGutter.getMagnitude() <= 0) {
            setRowGutter(null);
        } else {
            setRowGutter(pRowGutter);
        }
        Logger.info("Exiting applyRowGutter(Length rowGutter)", this.getClass());
    }
    
    /**
     * This method is used as a mutator for the row gutter variable used internally
     * to this class.
     * 
     * @param pRowGutter
     */
    private void setRowGutter(Length pRowGutter)
    {
        Logger.info("Accessing setRowGutter(Length rowGutter)", this.getClass());
        _rowGutter = pRowGutter;
    }
 
    /**
     * This method is used to test for the existence of valid column gutter space.
     * 
     * @see ElementGridSorter#getColumnGutter()
     * @return boolean
     */
    protected boolean hasColumnGutters()
    {
        Logger.info("Accessing hasColumnGutters()", this.getClass());
        return this.getColumnGutter() != null;
    }
    
    /**
     * This method is solely used to test for valid row gutter space.
     * 
     * @see ElementGridSorter#getRowGutter()
     * @return boolean
     */
    protected boolean hasRowGutters()
    {
        Logger.info("Accessing hasRowGutters()", this.getClass());
        return this.getRowGutter() != null;
    }
    
    /**
     * This is a convenience method used to populate the vector arrays with
     * gutter elements based on an initial (and potential future) grid size.
     * By calling this method all the internal gutters will be filled in with
     * correct coordinates and relative locations in the grid.
     * 
     * @param pRowLimit
     * @param pColumnLimit
     */
    private void initializeGutters(int pRowLimit, int pColumnLimit)
    {
        // Fills the odd internal rows with row gutters first, then the odd internal columns with
        // column gutters; a gutter slot in both keeps its height and also gets a width.
        Logger.info("Entering initializeGutters(ElementGridSorter gridSorter, int sizeY, int sizeX)", this.getClass());
        Gutter gutter = null;
          for (int gridRowNumber = 2; gridRowNumber <= pRowLimit; gridRowNumber = gridRowNumber + 2) {
              for (int gridColumnNumber = 1; gridColumnNumber <= pColumnLimit; gridColumnNumber++) {
                  gutter = new Gutter(gridRowNumber, gridColumnNumber);
                  Length rowGutter = this.getRowGutter();
                  // Internal row 2k is the gutter after layout row k, so a row constraint's gutter
                  // overrides the default for that row.
                  int rowNumber = gridRowNumber / 2;
                  if (_griddedRowMap.hasConstraint(rowNumber)) {
                      Length gridGutter = _griddedRowMap.getGutter(rowNumber);
                      if (gridGutter != null) {
                          rowGutter = gridGutter;
                      }
                  }
                  gutter.setHeight(rowGutter);
                  this.insertGutter(gridRowNumber, gridColumnNumber, gutter);
              }
          }
  
          for (int gridColumnNumber = 2; gridColumnNumber <= pColumnLimit; gridColumnNumber = gridColumnNumber + 2) {
              for (int gridRowNumber = 1; gridRowNumber <= pRowLimit; gridRowNumber++) {
                  // Reuses a gutter placed by the row pass so the crossing slot keeps its height.
                  if (this.getElementAt(gridRowNumber, gridColumnNumber) instanceof Gutter) {
                      gutter = (Gutter)this.getElementAt(gridRowNumber, gridColumnNumber);
                  } else {
                      gutter = new Gutter(gridRowNumber, gridColumnNumber);
                  }
                  Length columnGutter = this.getColumnGutter();
                  int columnNumber = gridColumnNumber / 2;
                  if (_griddedColumnMap.hasConstraint(columnNumber)) {
                      Length gridGutter = _griddedColumnMap.getGutter(columnNumber);
                      if (gridGutter != null) {
                          columnGutter = gridGutter;
                      }
                  }
                  gutter.setWidth(columnGutter);
                  this.insertGutter(gridRowNumber, gridColumnNumber, gutter);
              }
          }
          Logger.info("Exiting initializeGutters(ElementGridSorter gridSorter, int sizeY, int sizeX)", this.getClass());
    }
    
    /**
     * This method is a wrapper method to make sure the init row length
     * is set prior to any calculations being made.  Since these values
     * come directly from the layout model, this method insures they are
     * saved into internal variables for easy data manipulation.
     * 
     * @param pRowHeight
     */
    private void applyRowHeight(Length pRowHeight)
    {
        Logger.info("Entering applyRowHeight(Length rowHeight)", this.getClass());

        if (pRowHeight != null) {
            this.setRowHeight(pRowHeight);
        }
        Logger.info("Exiting applyRowHeight(Length rowHeight)", this.getClass());
    }
    
    /**
     * This is a wrapper method to apply an init grid column
     * width determined from the layout model.  If no init grid
     * column width is provided, nothing is set.
     * 
     * @param pColumnWidth
     */
    private void applyColumnWidth(Length pColumnWidth)
    {
        Logger.info("Entering applyColumnWidth(Length columnWidth)", this.getClass());
        
        if (pColumnWidth != null) {
            this.setColumnWidth(pColumnWidth);
        }
        Logger.info("Exiting applyColumnWidth(Length columnWidth)", this.getClass());
    }
    
    /**
     * Mutator for init grid row height determined
     * from layout model.
     * 
     * @param pRowHeight
     */
    private void setRowHeight(Length pRowHeight)
    {
        Logger.info("Accessing setRowHeight(Length rowHeight)", this.getClass());
        _rowHeight = pRowHeight;
    }
    
    /**
     * Mutator for init grid column width
     * determined from layout model.
     * 
     * @param pColumnWidth
     */
    private void setColumnWidth(Length pColumnWidth)
    {
        Logger.info("Accessing setColumnWidth(Length columnWidth)", this.getClass());
        _columnWidth = pColumnWidth;
    }
    
    /**
     * Accessor for the init grid row height determined
     * from layout model.  The value may be null.
     * 
     * @return Length
     */
    private Length getRowHeight()
    {
        Logger.info("Accessing getRowHeight()", this.getClass());
        return _rowHeight;
    }
    
    /**
     * Accessor for init grid column width
     * determined from layout model.
     * 
     * @return Length
     */
    private Length getColumnWidth()
    {
        Logger.info("Accessing getColumnWidth()", this.getClass());
        return _columnWidth;
    }
    
    private void initializeEmptyCells(int pRowLimit, int pColumnLimit)
    {
        Logger.info("Entering initializeEmptyCells(int sizeY, int sizeX)", this.getClass());
        int requiredColumns = 0;
        int requiredRows = 0;
        
         for (int n = 1; n <= pRowLimit; n++) {
             // (n + 1) / 2 maps internal rows 1 and 2 to layout row 1, rows 3 and 4 to layout row
             // 2, and so on.
             int rowNumber = (n + 1) / 2;
             for (int m = 1; m <= pColumnLimit; m++) {
                 int columnNumber = (m + 1) / 2;
                 VisualElementInterface element = this.getElementAt(n, m);
                 // Empty cells are sized from constraint overrides, then the layout default; the
                 // height may stay null.
                 if ((!(element instanceof Gutter)) && (element instanceof EmptyGridCell)) {
                     Length width = this.getColumnWidth();
                     if (_griddedColumnMap.hasConstraint(columnNumber))  {
                         if (_griddedColumnMap.getSize(columnNumber) != null) {
                             width = _griddedColumnMap.getSize(columnNumber);
                         }
                     }
                     // Cells without any width default to a weight of one
                     if (width == null) {
                         width = new Length("1 wt");
                     }
                     ((EmptyGridCell)element).setWidth(width);
                     Length height = this.getRowHeight();
                     if (_griddedRowMap.hasConstraint(rowNumber))  {
                         if (_griddedRowMap.getSize(rowNumber) != null) {
                             height = _griddedRowMap.getSize(rowNumber);
                         }
                     }
                     ((EmptyGridCell)element).setHeight(height);
                 }
             }
         }
        Logger.info("Exiting initializeEmptyCells(int sizeY, int sizeX)", this.getClass());
    }
    
    public int getTotalNumberOfColumns()
    {
        return _numberOfGridColumns;
    }
    
    public int getTotalNumberOfRows()
    {
        return _numberOfGridRows;
    }
    
    /**
     * Shrinks only the internal count; the row stays in the Vectors but is no longer counted by
     * the total getters.
     */
    public void removeTrailingGutterRow()
    {
        if (this.isGutterRow(this.getTotalNumberOfRows())) {
            _numberOfGridRows--;
        }
    }
    
    public void removeTrailingGutterColumn()
    {
        if (this.isGutterColumn(this.getTotalNumberOfColumns())) {
            _numberOfGridColumns--;
        }
    }
    
    /**
     * pRowNumber is a 1-based internal row; checks only the columns within the current internal
     * column count.
     */
    public boolean isGutterRow (int pRowNumber)
    {
        boolean isGutterRow = true;
        for (int n = 0; n < this.getTotalNumberOfColumns(); n++) {
            if (!(this.getElement(pRowNumber, n + 1) instanceof Gutter)) {
                isGutterRow = false;
                break;
            }
        }
        return isGutterRow;
    }
    
    public boolean isGutterColumn(int pColumnNumber)
    {
        boolean isGutterColumn = true;
        for (int n = 0; n < this.getTotalNumberOfRows(); n++) {
            if (!(this.getElement(n + 1, pColumnNumber) instanceof Gutter)) {
                isGutterColumn = false;
                break;
            }
        }
        return isGutterColumn;
    }
    
    public float getTotalColumnGutterWidth(float pWidthScaling)
    {
        float columnGutterWidth = 0.0f;
        
        Length gutterWidth = getColumnGutter();
        if (gutterWidth != null) {
            // Each gutter is rounded up to whole points before multiplying, for example 3 gutters
            // of 4.2 pt give 15 pt before scaling.
            columnGutterWidth = (float)(this.getNumberOfGutterColumns() * Math.ceil(gutterWidth.getMagnitude("pt")));
        }
        return columnGutterWidth * pWidthScaling;
    }
    
    // Instance variables
    /** Main control vector used to hold grid elements by rows and columns
     * 
     */
    protected Vector _gridRows = null;
    /** Full number of rows representative of the number of cells in the grid
     * 
     */
    protected int _numberOfRows = 0;
    /** Full number of columns representative of the number of cells in the grid
     * 
     */
    protected int _numberOfColumns = 0;
    
    /**
     * Internal counts including gutters, twice the layout counts until trimming or trailing-gutter
     * removal lowers them.
     */
    private int _numberOfGridRows = 0;
    private int _numberOfGridColumns = 0;
    private GriddedLayout _layout = null;
    private GriddedColumnMap _griddedColumnMap = null;
    private GriddedRowMap _griddedRowMap = null;
    
    private Length _rowHeight = null;
    private Length _columnWidth = null;
    
    private Length _rowGutter = null;
    private Length _columnGutter = null;
    
    /**
     * Decorators whose spans were converted to internal units, kept so trimming can shrink those
     * spans.
     */
    private Vector _colSpanElements = new Vector();
    private Vector _rowSpanElements = new Vector();
}
