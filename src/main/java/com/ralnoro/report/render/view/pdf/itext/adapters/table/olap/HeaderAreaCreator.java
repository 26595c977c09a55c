package com.ralnoro.report.render.view.pdf.itext.adapters.table.olap;

import com.lowagie.text.DocumentException;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.ralnoro.report.models.table.Label;
import com.ralnoro.report.render.Logger;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.style.OLAPTableStyleUtility;
import com.ralnoro.report.render.util.Range;
import com.ralnoro.report.render.view.pdf.itext.CellUtil;
import com.ralnoro.report.render.view.pdf.itext.adapters.table.TableUtil;
import com.ralnoro.storage.olap.OLAPException;
import com.ralnoro.storage.olap.TupleElementInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Splits the OLAP column header into page-wide ranges and builds one header table per range, keyed
 * by the range's start column. Column widths are widened in place while ranges are computed, so
 * later ranges and tables see the grown widths.
 */
public class HeaderAreaCreator {

	private final float                   _leftTableWidth;

	private final float[]                 _colWidths;

	private final int                     _columnCount;

	private final float                   _scaleFactor;

	private Map                           _columnGroupTables = new HashMap();

	private int                           _startColumn = 0;

	private int                           _endColumn   = 0;

	private Range[]                       _columnRanges;

	private float                         _maxHeight   = -1;

	private final DataSetInfoInterface    _dataSetInfo;

	/**
	 *
	 * @param leftAreaWidth the width of the left box areas (RDROW and CDROW/BOX)
	 * @param colwidths the widths of the data columns
	 * @param dataSetInfo the data set information
	 * @param scaleFactor the scale factor for the label cells
	 */
	public HeaderAreaCreator(final float leftAreaWidth, final float[] colwidths, final DataSetInfoInterface dataSetInfo, final float scaleFactor) {
		_leftTableWidth = leftAreaWidth;
		_colWidths = colwidths;
		_dataSetInfo = dataSetInfo;
		_scaleFactor = scaleFactor;
		_columnCount = colwidths.length;
	}

	private int calculateColumnRange(final TableSizer tableSizer,
	                                 final float availableWidth,
	                                 final MDTableCellCreator cellCreator) throws ReportRenderException, OLAPException {
		// Each call continues from where the last range ended; once the last range reached the
		// final column, the next call starts again at 0.
		_startColumn = (_endColumn == _columnCount) ? 0 : _endColumn;
		_endColumn = _columnCount; // optimistic; assume that our range is going to extend to the end.
		boolean done = false;

		float diff;
		// One running width per column level. A range ends when any level's accumulated width
		// exceeds the available width.
		final float levelWidths[] = new float[_dataSetInfo.getColumnLevelLabels().length];

		final TupleElementInterface columnTupleElements[][] = _dataSetInfo.getColumnTupleElements();
		for (int colIdx = _startColumn; colIdx < columnTupleElements.length && !done; ++colIdx) {
			TupleElementInterface tupleElement;
			TupleElementInterface columnElements[] = columnTupleElements[colIdx];
			for (int tupleIdx = 0; tupleIdx < columnElements.length && !done; ++tupleIdx) {
				tupleElement = columnElements[tupleIdx];
				int level = OLAPTableStyleUtility.getLevel(tupleElement, columnElements);

				// A tuple element spanning several columns is measured once, at its first column
				// inside this range. An element continued from an earlier page counts at the
				// range's start column.
				if (isFirstTupleElementEncounter(tupleElement.getMinimumCoordinate(), _startColumn, colIdx)) {
					boolean forceNoWrap = false;
					if (tableSizer != null) {
						forceNoWrap = tableSizer.isNoWrap(tupleElement, columnElements);
					}
					float width = TableSizer.calculateTupleElementWidth(tupleElement, cellCreator, columnElements, forceNoWrap, _dataSetInfo.getSourceDataSet());
					// The cell never gets narrower than the data column it sits over.
					width = Math.max(width, _colWidths[colIdx]);

					// The number of header levels this element covers vertically; its width is
					// added to each of them.
					final int levelsSpanned = tupleElement.getSpan() - tupleElement.getSpanDepth() + 1;
					// Which levels does this element span?
					for (int z = level; z < level + levelsSpanned; z++) {
						if (z < levelWidths.length) { //Encountered with continued Tuple Elements that span from previous page
							levelWidths[z] += width;
						}
					}

					// The current column does not fit, or its level is outside the known levels.
					// The range ends before this column.
					if (level >= levelWidths.length || levelWidths[level] > availableWidth) {
						if (colIdx > _startColumn) {
							// This column is dropped, so the previous column's elements are
							// re-measured as the last cells of this page. The widths needed to
							// show them are pushed onto the last kept column.
							columnElements = columnTupleElements[colIdx - 1]; // Previous column coordinates.
							for (int elementIndex = 0; elementIndex < columnElements.length; ++elementIndex) {
								final TupleElementInterface currentElm = columnElements[elementIndex]; // Take the next position in the consecutive coordinate.
		                        level = OLAPTableStyleUtility.getLevel(currentElm, columnElements);
		                        final PdfPCell tupleElementCell = cellCreator.createTupleElementLevelCell(currentElm, level, columnElements, _dataSetInfo.getSourceDataSet());
		                        final boolean allowWrap = !tupleElementCell.isNoWrap();
		                        width = TableUtil.calculateCellWidth(tupleElementCell, allowWrap); // Calculate the width of the cell that we're going to continue on the next page.
		                        final int colspan = tupleElementColSpanConsideringCurrIdx(currentElm, _startColumn, colIdx);
		                        diff = width - TableUtil.sum(_colWidths, colIdx - colspan, colspan); // Calculate the difference of width between new table and the old one.
		                        if (diff > 0) {
		                        	final float totWidth = TableUtil.sum(_colWidths, _startColumn, colIdx - _startColumn);
		                        	// Widening would overflow the page, so one more column is
		                        	// given up instead.
		                        	if (totWidth + diff > availableWidth) {
		                        		colIdx--;
		                        		break;
		                        	}
		                        	_colWidths[colIdx - 1] += diff;
		                    	}
							}
						}
						// colIdx is exclusive here. For example, start 0 and overflow at column 3
						// gives columns 0 to 2, and the count is 3.
						_endColumn = colIdx;
						done = true;
					}
					else {
						// Outer levels are made at least as wide as this level, so a wider inner
						// level also drives the outer levels toward overflow.
						updateLevelWidths(levelWidths, level);
						final int colspan = tupleElementColSpan(tupleElement, _startColumn);
						// If the element's text is wider than the columns it spans, the extra
						// width goes onto its first column.
						diff = width - TableUtil.sum(_colWidths, colIdx, colspan);
						if (diff > 0) {
							_colWidths[colIdx] += diff;
	                    }
					}
				}
			}
		}

		return _endColumn - _startColumn;
	}

	/**
	 * Raises every level above the given one to at least that level's width. Deeper levels are
	 * left unchanged.
	 */
	private static void updateLevelWidths(final float[] levelWidths, final int level) {
		// Update widths outward, to the left.
		for (int i = level - 1; i >= 0; i--) {
			levelWidths[i] = Math.max(levelWidths[i], levelWidths[level]);
		}
	}

	private static boolean isFirstTupleElementEncounter(final int tupleMinCoord, final int startColumn, final int colIdx) {
		//if the minimum coordinate of a tuple element appears after the range, we set the minimum coordinate to be the start column.
		//so in these cases, first encounter will be the first column in the range. If the minimumCoordinate is before the range, it doesn't
		//matter what level this tuple element is, it started on a previous pdf page, so this isn't the first encounter.
		final int minimumCoordinate = Math.max(tupleMinCoord, startColumn);
		return (minimumCoordinate == colIdx);
	}

	//The colspan of the current tuple element in a range of a table will be the number of columns the tuple element spans, or
	//the number of columns between the start column of the range and the end coordinate of the tuple element if the end
	//coordiante of hte tuple element is beyond the range.
	private static int tupleElementColSpan(final TupleElementInterface tupleElement, final int startColumn) throws OLAPException {		
		// The span runs to the element's true end. It is not clipped at the range end, because the
		// range end is not known yet.
		final int minimumCoordinate = Math.max(tupleElement.getMinimumCoordinate(), startColumn);
		return tupleElement.getMaximumCoordinate() - minimumCoordinate + 1;
	}

	/**
	 * The span is clipped to the columns before colIdx, which are the columns that stay on the
	 * current page.
	 */
	private static int tupleElementColSpanConsideringCurrIdx(final TupleElementInterface tuple, final int startColumn, final int colIdx) throws OLAPException {
		final int minimumCoordinate = Math.max(tuple.getMinimumCoordinate(), startColumn);
		final int maximumCoordinate = Math.min(tuple.getMaximumCoordinate(), colIdx - 1);
		return (maximumCoordinate - minimumCoordinate) + 1;
	}

	/**
	 * Cuts all columns into consecutive ranges. Each Range records the count of columns it covers
	 * and is paired with a built header table.
	 */
	public Range[] createAllHeaderRanges(final float availableWidth, final MDTableCellCreator cellCreator, final TableSizer tableSizer) throws ReportRenderException, OLAPException {
		final List columnRanges = new ArrayList();

		int colCount = 0, cols = _columnCount;
		// Stops once the last column is covered. Also stops if a call yields no columns, because a
		// column wider than the page would otherwise loop forever.
		while (availableWidth > 0 && _endColumn != _columnCount && (cols > 0)) {
			cols = calculateColumnRange(tableSizer, availableWidth, cellCreator);
			final Range colRange = new Range(colCount, colCount + cols);
			colCount += cols;
			columnRanges.add(colRange);
			try {
				if (cols > 0) {
					createColumnHeaders(cellCreator);
				}
			}
			catch (final DocumentException e) {
				throw new OLAPException(e);
			}
		}

		// If any range came out empty, the whole split is discarded and an empty array is
		// returned.
		if (cols <= 0) {
			columnRanges.clear();
		}

		_columnRanges = (Range[]) columnRanges.toArray(new Range[0]);
		return _columnRanges;
	}

	public PdfPTable getColumnGroupTable(final int startColumn) {
		final Integer columnKey = new Integer(startColumn);
		return (PdfPTable) _columnGroupTables.get(columnKey);
	}

	public float getMaxColumnGroupTableHeight() {
		// The maximum is computed lazily and only once, so it needs createAllHeaderRanges to have
		// run first.
		if (_maxHeight < 0) {
			calculateMaxColumnGroupTableHeight();
		}
		return _maxHeight;
	}

	private void calculateMaxColumnGroupTableHeight() {
		int startCol = 0;
		// Tables are keyed by start column. Adding up the range counts rebuilds each key: 0, then
		// 0 plus the first count, and so on.
		for (int i = 0; i < _columnRanges.length; ++i) {
			final PdfPTable colGroupTable = getColumnGroupTable(startCol);
			_maxHeight = Math.max(_maxHeight, colGroupTable.getTotalHeight());
			startCol += _columnRanges[i].getCount();
		}
	}

	private void createColumnHeaders(final MDTableCellCreator cellCreator) throws DocumentException, ReportRenderException, OLAPException {

		final Label boxAreaLabel = _dataSetInfo.getBoxAreaLabel();

		final PdfPTable outermostTable;
		// With a box label, the label takes its own left cell, with a width of _leftTableWidth.
		// Otherwise, the left column holds the level labels instead.
		if (showBoxAreaLabel(boxAreaLabel)) {

			PdfPCell boxAreaCell = null;
			try {
                boxAreaCell = new LabelCellMaker(boxAreaLabel, null, _scaleFactor).createCell();
            }
            catch (final ReportRenderException e) {
                throw new OLAPException(e);
            }

			// Create a table to hold the box header and col group.
			outermostTable = TableUtil.newLayoutTable(2);
			outermostTable.addCell(boxAreaCell);

			final PdfPTable columnGroupTable = createColumnGroupTable(cellCreator, false);

			outermostTable.addCell(columnGroupTable);
			// The outer table's width is the left area plus the column group's total width.
			outermostTable.setTotalWidth(new float[] { _leftTableWidth, columnGroupTable.getTotalWidth() });

		}
		else {
			outermostTable = createColumnGroupTable(cellCreator, true);
		}

		_columnGroupTables.put(new Integer(_startColumn), outermostTable);
	}

    /**
     * Determines whether or not to show the box area label.
     * We only show the box label when the following conditions are true:
     * 1.) We have a box label to show at all.
     * 2.) We aren't showing the column level labels. If we are, the box label will be the first of these.
     * 3.) Row tuples are shown.
     * @param boxAreaLabel the box area label for this table.
     * @return whether to show the box area label (in this page of the column header ranges)
     * @throws OLAPException
     */
    private boolean showBoxAreaLabel(final Label boxAreaLabel) throws OLAPException {
        return boxAreaLabel != null && !_dataSetInfo.showColumnLevelLabels() && _dataSetInfo.showRowTuples();
    }

	//here we display a table for column header. At the same time, we do continued header.
	//cells of a continued level get no bottom border.
	private PdfPTable createColumnGroupTable(final MDTableCellCreator cellCreator, final boolean showLevelLabels) throws OLAPException, ReportRenderException {
		int currentColumnIndex;
		PdfPCell tupleElementCell = null;

		// One cell per column in the range, plus a leading cell when level labels are shown.
		int colCount = (_endColumn - _startColumn);
		if (showLevelLabels) {
			colCount++;  // Add one for the space to display the box label.
		}

		final float widths[] = new float[colCount];
		if (showLevelLabels) {
			System.arraycopy(_colWidths, _startColumn, widths, 1, colCount - 1);
			widths[0] = _leftTableWidth;
		}
		else {
			System.arraycopy(_colWidths, _startColumn, widths, 0, colCount);
		}

		final PdfPTable columnGroupTable = TableUtil.newLayoutTable(colCount);

		final String[] columnLevelLabels = _dataSetInfo.getColumnLevelLabels();
		final int maxLevel = columnLevelLabels.length;

		final TupleElementInterface columnTupleElements[][] = _dataSetInfo.getColumnTupleElements();

		for (int level = 0; level < maxLevel; ++level) {

			if (showLevelLabels) {
				final PdfPCell columnGroupLabelCell = cellCreator.createCell(columnLevelLabels[level], 0);
				columnGroupTable.addCell(columnGroupLabelCell);
			}
			for (currentColumnIndex = _startColumn; currentColumnIndex < _endColumn; ++currentColumnIndex) {
				final TupleElementInterface columnElements[] = columnTupleElements[currentColumnIndex];

				final TupleElementInterface tupleElement = OLAPUtil.findTupleElementSpanningLevel(columnElements, level);

				final int columnSpan;
				// Spans are clipped to this range, so an element that crosses pages is drawn only
				// over its visible part.
				final int maximumCoordinate = Math.min(tupleElement.getMaximumCoordinate(), _endColumn - 1);
     			final int minimumCoordinate = Math.max(tupleElement.getMinimumCoordinate(), _startColumn);
				columnSpan = maximumCoordinate - minimumCoordinate + 1;

				tupleElementCell = cellCreator.createTupleElementLevelCell(tupleElement, level, columnElements, _dataSetInfo.getSourceDataSet());
				if (isContinuedLevel(level, columnElements)) {
					CellUtil.disableBorder(tupleElementCell, Rectangle.BOTTOM);
				}

				tupleElementCell.setColspan(columnSpan);
				columnGroupTable.addCell(tupleElementCell);
				// Skips the columns that the spanning cell already covers.
				currentColumnIndex += (columnSpan - 1);
			}
		}

		try {
	        columnGroupTable.setTotalWidth(widths);
        }
        catch (final DocumentException e) {
        	// The error is logged and the table is returned as is.
        	Logger.error(RB.getStringResource("OLAPTableAdapter.pdf.createColumnHeaders.document.exception.OLAP.txt")); //$NON-NLS-1$
        }

		return columnGroupTable;
	}

	/**
	 * Adds up the spans of the tuple's elements level by level. A level is continued when no
	 * element ends exactly on it, so the cell keeps going into the next level down.
	 */
	private boolean isContinuedLevel(final int level, final TupleElementInterface[] columnTupleElements) throws OLAPException{
		int curSpan = 0;
		for (int i=0; i < columnTupleElements.length; ++i){
			final TupleElementInterface element = columnTupleElements[i];
			curSpan += element.getSpan();
			// Once the span is greater, we can stop iterating thru the tuple -- continued;
			if (curSpan > level + 1) {
				break;
			}
			// When the span ends at the current level, it is not continued -- false
			if (curSpan == level + 1 ) {
				return false;
			}
		}
		return true;
	}
}
