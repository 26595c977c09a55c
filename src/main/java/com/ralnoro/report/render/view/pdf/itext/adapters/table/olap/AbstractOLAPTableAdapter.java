package com.ralnoro.report.render.view.pdf.itext.adapters.table.olap;

import com.lowagie.text.DocumentException;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPRow;
import com.lowagie.text.pdf.PdfPTable;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.models.table.Table;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.data.provider.olap.OlapDataProvider;
import com.ralnoro.report.render.models.ReportDataModelInterface;
import com.ralnoro.report.render.style.MdTableStyleInfoInterface;
import com.ralnoro.report.render.util.Range;
import com.ralnoro.report.render.util.RomTableUtil;
import com.ralnoro.report.render.view.pdf.itext.Rectangle;
import com.ralnoro.report.render.view.pdf.itext.RenderingContextInterface;
import com.ralnoro.report.render.view.pdf.itext.ReportSession;
import com.ralnoro.report.render.view.pdf.itext.StyleUtil;
import com.ralnoro.report.render.view.pdf.itext.adapters.DataException;
import com.ralnoro.report.render.view.pdf.itext.adapters.ViewAdapter;
import com.ralnoro.report.render.view.pdf.itext.adapters.table.AbstractTableAdapter;
import com.ralnoro.report.render.view.pdf.itext.adapters.table.TableLabelsGenerator;
import com.ralnoro.report.render.view.pdf.itext.adapters.table.TableUtil;
import com.ralnoro.report.render.view.pdf.itext.adapters.table.olap.ehl.ConditionHelper;
import com.ralnoro.report.render.view.pdf.itext.adapters.table.olap.ehl.MDConditionHelper;
import com.ralnoro.rpf.exception.ParseException;
import com.ralnoro.storage.olap.OLAPDataSetInterface;
import com.ralnoro.storage.olap.OLAPException;
import com.ralnoro.storage.olap.TupleElementInterface;

import java.text.MessageFormat;

public abstract class AbstractOLAPTableAdapter extends AbstractTableAdapter {

  /** Blank label for measure-on-columns case and MDX empty labels. */
  public static final String NO_LABEL = "<none>";

  /**
   * This is the size of the arrays holding the area tables used for composing the OLAP table.
   */
  static final int TABLE_AREA_COUNT = 6;

  // Whether assertions are disabled for this class
  private static final boolean assertionsDisabled = !AbstractOLAPTableAdapter.class.desiredAssertionStatus();

  /**
   * This is an array of the individual area tables.
   * 
   * The areas are indexed 1 to 5: column groups, row group labels, column labels, row groups
   * and cells.
   */
  private PdfPTable _areaTables[] = new PdfPTable[TABLE_AREA_COUNT];

  /**
   * The projected size of the individual area tables.
   */
  private Rectangle _areaDimensions[] = new Rectangle[TABLE_AREA_COUNT];
  private Range _headerColumnRanges[];

  protected PdfPTable getAreaTable(int index) {
    return _areaTables[index];
  }

  protected void setAreaTable(int index, PdfPTable table) {
    _areaTables[index] = table;
  }

  protected Rectangle getAreaDimension(int index) {
    return _areaDimensions[index];
  }

  private void setAreaDimension(int index, Rectangle dimension) {
    _areaDimensions[index] = dimension;
  }

  // Keep a viewport of the portion of the Table that we have already rendered
  // or are rendering. E.g we might need to render a long table that spans
  // multiple pages.
  private Viewport _viewport;

  // Reserve this much area at the top for the row and column
  // group labels - this should have approx the same value on all
  // pages.
  private float _headerHeight = 0;

  // An array of pdf tables, one for each level of row group
  private PdfPTable _rowLevelTables[];

  private float _allowedRowHeight = -1;

  private boolean _isMeasureOnColumns;
  private boolean _isMeasureOnBottom;

  // Responsible for creating Pdf Cells and handling wrapping, coloring
  // and font settings including inheritance
  private MDTableCellCreator _cellCreator;

  // Used for determining the minimum width and calculating the
  // optimal width using a algorithm for determining the width
  // and height of the column headers, the row headers, the
  // data cells etc.
  private TableSizer _tableSizer;

  private MDConditionHelper _conditionHelper;

  private HeaderAreaCreator _headerCreator;

  private RowCreator _rowCreator;

  /**
   * Flag to indicate that the table will never fit.
   */
  protected boolean _didNotFit;

  public AbstractOLAPTableAdapter() {
  	super();
  }

  public void prepareAdapter(ViewElement viewElement, ReportSession reportSession) throws ReportRenderException {
    super.prepareAdapter(viewElement, reportSession);
    _isMeasureOnColumns = getOlapDataProvider().isMeasureOnColumns();
    Table table = getTable();
    _cellCreator = new MDTableCellCreator(this, _scaleFactor, reportSession, fetchMdTableStyleInfo());
    _viewport = new Viewport();

    // Determine whether measure is on top or bottom of hierarchy
    _isMeasureOnBottom = _isMeasureOnColumns && RomTableUtil.doesTableHaveMeasureOnColumnBottom(table);

    try {
      _conditionHelper = new MDConditionHelper(table, getReportSession(), getCellCreator(), getOlapDataProvider().getMeasureNames());
    } catch (ParseException pe) {
      throw new DataException(pe, RB.getStringResource("OLAPTableAdapter.pdf.prepareData.parse.error.OLAP.txt"));
    }
  }

  

  /**
   * Creates the table sizer and the layout table in the upper left corner that contains the
   * labels for the row tuples. In the empty data condition there are no groups at any level and
   * therefore no label table is created.
   */
  private void createRowGroupLabels() throws DataException {
    try {
      ViewAdapter viewAdapter = getViewAdapter();
      boolean fitToPage = false;
      RenderingContextInterface renderingContext = null;
      if (viewAdapter != null ) {
        fitToPage = viewAdapter.getFitToPage();
        renderingContext = viewAdapter.getLatestRenderingContext();
      }
      TableLabelsGenerator tableLabelsGenerator = createTableLabelsGenerator();
      _tableSizer = new TableSizer(getCellCreator(), this, _scaleFactor, _isMeasureOnColumns,
          _emptyTableMessage, _dataSetInfo, _conditionHelper, tableLabelsGenerator,
          prepareHeaderCells(), renderingContext, fitToPage, this instanceof OlapEmbeddedTableAdapter);
    } catch (ReportRenderException e1) {
      throw new DataException( e1, e1.getMessage());
    } catch (OLAPException e1) {
      throw new DataException( e1, e1.getMessage());
    } catch (DocumentException e1) {
      throw new DataException( e1, e1.getMessage());
    }

    if (_dataSetInfo.showCells()) {
      PdfPTable rowGroupLabelTable = null;
      try {
        rowGroupLabelTable = TableUtil.newLayoutTable(_dataSetInfo.getRowAxis()
            .getMaximumTupleDepth());
        rowGroupLabelTable.setTotalWidth(_tableSizer.getRowGroupWidths());
      } catch (OLAPException e1) {
        throw new DataException(e1, e1.getMessage());
      } catch (DocumentException e1) {
        throw new DataException(e1, e1.getMessage());
      }

      // Add the labels
      String[] rowLevelLabels = _dataSetInfo.getRowLevelLabels();
      for (int x = 0; x < rowLevelLabels.length; x++) {
        PdfPCell labelCell = getCellCreator().createCell(rowLevelLabels[x].trim(), 2);
        rowGroupLabelTable.addCell(labelCell);
      }

      setAreaTable(2, rowGroupLabelTable);
      setAreaDimension(2, new Rectangle(0, 0, rowGroupLabelTable
          .getTotalWidth(), rowGroupLabelTable.getTotalHeight()));
    }
  }

  /**
   * Creates the column header area for the columns starting at the viewport's start column.
   * 
   * @return false if there is no column header group to write.
   */
  private boolean createColumnHeaders(float allowedWidth) throws ReportRenderException, OLAPException {
    // Widths and header ranges are computed once per reset and reused for every later column
    // group.
    if ((_headerCreator == null)) {
      float availableWidth = allowedWidth - _tableSizer.getLeftTableWidth()
          - _tableSizer.getWidthFromStyle();
      // When measures sit at the bottom of the column hierarchy, per-column styles set the widths;
      // otherwise column value styles do.
      if (_isMeasureOnColumns && _isMeasureOnBottom) {
        _tableSizer.updateColumnWidthFromColumnStyles(availableWidth);
      } else {
        _tableSizer.updateColumnWidthFromColumnValueStyles(availableWidth);
      }
      _headerCreator = new HeaderAreaCreator(_tableSizer.getLeftTableWidth(), _tableSizer
          .getColWidths(), _dataSetInfo, _scaleFactor);
      _headerColumnRanges = _headerCreator.createAllHeaderRanges(availableWidth, getCellCreator(),
          _tableSizer);
    }

    // Find the start and end columns for the current column header group
    // for determining columns to be written in the current call to writeAdapter.
    for (int i = 0; i < _headerColumnRanges.length; i++) {
      if (_headerColumnRanges[i].getStart() == _viewport.getStartColumn()) {
        _viewport.setEndColumn(_headerColumnRanges[i].getEnd());
      }
    }
    
    // If we didn't have a column header group then don't create this table.
    if (_headerColumnRanges.length > 0) {
      PdfPTable columnGroupTable = _headerCreator.getColumnGroupTable(_viewport.getStartColumn());
      setAreaTable(1, columnGroupTable);
      setAreaDimension(1, new Rectangle(0,0, columnGroupTable.getTotalWidth(),
          columnGroupTable.getTotalHeight()));
    }
    return _headerColumnRanges.length > 0?true:false;
  }

  private void setStartColumn() {
    boolean allColumnsWritten =
     _viewport.getEndColumn() == _dataSetInfo.getColumnCount() ? true : false;
    _viewport.setStartColumn(allColumnsWritten ? 0 : _viewport.getEndColumn());
    
  }

  private void createEmptyRow() throws ReportRenderException {
    if (_dataSetInfo.showCells()) {
      float[] widths = new float[_viewport.getFitColumnCount()];
      System.arraycopy(_tableSizer.getColWidths(), _viewport.getStartColumn(), widths, 0,
          widths.length);

      PdfPTable columnLabelsTable = TableUtil.createPdfTable(widths);
      setAreaTable(3, columnLabelsTable);

      for (int x = _viewport.getStartColumn(); x < _viewport.getEndColumn(); x++) {
        PdfPCell cell = getCellCreator().createCell("", 3);
        columnLabelsTable.addCell(cell);
      }

      // Height comes from the row group label table (area 2), so an empty label row matches it;
      // area 2 must already exist.
      setAreaDimension(3, new Rectangle(0, 0,
          getAreaTable(3).getTotalWidth(), getAreaTable(2)
              .getTotalHeight()));
    }
  }

  private float addDataCells(PdfPCell tupleCell, int rowIdx, float currentHeight,
      RowCreator rowCreator) throws ReportRenderException, OLAPException, DocumentException {
    PdfPCell[] dataCells = rowCreator.createRowDataCells(rowIdx, _viewport.getEndColumn());
    float[] widths = new float[dataCells.length + 1];

    // Width of row group
    float[] rowGroupWidths = _tableSizer.getRowGroupWidths();
    // The leaf row group width comes first so the trial row measures the label cell at its real
    // width.
    widths[0] = rowGroupWidths[rowGroupWidths.length - 1];
    // Column widths
    System.arraycopy(_tableSizer.getColWidths(), 0, widths, 1, widths.length - 1);

    PdfPCell[] rowCells = new PdfPCell[dataCells.length + 1];
    rowCells[0] = tupleCell; // not necessarily the tuple cell if row group spans multiple levels
    System.arraycopy(dataCells, 0, rowCells, 1, dataCells.length);

    // A throwaway row used only to measure the tallest cell; the same height is then fixed on the
    // label and data cells so they line up across the two tables.
    PdfPRow tempRow = new PdfPRow(rowCells);
    tempRow.setWidths(widths);
    // Find max height to apply to all table in this row, including row label
    currentHeight = Math.max(currentHeight, tempRow.getMaxHeights());

    PdfPCell[] cellRange = getCellRange(dataCells, _viewport.getStartColumn(), _viewport.getEndColumn());

    for (int i = 0; i < cellRange.length; i++) {
      cellRange[i].setFixedHeight(currentHeight);
      getAreaTable(5).addCell(cellRange[i]);
    }
    tupleCell.setFixedHeight(currentHeight); // the row group cell in this row

    return currentHeight;
  }

  /**
   * Extract a range of PdfPCell from the array.
   * 
   * @param cells The cell array.
   * @param startIdx Inclusive start index into the cells.
   * @param endIdx Exclusive end index into the cells.
   * @return the sub-range for the row.
   */
  private static PdfPCell[] getCellRange(PdfPCell[] cells, int startIdx, int endIdx) {
    // endIdx must not be less than startIdx; equal indices give an empty array.
    PdfPCell[] range = new PdfPCell[endIdx - startIdx];
    int rangeIdx = 0;
    for (int i = startIdx; i < endIdx; i++) {
      range[rangeIdx++] = cells[i];
    }
    return range;
  }

  /**
   * @return The height of the rows written
   * @throws OLAPException
   * @throws ReportRenderException
   */
  private float createRows(float allowedHeight) throws OLAPException, ReportRenderException,
      DocumentException {
    PdfPTable rowGroupTable = TableUtil.newLayoutTable(_dataSetInfo
        .getRowLevelLabels().length);
    rowGroupTable.getDefaultCell().setPadding(0);
    rowGroupTable.setTotalWidth(_tableSizer.getRowGroupWidths());
    setAreaTable(4, rowGroupTable);

    // Set up the width of the rows and create the table to contain them.
    float[] widths = new float[_viewport.getFitColumnCount()];
    System.arraycopy(_tableSizer.getColWidths(), _viewport.getStartColumn(), widths, 0,
        widths.length);
    // Area 5 holds only the columns in the current viewport, e.g. start 4 with 3 fitted columns
    // uses widths 4..6.
    setAreaTable(5, new PdfPTable(widths));
    getAreaTable(5).setTotalWidth(TableUtil.sum(widths));

    _allowedRowHeight = calculateAllowedRowHeight(allowedHeight);

    // Create an array of row group tables
    _rowLevelTables = new PdfPTable[_dataSetInfo.getRowLevelLabels().length];

    // Set the end rows
    if (_viewport.getStartColumn() == 0) {
      _viewport.setEndRow(_dataSetInfo.getRowCount() - 1);
    }

    int level = 0;
    float minimumRowHeight = 0;
    float height = 0;

    // Obtain the height of the rows written
    height = writeRowsForLevel(_viewport.getStartRow(), _viewport.getEndRow()
        - _viewport.getStartRow(), level, minimumRowHeight);

    // Rows move forward only after the last column group; until then the same rows are written
    // again for the remaining columns.
    if (_viewport.getEndColumn() == _dataSetInfo.getColumnCount()) {
      _viewport.setStartRow(_viewport.getEndRow() + 1);
    }

    // A zero height means no row fit; the level tables are then left out of area 4.
    if (height > 0) {
      // Add the row group level tables
      for (int i = 0; i < _dataSetInfo.getRowLevelLabels().length; i++) {
        getAreaTable(4).addCell(_rowLevelTables[i]);
      }
    }

    setAreaDimension(4, new Rectangle(0, 0, getAreaTable(4)
        .getTotalWidth(), getAreaTable(4).getTotalHeight()));
    setAreaDimension(5, new Rectangle(0, 0, getAreaTable(5)
        .getTotalWidth(), getAreaTable(5).getTotalHeight()));
    return height;
  }

  private float calculateAllowedRowHeight(float allowedHeight) {
    // Space left for rows after the column headers, the style's vertical extra, the header cell
    // renderer and the internal header and footer labels.
    float allowedRowHeight = allowedHeight - _headerHeight - _tableSizer.getHeightFromStyle()
        - getHeaderCellRenderer().getDimensions().getHeight();
    allowedRowHeight -= _internalHeaderRenderer.getDimensions().getHeight();
    allowedRowHeight -= _internalFooterRenderer.getDimensions().getHeight();

    return allowedRowHeight;
  }

  /**
   * Returns whether the given level is the last level spanned by the tuple element.
   * 
   * @param level
   * @param tupleElement
   * @param rowTupleElements
   * @return true if the element's span ends at the given level
   * @throws OLAPException
   */
  public boolean isLastLevelSpannedByElement(int level, TupleElementInterface tupleElement,
      TupleElementInterface[] rowTupleElements) throws OLAPException {
    boolean isLastLevelSpannedByElement = false;

    int startLevel = OLAPUtil.getElementStartLevel(tupleElement, rowTupleElements);
    // An element covers levels startLevel through startLevel + span - 1; e.g. start 1, span 2 ends
    // at level 2.
    isLastLevelSpannedByElement = level == startLevel + tupleElement.getSpan() - 1;

    return isLastLevelSpannedByElement;
  }

  /**
   * Writes the row group cells of the given level and, at the leaf level, the data cells,
   * recursing into the deeper levels.
   * 
   * @param startRow
   * @param rowCount
   * @param level
   * @param minimumRowHeight
   * @return the height of the rows written
   */
  private float writeRowsForLevel(int startRow, int rowCount, int level, float minimumRowHeight)
      throws ReportRenderException, OLAPException, DocumentException {
    float sumHeight = 0F;
    
    // One single-column table per row level collects that level's cells over all recursive calls
    // in this write.
    if (_rowLevelTables[level] == null) {
      // Create the table
      _rowLevelTables[level] = TableUtil.newLayoutTable(1);
      _rowLevelTables[level].setTotalWidth(_tableSizer.getRowGroupWidths()[level]);
    }

    if (_rowCreator == null) {
      _rowCreator = RowCreatorFactory.createRowCreator(_isMeasureOnColumns, getCellCreator(),
          _dataSetInfo, _conditionHelper, _tableSizer.getSubColWidths(), false);
    }

    // Covers startRow through startRow + rowCount inclusive, so rowCount is one less than the row
    // total; rows past the viewport end are never written.
    for (int row = startRow; row <= rowCount + startRow && row <= _viewport.getEndRow(); row++) {
      TupleElementInterface[] rowElements = _dataSetInfo.getRowTupleElements()[row];
      TupleElementInterface tupleElement = OLAPUtil.findTupleElementSpanningLevel(rowElements,
          level);

      PdfPCell tupleCell = getCellCreator().createTupleElementLevelCell(tupleElement, level, rowElements,
          _dataSetInfo.getSourceDataSet());

      // Cell styles are applied at creation time
      int axisDepth = _dataSetInfo.getRowAxis().getMaximumTupleDepth() - 1;
      int border = tupleCell.getBorder();

      boolean isLastLevelSpannedByElement = isLastLevelSpannedByElement(level, tupleElement,
          rowElements);

      if (!isLastLevelSpannedByElement) {
        // Remove the right border so the element looks like a single cell across its levels
        border = border & ~8;
      }

      if ((_tableSizer != null) && (_tableSizer.isNoWrap(tupleElement, rowElements))) {
        tupleCell.setNoWrap(true);
      }
      tupleCell.setBorder(border);

      // Calculate row span
      int maximumCoordinate = tupleElement.getMaximumCoordinate();
      int minimumCoordinate = tupleElement.getMinimumCoordinate();

      int rowspan = maximumCoordinate - minimumCoordinate + 1;
      // An element starting above this page's first row is cut down to the rows left on this page,
      // e.g. coordinates 3..7 starting at row 5 give a rowspan of 3.
      if (rowspan > 1 && _viewport.getStartRow() > minimumCoordinate) {
        rowspan -= _viewport.getStartRow() - minimumCoordinate;
      }

      float cellHeight = TableUtil.getRowHeight(tupleCell, _tableSizer.getRowGroupWidths()[level]);

      // Is there room for this cell within the fixed table band height minus internal label weights?
      if (_rowLevelTables[level].getTotalHeight() + cellHeight < _allowedRowHeight) {
        // Calculate the minimum cell height
        float minimumCellHeight =  Math.max(minimumRowHeight,cellHeight / rowspan);
        
        // Data cells are written only at the leaf level.
        boolean doDataCells = (level == axisDepth);
        
        float recursedCellHeight = 0F;
        
        if (doDataCells) {
          recursedCellHeight = addDataCells(tupleCell, row, minimumCellHeight, _rowCreator);
        } else {
        	// Child levels cover the same rows as this element: from row through row + rowspan -
        	// 1.
        	recursedCellHeight = writeRowsForLevel(row, rowspan - 1, level + 1, minimumCellHeight);
        }
        
        cellHeight = recursedCellHeight >= cellHeight ? recursedCellHeight : cellHeight;

          // A zero from the deeper levels means none of its rows fit, so this label is left out as
          // well.
          if (recursedCellHeight <= 0F) {
            cellHeight = 0;
          }
        
          // Row fits
        if (cellHeight > 0F) {
          // Is there room for this row cell within the fixed table band height minus internal label weights?
          if (_rowLevelTables[level].getTotalHeight() + cellHeight <= _allowedRowHeight) {
            // Yes, resize, add to area and sum height
            tupleCell.setFixedHeight(cellHeight);
            sumHeight += cellHeight;
            _rowLevelTables[level].addCell(tupleCell);
          } else {
            // No, it does not fit; report a smaller bottom than the requested start
          	row--;
          	
            // Undo the data cells written for this row
            getAreaTable(5).deleteLastRow();
            _viewport.setEndRow(row);
            return sumHeight;
          }
        }
        // Skips the rows already written under this spanning element; the loop's own increment
        // then moves past it.
        row += rowspan - 1;
      } else {
        // Row does not fit; report a smaller bottom than the requested start
        if (_viewport.getStartColumn() > 0 && row <= _viewport.getEndRow()) {
          // A row that does not fit while writing the remaining columns is an error.
          throw new RuntimeException(MessageFormat.format(RB.getStringResource(
              "OLAPTableAdapter.pdf.writeRowsForLevel.runtime.exception.fmt.txt"), new Object[] {
              new Integer(row), new Integer(_viewport.getEndRow()) }));
        }
        _viewport.setEndRow(row - 1);

        return sumHeight;
      }
    }
    return sumHeight;
  }

 
  private void calculateHeaderHeight() throws OLAPException {
    // Computed once per reset; resetAdapter sets it back to 0.
    if (_headerHeight == 0) {

      if (_dataSetInfo.showColumnTuples()) {
        _headerHeight = _headerCreator.getMaxColumnGroupTableHeight();
      }

      // Now add the heights of the row group label area and the column label area and save
      // the result.
      if (_dataSetInfo.showRowLevelLabels()) {
        // Row group labels and column labels share one band, so the taller of the two counts.
        _headerHeight += Math.max(getAreaDimension(2).getHeight(), getAreaDimension(
            3).getHeight());
      }
    }
  }

  public Rectangle getDimensions(Rectangle pageSize) throws ReportRenderException {
    try {
      _tableSizer.calculateTotalWidth();
      // The height is what the last partial write kept, so the remaining column groups get room
      // for the same row band.
      return new Rectangle(_tableSizer.getTotalWidth(), _usedHeight).ceil();
    } catch (OLAPException e) {
      throw new ReportRenderException(e, RB
              .getStringResource("OLAPTableAdapter.pdf.getDimensions.olap.exception.OLAP.txt"));
    }
  }

  /**
   * Writes as much of the table as fits into the available space.
   */
  public Rectangle writeAdapter(RenderingContextInterface bandContext, Rectangle availableSpace)
      throws ReportRenderException {
    // Wide-page output needs the full writable page width; with any narrower space nothing is
    // written, so the band can retry with a full-width slot.
    if (isWidePageAndNotGivenFullPageWidth(availableSpace, bandContext.getWritablePageSize())) {
      return Rectangle.EMPTY;
    }

    // The height does not fit
    if (availableSpace.getHeight() < _usedHeight) {
      // Leave it on the page.
      return Rectangle.EMPTY;
    }

    int columnCount = _dataSetInfo.getColumnCount();

    // A scaled table is expected to fit all columns on one page, so after scaling the viewport
    // must already end at the last column.
    if (_scaleFactor != 1 && (_viewport.getEndColumn() != columnCount)) {
      // sanity check
      if (!assertionsDisabled) {
        throw new AssertionError(new StringBuffer().append("All Columns do not fit: ").append(_viewport.getEndColumn()).toString());
      }
    }

    // Runs before the viewport is cloned, so the saved state already points at the column group
    // this call writes; once the last column is written, the start wraps back to column 0 for the
    // next row band.
    setStartColumn();

    // Restored when no rows fit, so the next call repeats the same column and row window instead
    // of skipping it.
    Viewport viewportBeforeWriting = (Viewport) _viewport.clone();

    try {
      // Calculate the positions of the column headers of the columns
      if (_dataSetInfo.showColumnTuples()) {
        if (!createColumnHeaders(availableSpace.getWidth())) {

          // No column group fits the width. The first retry only clears no-wrap on the default
          // cell; the second allows wrapping everywhere. Only once wrapping is allowed does the
          // table fall back to the "no columns fit" message.
          if (!getCellCreator().isWrapAllowed()) {
            PdfPCell cell = getCellCreator().getDefaultCell(0, 0);
            if (cell.isNoWrap()) {
              cell.setNoWrap(false);
            } else {
              getCellCreator().allowAllWrap();
            }
            // Start all over again
            _headerCreator = null;
            createRowGroupLabels();
            return writeAdapter(bandContext, availableSpace);

          } else {
            _emptyTableMessage = RB.getStringResource("OLAPTableAdapter.pdf.writeAdapter.NoColumnsFit.txt",
                getReportSession().getLocale());
            _didNotFit = true;

            // Replacing the data set makes showCells false, so the recursive call takes the
            // empty-message path and cannot loop back into this branch.
            _dataSetInfo = new EmptyDataSet();
            return writeAdapter(bandContext, availableSpace);
          }

        }
      }
    } catch (OLAPException e) {
      throw new ReportRenderException( e, RB.getStringResource("OLAPTableAdapter.pdf.writeAdapter.olap.exception.header.OLAP.txt"));
    }

    int fittedColumns = _viewport.getFitColumnCount();
    // With cells but zero fitted columns there is nothing to draw; EMPTY leaves the adapter for
    // another attempt.
    if (fittedColumns <= 0 && _dataSetInfo.showCells()) {
      return Rectangle.EMPTY;
    }

    /**
     * Create the widths of the internal labels from the widths of the row labels added to the
     * widths of the column headers being used when this method is called in this iteration.
     */
    float leftTableWidth;
    try {
      leftTableWidth = _tableSizer.getLeftTableWidth();
    } catch (OLAPException e) {
      throw new ReportRenderException(e, e.getMessage());
    }
    float rightTableWidth = TableUtil.sum(_tableSizer.getColWidths(), _viewport.getStartColumn(),
        fittedColumns);

    // Get the initial table width to be used to create the actual table
    float olapTableWidth = 0F;
    if (_dataSetInfo.showCells()) {
      olapTableWidth = leftTableWidth + rightTableWidth;
    } else {
      try {
        olapTableWidth = _tableSizer.getEmptyTableWidth(availableSpace.getWidth()
            - _tableSizer.getWidthFromStyle());
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    // compute as much as possible of table width without creating tables
    olapTableWidth = Math.max(olapTableWidth,((getCellCreator().getFixedTableWidth() - _tableSizer.getWidthFromStyle()) * _scaleFactor));

    // Never wider than the space minus the style width, so the sanity check on usedSpace below can
    // hold.
    olapTableWidth = Math.min(olapTableWidth, availableSpace.getWidth() - _tableSizer.getWidthFromStyle());

    prepareInternalLabelAndFooter(olapTableWidth, bandContext.getWritablePageSize().getWidth()
            - _tableSizer.getWidthFromStyle());

    float paddingWidth = StyleUtil.getPaddingWidth(getStyle());

    if (getHeaderCellRenderer() == null) {
      createHeaderCellRenderer(availableSpace.getWidth() - paddingWidth);
    }

    // Add the width of the internal label to the olapTableWidth
    float internalLabelsMaxWidth = Math.max(_internalHeaderRenderer.getDimensions().getWidth(),
        _internalFooterRenderer.getDimensions().getWidth());

    // The internal header or footer labels may be wider than the cell grid; the container grows to
    // hold them.
    olapTableWidth = Math.max(internalLabelsMaxWidth, olapTableWidth);

    // Two columns: the left holds row group labels and row groups (areas 2 and 4), the right holds
    // column labels and cells (areas 3 and 5). The column group table (area 1) spans both.
    PdfPTable tableContainer = new PdfPTable(new float[] { leftTableWidth, rightTableWidth });

    tableContainer.setTotalWidth(olapTableWidth);
    tableContainer.getDefaultCell().setBorder(0);
    tableContainer.getDefaultCell().setPadding(0);

    // Builds area 3 before calculateHeaderHeight, which reads its height on the first call.
    createEmptyRow();

    try {
      calculateHeaderHeight();
    } catch (OLAPException e) {
      throw new ReportRenderException( e, e.getMessage());
    }

    Rectangle usedSpace = Rectangle.newEmptyRectangleBasedOn(availableSpace);

    float rowsHeight = 0F;

    if (hasRoomForData(availableSpace)) {
      rowsHeight = createRowTuplesAndDataCells(availableSpace);

      if (rowsHeight > 0) {
        addMultiLabelRendererContent(tableContainer, _internalHeaderRenderer);

        PdfPTable columnGroupTable = getAreaTable(1);
        if (columnGroupTable != null) {
          PdfPCell headerCell = new PdfPCell(columnGroupTable);
          headerCell.setColspan(2);
          headerCell.setBorder(0);
          headerCell.setPadding(0);
          tableContainer.addCell(headerCell);
        }

        if (_dataSetInfo.showRowLevelLabels()) {
          tableContainer.addCell(getAreaTable(2));
          tableContainer.addCell(getAreaTable(3));
        }

        // Add these PDFPTables to the adapter TableHeight, TableWidth
        if (_dataSetInfo.showCells()) {
          tableContainer.addCell(getAreaTable(4));
          tableContainer.addCell(getAreaTable(5));
        } else {
          // If we don't have any cells empty table message will go to the last tableContainer cell.
          // so we have to erase cell borders.
          PdfPCell cell = new PdfPCell(getAreaTable(5));
          cell.setBorder(0);
          cell.setPadding(0);
          cell.setColspan(2);
          tableContainer.addCell(cell);
        }
        addMultiLabelRendererContent(tableContainer, _internalFooterRenderer);

        // Determine whether this OLAP adapter is completely done
        if (_dataSetInfo.showCells()) {
          // Done only when the last row and the last column have both been written.
          setDone((_viewport.getEndRow() >= (_dataSetInfo.getRowCount() - 1))
                 && (_viewport.getEndColumn() == columnCount));
          
          if (_viewport.getEndColumn() < columnCount) {
            setPartOfWidePage(true);
          }

          if ((_viewport.getEndRow() < (_dataSetInfo.getRowCount() - 1))) {
            // While columns remain, the same rows are repeated for the next column group, so the
            // page is wide, not long.
            if (isPartOfWidePage()) {
              setPartOfLongPage(false);
            } else {
              setPartOfLongPage(true);
            }
          } else {
            setPartOfLongPage(false);
          }
        } else {
          setDone(true);
        }

        PdfPCell defaultCell = getCellCreator().getDefaultCell(5, _viewport.getEndColumn());
        // The smaller of the cell border and the style's right border is passed on so the box
        // around the last column is drawn without clipping.
        float cellBorderAdjustment = Math.min(defaultCell.getBorderWidth(), StyleUtil.getBorderRightWidth(
                 getStyle(), _scaleFactor));

        // Adjust the table width in order to draw boxes in the last column
        float tableWidth = tableContainer.getTotalWidth();

        // header renderers may be wider than the table. add padding to get it right.
        float headerWidth = getHeaderCellRenderer().getDimensions().getWidth() + paddingWidth;
        float totalWidth = Math.max(tableWidth, headerWidth);

        // Lock the width of the table
        tableContainer.setLockedWidth(true);

        usedSpace = calculateUsedSpace(tableContainer, totalWidth, tableWidth,
            cellBorderAdjustment, bandContext, availableSpace);

        // Sanity check
        if (!assertionsDisabled && !(
            usedSpace.getWidth() <= availableSpace.getWidth() && 
            usedSpace.getHeight() <= availableSpace.getHeight())) {
          throw new AssertionError(new StringBuffer().append("OLAP table adapter used more space: ").append(usedSpace).append(
              " than it was given: ").append(availableSpace).toString());
        }
      }
    } else {
      resetHeaderCellRenderer();
    }

    // When more column groups remain, the height just used is kept; the next call for the
    // remaining columns must get at least this much space (checked at the top) so the row bands
    // line up.
    if (rowsHeight > 0) {
      // Keep the height used if we still have more columns to write out.
      if (_viewport.getEndColumn() != _dataSetInfo.getColumnCount() && _dataSetInfo.showCells()) {
        float rowGroupHeight = getAreaDimension(4).getHeight();
        float cellHeight = getAreaDimension(5).getHeight();
        _usedHeight = _headerHeight + Math.max(rowGroupHeight, cellHeight)
            + _tableSizer.getHeightFromStyle()
            + getHeaderCellRenderer().getDimensions().getHeight()
            + _internalHeaderRenderer.getDimensions().getHeight()
            + _internalFooterRenderer.getDimensions().getHeight();
      } else {
        // Reset _usedHeight to be -1 since no columns remain to be written.
        _usedHeight = -1;
      }
    } else {
      // Nothing was written, so the viewport is rolled back to its state from before this call.
      _viewport = viewportBeforeWriting;
    }

    return usedSpace;

  } // end method writeAdapter

  private float createRowTuplesAndDataCells(Rectangle availableSpace)
      throws ReportRenderException {
    float usedHeight;
    // If we have cells then create the row headers and data cells.
    if (_dataSetInfo.showCells()) {
      try {
        usedHeight = createRows(availableSpace.getHeight());
      } catch (DocumentException e) {
        throw new ReportRenderException( e, e.getMessage());
      } catch (OLAPException e) {
        throw new ReportRenderException( e, RB.getStringResource("OLAPTableAdapter.pdf.writeAdapter.olap.exception.createrows.OLAP.txt") );
      }
    } else {
      usedHeight = createEmptyData(availableSpace);
    }
    return usedHeight;
  }

  private boolean hasRoomForData(Rectangle availableSpace) {
    float heightOfElementsExceptDataCells = _headerHeight
        + getHeaderCellRenderer().getDimensions().getHeight()
        + _internalHeaderRenderer.getDimensions().getHeight()
        + _internalFooterRenderer.getDimensions().getHeight();

    return heightOfElementsExceptDataCells < availableSpace.getHeight();
  }

  protected float createEmptyData(Rectangle spaceAvailable) {
    // The empty message fills area 5 as a single cell. Its height is measured at the empty-table
    // width and is reported only if it fits the allowed row height; otherwise 0 means nothing
    // fits.
    PdfPCell emptyTableCell = setCellEvent(getCellCreator().createCell(_emptyTableMessage, 5));
    emptyTableCell.setPaddingLeft(2);
    PdfPTable table = TableUtil.newLayoutTable(1);
    table.addCell(emptyTableCell);
    setAreaTable(5, table);

    PdfPRow row = new PdfPRow(new PdfPCell[] { emptyTableCell });

    row.setWidths(new float[] {_tableSizer.getEmptyTableWidth(spaceAvailable.getWidth()
        - _tableSizer.getWidthFromStyle())});

    float emptyTableCellHeight = row.getMaxHeights();

    float allowedHeight = calculateAllowedRowHeight(spaceAvailable.getHeight());

    // Returning 0 makes writeAdapter treat the space as too small and restore the viewport.
    emptyTableCellHeight = (emptyTableCellHeight <= allowedHeight) ? emptyTableCellHeight : 0F;

    return emptyTableCellHeight;
  }

  public void applyScaling(float scaleFactor) throws ReportRenderException {
    // Scaling is applied at most once. The cell creator is rebuilt first because
    // createRowGroupLabels hands it to the new table sizer.
    if ((scaleFactor != 1F) && !_isScaled) {
      _scaleFactor = scaleFactor;
      _cellCreator = new MDTableCellCreator(this, _scaleFactor, getReportSession(), fetchMdTableStyleInfo());
      _conditionHelper.applyScaling(scaleFactor);
      
      // Re-create the row headers so the widths are computed again with the new scale
      createRowGroupLabels();
      _isScaled = true;
    }
  }

  protected abstract MdTableStyleInfoInterface fetchMdTableStyleInfo();
  
  public void resetAdapter() throws ReportRenderException {
    super.resetAdapter();
    _dataProvider = null;
    // Fresh arrays so area tables from an earlier render are not mixed into the next one.
    _areaTables = new PdfPTable[TABLE_AREA_COUNT];
    _areaDimensions = new Rectangle[TABLE_AREA_COUNT];
    _headerHeight = 0;
    _headerCreator = null;
    _rowCreator = null;
    _headerColumnRanges = null;
    resetHeaderCellRenderer();
  }
   
  public void resetRenderingState() throws ReportRenderException {
    super.resetRenderingState();
    // Keeps prepared data but starts paging again from the first row and column; -1 turns off the
    // minimum-height check in writeAdapter.
    _viewport = new Viewport();
    _usedHeight = -1;
  }
  
  public void prepareData() throws DataException {
    try {
      resetAdapter();
    } catch (ReportRenderException e) {
      throw new DataException( e, e.getLocalizedMessage());
    }
    super.prepareData();

    _dataSetInfo = new OLAPDataSetInfo(fetchModel(getReportSession().getReportDataModel()));

    // The end column starts at the column count so that setStartColumn on the first write begins
    // at column 0.
    _viewport.setEndColumn(_dataSetInfo.getColumnCount());

    createRowGroupLabels();

    if (!_dataSetInfo.showCells()) {
      return;
    }

  }

  protected abstract OLAPDataSetInterface fetchModel(ReportDataModelInterface modelResource) throws DataException;

  protected MDTableCellCreator getCellCreator() {
    return _cellCreator;
  }

  protected ConditionHelper getConditionHelper() {
    return _conditionHelper;
  }

  private OlapDataProvider getOlapDataProvider() throws ReportRenderException {
    return (OlapDataProvider) getDataProvider();
  }
  
  public boolean isEncodeText(TupleElementInterface tupleElement) throws ReportRenderException {
    return getOlapDataProvider().isEncodeText(tupleElement);
  }
}
