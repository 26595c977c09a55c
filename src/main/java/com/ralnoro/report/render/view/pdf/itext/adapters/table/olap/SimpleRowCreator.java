/*
 * Turns rows of an OLAP data set into arrays of PDF table cells, one per column, and can track the
 * widest cell seen in each column. Each public row method picks a path by the data set's type.
 * Plain data sets are read as formatted strings. Crosstab-renderable sets yield cell data that may
 * stack several labels in one cell, and in the notes-aware path a row listed as a note row becomes
 * a single note cell padded with empty cells. Every path reads row r from a flat cell range based
 * on r times the column count and checks and prunes the shared row-index map. When width
 * calculation is on, data cells raise the per-column maxima that getMaxColWidths exposes.
 */
package com.ralnoro.report.render.view.pdf.itext.adapters.table.olap;

import com.lowagie.text.DocumentException;
import com.lowagie.text.pdf.PdfPCell;
import com.ralnoro.report.models.Style;
import com.ralnoro.report.models.text.Note;
import com.ralnoro.report.models.text.StringData;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.data.CellDataInterface;
import com.ralnoro.report.render.data.CrosstabRenderableInterface;
import com.ralnoro.report.render.data.SingleCellData;
import com.ralnoro.report.render.data.tabular.TabularDataSet;
import com.ralnoro.report.render.view.pdf.itext.CellUtil;
import com.ralnoro.report.render.view.pdf.itext.adapters.DataException;
import com.ralnoro.report.render.view.pdf.itext.adapters.table.TableUtil;
import com.ralnoro.storage.olap.OLAPDataSetInterface;
import com.ralnoro.storage.olap.OLAPException;
import com.ralnoro.storage.olap.TupleElementInterface;
import com.ralnoro.storage.olap.TupleElementType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SimpleRowCreator implements RowCreator {

	protected final MDTableCellCreator _cellCreator;

	/**
	 * Number of columns, taken from the number of column tuple-element arrays; it is both the row
	 * stride into the flat cell range and the size of the width arrays.
	 */
	protected final int _columnCount;

	protected final OLAPDataSetInterface _olapDataSet;

	protected final DataSetInfoInterface _dataSetInfo;

	/**
	 * Maps an Integer row index to that row's PdfPCell array; each row method returns the stored
	 * array instead of rebuilding when the index is present.
	 */
	protected final Map _rowIdxToRowMap = new HashMap();

	/**
	 * Per-column running maximum of cell widths, starting at 0.0 and raised only while
	 * _calculateWidths is true.
	 */
	protected final float[] _maxColumnWidths;

	/**
	 * Either the caller's array, used as given, or a fresh zero-filled array with three slots per
	 * column when widths are calculated; nothing in this class writes to it.
	 */
	protected final float[][] _subColumnWidths;

	protected final boolean _calculateWidths;

	/**
	 * Chooses the index handed to the cell creator on the plain path: the column index when true,
	 * the row index otherwise.
	 */
	private boolean _isMeasureOnColumns;

	/**
	 * Creates a RowCreator that knows how to render data from an
	 * OLAPDataSetInterface.
	 * 
	 * @param cellCreator
	 * @param dataSetInfo
	 * @param colWidths
	 * @param calculateWidths
	 * @param isMeasureOnColumns
	 */
	public SimpleRowCreator(MDTableCellCreator cellCreator, DataSetInfoInterface dataSetInfo, float[][] colWidths, boolean calculateWidths, boolean isMeasureOnColumns) {
		_cellCreator = cellCreator;
		_dataSetInfo = dataSetInfo;
		_calculateWidths = calculateWidths;
		_olapDataSet = _dataSetInfo.getSourceDataSet();
		TupleElementInterface[][] colTupleElements = _dataSetInfo.getColumnTupleElements();
		_columnCount = colTupleElements.length;
		_isMeasureOnColumns = isMeasureOnColumns;
		
		_maxColumnWidths = new float[_columnCount];
		if (!calculateWidths) {
			// It is assumed that the regular column widths are the same.
			_subColumnWidths = colWidths;
		} else {
			_subColumnWidths = new float[_columnCount][3];
		}
	}

	/**
	 * Builds one cell with no inline style and, when width calculation is on, raises that column's
	 * maximum; it always passes the column index to the cell creator.
	 */
	protected PdfPCell createCellAndUpdateWidths(int columnIdx, String cellVal, int styleArea) {

		PdfPCell dataCell = _cellCreator.createCell(cellVal, styleArea, columnIdx, null);
		if (_calculateWidths)
			updateMaxColumnWidth(columnIdx, dataCell);

		return dataCell;
	}

	public PdfPCell[] createRowDataCells(int rowIdx, int endColumn) throws OLAPException, DocumentException, DataException, ReportRenderException {
		PdfPCell[] dataCells = null;
		// Crosstab-renderable sets go through the notes-aware path; any other set is read as
		// formatted strings.
		if(_olapDataSet instanceof CrosstabRenderableInterface) {
			dataCells = createRowCrosstabRenderable(rowIdx, endColumn);
		} else {
			dataCells = createRow(rowIdx, endColumn);
		}
		return dataCells;
	}
	
	public PdfPCell[] createRowDataCellsSansNotes(int rowIdx, int endColumn) throws OLAPException, DocumentException, DataException, ReportRenderException {
		PdfPCell[] dataCells = null;
		// Same split, but crosstab sets skip note rendering and instead shift the cell range past
		// note rows.
		if(_olapDataSet instanceof CrosstabRenderableInterface) {
			dataCells = createRowCrosstabRenderableSansNotes(rowIdx, endColumn);
		} else {
			dataCells = createRow(rowIdx, endColumn);
		}
		return dataCells;
	}

	private PdfPCell[] createRow(int rowIdx, int endColumn) throws OLAPException {

		PdfPCell[] dataCells = null;
		
		Integer rowIdxToRowKey = new Integer(rowIdx);
		if (_rowIdxToRowMap.containsKey(rowIdxToRowKey)) {
			dataCells = (PdfPCell[]) _rowIdxToRowMap.get(rowIdxToRowKey);
		} else {
			// Row r covers flat cells r*C through r*C + C - 1 inclusive; with 4 columns, row 2
			// reads cells 8 to 11.
			int startCell = rowIdx * _columnCount;
			int endCell = (_columnCount - 1) + (rowIdx * _columnCount);
			String[] cells = _olapDataSet.getFormattedCells(startCell, endCell);

			dataCells = new PdfPCell[cells.length];
			// The loop runs over the strings actually returned, so a short range yields an array
			// shorter than the column count.
			for (int columnIndex = 0; columnIndex < cells.length; columnIndex++) {

				// The tuple type at this row and column decides whether the cell is styled as a
				// grand total, a subtotal or a plain value.
				TupleElementType tupleType = _dataSetInfo.findTupleType(rowIdx, columnIndex);
				int styleArea = getStyleArea(tupleType);

				PdfPCell dataCell ;
				if(_isMeasureOnColumns){
					dataCell =  _cellCreator.createCell(cells[columnIndex].trim(), styleArea, columnIndex);
				
				}else {
					dataCell =  _cellCreator.createCell(cells[columnIndex].trim(), styleArea, rowIdx);
				
				}
				if (_calculateWidths)
					updateMaxColumnWidth(columnIndex, dataCell);

				dataCells[columnIndex] = dataCell;
			}
		}

		// Once a row is requested through the last column, the previous row's entry is dropped;
		// row 0 has no predecessor, so nothing is removed for it.
		if (endColumn == _columnCount && rowIdx > 0) {
			_rowIdxToRowMap.remove(new Integer(rowIdx - 1));
		}

		return dataCells;
	}
	
	private PdfPCell[] createRowCrosstabRenderableSansNotes(int rowIdx, int endColumn) throws OLAPException {

		PdfPCell[] dataCells = null;
		
		Integer rowIdxToRowKey = new Integer(rowIdx);
		if (_rowIdxToRowMap.containsKey(rowIdxToRowKey)) {
			dataCells = (PdfPCell[]) _rowIdxToRowMap.get(rowIdxToRowKey);
		} else {
			int startCell = rowIdx * _columnCount;
			int endCell = (_columnCount - 1) + (rowIdx * _columnCount);
			
			/*
			 *  If the required rowIndex is below a set of notes, 
			 *  we need to decrease the startCell and endCell values in the loop.
			 */
			if(_olapDataSet instanceof TabularDataSet) {
				if(((TabularDataSet)_olapDataSet).getNoteRows()!=null) {
					for(int i=0; i<((TabularDataSet)_olapDataSet).getNoteRows().size();i++) {
						if(((Integer)((TabularDataSet)_olapDataSet).getNoteRows().get(i)).intValue()<rowIdx) {
							startCell-=_columnCount;
							endCell-=_columnCount;
						}
					}
				}
			}
			
			List cellDatas = ((CrosstabRenderableInterface)_olapDataSet).getCellData(startCell, endCell);

			int cellCount = cellDatas.size();
			dataCells = new PdfPCell[cellCount];
			for (int columnIndex = 0; columnIndex < cellCount; columnIndex++) {
				
				TupleElementType tupleType = _dataSetInfo.findTupleType(rowIdx, columnIndex);
				int styleArea = getStyleArea(tupleType);

				CellDataInterface cellData = (CellDataInterface) cellDatas.get(columnIndex);

				PdfPCell dataCell;
				// A single entry becomes one cell; several entries are stacked and merged into one
				// combined cell.
				if(cellData.getSize()==1){
					SingleCellData singleCell = cellData.getCellData(0);
					Style inlineCellStyle = singleCell.getInlineStyle();
					String cellContents = singleCell.getContents();
					dataCell = _cellCreator.createCell(cellContents.trim(), styleArea, columnIndex, inlineCellStyle);
					
					if (_calculateWidths)
						updateMaxColumnWidth(columnIndex, dataCell);
				} else {
					// stack the pdfPCells
					// and use the MultiLabelRenderer to do the hard work.
					
					List stackedPdfCells = new ArrayList();
					
					for(int stackIndex=0;stackIndex<cellData.getSize();stackIndex++){
						SingleCellData stackCell = cellData.getCellData(stackIndex);
						Style inlineCellStyle = stackCell.getInlineStyle();
						String cellContents = stackCell.getContents();
						PdfPCell dataCell1 = _cellCreator.createCell(cellContents.trim(), styleArea, columnIndex, inlineCellStyle);
						
						boolean isLastInStack = (stackIndex==cellData.getSize()-1);
						// every cell but the last in the stack has border side 2 disabled
						if(!isLastInStack){
							CellUtil.disableBorder(dataCell1,2);
						}
						
						stackedPdfCells.add(dataCell1);
					}
					
					// The stacked cells become one content cell through the MultiLabelRenderer,
					// whose preferred or minimum width then stands for the whole stack.
					MultiLabelRenderer labelRenderer = new MultiLabelRenderer(stackedPdfCells, Float.MAX_VALUE, Float.MAX_VALUE);
					dataCell = labelRenderer.getContentCell();

					if(_calculateWidths) {
						boolean wrap = !dataCell.isNoWrap();
						float totalWidth = 0f;

						// A wrapping cell counts the renderer's preferred width, a no-wrap cell
						// its minimum width.
						if(wrap) {
							totalWidth = labelRenderer.getPreferredWidth();
						} else {
							totalWidth = labelRenderer.getMinimumWidth();
						}

						updateMaxColumnWidth(columnIndex, totalWidth);
					}
				}
				
				dataCells[columnIndex] = dataCell;
			}
		}

		if (endColumn == _columnCount && rowIdx > 0) {
			_rowIdxToRowMap.remove(new Integer(rowIdx - 1));
		}

		return dataCells;
	}
	
	private PdfPCell[] createRowCrosstabRenderable(int rowIdx, int endColumn) throws OLAPException {

		PdfPCell[] dataCells = null;
		
		Integer rowIdxToRowKey = new Integer(rowIdx);
		if (_rowIdxToRowMap.containsKey(rowIdxToRowKey)) {
			dataCells = (PdfPCell[]) _rowIdxToRowMap.get(rowIdxToRowKey);
		} else {
			// A row whose index appears in the note-row list is rendered as a note instead of
			// reading cell data; the note sits at the same position in getNotes() as the row index
			// does in getNoteRows().
			if((_olapDataSet instanceof TabularDataSet)&&(((TabularDataSet)_olapDataSet).getNoteRows()!=null)&&
					(((TabularDataSet)_olapDataSet).getNoteRows().contains(new Integer(rowIdx)))) {
				
				// this row holds a note
				
				int noteRowIndex = ((TabularDataSet)_olapDataSet).getNoteRows().indexOf(new Integer(rowIdx));
				Note note = (Note) ((TabularDataSet)_olapDataSet).getNotes().get(noteRowIndex);
		
				// get the note text
				String noteText = ((StringData)note.getRichTextElements().get(0)).getText();
				
				// Removes every exact "<Br/>" (case-sensitive) and collapses each whitespace run
				// to one space, so "a<Br/>  b" becomes "a b".
				noteText = noteText.replaceAll(REGEXP_HTML_BR,"").replaceAll(REGEXP_SPACE," ");
				
				// create a new PdfPCell with the note text
				dataCells = new PdfPCell[_columnCount];
				
				// Style area 5 is the plain-value area from getStyleArea, combined with the note's
				// own effective style; side borders are cleared on this cell and on the filler
				// cells below.
				PdfPCell theCell = _cellCreator.createCell(noteText, 5, note.getEffectiveStyle());
				
				theCell.setNoWrap(true);
				
				// the cell is positioned depending on the note alignment
				theCell.setBorderWidthLeft(0f);
				theCell.setBorderWidthRight(0f);
				
				// Column bounds, end exclusive, of the slots to fill with empty cells; these
				// defaults cover every column.
				int startCell = 0;
				int endCell = _columnCount;

				String textAlignStyle = note.getEffectiveStyle().getEffectiveStylePropertyValue("textAlign");
				// Left puts the note in the first column and fills columns 1..C-1; right puts it
				// in the last column and fills 0..C-2.
				if(textAlignStyle.equalsIgnoreCase(HORIZONTAL_ALIGN_LEFT)) {
					dataCells[0] = theCell;
					startCell=1;
					endCell=_columnCount;					
				} else if(textAlignStyle.equalsIgnoreCase(HORIZONTAL_ALIGN_RIGHT)) {
					dataCells[_columnCount-1] = theCell;
					startCell=0;
					endCell=_columnCount-1;
				} else {
					// aligned to center. We have to work out the spacings of the columns.
					 
					try{
						// calculating widths for the header columns
						
						float[][] subColWidths = new float[_columnCount][3];
						// A separate creator with width calculation on is run over the data rows,
						// counted as the row count minus the number of note rows.
						SimpleRowCreator rowCreator = new SimpleRowCreator(_cellCreator, _dataSetInfo, subColWidths, true, _isMeasureOnColumns);
						if (_dataSetInfo.showCells()) {
							for (int rowIndex = 0; rowIndex < _dataSetInfo.getRowCount()-((TabularDataSet)_olapDataSet).getNoteRows().size(); rowIndex++) {
								rowCreator.createRowDataCellsSansNotes(rowIndex, _columnCount);
							}
						}

						// now work out columnwidths
						float totalWidth = 0f;
						
						int maxLevel = _dataSetInfo.getColumnLevelLabels().length;
						int columnCount = _dataSetInfo.getColumnCount();
						
						// we want to go backwards, with level starting at maxLevel.
						for (int level = maxLevel; level >= 0; level--) {
							int startColumn = 0;
							TupleElementInterface[][] columnTupleElements = _dataSetInfo.getColumnTupleElements();
							for (int columnIndex = 0; columnIndex < columnCount; columnIndex++) {
								TupleElementInterface[] columnElements = columnTupleElements[columnIndex];
								// we need to determine the colspan. If we are on the leaf level then
								// colspan is 1. 
								int maximumCoordinate = columnCount - 1;
								int minimumCoordinate = 0;
								
								String label = "<none>";
								int colspan = 1;
								
								// Defaults used when no element starts at this level.
								TupleElementInterface currentElement = columnElements[0];
								
								int totalSpan = 0;
								// Each element starts at the running sum of the spans before it:
								// spans [1, 2] put element 0 at level 0 and element 1 at level 1,
								// leaving level 2 unmatched.
								for (int i = 0; i < columnElements.length; i++) {
									int tupleSpan = columnElements[i].getSpan();
									
									int currTupleLevel = totalSpan;
									totalSpan += tupleSpan;
									
									if (currTupleLevel == level) {
										currentElement = columnElements[i];
										boolean containsHtmlTags = !_cellCreator.getTableAdapter().isEncodeText(currentElement);
										label = TableUtil.generateLabel(currentElement, _olapDataSet, containsHtmlTags);
										if (label.length()==0) {
											label = " ";
										}
										// Coordinates are clamped to 0..columnCount-1 before the
										// span is taken; minimum 2 and maximum 5 give colspan 4.
										maximumCoordinate = Math.min(currentElement.getMaximumCoordinate(), columnCount-1);
										minimumCoordinate = Math.max(currentElement.getMinimumCoordinate(), 0);
										colspan = maximumCoordinate - minimumCoordinate + 1;
									}
								}

								PdfPCell tupleCell = _cellCreator.createTupleElementLevelCell(currentElement, level, columnElements, _olapDataSet);
								
								// No element started at this level, so the span comes from the
								// first element outside level - 1 and the label is blanked.
								if (label=="<none>") {
									label = "";
									// need to update maximum/minimum coordinates
									TupleElementInterface prevTuple = OLAPUtil.getFirstTupleElementOutside(columnElements, level-1);
									maximumCoordinate = Math.min(prevTuple.getMaximumCoordinate(), columnCount-1);
									minimumCoordinate = Math.max(prevTuple.getMinimumCoordinate(), 0);
									colspan = maximumCoordinate - minimumCoordinate + 1;
								}
								
								tupleCell.setColspan(colspan);
								
								// width is calculated with lockWidth set
								float totalCellWidth = TableUtil.calculateCellWidth(tupleCell, true);

								totalWidth += totalCellWidth;
								
								// Skips the columns this header cell spans; with colspan 3 at
								// column 2, the next pass starts at column 5.
								columnIndex += colspan - 1;// continue to next column - the -1 offsets the ++ in for loop
							}
						} 
						// add totalWidth/2f to the PaddingLeft of the note cell.
						theCell.setPaddingLeft(totalWidth/2f);
						// The centred note then sits in column 0 and columns 1..C-1 are filled.
						dataCells[0] = theCell;
						startCell=1;
						endCell=_columnCount;					

						
					}catch (Exception ex) {
						ex.printStackTrace();
					}
				}
				
				for(int i=startCell;i<endCell;i++) {
					// fill the remaining columns with empty cells
					PdfPCell emptyCell = _cellCreator.createCell(" ", 5, note.getEffectiveStyle());
					emptyCell.setBorderWidthLeft(0f);
					emptyCell.setBorderWidthRight(0f);						
					dataCells[i] = emptyCell;					
				}
				
			} else {
				// Unlike the sans-notes path, this range is not shifted past earlier note rows.
				int startCell = rowIdx * _columnCount;
				int endCell = (_columnCount - 1) + (rowIdx * _columnCount);
				List cellDatas = ((CrosstabRenderableInterface)_olapDataSet).getCellData(startCell, endCell);
	
				int cellCount = cellDatas.size();
				dataCells = new PdfPCell[cellCount];
				for (int columnIndex = 0; columnIndex < cellCount; columnIndex++) {
					
					TupleElementType tupleType = _dataSetInfo.findTupleType(rowIdx, columnIndex);
					int styleArea = getStyleArea(tupleType);

					CellDataInterface cellData = (CellDataInterface) cellDatas.get(columnIndex);
					PdfPCell dataCell;
					if(cellData.getSize()==1){
						SingleCellData singleCell = cellData.getCellData(0);
						Style inlineCellStyle = singleCell.getInlineStyle(); 
						String cellContents = singleCell.getContents();
						dataCell = _cellCreator.createCell(cellContents.trim(), styleArea, columnIndex, inlineCellStyle);
						
						if (_calculateWidths)
							updateMaxColumnWidth(columnIndex, dataCell);
					} else {
						// stack the pdfPCells
						// and use the MultiLabelRenderer to do the hard work.
						
						List stackedPdfCells = new ArrayList();
						
						for(int stackIndex=0;stackIndex<cellData.getSize();stackIndex++){
							SingleCellData stackCell = cellData.getCellData(stackIndex);
							Style inlineCellStyle = stackCell.getInlineStyle(); 
							String cellContents = stackCell.getContents();
							PdfPCell dataCell1 = _cellCreator.createCell(cellContents.trim(), styleArea, columnIndex, inlineCellStyle);
							
							boolean isLastInStack = (stackIndex==cellData.getSize()-1);
							// every cell but the last in the stack has border side 2 disabled
							if(!isLastInStack){
								CellUtil.disableBorder(dataCell1,2);
							}
							
							stackedPdfCells.add(dataCell1);
						}
						
						MultiLabelRenderer labelRenderer = new MultiLabelRenderer(stackedPdfCells, Float.MAX_VALUE, Float.MAX_VALUE);
						dataCell = labelRenderer.getContentCell();
	
						if(_calculateWidths) {
							boolean wrap = !dataCell.isNoWrap();
							float totalWidth = 0f;
	
							if(wrap) {
								totalWidth = labelRenderer.getPreferredWidth();
							} else {
								totalWidth = labelRenderer.getMinimumWidth();
							}
	
							updateMaxColumnWidth(columnIndex, totalWidth);
						}
					}
					
					dataCells[columnIndex] = dataCell;
				}
			}
		}

		if (endColumn == _columnCount && rowIdx > 0) {
			_rowIdxToRowMap.remove(new Integer(rowIdx - 1));
		}

		return dataCells;
	}

	/**
	 * Maps a tuple type to a style area number; only TOTAL and SUBTOTAL differ from the default.
	 */
	private static int getStyleArea(TupleElementType tupleType) {
		int styleArea;
		if (tupleType == TupleElementType.TOTAL) {
			styleArea = 8; // grand total
		} else if (tupleType == TupleElementType.SUBTOTAL) {
			styleArea = 9; // subtotal
		} else {
			styleArea = 5; // data values
		}
		return styleArea;
	}

	/**
	 * Returns the calculated width to be used for the specified column. These
	 * widths only make sense if the creator was created with
	 * <code>true</code> for <code>calculateWidths</code>.
	 * If you calculate the column widths for this table then you need to know
	 * the column widths from another subTable in order to make the columns
	 * look consistent.
	 */
	public float[] getMaxColWidths() {
		return _maxColumnWidths;
	}

	/**
	 * Returns the array itself, so changes made by the caller show up here and in later reads.
	 */
	public float[][] getMaxSubColWidths() {
		return _subColumnWidths;
	}

	// Width helper methods

	private void updateMaxColumnWidth(int columnIndex, PdfPCell dataCell) {
		// The wrap flag passed to calculateCellWidth is the inverse of the cell's no-wrap setting.
		boolean wrap = !dataCell.isNoWrap();
		float totalWidth = TableUtil.calculateCellWidth(dataCell, wrap);

		updateMaxColumnWidth(columnIndex, totalWidth);
	}

	protected void updateMaxColumnWidth(int columnIndex, float newWidth) {
		// Keeps the larger value: widths 30, 45 and then 20 leave 45.
		_maxColumnWidths[columnIndex] = Math.max(_maxColumnWidths[columnIndex], newWidth);
	}
	
	public static final String HORIZONTAL_ALIGN_LEFT = "left";
	public static final String HORIZONTAL_ALIGN_RIGHT = "right";

	/**
	 * Used as a regular expression by replaceAll, where it matches only the exact text "<Br/>".
	 */
	public static final String REGEXP_HTML_BR = "<Br/>";
	public static final String REGEXP_SPACE = "\\s+";
}
