package com.ralnoro.report.render.view.pdf.itext.adapters.table.olap;

import com.lowagie.text.DocumentException;
import com.lowagie.text.pdf.PdfPCell;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.models.table.RowGroup;
import com.ralnoro.report.models.table.Rows;
import com.ralnoro.report.models.table.Table;
import com.ralnoro.report.models.table.Value;
import com.ralnoro.report.models.table.Values;
import com.ralnoro.report.models.text.StringData;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.data.CrosstabRenderableInterface;
import com.ralnoro.report.render.style.OLAPTableStyleUtility;
import com.ralnoro.report.render.view.adapters.table.TableElementHandlerInterface;
import com.ralnoro.report.render.view.adapters.table.TableProcessor;
import com.ralnoro.report.render.view.pdf.itext.DocumentInterface;
import com.ralnoro.report.render.view.pdf.itext.Rectangle;
import com.ralnoro.report.render.view.pdf.itext.RenderingContextInterface;
import com.ralnoro.report.render.view.pdf.itext.StyleUtil;
import com.ralnoro.report.render.view.pdf.itext.adapters.table.TableLabelSizes;
import com.ralnoro.report.render.view.pdf.itext.adapters.table.TableLabelsGenerator;
import com.ralnoro.report.render.view.pdf.itext.adapters.table.TableUtil;
import com.ralnoro.report.render.view.pdf.itext.adapters.table.olap.ehl.MDConditionHelper;
import com.ralnoro.storage.olap.OLAPDataSetInterface;
import com.ralnoro.storage.olap.OLAPException;
import com.ralnoro.storage.olap.TupleElementInterface;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Responsible for calculating the sizes of the cells in an OLAP table.
 */
public class TableSizer {
	// Inputs to the algorithm.
	private final AbstractOLAPTableAdapter _tableAdapter;

	private final MDTableCellCreator _cellCreator;

	private final float _scaleFactor;

	private final float _widthFromStyle;

	private final boolean _isMeasureOnColumns;

	private final DataSetInfoInterface _dataSetInfo;

	private final MDConditionHelper _conditionHelper;

	private final TableLabelsGenerator _tableLabelsGenerator;

	// Width of column group labels area
	private float _columnGroupLabelsWidth;

	// Total width of row group labels area
	private float _rowGroupTotalWidth = 0;

	// Width of table
	private float _totalWidth = -1;

	// Copy of the column widths once they have been calculated
	private float[] _minColumnWidth;

	// Widest individual levels that a row group can take up
	private float[] _rowGroupWidths;

	// Widest content of each column
	private float[] _colWidths;

	// Widest content of the sub columns within each column
	private float[][] _subColWidths;

	// The empty table message
	private String _emptyTableMessage;

	// The table height specified from the CSS.
	private float _heightFromStyle;

	// The header cells to be printed above the table
	private List _headerCells;

	/**
	 * Whether the table comes from a stored process; if so the box area label
	 * is also taken into account for the column group labels width.
	 */
	private boolean _fromStoredProc;

	private final static float WRAP_POINT_SIZE = 140f;
	private final static float WRAP_PERCENTAGE_OF_NORMAL_SPACE = 1.33f; // Don't
																		// wrap
																		// within
																		// 33
																		// percent
																		// of
																		// their
																		// natural
																		// size

	private final static float ROUNDING_ERROR_ALLOWANCE = 0.01f;

	/**
	 * Constructor
	 * 
	 * @param cellCreator
	 *            used to create cells representing the content of the table
	 * @param tableAdapter
	 *            provides information such as the placement of measures
	 * @param scaleFactor
	 *            the scale factor used to multiply the size of the table
	 * @param isMeasureOnColumns
	 *            are the measures located on columns?
	 * @param emptyTableMessage
	 *            the empty table message string
	 * @param dataSetInfo
	 *            contains information about the data set to be rendered
	 * @param conditionHelper
	 *            the condition helper
	 * @param tableLabelsGenerator
	 *            the table labels generator
	 * @param headerCells
	 *            the header cells to be put above the table
	 * @param renderingContext
	 *            the rendering context (can be null)
	 * @param fitToWidth
	 *            is this a table being used for the 'Fit to Width' check
	 * @param fromStoredProc
	 *            is the table fitted from a stored proc
	 * 
	 * @throws ReportRenderException
	 *             Thrown by catastrophic failure of the report rendering engine
	 * @throws OLAPException
	 *             Thrown by communications failures with the OLAP server
	 * @throws DocumentException
	 *             thrown when iText hits a snag
	 */
	public TableSizer(MDTableCellCreator cellCreator,
			AbstractOLAPTableAdapter tableAdapter, float scaleFactor,
			boolean isMeasureOnColumns, String emptyTableMessage,
			DataSetInfoInterface dataSetInfo, MDConditionHelper conditionHelper,
			TableLabelsGenerator tableLabelsGenerator, List headerCells,
			RenderingContextInterface renderingContext, boolean fitToWidth, boolean fromStoredProc)
			throws ReportRenderException, OLAPException, DocumentException {

		_conditionHelper = conditionHelper;
		_isMeasureOnColumns = isMeasureOnColumns;
		_emptyTableMessage = emptyTableMessage;
		_dataSetInfo = dataSetInfo;
		_tableLabelsGenerator = tableLabelsGenerator;
		_headerCells = headerCells;
		_tableAdapter = tableAdapter;
		Table table = (Table) _tableAdapter.getViewElement();
		_widthFromStyle = StyleUtil.getStyleWidthContribution(table
				.getEffectiveStyle(), scaleFactor);
		_heightFromStyle = StyleUtil.getStyleHeightContribution(table
				.getEffectiveStyle(), scaleFactor);
		_cellCreator = cellCreator;
		_scaleFactor = scaleFactor;
		_fromStoredProc = fromStoredProc;

		// Order matters: row group widths are needed by both resize steps, and the row group
		// resize reads column widths, so columns must be measured first.
		calculateColumnGroupLabelsWidth();
		calculateColumnWidths();
		calculateRowGroupWidths(table);
		resizeRowGroupWidthsIfRequired(renderingContext, fitToWidth);
		resizeColumnWidthsIfRequired(renderingContext, fitToWidth);
	}

	/**
	 * Creates a sizer for a table that is neither used for the 'Fit to Width'
	 * check nor fitted from a stored proc.
	 */
	public TableSizer(MDTableCellCreator cellCreator,
			AbstractOLAPTableAdapter tableAdapter, float scaleFactor,
			boolean isMeasureOnColumns, String emptyTableMessage,
			DataSetInfoInterface dataSetInfo, MDConditionHelper conditionHelper,
			TableLabelsGenerator tableLabelsGenerator, List headerCells,
			RenderingContextInterface renderingContext)
			throws ReportRenderException, OLAPException, DocumentException {
		this(cellCreator, tableAdapter, scaleFactor, isMeasureOnColumns, emptyTableMessage,
				dataSetInfo, conditionHelper, tableLabelsGenerator, headerCells,
				renderingContext, false, false);
	}

	/**
	 * This method passes through the column widths and determines whether or
	 * not the table will overflow the page they are on. If this is the case,
	 * default area cell styles of this table will be resized to make the text
	 * of the columns wrap so that the width of the MDTable will be decreased.
	 */
	private void resizeColumnWidthsIfRequired(RenderingContextInterface renderingContext, boolean fitToWidth)
			throws ReportRenderException, DocumentException, OLAPException {
		// The data area's no-wrap state is read before the loop below forces areas to wrap, so the
		// later check sees the original style.
		boolean isDataNoWrap = _cellCreator.getIsDefaultAreaNoWrap(5, 0);
		if (null != renderingContext && !fitToWidth) {
			DocumentInterface document = renderingContext.getDocument();
			Rectangle emptyPageSize = document.getEmptyPageSize();
			float pageWidth = emptyPageSize.getWidth();

			for (int columnIndex = 0; columnIndex < _colWidths.length; columnIndex++) {
				if (pageWidth < _colWidths[columnIndex] + _rowGroupTotalWidth
						+ getWidthFromStyle()) {
					/**
					 * This means that the single widest column is wider than the
					 * page. This is fixed by making it wrap - but we don't want
					 * to shrink it by more than its own width, otherwise it
					 * would lose all of its text. Because of rounding errors in
					 * shrinking, a +0.01 constant has been added to allow for
					 * some flexibility
					 */

					float requiredWidth = (_colWidths[columnIndex]
							+ _rowGroupTotalWidth + getWidthFromStyle())
							- pageWidth + ROUNDING_ERROR_ALLOWANCE;

					// Only shrink when the excess is less than the column itself, so the column
					// keeps a positive width; otherwise the column is left as is.
					if (requiredWidth < _colWidths[columnIndex]) {
						// Subtract the excess from the width of the one column
						// that is wider than it needs to be

						_colWidths[columnIndex] -= requiredWidth;

						// Ensure our rendering width also reflects this change
						// by making the default style areas wrap.
						_cellCreator.setDefaultAreaStyleToWrap(5, 0);

						_cellCreator.setDefaultAreaStyleToWrap(0, 0);
						_cellCreator.setDefaultAreaStyleToWrap(1, 0);
						_cellCreator.setDefaultAreaStyleToWrap(2, 0);
						_cellCreator.setDefaultAreaStyleToWrap(4, 0);
					}
				}
			}
			/**
			 * The problem can also occur when the data is no-wrap. So check
			 * again for it.
			 */
			if (isDataNoWrap) {
				float columnTotalWidths = TableUtil.sum(_colWidths);
				if (pageWidth < columnTotalWidths + _rowGroupTotalWidth
						+ getWidthFromStyle()) {
					/**
					 * Force all of the default areas to wrap, remove any nowrap
					 * styles and then recalculate column sizes.
					 */
					_cellCreator.setDefaultAreaStyleToWrap(5, 0);
					_cellCreator.setDefaultAreaStyleToWrap(0, 0);
					_cellCreator.setDefaultAreaStyleToWrap(1, 0);
					_cellCreator.setDefaultAreaStyleToWrap(2, 0);
					_cellCreator.setDefaultAreaStyleToWrap(4, 0);
					// Column widths are measured again so they reflect the wrapping styles just
					// applied; this also resets _minColumnWidth and _subColWidths.
					calculateColumnWidths();
				}
			}
		}
	}

	/**
	 * This method passes through the row group widths and determines whether or
	 * not the table will overflow the page they are on. If this is the case,
	 * some of the row group widths will be shrunk so that the width of the
	 * MDTable will be decreased.
	 * 
	 * Order row group widths in order of widest to least wide. Then take the
	 * widest row groups and shrink them - apportioning the amount shrunk by how
	 * big they are compared to each other.
	 */
	private void resizeRowGroupWidthsIfRequired(
			RenderingContextInterface renderingContext, boolean fitToWidth) {
		if (null != renderingContext && !fitToWidth) {
			DocumentInterface document = renderingContext.getDocument();
			Rectangle emptyPageSize = document.getEmptyPageSize();
			if (emptyPageSize.getWidth() < getMaximumColWidth()
					+ _rowGroupTotalWidth + getWidthFromStyle()) {
				float requiredWidth = (getMaximumColWidth()
						+ _rowGroupTotalWidth + getWidthFromStyle())
						- emptyPageSize.getWidth() + ROUNDING_ERROR_ALLOWANCE;
				// Row groups are shrunk only when their total exceeds the excess; otherwise widths
				// would go negative.
				if (requiredWidth < _rowGroupTotalWidth) {
					int[] descendingSizeSortedRowGroupIndices = getDescendingSizeSortedRowGroupIndices();

					// Look through the descending row group indices, counting
					// half of each width, and find how many fit roughly into
					// the required width.
					int lastRowHeaderToShrink = 0;
					float widthAvailable = 0;
					for (int index = 0; index < descendingSizeSortedRowGroupIndices.length; index++) {
						// Each candidate contributes only half its width, so no single row group
						// is expected to give up more than about half. Example: widths 200, 100,
						// 80 with 120 required stop after the second (100 + 50 = 150 > 120).
						widthAvailable += _rowGroupWidths[descendingSizeSortedRowGroupIndices[index]] * 0.5F;
						lastRowHeaderToShrink = index;
						if (widthAvailable > requiredWidth) {
							break;
						}
					}

					// Tally up the total space that is occupied by the rowGroup
					// headers to be shrunk
					float totalWidthOfScaledHeaders = 0;
					for (int index = 0; index <= lastRowHeaderToShrink; index++) {
						totalWidthOfScaledHeaders += _rowGroupWidths[descendingSizeSortedRowGroupIndices[index]];
					}

					// Now rationalize the widths of the rowGroups that we are
					// shrinking in proportion to their sizes so they
					// shrink by a total of the required width.
					for (int index = 0; index <= lastRowHeaderToShrink; index++) {
						// Each chosen row group shrinks in proportion to its share. With 200 and
						// 100 chosen and 120 required, they lose 80 and 40, becoming 120 and 60.
						float percentageOfHeaderToTotal = _rowGroupWidths[descendingSizeSortedRowGroupIndices[index]]
								/ totalWidthOfScaledHeaders;
						_rowGroupWidths[descendingSizeSortedRowGroupIndices[index]] -= percentageOfHeaderToTotal
								* requiredWidth;
					}

					// The total is recomputed so later overflow checks and the left table width
					// use the shrunk widths.
					_rowGroupTotalWidth = TableUtil.sum(_rowGroupWidths);
				}
			}
		}
	}

	/**
	 * Returns an array of indices that point into the row group widths array
	 * in order of row group widths descending.
	 * 
	 * @return an array of indices that are used to sort row group into
	 *         descending order of size
	 */
	private int[] getDescendingSizeSortedRowGroupIndices() {
		int[] descendingSizeSortedRowGroupIndices = new int[_rowGroupWidths.length];
		float[] sortedWidths = new float[_rowGroupWidths.length];
		for (int i = 0; i < descendingSizeSortedRowGroupIndices.length; i++) {
			descendingSizeSortedRowGroupIndices[i] = i;
		}

		System.arraycopy(_rowGroupWidths, 0, sortedWidths, 0,
				_rowGroupWidths.length);

		// A small bubble sort algorithm
		for (int i = 0; i < sortedWidths.length - 1; i++)
			for (int j = sortedWidths.length - 2; j >= i; j--)
				if (sortedWidths[j] < sortedWidths[j + 1]) {
					float tempWidth = sortedWidths[j];
					sortedWidths[j] = sortedWidths[j + 1];
					sortedWidths[j + 1] = tempWidth;

					int tempIndex = descendingSizeSortedRowGroupIndices[j];
					descendingSizeSortedRowGroupIndices[j] = descendingSizeSortedRowGroupIndices[j + 1];
					descendingSizeSortedRowGroupIndices[j + 1] = tempIndex;
				}
		return descendingSizeSortedRowGroupIndices;
	}

	/**
	 * Calculate the column group labels width, and store it on
	 * _columnGroupLabelsWidth. It should be the width of the widest label. So we
	 * loop through the labels, check their width, and update a max.
	 */
	private void calculateColumnGroupLabelsWidth() {

		float currentMaxWidth = 0.0f;
		String[] columnLevelLabels = _dataSetInfo.getColumnLevelLabels();

		for (int i = 0; i < columnLevelLabels.length; i++) {
			String labelText = columnLevelLabels[i].trim();
			boolean wrap = !_cellCreator.getDefaultCell(0, 0).isNoWrap();

			PdfPCell columnGroupLabelCell = _cellCreator.createCell(labelText, 0);

			float labelWidth = TableUtil.calculateCellWidth(
					columnGroupLabelCell, wrap);
			currentMaxWidth = Math.max(currentMaxWidth, labelWidth);
		}

		if (_fromStoredProc
				&& _dataSetInfo.getBoxAreaLabel() != null
				&& _dataSetInfo
						.getBoxAreaLabel().getRichTextElements().size() > 0) {
			boolean wrap = !_cellCreator.getDefaultCell(0, 0).isNoWrap();

			PdfPCell tempCell = _cellCreator.createCell(
					((StringData) (_dataSetInfo
							.getBoxAreaLabel().getRichTextElements().get(0)))
							.getText(),
					0);

			float tempCellWidth = TableUtil.calculateCellWidth(tempCell, wrap);
			currentMaxWidth = Math.max(currentMaxWidth, tempCellWidth);
		}

		_columnGroupLabelsWidth = currentMaxWidth;
	}

	/**
	 * Determine the amount to shift the left table by, which is based on the
	 * layout of the table.
	 * 
	 * @return the amount to shift left-bounds of the table by
	 */
	float getLeftTableWidth() throws OLAPException {
		// A tiny non-zero width is used when the row tuples are not shown
		if (!_dataSetInfo.showRowTuples()) {
			// A tiny positive width rather than zero is returned when row tuples are hidden.
			return 0.00000001f;
		}

		return Math.max(_rowGroupTotalWidth, _columnGroupLabelsWidth);
	}

	/**
	 * This is a utility method that should be called from elsewhere in this
	 * file. It takes the span of an element, and adds up the widths of the
	 * levels that it occupies. Returned is the width that the items takes up,
	 * which is really the total width of the columns
	 * 
	 * @throws ReportRenderException
	 * @throws OLAPException
	 */
	public float calculateWidthOfUsedLevels(
			TupleElementInterface elementTuple,
			TupleElementInterface[] rowTupleElements, float[] rowLevelWidths)
			throws ReportRenderException, OLAPException {
		float totalWidthOfLevels = 0;
		int startLevel = OLAPUtil.getElementStartLevel(elementTuple,
				rowTupleElements);
		int spanningLevelsCount = getElementTrueSpanDistance(elementTuple,
				rowTupleElements);

		// Calculate which levels this span covers, and their width
		float[] levelWidths = new float[spanningLevelsCount];
		// When the span runs past the known levels the width is 0 rather than a partial sum.
		if (rowLevelWidths.length >= (startLevel + spanningLevelsCount)) {
			System.arraycopy(rowLevelWidths, startLevel, levelWidths, 0,
					spanningLevelsCount);

			// Add up the widths of the levels the tuple covers
			totalWidthOfLevels = TableUtil.sum(levelWidths);
		}

		return totalWidthOfLevels;
	}

	/**
	 * Determine if this tupleElement should be rendered as no-wrap. In the cases
	 * where a row element spans more than one level, we work out its width
	 * when no-wrapping is applied to it, and compare that against the width of
	 * the used levels times a wrap percentage factor. If the no-wrap size is
	 * bigger than this area and bigger than a certain size, then it should
	 * wrap; otherwise it should be no-wrapped.
	 * 
	 * For elements whose span distance is just one the result is always false.
	 * 
	 * @throws ReportRenderException
	 * @throws OLAPException
	 */
	public boolean calculateIfShouldBeNoWrap(TupleElementInterface elementTuple,
			TupleElementInterface[] rowTupleElements, float[] rowLevelWidths)
			throws ReportRenderException, OLAPException {
		boolean result = false;
		// Single-level elements always get false, so they keep the default wrap of their style
		// area.
		if (getElementTrueSpanDistance(elementTuple, rowTupleElements) > 1) {
			// Only elements on the rows axis
			if (1 == elementTuple.getTuple().getAxis()
					.getAxisNumber()) {

				// We first get the width of the used levels - i.e. the levels
				// that the tuple covers
				float widthOfPossibleUsedLevels = calculateWidthOfUsedLevels(
						elementTuple, rowTupleElements, rowLevelWidths);

				// Now we have to calculate the width of what this element would
				// be if it is no-wrap
				float noWrapWidth = TableSizer.calculateTupleElementWidth(
						elementTuple,
						_cellCreator,
						rowTupleElements,
						true, _dataSetInfo.getSourceDataSet());

				// Now base our decision to wrap or not wrap on a
				// percentage guess of the width. Also - don't wrap if it is
				// under a certain size
				if (noWrapWidth > WRAP_PERCENTAGE_OF_NORMAL_SPACE
						* widthOfPossibleUsedLevels
						&& noWrapWidth > WRAP_POINT_SIZE) {
					result = false;
				} else {
					result = true;
				}
			}
		}

		return result;
	}

	/**
	 * Determine if this element should be rendered as no-wrap. We work out the
	 * width of the allocated level space that the row element has, and compare
	 * this with the width that its content would need if it was no-wrap. If
	 * there is enough space, then it should be no-wrapped.
	 * 
	 * @throws ReportRenderException
	 * @throws OLAPException
	 */
	public boolean isNoWrap(TupleElementInterface elementTuple,
			TupleElementInterface[] rowTupleElements)
			throws ReportRenderException, OLAPException {
		boolean result = false;

		// Only elements on the rows axis
		if (1 == elementTuple.getTuple().getAxis().getAxisNumber()) {

			// Get the width alloted to this element
			float availableWidthForLabel = calculateWidthOfUsedLevels(
					elementTuple, rowTupleElements, _rowGroupWidths);

			// Now we have to calculate the width of what this element would be
			// if it is no-wrap
			float noWrapWidth = TableSizer.calculateTupleElementWidth(
					elementTuple
					, _cellCreator, rowTupleElements, true
					, _dataSetInfo.getSourceDataSet());

			// No-wrap when the content fits into the allotted width
			if (noWrapWidth <= availableWidthForLabel) {
				result = true;
			} else {
				result = false;
			}
		}

		return result;
	}

	/**
	 * Calculate the row group labels" widths. This is just the width of the
	 * widest label. We step through each part of each tuple and get the width
	 * of the widest cell in its totality. This process does not take into
	 * account if it spans multiple levels - and will just get the width
	 * (possibly) across multiple cells
	 * 
	 * 
	 * @throws ReportRenderException
	 * @throws OLAPException
	 */
	private void calculateRowGroupWidths(Table table)
			throws ReportRenderException, OLAPException {
		// How many rows do we have?
		String[] rowLevelLabels = _dataSetInfo.getRowLevelLabels();

		final float[] rowGroupWidths = new float[rowLevelLabels.length];
		final List uniqueLevelNames = Arrays.asList(_dataSetInfo.getRowAxis()
				.getUniqueLevelNames());

		TableProcessor.process(table, new TableElementHandlerInterface() {
			public void process(ViewElement viewElement) {
				if (viewElement instanceof RowGroup) {
					RowGroup rowGroup = (RowGroup) viewElement;
					List valuesList = rowGroup.getValues();
					checkValuesForSizes(valuesList);
				} else if (viewElement instanceof Rows
						&& rowGroupWidths.length > 0) {
					// Rows that are attached to the final row group "wrap"
					// around the object, so the final column goes around
					// it. So these should only apply to final row group
					// column.
					float outerColumnWidth = rowGroupWidths[rowGroupWidths.length - 1];
					float rowsWidth = StyleUtil
							.getWidth(((Rows) viewElement).getInlineStyle())
							* _scaleFactor;
					// Rows styling applies only to the last row group column, which wraps around
					// the rows.
					rowGroupWidths[rowGroupWidths.length - 1] = Math.max(
							outerColumnWidth, rowsWidth);
				}
			}

			private void checkValuesForSizes(List valuesList) {
				Iterator it = valuesList.iterator();
				while (it.hasNext()) {
					Values values = (Values) it.next();
					for (int i = 0; i < values.getValues().size(); i++) {
						Value value = (Value) values.getValues().get(i);
						int index = uniqueLevelNames.indexOf(value.getLevel());

						// Just to be safe!
						if (index >= 0 && index < rowGroupWidths.length) {
							// Inline style widths overwrite, not maximize, any earlier value for
							// that level; the label and tuple passes below can only widen it
							// further.
							rowGroupWidths[index] = StyleUtil.getWidth(value
									.getInlineStyle())
									* _scaleFactor;
						}
					}
				}
			}
		});

		// Step through each of the labels and see what their widths are
		// (we'll do this like we are drawing them so they are formatted
		// correctly
		for (int x = 0; x < rowLevelLabels.length; x++) {
			boolean wrap = !_cellCreator.getDefaultCell(2, 0).isNoWrap();
			PdfPCell rowGroupLabelCell = _cellCreator.createCell(
					rowLevelLabels[x], 2);

			// Labels can only widen a level; a width from styles is kept if larger.
			rowGroupWidths[x] = Math.max(rowGroupWidths[x], TableUtil
					.calculateCellWidth(rowGroupLabelCell, wrap));
		}

		// Now do the tuples
		TupleElementInterface[][] allRowTupleElements = _dataSetInfo
				.getRowTupleElements();

		// Iterate each of the elements
		for (int y = 0; y < _dataSetInfo.getRowCount(); y++) {
			// Do each levels tuple
			TupleElementInterface[] tupleElements = allRowTupleElements[y];
			for (int x = 0; x < tupleElements.length; x++) {
				TupleElementInterface element = tupleElements[x];
				int level = OLAPTableStyleUtility.getLevel(element,
						tupleElements);

				// Find out how much room this element takes up
				float width = calculateTupleElementWidth(element, _cellCreator,
						tupleElements, false, _dataSetInfo.getSourceDataSet());

				// Store it if it is wider than the width found by
				// previous rows
				boolean rowGroupWidthsSetForTuple = false;
				// Spanning elements that fit unwrapped spread any extra width evenly over the
				// levels they cover. Example: 90 needed over 3 levels adds 30 to each.
				if (calculateIfShouldBeNoWrap(element, tupleElements,
						rowGroupWidths)) {
					// First we deal with the fact that this tuple spans
					// multiple cells
					// Get the allocated space (calculate its width using
					// the widths derived from this algorithm!
					float totalWidthOfLevels = calculateWidthOfUsedLevels(
							element
							, tupleElements, rowGroupWidths);

					// Find out how many cells need to grow to cope with it
					int levelsToDivideAmongst = getElementTrueSpanDistance(
							element, tupleElements);

					// Calculate the width of the element if it is no wrap
					width = calculateTupleElementWidth(
							element
							, _cellCreator, tupleElements, true, _dataSetInfo.getSourceDataSet());
					rowGroupWidthsSetForTuple = true;

					if (width > totalWidthOfLevels) {
						// Do some resizing if required
						float neededSpace = width - totalWidthOfLevels;
						for (int levelOffset = 0; levelOffset < levelsToDivideAmongst; levelOffset++) {
							int levelIndex = levelOffset + level;

							// Safety check!
							if (levelIndex < rowGroupWidths.length) {
								rowGroupWidths[levelIndex] += neededSpace
										/ levelsToDivideAmongst;
							}
						}
					}
				}

				// Otherwise the element widens only its render level, never shrinking what earlier
				// rows or styles set.
				if (rowGroupWidthsSetForTuple == false) {
					rowGroupWidths[level] = Math.max(width,
							rowGroupWidths[level]);
				}
			}
		}

		_rowGroupWidths = rowGroupWidths;
		_rowGroupTotalWidth = TableUtil.sum(rowGroupWidths);
	}

	/**
	 * Determines if the tupleElement spans more than one cell in the row
	 * 
	 * @return true if it spans multiple cells
	 * @throws OLAPException
	 */
	public static boolean isElementTrulySpanningLevels(
			TupleElementInterface tupleElement,
			TupleElementInterface[] rowElements) throws OLAPException {
		boolean isElementTrulySpanningLevels = false;

		// If it is spanning more than one, make it so
		int spanDistance = getElementTrueSpanDistance(tupleElement, rowElements);
		if (spanDistance > 1) {
			isElementTrulySpanningLevels = true;
		}

		return isElementTrulySpanningLevels;
	}

	/**
	 * Gets the span of tupleElement, taking into account the possibility that
	 * it is rendered at a level other than its start level.
	 * 
	 * @param tupleElement
	 *            tuple element we are looking at
	 * @param rowElements
	 *            row elements surrounding the tuple element
	 * @return how many cells it spans
	 * @throws OLAPException
	 */
	public static int getElementTrueSpanDistance(
			TupleElementInterface tupleElement,
			TupleElementInterface[] rowElements) throws OLAPException {
		int elementTrulySpanDistance = tupleElement.getSpan();
		if (elementTrulySpanDistance > 1) {
			int startLevel = OLAPUtil.getElementStartLevel(tupleElement,
					rowElements);
			int renderLevel = OLAPTableStyleUtility.getLevel(tupleElement,
					rowElements);
			// A spanning element rendered below its start level covers fewer cells. Example: span
			// 3 starting at level 1 but rendered at level 2 covers 3 - (2 - 1) = 2 cells.
			elementTrulySpanDistance -= (renderLevel - startLevel);
		}

		return elementTrulySpanDistance;
	}

	/**
	 * Calculates the width of tupleElement based on cellCreator's settings
	 * 
	 * @param tupleElement
	 *            the tupleElement we want the width for
	 * @param cellCreator
	 *            the cell creator to use to get the cell
	 * @param tupleElements
	 *            the tuple elements that surround it
	 * @param forceNoWrap
	 *            should this item be no-wrap?
	 * @param dataSetInterface
	 *            the source data set
	 * @return the width of the tuple element
	 * @throws ReportRenderException
	 * @throws OLAPException
	 */
	public static float calculateTupleElementWidth(
			TupleElementInterface tupleElement,
			MDTableCellCreator cellCreator,
			TupleElementInterface[] tupleElements, boolean forceNoWrap, OLAPDataSetInterface dataSetInterface)
			throws ReportRenderException, OLAPException {
		int styleArea = OLAPUtil.fetchTupleElementStyleArea(tupleElement);
		int level = OLAPTableStyleUtility.getLevel(tupleElement, tupleElements);
		PdfPCell tupleElementCell = cellCreator.createTupleElementLevelCell(
				tupleElement, level, tupleElements, dataSetInterface);

		boolean allowWrap = !cellCreator.getDefaultCell(styleArea, 0).isNoWrap();
		if (forceNoWrap) {
			allowWrap = false;
		}

		return TableUtil.calculateCellWidth(tupleElementCell, allowWrap);
	}

	/**
	 * Calculate the column widths. This is just the widths of the widest
	 * column. We step through each individual cell in the column and get the
	 * widths of the widest cell. This could mean it searches cell widths across
	 * multiple cells
	 * 
	 * @throws ReportRenderException
	 *             Thrown by catastrophic failure of the report rendering engine
	 * @throws OLAPException
	 *             Thrown by communications failures with the OLAP server
	 * @throws DocumentException
	 *             thrown when iText hits a snag
	 */
	private void calculateColumnWidths() throws ReportRenderException,
			OLAPException, DocumentException {
		int columnCount = _dataSetInfo.getColumnCount();
		// Calculate the row widths
		_colWidths = new float[columnCount];
		_subColWidths = new float[columnCount][];
		_minColumnWidth = new float[columnCount];

		Arrays.fill(_colWidths, 0f);
		// Each column minimum starts at 10 but is overwritten by the copy at the end of this
		// method.
		Arrays.fill(_minColumnWidth, 10f);

		calculateColumnWidthsUsingRowCreator(columnCount);

		int maxLevel = _dataSetInfo.getColumnLevelLabels().length;

		// Do each individual level
		for (int level = maxLevel; level >= 0; level--) {
			// These are common amongst some members of the code here
			// startColumn holds the column span of the current cell
			int startColumn = 0;
			TupleElementInterface[][] columnTupleElements = _dataSetInfo
					.getColumnTupleElements();
			// The step is the colspan of the cell just handled, so each spanning cell is visited
			// once per level.
			for (int columnIndex = 0; columnIndex < columnCount; columnIndex += startColumn) {
				// Get the tuple element that is at the correct level for this
				// column.
				TupleElementInterface[] columnElements = columnTupleElements[columnIndex];
				TupleElementInterface currentElement = null;
				int i = 0;
				int maximumCoordinate = columnCount - 1;
				int minimumCoordinate = 0;
				String label = "<none>";
				startColumn = 1;
				currentElement = columnElements[0];

				int totalSpan = 0;
				for (i = 0; i < columnElements.length; i++) {
					// Determine the span that this level has
					int tupleSpan = columnElements[i].getSpan();
					int currTupleLevel = totalSpan;
					totalSpan += tupleSpan;
					if (currTupleLevel == level) {
						currentElement = columnElements[i];

						boolean containsHtmlTags = !_tableAdapter
								.isEncodeText(currentElement);
						label = TableUtil.generateLabel(currentElement,
								_dataSetInfo.getSourceDataSet(), containsHtmlTags);

						// Make sure the label is at least one space long
						if (label.length() == 0) {
							// A single space keeps an empty label from measuring as zero width.
							label = " ";
						}

						maximumCoordinate = Math.min(currentElement
								.getMaximumCoordinate(), columnCount - 1);
						minimumCoordinate = Math.max(currentElement
								.getMinimumCoordinate(), 0);
						startColumn = maximumCoordinate - minimumCoordinate + 1;
					}
				}

				// Create a cell for the tuple.
				PdfPCell tupleCell = _cellCreator
						.createTupleElementLevelCell(
								currentElement
								, level, columnElements, _dataSetInfo.getSourceDataSet());
				// Reference comparison finds the sentinel only when no element started at this
				// level; a label generated later is a different string object.
				if (label == "<none>") {
					label = "";

					// If this is a normal cell, find the span of the
					// preceding cell
					TupleElementInterface prevTuple = OLAPUtil
							.getFirstTupleElementOutside(columnElements,
									level - 1);
					maximumCoordinate = Math.min(prevTuple
							.getMaximumCoordinate(), columnCount - 1);
					minimumCoordinate = Math.max(prevTuple
							.getMinimumCoordinate(), 0);
					startColumn = maximumCoordinate - minimumCoordinate + 1;
				}

				// Set the colspan - we always do this - even to 1, because
				// the cells are output directly to the PdfPTable, so it
				// always adds the current level, for each level, and the
				// colspan must be set everytime otherwise the old value is
				// re-used.
				tupleCell.setColspan(startColumn);

				// Measure the width of the cell and add it in if it is
				// greater than previous levels
				boolean allowWrap = true;
				// For crosstab renderable data sets the wrapping of cells
				// is taken into account to get the correct sizes.
				if (_dataSetInfo.getSourceDataSet() instanceof CrosstabRenderableInterface) {
					int styleArea = OLAPUtil
							.fetchTupleElementStyleArea(currentElement);
					allowWrap = !_cellCreator.getDefaultCell(styleArea, 0)
							.isNoWrap();
				}

				float width = TableUtil.calculateCellWidth(tupleCell, allowWrap);

				// Store all of the column widths if we are a normal report
				float spannedColumnWidth = 0;
				for (i = 0; i < startColumn; i++) {
					spannedColumnWidth += _colWidths[minimumCoordinate + i];
				}
				if (width > spannedColumnWidth) {
					// Now work out what to adjust if we are spanning
					// columns. All columns get increased whether they
					// already are wider or not
					float diff = width - spannedColumnWidth;
					for (i = minimumCoordinate; i <= maximumCoordinate; i++) {
						// A too-narrow span grows every spanned column by an equal share. Example:
						// width 150 over columns 40 and 50 adds 30 to each.
						_colWidths[i] = _colWidths[i] + diff / (startColumn);
					}
				}
			}
		}
		// The measured widths are kept as minimums before any later adjustments change _colWidths.
		System.arraycopy(_colWidths, 0, _minColumnWidth, 0, _dataSetInfo
				.getColumnCount());

	}

	/**
	 * Creates a row creator and gets the column widths from it
	 * 
	 * @param columnCount
	 *            the number of columns in the result set
	 * @throws ReportRenderException
	 *             Thrown by catastrophic failure of the report rendering engine
	 * @throws OLAPException
	 *             Thrown by communications failures with the OLAP server
	 * @throws DocumentException
	 *             thrown when iText hits a snag
	 */
	private void calculateColumnWidthsUsingRowCreator(int columnCount)
			throws ReportRenderException, OLAPException, DocumentException {

		RowCreator rowCreator = RowCreatorFactory.createRowCreator(
				_isMeasureOnColumns, _cellCreator, _dataSetInfo,
				_conditionHelper, _subColWidths, true);

		// Now do the row creator thing and get the column widths from that
		if (_dataSetInfo.showCells()) {
			for (int rowIndex = 0; rowIndex < _dataSetInfo.getRowCount(); rowIndex++) {
				rowCreator.createRowDataCells(rowIndex, columnCount);
			}
		}
		// The row creator fills sub-column widths while building the data cells, so this must
		// follow the row loop.
		_subColWidths = rowCreator.getMaxSubColWidths();
		float[] maxWidths = rowCreator.getMaxColWidths();

		for (int i = 0; i < maxWidths.length; i++) {
			updateMaxColumnWidth(i, maxWidths[i]);
		}
	}

	/**
	 * Updates _totalWidth to take into account the requirements of all the
	 * widths calculated. It also looks at the header cells for the table and
	 * its internal labels so we get the final table width
	 * 
	 * @throws ReportRenderException
	 * @throws OLAPException
	 */
	void calculateTotalWidth() throws ReportRenderException, OLAPException {
		// The width is computed once; -1 marks it as not yet calculated, so later changes to
		// column widths are not reflected unless the field is reset.
		if (_totalWidth != -1) {
			return;
		}

		// For now the min width allocated to rendering the table is the column
		// bounds
		if (_dataSetInfo.showCells()) {

			// A list containing level widths
			float[] levelWidths = new float[_dataSetInfo
					.getColumnLevelLabels().length];
			// A list containing the minimum amount of space the column needs
			// after taking into account the style
			TupleElementInterface[][] columnTupleElements = _dataSetInfo
					.getColumnTupleElements();
			float[] columnWidthsFromStyle = new float[columnTupleElements.length];
			for (int colIdx = 0; colIdx < columnTupleElements.length; colIdx++) {
				TupleElementInterface[] tupleElements = columnTupleElements[colIdx];
				for (int tupleIdx = 0; tupleIdx < tupleElements.length; tupleIdx++) {
					TupleElementInterface tuple = tupleElements[tupleIdx];
					int level = OLAPTableStyleUtility.getLevel(tuple,
							tupleElements);
					int minimumCoordinate = tuple.getMinimumCoordinate();
					// Each tuple is handled once, at the first column it spans.
					if (minimumCoordinate == colIdx) {
						// The width requested by the style for this column
						columnWidthsFromStyle[colIdx] = _isMeasureOnColumns ? _cellCreator.getColumnWidth(colIdx)
								: _cellCreator.getColumnWidthForTupleElement(tuple);
						float width = TableSizer.calculateTupleElementWidth(
								tuple
								, _cellCreator, tupleElements, isNoWrap(tuple,
										tupleElements), _dataSetInfo.getSourceDataSet());
						float colWidth = Math.max(_colWidths[colIdx],
								columnWidthsFromStyle[colIdx]);
						// Levels beyond the label count are skipped to stay within the array.
						if (level < levelWidths.length) {
							levelWidths[level] += Math.max(width, colWidth);
						}

						// First work out the width over multiple columns
						int maximumCoordinate = tuple.getMaximumCoordinate();

						// Now how many columns does it rely on
						int colspan = maximumCoordinate - minimumCoordinate
								+ 1;

						// Calculate the space missing over the spanned columns
						float diff = width
								- TableUtil
										.sum(_colWidths, colIdx, colspan);

						// Increase the first cell size if the space needed for
						// its span isn't big enough
						if (diff > 0) {
							// Only the first spanned column grows to cover the shortfall. Example:
							// width 120 over columns 50 and 40 adds 30 to the first.
							_colWidths[colIdx] += diff;
						}
					}
				}
			}

			float[] colWidths = new float[_colWidths.length];
			for (int colIdx = 0; colIdx < colWidths.length; colIdx++) {
				colWidths[colIdx] = Math.max(_colWidths[colIdx],
						columnWidthsFromStyle[colIdx]);
			}

			float widestLevelWidth = TableUtil.sum(colWidths);

			// Find the maximum width of each of the levels - as this could
			// actually be a much wider table than that of the sum of the columns
			// above. Lets say we have one column by three layers, and Canada
			// cuts the column into each province - it could be that each of the
			// provincial labels lower down are wider than Canada and its
			// summation of columns. This would mean that the edge label would
			// need to be wide enough to accommodate this.
			for (int level = 0; level < levelWidths.length; level++) {
				widestLevelWidth = Math.max(widestLevelWidth,
						levelWidths[level]);
			}

			// Total width = left area + style borders/padding + the wider of the summed columns
			// and the widest level. Example: left 120, style 4, columns summing to 300 and a level
			// at 340 give 464.
			_totalWidth = getLeftTableWidth() + (_widthFromStyle)
					+ widestLevelWidth;
		} else {
			// Without cells the table is as wide as its empty table message.
			_totalWidth = getEmptyTableWidth(Float.MAX_VALUE);
		}

		// The total width should be no smaller than the width defined by a
		// fixed table width
		_totalWidth = Math.max(_totalWidth, _cellCreator.getFixedTableWidth()
				* _scaleFactor);

		// The total should be the maximum of the required label and table sizes
		float widthOfInternalTableLabels = new TableLabelSizes(
				_tableLabelsGenerator, _totalWidth).getWidth()
				+ (_widthFromStyle);

		float widthOfHeaderCells = new MultiLabelRenderer(_headerCells,
				_totalWidth, Float.MAX_VALUE).getDimensions().getWidth()
				+ (_widthFromStyle);

		// Find the maximum size, and update total width to represent it
		_totalWidth = Math.max(Math.max(_totalWidth,
				widthOfInternalTableLabels), widthOfHeaderCells);
	}

	/**
	 * Get the width of the empty table message, limited to the given available
	 * width.
	 * 
	 * @param availableWidth
	 *            the available width of the message
	 * @return the width of the message
	 */
	public float getEmptyTableWidth(float availableWidth) {

		PdfPCell emptyTableCell = _cellCreator.createCell(_emptyTableMessage, 5);

		// Measured unwrapped, then capped to the available width.
		return Math.min(TableUtil.calculateCellWidth(emptyTableCell, false), availableWidth);
	}

	/**
	 * @return the total width of the table, which is the maximum of the labels
	 *         and the table itself
	 */
	public float getTotalWidth() {
		return _totalWidth;
	}

	public float[] getRowGroupWidths() {
		return _rowGroupWidths;
	}

	/**
	 * @return the widthFromStyle
	 */
	public float getWidthFromStyle() {
		return _widthFromStyle;
	}

	/**
	 * Getter for _heightFromStyle
	 */
	public float getHeightFromStyle() {
		return _heightFromStyle;
	}

	/**
	 * @return the width of the widest single column
	 */
	public float getMaximumColWidth() {

		float result = 0.0f;

		for (int index = 0; index < _colWidths.length; index++) {
			if (result < _colWidths[index]) {
				result = _colWidths[index];
			}
		}

		return result;
	}

	/**
	 * @return the colWidths
	 */
	public float[] getColWidths() {
		return _colWidths;
	}

	/**
	 * @return the subColWidth
	 */
	public float[][] getSubColWidths() {
		return _subColWidths;
	}

	/**
	 * Update the column width specified by column index, if the width provided
	 * happens to be larger than its current column width.
	 * 
	 * @param columnIndex
	 *            the index of the column that we're updating.
	 * @param newWidth
	 *            the new column width specified.
	 */
	private void updateMaxColumnWidth(int columnIndex, float newWidth) {
		// Widths only ever grow here.
		getColWidths()[columnIndex] = Math.max(getColWidths()[columnIndex],
				newWidth);
	}

	/**
	 * Update the table column widths from the column width specifications for
	 * each column provided on the style master.
	 * 
	 * @param availableWidth
	 *            the available width that this table can occupy. This is used
	 *            so we don't adjust a column to be wider than it.
	 */
	protected void updateColumnWidthFromColumnStyles(float availableWidth) {
		for (int i = 0; i < getColWidths().length; i++) {
			float columnWidthFromStyle = _cellCreator.getColumnWidth(i);
			// Style widths larger than the available width are ignored so a column never exceeds
			// the table.
			if (columnWidthFromStyle <= availableWidth) {
				updateMaxColumnWidth(i, columnWidthFromStyle);
			}
		}
	}

	/**
	 * Update the table column widths from the column value width specifications
	 * for each column provided on the style master.
	 * 
	 * @param availableWidth
	 *            the available width that this table can occupy. This is used
	 *            so we don't adjust a column to be wider than it.
	 * @throws OLAPException
	 */
	protected void updateColumnWidthFromColumnValueStyles(float availableWidth)
			throws OLAPException {
		TupleElementInterface[][] columnTupleElements = _dataSetInfo
				.getColumnTupleElements();
		for (int i = 0; i < columnTupleElements.length; i++) {
			TupleElementInterface[] tupleElements = columnTupleElements[i];
			// The last tuple element of each column is the one whose style width is used.
			TupleElementInterface tupleElement = tupleElements[tupleElements.length - 1];
			float columnWidthForTuple = _cellCreator
					.getColumnWidthForTupleElement(tupleElement);
			if (columnWidthForTuple <= availableWidth) {
				updateMaxColumnWidth(i, columnWidthForTuple);
			}
		}
	}

	/**
	 * Grows the column and row group widths in proportion to their sizes so
	 * that they fill the given width.
	 * 
	 * @param largerWidth
	 *            the width that we are observing in the left over space on the
	 *            page
	 */
	public void adjustWidthsForLargerTable(float largerWidth) {

		float totalWidths = 0;
		for (int index = 0; index < _colWidths.length; index++) {
			totalWidths += _colWidths[index];
		}

		for (int index = 0; index < _rowGroupWidths.length; index++) {
			totalWidths += _rowGroupWidths[index];
		}

		// Only grows; spare space is shared by proportion. Example: widths 100 and 50 filling 300
		// become 200 and 100. Totals of zero never reach the division since the check fails.
		if (totalWidths < largerWidth) {
			for (int index = 0; index < _colWidths.length; index++) {
				_colWidths[index] += ((largerWidth - totalWidths) * _colWidths[index])
						/ totalWidths;
			}

			for (int index = 0; index < _rowGroupWidths.length; index++) {
				_rowGroupWidths[index] += ((largerWidth - totalWidths) * _rowGroupWidths[index])
						/ totalWidths;
			}
		}
	}
}
