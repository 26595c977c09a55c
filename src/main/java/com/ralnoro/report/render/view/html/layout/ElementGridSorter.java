package com.ralnoro.report.render.view.html.layout;

import com.ralnoro.report.models.layout.GriddedConstraint;
import com.ralnoro.report.models.layout.Length;
import com.ralnoro.report.render.ImageHandler;
import com.ralnoro.report.render.layout.GriddedLayoutHelper;
import com.ralnoro.report.render.util.LayoutUtil;
import com.ralnoro.report.render.view.html.adapters.VisualComponentInterface;
import com.ralnoro.report.render.view.html.adapters.VisualAdapterInterface;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

public class ElementGridSorter implements ElementGridSorterInterface {

	private final GriddedLayoutHelper _layoutHelper;

	protected Vector _gridRows = null;

	/**
	 * Number of rows as specified by the user.
	 * 
	 */
	protected int _numberOfRows = 0;

	/**
	 * Number of columns as specified by the user.
	 * 
	 */
	protected int _numberOfColumns = 0;

	/**
	 * Number of rows in the grid. Twice as many as the number of rows specified
	 * by the user but only bounded as an odd quantity to allow for gutter rows.
	 * 
	 */
	private int _numberOfGridRows = 0;

	/**
	 * Number of columns in the grid. Twice as many as the number of columns
	 * specified by the user but only bounded as an odd quantity to allow for
	 * gutter columns.
	 * 
	 */
	private int _numberOfGridColumns = 0;

	private List _elementsInSequence = new LinkedList();

	private Vector _colSpanElements = new Vector();

	private Vector _rowSpanElements = new Vector();

	private final ImageHandler _imageHandler;

	/**
	 * 
	 * @param imageHandler
	 *            The gutter image handler
	 */
	public ElementGridSorter(GriddedLayoutHelper griddedLayoutHelper,
			ImageHandler imageHandler) {
		_layoutHelper = griddedLayoutHelper;
		_imageHandler = imageHandler;
		_numberOfRows = _layoutHelper.getNumberOfLayoutRows();
		_numberOfColumns = _layoutHelper.getNumberOfLayoutColumns();
		// expandGrid grows the columns (column major) or the rows (row major) only, so the other
		// count needs at least one.
		if (_layoutHelper.getOrder().equals("columnMajor")) {
			if (_numberOfRows < 1) {
				_numberOfRows = 1;
			}
		} else if (_numberOfColumns < 1) {
			_numberOfColumns = 1;
		}

		// Each user row or column becomes one grid slot plus a gutter slot between neighbours, so
		// n user rows give 2n-1 grid rows (3 rows give 5). Zero user rows would give -1, which is
		// clamped to 0.
		_numberOfGridRows = Math.max(_numberOfRows * 2 - 1, 0);
		_numberOfGridColumns = Math.max(_numberOfColumns * 2 - 1, 0);

		// Initialize grid
		initializeGrid(_numberOfGridRows, _numberOfGridColumns);

		// gutters are only initialized if the row or column has been defined
		// for the render. This is to avoid having a 2x2 gutter dropped on the
		// page if no row/col elements are included.
		if (_numberOfRows > 0 || _numberOfColumns > 0) {
			initializeGutters(_numberOfGridRows, _numberOfGridColumns);
		}

		// Add empty cells
		initializeEmptyCells(_numberOfGridRows, _numberOfGridColumns);
	}

	/**
	 * @see com.ralnoro.report.render.view.html.layout.ElementGridSorterInterface#getNumberOfRows()
	 */
	public int getNumberOfRows() {
		return _numberOfRows;
	}

	/**
	 * @see com.ralnoro.report.render.view.html.layout.ElementGridSorterInterface#getNumberOfColumns()
	 */
	public int getNumberOfColumns() {
		return _numberOfColumns;
	}

	/**
	 * @see com.ralnoro.report.render.view.html.layout.ElementGridSorterInterface#getNumberOfGutterRows()
	 */
	public int getNumberOfGutterRows() {
		return _numberOfGridRows - _numberOfRows;
	}

	/**
	 * @see com.ralnoro.report.render.view.html.layout.ElementGridSorterInterface#getNumberOfGutterColumns()
	 */
	public int getNumberOfGutterColumns() {
		return _numberOfGridColumns - _numberOfColumns;
	}

	/**
	 * Get the element in a specific cell.
	 * 
	 * @param gridRow
	 *            The row number of the row containing the element.
	 * @param gridColumn
	 *            The column number of the column containing the element.
	 * @return The VisualComponent at the specified cell.
	 */
	public VisualComponentInterface getElement(int gridRow, int gridColumn) {
		Vector rowVector = (Vector) _gridRows.get(gridRow - 1);
		return (VisualComponentInterface) rowVector.get(gridColumn - 1);
	}

	/**
	 * Create a grid from an array of rows (Vectors) each containing an array of
	 * elements (VisualComponentAdapterInterfaces). On creation all positions
	 * are initially occupied by an instance of <code>EmptyGridCell</code>.
	 * 
	 */
	private void initializeGrid(int numberOfGridRows, int numberOfGridColumns) {

		// With no user rows the grid stays an empty Vector, so later get() calls on it throw
		// instead of hitting a null reference.
		if (_numberOfRows < 1) {
			_gridRows = new Vector(); // Just to avoid NPEs
			return;
		}

		_gridRows = new Vector(numberOfGridRows);
		for (int gridRow = 0; gridRow < numberOfGridRows; gridRow++) {
			Vector rowVector = new Vector(numberOfGridColumns);
			for (int gridColumn = 0; gridColumn < numberOfGridColumns; gridColumn++) {
				// Cells carry 1-based grid coordinates, while the Vectors are indexed from 0.
				rowVector.add(new EmptyGridCell(gridRow + 1, gridColumn + 1));
			}
			_gridRows.add(rowVector);
		}
	}

	/**
	 * Set the element in a specific cell. If the row and column are inbounds
	 * for the user defined row/column values, then the element is simply
	 * inserted into the grid with no reordering. Note that the input row/column
	 * coordinates are the user defined ones as opposed to the exploded version
	 * that arises because of the presence of gutters. If the coordinates do not
	 * refer to valid cells, then the grid is expanded and the element is
	 * inserted according to the layout order.
	 * 
	 * @param row
	 *            The row number of the row containing the element.
	 * @param column
	 *            The column number of the column containing the element.
	 * @param visualComponent
	 *            The VisualComponent at the specified cell.
	 */
	public void setElement(int row, int column,
			VisualComponentInterface visualComponent,
			GriddedLayoutDecorator layoutDecorator) {
		if (_layoutHelper.isValidCoordinates(row, column)) {
			// User coordinates are 1-based and skip gutters, so user (r, c) maps to index 2r-2,
			// 2c-2. User (2, 3) becomes row 2, column 4, which is grid row 3, column 5 in 1-based
			// terms.
			int vectorRow = row * 2 - 2;
			int vectorColumn = column * 2 - 2;
			Vector currentRow = (Vector) _gridRows.get(vectorRow);
			currentRow.setElementAt(visualComponent, vectorColumn);

			if (layoutDecorator != null) {
				// Potentially modify layout decorator
				// These are 1-based
				layoutDecorator.setRow(vectorRow + 1);
				// The decorator receives grid coordinates, counted with gutters, not the user
				// coordinates.
				layoutDecorator.setColumn(vectorColumn + 1);

				// Mark the cells covered by spans
				handleSpans(layoutDecorator, vectorRow, vectorColumn, currentRow);
			}

		} else {
			// Out-of-range coordinates grow the grid by one user column (column major) or one user
			// row (row major). They are not rejected.
			expandGrid();

			// if there isn't a layout decorator, create a default one.
			if (layoutDecorator == null) {
				layoutDecorator = new GriddedLayoutDecorator(
						new GriddedConstraint());
			}
			insertOrderBased(row, column, visualComponent, layoutDecorator);
		}
	}

	/**
	 * Inserts <code>SpannedGridCell</code> objects most likely resulting in no
	 * explicit output.
	 * 
	 * @param layoutDecorator
	 * @param vectorRow
	 * @param vectorColumn
	 * @param currentRow
	 */
	private void handleSpans(GriddedLayoutDecorator layoutDecorator,
			int vectorRow, int vectorColumn, Vector currentRow) {
		// places spanned cells and updates layout decorator
		// if the expanded span exceeds the grid,
		// we set the span to the limit of the grid.
		int colSpan = adjustColumnSpanToGrid(layoutDecorator, vectorColumn);
		// Both spans are widened to cover the gutters they cross and clipped to the grid edge
		// before any cell is marked.
		int rowSpan = adjustRowSpanToGrid(layoutDecorator, vectorRow);

		int endColumn = vectorColumn + colSpan;

		// The anchor cell keeps the component. Only the cells after it in its own row are
		// replaced.
		for (int i = vectorColumn + 1; i < endColumn; i++) {
			currentRow.setElementAt(new SpannedGridCell(), i);
		}

		for (int j = vectorRow + 1; j < (vectorRow + rowSpan); j++) {
			currentRow = (Vector) _gridRows.get(j);
			currentRow.setElementAt(new SpannedGridCell(), vectorColumn);
			// On each following row the whole span width, starting with the anchor column, is
			// marked as spanned.
			for (int i = vectorColumn; i < endColumn; i++) {
				currentRow.setElementAt(new SpannedGridCell(), i);
			}
		}
	}

	private int adjustRowSpanToGrid(GriddedLayoutDecorator layoutDecorator,
			int vectorRow) {

		int rowSpan = layoutDecorator.getRowSpan();

		if (rowSpan > 1) {
			_rowSpanElements.add(new SpanElement(layoutDecorator));
			// A span of k user cells also covers the k-1 gutters inside it, so it becomes 2k-1
			// grid cells. A span of 3 becomes 5.
			rowSpan = rowSpan * 2 - 1;
			// If the widened span would pass the last grid row, it is cut to end exactly at that
			// row.
			if (vectorRow + rowSpan > _numberOfGridRows) {
				rowSpan = _numberOfGridRows - vectorRow;
			}

			layoutDecorator.setRowSpan(rowSpan);
		}
		return rowSpan;
	}

	private int adjustColumnSpanToGrid(GriddedLayoutDecorator layoutDecorator,
			int vectorColumn) {
		// set proper column span if applicable
		int colSpan = layoutDecorator.getColumnSpan();
		if ((colSpan) > 1) {

			// Only spans greater than 1 are recorded. This list is later used to shrink spans when
			// trimColumns drops gutter columns.
			_colSpanElements.add(new SpanElement(layoutDecorator));
			colSpan = colSpan * 2 - 1;
			if (vectorColumn + colSpan > _numberOfGridColumns) {
				colSpan = _numberOfGridColumns - vectorColumn;
			}

			layoutDecorator.setColumnSpan(colSpan);
		}
		return colSpan;
	}

	/**
	 * Replace the cell at <code>(row,column)</code> with a gutter.
	 * 
	 * @param row
	 *            The row number of the cell in which to place the gutter.
	 * @param column
	 *            The column number of the cell in which to place the gutter.
	 * @param gutter
	 *            The Gutter object to place in the cell.
	 */
	private void insertGutter(int row, int column,
			VisualComponentInterface gutter) {
		Vector currentRow = (Vector) _gridRows.get(row - 1);
		currentRow.setElementAt(gutter, column - 1);
	}

	/**
	 * Places a component whose coordinates fell outside the grid into the slot that expandGrid
	 * just created. Column major fills the new last column; row major fills the new last row.
	 */
	private void insertOrderBased(int row, int column,
			VisualComponentInterface visualComponent,
			GriddedLayoutDecorator layoutDecorator) {

		boolean inserted = false;

		if (_layoutHelper.getOrder().equals("columnMajor")) {
			if (_layoutHelper.isRowCoordinateValid(row)) {
				// check to see if landed coordinate would
				// position element properly
				Vector rowVector = (Vector) _gridRows.get((row) * 2 - 2);
				// This is the new last user column, at index 2*cols-2.
				Object element = rowVector.get(_numberOfColumns * 2 - 2);
				if (element instanceof EmptyGridCell) {
					rowVector.setElementAt(visualComponent,
							_numberOfColumns * 2 - 2);
					layoutDecorator.setRow(row);
					inserted = true;
				}
			}

			if (!inserted) {
				// insert into the first row
				Vector firstRow = (Vector) _gridRows.get(0);
				// This replaces the empty cell of the new last column, so every row keeps its length.
				firstRow.setElementAt(visualComponent, _numberOfColumns * 2 - 2);
				layoutDecorator.setRow(1);
			}
			layoutDecorator.setColumn(_numberOfColumns);

		} else { // row major

			if (_layoutHelper.isColumnCoordinateValid(column)) {
				// check to see if landed coordinate would
				// position element properly
				// grab the appropriate row
				Vector rowVector = (Vector) _gridRows.get(_numberOfRows * 2 - 2);
				Object element = rowVector.get(column * 2 - 2);

				if (element instanceof EmptyGridCell) {
					rowVector.setElementAt(visualComponent, column * 2 - 2);
					layoutDecorator.setColumn(column);
					inserted = true;
				}
			}

			if (!inserted) {
				// get last row and just place in first position
				Vector rowVector = (Vector) _gridRows.get(_numberOfRows * 2 - 2);
				// This replaces whatever occupies the first cell of the last user row.
				rowVector.setElementAt(visualComponent, 0);
				layoutDecorator.setColumn(1);
			}

			layoutDecorator.setRow(_numberOfRows);

		}// end row major
	}

	private void expandGrid() {
		if (_layoutHelper.getOrder().equals("columnMajor")) {
			// add new column
			_numberOfColumns++;

			// Row gutters are added only if there is more than one user row. Column gutters are
			// added only once a second user column exists.
			boolean addGutterRow = (_numberOfRows > 1);
			boolean addGutterColumn = (_numberOfColumns > 1);
			_numberOfGridColumns = _numberOfGridColumns
					+ (addGutterColumn ? 2 : 1);

			if (addGutterColumn) {
				// add column of gutters
				for (int i = 0; i < _numberOfGridRows; i++) {
					// create column gutter
					Gutter columnGutter = new Gutter(i + 1,
							_numberOfColumns * 2, _imageHandler);
					columnGutter.setColumnGutter(_layoutHelper
							.getColumnGutter());

					((Vector) _gridRows.get(i)).add(columnGutter);
				}
			}

			// add column of empty grid cells
			for (int i = 0; i < _numberOfGridRows; i += 2) {
				((Vector) _gridRows.get(i)).add(new EmptyGridCell(i + 1,
						_numberOfColumns * 2));
				// rows buffer the columns
				if (i != _numberOfGridRows - 1 && addGutterRow) {
					// create row gutter
					Gutter rowGutter = new Gutter(i + 1, _numberOfColumns * 2,
							_imageHandler);
					rowGutter.setRowGutter(_layoutHelper.getRowGutter());

					((Vector) _gridRows.get(i + 1)).add(rowGutter);
				}
			}// end empty grid cell column for-loop

		} else { // expand grid in row major mode

			_numberOfRows++;
			// insert needs to add a new row.

			boolean addGutterRow = (_numberOfRows > 1);
			boolean addGutterColumn = (_numberOfColumns > 1);
			// The row count grows by 2 (gutter plus content) or by 1 when no gutter is needed. The
			// gutter row is added to the Vector first so it ends up between the old last row and
			// the new one.
			_numberOfGridRows = _numberOfGridRows + (addGutterRow ? 2 : 1);

			// add row of gutters.
			if (addGutterRow) {
				// create and add a new row (vector)
				Vector gutterRow = new Vector(_numberOfGridColumns);

				for (int i = 0; i < _numberOfGridColumns; i++) {
					// create row gutter
					Gutter rowGutter = new Gutter(_numberOfRows * 2 + 1, i + 1,
							_imageHandler);
					rowGutter.setRowGutter(_layoutHelper.getRowGutter());
					gutterRow.add(rowGutter);
				}
				_gridRows.add(gutterRow);
			}

			// create and add a new row (vector)
			Vector gridColumn = new Vector(_numberOfGridColumns);

			for (int i = 0; i < _numberOfGridColumns; i += 2) {
				gridColumn.add(new EmptyGridCell(_numberOfRows * 2, i + 1));

				// Column gutters are added only between content cells, skipping the last grid
				// column.
				if (i != _numberOfGridColumns - 1 && addGutterColumn) {
					// create column gutter
					Gutter columnGutter = new Gutter(_numberOfRows * 2, i + 2,
							_imageHandler);
					columnGutter.setColumnGutter(_layoutHelper
							.getColumnGutter());
					gridColumn.add(columnGutter);
				}
			}// end column grid for loop

			_gridRows.add(gridColumn);

		}// end row major
	}

	/**
	 * Sort the VisualComponents stored in the grid into a list. The sorted list
	 * is obtained by calling the method <code>getSortedElements()</code>.
	 */
	public void sortElements() {

		// Weights must become percentages while components still sit at their untrimmed grid
		// positions. correctWeights indexes by the full 2n-1 layout.
		correctWeights();

		int rowNum = _numberOfGridRows;
		int colNum = _numberOfGridColumns;
		// Columns are nulled, not removed, so the loop below still reads colNum entries per row.
		// Nulled slots are added to the sequence as nulls.
		trimColumns();
		rowNum = trimRows();
		for (int row = 0; row < rowNum; row++) {

			Object element = _gridRows.get(row);
			if (element != null) {

				Vector gridRow = (Vector) element;
				for (int column = 0; column < colNum; column++) {
					Object object = gridRow.get(column);

					// avoid spots created for a spanned column
					if (!(object instanceof SpannedGridCell)) {
						_elementsInSequence.add(object);
					}
				}
				// Each surviving grid row ends with a LineBreak marker in the output sequence.
				_elementsInSequence.add(new LineBreak());
			}
		}
	}

	private int trimRows() {
		int rowNum = _numberOfGridRows;
		int row = 0;
		// The index advances only when a row is kept, because removal shifts the next row down
		// into the same index.
		while (row < rowNum) {
			RowGutterHandler rowGutterHandler = new RowGutterHandler(
					(Vector) _gridRows.get(row));
			if (!rowGutterHandler.producesOutput()) {
				// update any rowspan elements to ensure the removed rows
				// are not part of the span.
				Iterator iter = _rowSpanElements.iterator();
				while (iter.hasNext()) {
					SpanElement spanElement = (SpanElement) iter.next();
					// The 1-based index passed here is the row's position in the already-trimmed
					// grid, not its original grid row.
					spanElement.updateRowSpan(row + 1);
				}
				_gridRows.remove(row);
				rowNum--;
			} else {
				row++;
			}
		}
		return rowNum;
	}

	private void trimColumns() {
		int nulledColumns = 0;
		int rowNum = _numberOfGridRows;
		int colNum = _numberOfGridColumns;
		// examine columns for empty content and
		// flag them for dropping
		for (int column = 1; column < colNum; column += 2) {
			boolean hasContents = false;
			for (int row = 0; row < rowNum && !hasContents; row += 2) {
				Vector gridRow = (Vector) _gridRows.get(row);
				Object element = gridRow.get(column);
				if (element instanceof Gutter) {
					Gutter gutter = (Gutter) element;
					if (gutter.getRowGutter() != null
							|| gutter.getColumnGutter() != null) {
						hasContents = true;
					}
				} else if (element instanceof EmptyGridCell) {
					EmptyGridCell cell = (EmptyGridCell) element;
					// An empty cell that received a CSS class still produces output, so its column
					// is kept.
					if(cell.getStyleClassName()!= null){
						hasContents = true;
					}
				} else {
					hasContents = true;
				}
			}
			if (!hasContents) {
				// drop column from grid
				for (int row = 0; row < rowNum && !hasContents; row++) {
					Vector gridRow = (Vector) _gridRows.get(row);
					gridRow.set(column, null);
				}
				// update column spans if necessary
				Iterator iter = _colSpanElements.iterator();
				while (iter.hasNext()) {
					SpanElement spanElement = (SpanElement) iter.next();
					// Earlier nulled columns are subtracted so the index matches the column's
					// position after the previous drops.
					spanElement.updateColumnSpan(column - nulledColumns + 1);
				}
				nulledColumns++;
			}
		}
	}

	/**
	 * Get the list of sorted elements obtained by calling
	 * <code>sortElements()</code>.
	 * 
	 * @return The list of elements in sequence order.
	 */
	public List getSortedElements() {
		return _elementsInSequence;
	}

	/**
	 * Replace cells between gutter rows and columns with column and row gutters
	 * respectively. Also replace cells at gridRow intersections with gutter
	 * intersections.
	 * 
	 */
	private void initializeGutters(int numberOfGridRows, int numberOfGridColumns) {
		// Initialize gutters between rows.
		for (int gridRow = 2; gridRow <= numberOfGridRows; gridRow += 2) {
			// Every cell of a gutter row becomes a gutter, including the cells where it crosses
			// gutter columns.
			for (int gridColumn = 1; gridColumn <= numberOfGridColumns; gridColumn++) {
				Gutter gutter = new Gutter(gridRow, gridColumn, _imageHandler);
				int layoutRow = gridRow / 2;
				gutter.setRowGutter(_layoutHelper.fetchRowGutter(layoutRow));
				insertGutter(gridRow, gridColumn, gutter);
			}
		}
		// Initialize gutters between columns.
		for (int gridColumn = 2; gridColumn <= numberOfGridColumns; gridColumn += 2) {
			for (int gridRow = 1; gridRow <= numberOfGridRows; gridRow++) {
				VisualComponentInterface element = getElement(gridRow,
						gridColumn);
				Gutter gutter;
				// Where a column gutter crosses a row gutter, the existing gutter is reused so one
				// cell carries both settings.
				if (element instanceof Gutter) {
					gutter = (Gutter) element;
				} else {
					gutter = new Gutter(gridRow, gridColumn, _imageHandler);
				}
				int layoutColumn = gridColumn / 2;
				gutter.setColumnGutter(_layoutHelper
						.fetchColumnGutter(layoutColumn));
				insertGutter(gridRow, gridColumn, gutter);
			}
		}
	}

	/**
	 * Set width and height values of all of the empty cells.
	 * 
	 */
	private void initializeEmptyCells(int numberOfGridrows,
			int numberOfGridColumn) {

		for (int gridRow = 1; gridRow <= numberOfGridrows; gridRow++) {
			for (int gridColumn = 1; gridColumn <= numberOfGridColumn; gridColumn++) {
				Object object = getElement(gridRow, gridColumn);
				if (!(object instanceof Gutter)
						&& (object instanceof EmptyGridCell)) {
					EmptyGridCell emptyGridCell = (EmptyGridCell) object;

					// We have to find out which entry in the user specified
					// grid column definitions corresponds to the column
					// of this cell.
					int originalColumn = (gridColumn + 1) / 2;
					emptyGridCell.setWidth(_layoutHelper
							.fetchColumnWidth(originalColumn));

					// We have to find out which entry in the user specified
					// grid row definitions corresponds to the row
					// of this cell.
					int originalRow = (gridRow + 1) / 2;
					emptyGridCell.setHeight(_layoutHelper
							.fetchRowHeight(originalRow));
				}
			}
		}

	}

	/**
	 * Sum the weighted widths of each row and the weighted heights of each
	 * column, then convert the weighted widths and heights of the elements
	 * into percentages of those sums.
	 */
	private void correctWeights() {
		// Despite the names, columnSumWeights is indexed by user row and sums widths across that
		// row. rowSumWeights is indexed by user column and sums heights down that column.
		double[] columnSumWeights = new double[_numberOfRows];
		double[] rowSumWeights = new double[_numberOfColumns];

		for (int row = 1; row <= (_numberOfRows * 2); row += 2) {
			for (int column = 1; column <= (_numberOfColumns * 2); column += 2) {
				VisualComponentInterface element = getElement(row, column);

				// skip cells without an element
				if (element != null) {

					Length w = null;
					Length h = null;

					if (element instanceof VisualAdapterInterface) {
						VisualAdapterInterface visualAdapterInterface = (VisualAdapterInterface) element;
						GriddedLayoutDecorator griddedLayoutDecorator = (GriddedLayoutDecorator) visualAdapterInterface
								.getLayoutDecorator();
						w = (Length) griddedLayoutDecorator.getWidth();
						h = (Length) griddedLayoutDecorator.getHeight();
					} else if (element instanceof EmptyGridCell) {
						w = (Length) ((EmptyGridCell) element).getWidth();
						h = (Length) ((EmptyGridCell) element).getHeight();
					}

					// Only lengths in the "wt" unit count toward the sums. Other units are left
					// unchanged.
					if (w != null && "wt".equals(w.getUnit())) {
						double weightWidth = w.getMagnitude();
						columnSumWeights[(row - 1) / 2] += weightWidth;
					}

					if (h != null && "wt".equals(h.getUnit())) {
						double weightHeight = h.getMagnitude();
						rowSumWeights[(column - 1) / 2] += weightHeight;
					}

				}
			}
		}

		// We now need to replace the weightedWidth
		// and weightedHeight values with the converted length object...
		for (int row = 1; row <= (_numberOfRows * 2); row += 2) {
			for (int column = 1; column <= (_numberOfColumns * 2); column += 2) {
				VisualComponentInterface element = getElement(row, column);

				// skip cells without an element
				if (element != null) {
					if (element instanceof VisualAdapterInterface) {
						VisualAdapterInterface visualAdapterInterface = (VisualAdapterInterface) element;
						GriddedLayoutDecorator griddedLayoutDecorator = (GriddedLayoutDecorator) visualAdapterInterface
								.getLayoutDecorator();

						// Conversion is skipped when a row or column has no weights, so a zero
						// divisor is never passed in.
						if (columnSumWeights[(row - 1) / 2] > 0) {
							Length w = (Length) griddedLayoutDecorator
									.getWidth();
							griddedLayoutDecorator
									.setWidth(LayoutUtil
											.convertWeightToPercent(
													w,
													columnSumWeights[(row - 1) / 2]));
						}
						if (rowSumWeights[(column - 1) / 2] > 0) {
							Length h = (Length) griddedLayoutDecorator
									.getHeight();
							griddedLayoutDecorator
									.setHeight(LayoutUtil
											.convertWeightToPercent(
													h,
													rowSumWeights[(column - 1) / 2]));
						}

					} else {
						// Any non-null cell that is not a VisualAdapterInterface is cast as an
						// EmptyGridCell here.
						EmptyGridCell emptyGridCell = (EmptyGridCell) element;

						// check for any weight that needs conversion
						if (columnSumWeights[(row - 1) / 2] > 0) {
							Length w = (Length) emptyGridCell.getWidth();
							emptyGridCell
									.setWidth(LayoutUtil
											.convertWeightToPercent(
													w,
													columnSumWeights[(row - 1) / 2]));
						}
						if (rowSumWeights[(column - 1) / 2] > 0) {
							Length h = (Length) emptyGridCell.getHeight();
							emptyGridCell
									.setHeight(LayoutUtil
											.convertWeightToPercent(
													h,
													rowSumWeights[(column - 1) / 2]));
						}
					}
				}
			}
		}
	}

}
