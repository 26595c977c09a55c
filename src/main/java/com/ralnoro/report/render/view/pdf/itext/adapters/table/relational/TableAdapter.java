package com.ralnoro.report.render.view.pdf.itext.adapters.table.relational;

import com.lowagie.text.Chunk;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.ralnoro.MissingValues;
import com.ralnoro.report.models.Style;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.models.conditions.Condition;
import com.ralnoro.report.models.table.Column;
import com.ralnoro.report.models.table.Columns;
import com.ralnoro.report.models.table.Rows;
import com.ralnoro.report.models.table.Summary;
import com.ralnoro.report.models.table.Table;
import com.ralnoro.report.render.Logger;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.data.provider.DataProvider;
import com.ralnoro.report.render.data.provider.RelationalDataProvider;
import com.ralnoro.report.render.data.provider.TableModelProviderProxy;
import com.ralnoro.report.render.models.ReportDataModelInterface;
import com.ralnoro.report.render.style.StyleUtility;
import com.ralnoro.report.render.style.TableStyleUtility;
import com.ralnoro.report.render.util.Range;
import com.ralnoro.report.render.view.adapters.table.TableElementHandlerInterface;
import com.ralnoro.report.render.view.adapters.table.TableProcessor;
import com.ralnoro.report.render.view.pdf.itext.Rectangle;
import com.ralnoro.report.render.view.pdf.itext.RenderingContextInterface;
import com.ralnoro.report.render.view.pdf.itext.ReportSession;
import com.ralnoro.report.render.view.pdf.itext.StyleUtil;
import com.ralnoro.report.render.view.pdf.itext.adapters.DataException;
import com.ralnoro.report.render.view.pdf.itext.adapters.table.AbstractTableAdapter;
import com.ralnoro.report.render.view.pdf.itext.adapters.table.CellItemTarget;
import com.ralnoro.report.render.view.pdf.itext.adapters.table.CellStyleTarget;
import com.ralnoro.report.render.view.pdf.itext.adapters.table.ConditionUtil;
import com.ralnoro.report.render.view.pdf.itext.adapters.table.TableCell;
import com.ralnoro.report.render.view.pdf.itext.adapters.table.TableLabelSizes;
import com.ralnoro.report.render.view.pdf.itext.adapters.table.TableUtil;
import com.ralnoro.report.render.view.pdf.itext.adapters.table.olap.HeaderCellsRenderer;
import com.ralnoro.rpf.Context;
import com.ralnoro.rpf.RuleEngine;
import com.ralnoro.rpf.RuleInterface;
import com.ralnoro.rpf.TargetInterface;
import com.ralnoro.rpf.data.DataVector;
import com.ralnoro.rpf.data.IncompatibleTypeException;
import com.ralnoro.rpf.data.VariableNotFoundException;
import com.ralnoro.rpf.exception.ParseException;
import com.ralnoro.rpf.expr.EvaluateException;
import com.ralnoro.servlet.tbeans.tableview.rpf.RulesUtil;
import com.ralnoro.util.transforms.MissingValuesToStringTransform;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.table.TableModel;

/**
 * This class is responsible for writing a table object to an iText PDF document.
 */
public class TableAdapter extends AbstractTableAdapter
{

   /**
    * The ROM data model TableModel. Use _dataProvider to access this.
    */
   private TableModel _tableModel;

   /**
    * This is a map of variable strings to Columns contained in the Columns
    * object
    */
   private Map _variableToColumnMap;

   /**
    * This is an array of cells which represent the column headings
    */
   private PdfPCell[] _headerCells; // There is exactly 1 header cell per
                                    // column

   /**
    * This array provides the number of columns that can fit per page for each
    * iteration.
    * 
    * <p>
    * There will be one int per iteration. The size of the array is the number of
    * iterations (1..n). The value of each integer is the number of columns that
    * can fit per page for the given iteration.
    */
   private int[] _colsPerPages; // The ith entry in this array indicates the
                                 // number of columns in table in the ith vertical table chunk.
                                 // 1 table chunk = page in current implementation

   private boolean _dimensionsCalculated = false;
   private Style[] _columnStyles;

   private SummaryAdapter _summaryAdapter;

   /**
    * The number of rows that will be read at a time, for efficiency.
    */
   private static final int READ_AHEAD_CACHE_AMOUNT = 100;

   /**
    * The cache of read-ahead data.
    */
   private LinkedList _readAheadCache = new LinkedList();

   /**
    * This indicates that all data has been read
    */
   private boolean _allDataRead = false;

   /**
    * This is the index of the first column to write for the current "row"
    */
   private int _beginColumnIndex = 0;

   /**
    * The number of rows written in the previous "row" for a wide page
    */
   private int _previousRowCount = Integer.MAX_VALUE;

   /**
    * Cached copy of empty strings so that multiple requests all return the same
    * instance.
    */
   private static final String EMPTY_STRING = "";

   /**
    * Default cells are cells that contain no content but that have styles
    * applied. There is one default cell per column.
    */
   private PdfPCell[] _defaultCells = null;

   /**
    * Default chunks are chunks that contain no content but that have styles
    * applied. There is one default chunk per column.
    */
   private Chunk[] _defaultDataCellChunks = null;

   private Map _columnNameToTarget = new HashMap();

   /**
    * Map of column name ID to the zero based column index.
    */
   Map _columnNameToIndexMap = new HashMap();

   private Map _columnNameToLeftTarget = new HashMap();
   private Map _columnNameToRightTarget = new HashMap();

   /**
    * Conditional formatting context
    */
   private Context _context;
   private DataVector _data = new DataVector();

   float[] _fixedColumnWidth;

   private TableWidthCalculator _tableWidthCalculator;

   protected float[] _colWidths;
   protected float[][] _subColWidths;
   protected float[][] _minSubColWidths;
   protected float[] _colStyleWidthContribution;

   Rectangle _writablePageSizeUsedAsBaseForCalculatedDimensions;

   /**
    * Index of the current row in the table model
    */
   private int _rowIndex = 0;

   /**
    * @see com.ralnoro.report.render.view.pdf.itext.adapters.ElementItemAdapter#prepareAdapter(com.ralnoro.report.models.ViewElement,
    *      com.ralnoro.report.render.view.pdf.itext.ReportSession)
    */
   public void prepareAdapter(ViewElement viewElement, ReportSession reportSession) throws ReportRenderException
   {
      super.prepareAdapter(viewElement, reportSession);
      findColumnVariables();
      _columnNameToTarget.clear();

      createColumnStyles();

      initializeCells();

      _tableWidthCalculator = new TableWidthCalculator(_style);

      try
      {
         initializeRules();
      }
      catch (ParseException e)
      {
         throw new ReportRenderException(e, RB.getStringResource("TableAdapter.pdf.prepareAdapter.parseException.txt"));
      }
   }

   /**
    * Initialize conditional formatting targets.
    * 
    * @throws ParseException
    * @throws ReportRenderException
    */
   private void initializeRules() throws ParseException, ReportRenderException
   {
      _context = new Context();

      TargetInterface[] leftItemTargets = new TargetInterface[_variableToColumnMap.size()];
      TargetInterface[] columnTargets = new TargetInterface[_variableToColumnMap.size()];
      TargetInterface[] rightItemTargets = new TargetInterface[_variableToColumnMap.size()];

      int i = 0;

      for (Iterator entryIter = _variableToColumnMap.entrySet().iterator(); entryIter.hasNext();)
      {
         Map.Entry entry = (Map.Entry) entryIter.next();
         String columnName = (String) entry.getKey();
         Object columnOrName = entry.getValue();

         // Each target is built from the default cell, chunk and style at that column's index; a
         // missing entry in _columnNameToIndexMap would throw here.
         PdfPCell defaultCell = _defaultCells[((Integer) _columnNameToIndexMap.get(columnOrName)).intValue()];
         Chunk defaultChunk = _defaultDataCellChunks[((Integer) _columnNameToIndexMap.get(columnOrName)).intValue()];
         Style defaultStyle = _columnStyles[((Integer) _columnNameToIndexMap.get(columnOrName)).intValue()];
         CellStyleTarget target = new CellStyleTarget(defaultCell, defaultChunk, defaultStyle);

         columnTargets[i] = target;
         _columnNameToTarget.put(columnName, target);
         i++;
      }

      // TODO Should handle the case where one variable occurs in more
      // than one column.

      Table romTable = (Table) getViewElement();
      Columns columns = romTable.getColumns();
      Condition condition = null;
      if (columns != null)
         condition = columns.getCondition();

      // A table-wide condition applies to the full column range, 0 to column count - 1.
      if (condition != null)
      {
         List rules = ConditionUtil.initializeRules(condition, leftItemTargets, columnTargets, rightItemTargets,
            getReportSession(), new Range(0, _variableToColumnMap.size() - 1));
         for (Iterator ruleIterator = rules.iterator(); ruleIterator.hasNext();)
         {
            RuleInterface rule = (RuleInterface) ruleIterator.next();
            _context.addRule(rule);
         }
      }

      int columnIndex = 0;
      for (Iterator entryIter = _variableToColumnMap.entrySet().iterator(); entryIter.hasNext();)
      {
         Map.Entry entry = (Map.Entry) entryIter.next();
         Object columnOrName = entry.getValue();
         // Only Column values carry their own condition; other columns get none of their own.
         condition = null;
         if (columnOrName instanceof Column)
         { // Force labels don't have columns
            Column column = (Column) columnOrName;
            condition = column.getCondition();
         }

         if (condition != null)
         {
            List rules = ConditionUtil.initializeRules(condition, leftItemTargets, columnTargets, rightItemTargets,
               getReportSession(), new Range(columnIndex, columnIndex));
            for (Iterator ruleIterator = rules.iterator(); ruleIterator.hasNext();)
            {
               RuleInterface rule = (RuleInterface) ruleIterator.next();
               _context.addRule(rule);
            }
         }
         columnIndex++;
      }

      // Left and right targets are only mapped where ConditionUtil filled the array slot.
      i = 0;
      for (Iterator targetEntryIter = _variableToColumnMap.entrySet().iterator(); targetEntryIter.hasNext();)
      {
         Map.Entry entry = (Map.Entry) targetEntryIter.next();
         String columnName = (String) entry.getKey();
         TargetInterface leftTarget = leftItemTargets[i];
         TargetInterface rightTarget = rightItemTargets[i];

         if (leftTarget != null)
         {
            _columnNameToLeftTarget.put(columnName, leftTarget);
         }
         if (rightTarget != null)
         {
            _columnNameToRightTarget.put(columnName, rightTarget);
         }
         i++;
      }
   }

   /**
    * Returns the dimensions to be used for this element, including space used
    * for the frames around the element's contents.
    * 
    * @param writablePageSize A Rectangle that specifies the amount of
    *           horizontal an vertical space available for this element. If the
    *           actual dimension (size) of the Rectangle has been calculated and
    *           saved, it can be safely ignored (or used to determine if the
    *           value has been saved). Otherwise, size data in this Rectangle
    *           must be saved and the getDimensions() method called again.
    * @return the amount of horizontal and vertical space required by this
    *         element, including all content and decoration frames.
    */
   public Rectangle getDimensions(Rectangle writablePageSize) throws ReportRenderException
   {

      // Column widths are measured once per writable page width; a new width triggers a full pass
      // over the data.
      if (calculateDimensions(writablePageSize))
      {
         calculateExactColumnWidth(writablePageSize);

         // set this only after world's been calculated
         // TODO this needs to be properly calculated.
         // caching the dimensions of writablePageSize may not be necessary.
         _writablePageSizeUsedAsBaseForCalculatedDimensions = writablePageSize;
         _dimensionsCalculated = true; // may need to be in prepareAdapter /
                                       // prepareData as well with a bit of rework
      }

      float styleWidthContribution = StyleUtil.getStyleWidthContribution(getStyle(), _scaleFactor);
      float paddingWidth = StyleUtil
         .getPaddingWidth(getStyle());

      // Padding is subtracted here and added back after comparing with header and label widths, so
      // the comparison uses content width.
      float wantedWidth = styleWidthContribution - paddingWidth;
      // Only columns from _beginColumnIndex on count, so a later column chunk asks for only its
      // remaining width.
      for (int i = _beginColumnIndex; i < _colWidths.length; i++)
      {
         wantedWidth += _colWidths[i];
      }

      float decorationAvailableWidth = writablePageSize.getWidth() - paddingWidth;
      HeaderCellsRenderer headerCellsRenderer = new HeaderCellsRenderer(prepareHeaderCells(), 0, decorationAvailableWidth);
      wantedWidth = Math.max(headerCellsRenderer.getDimensions().getWidth(), wantedWidth);

      float tableLabelWidth = new TableLabelSizes(createTableLabelsGenerator(), wantedWidth).getWidth() + styleWidthContribution;

      wantedWidth = Math.max(tableLabelWidth, wantedWidth);
      wantedWidth += paddingWidth;

      wantedWidth = _tableWidthCalculator.calculateFixedTableWidth(wantedWidth, _scaleFactor);

      return new Rectangle(wantedWidth, _usedHeight).ceil();
   }

   /**
    * This checks if the table's dimensions should be (re)calculated, based on
    * whether certain values have changed. This may need to be updated if things
    * such as style or fonts change that affect the dimensions of a table.
    * 
    * @return if dimensions must be calculated
    */
   public boolean calculateDimensions(Rectangle writablePageSize)
   {
      return !_dimensionsCalculated || isWritablePageSizeNew(writablePageSize);
   }

   /**
    * Used to calculate if the writablePageSize of current call is different
    * from the one used in a previous call to determine if the size of the table
    * might be different and thus _dimensionsCalculated calculation should be
    * re-done.
    * 
    * @return returns true is the transaction is a completely new transaction.
    */
   private boolean isWritablePageSizeNew(Rectangle writablePageSize)
   {
      // Only width is compared; a height change alone does not force recalculation.
      return _writablePageSizeUsedAsBaseForCalculatedDimensions == null
      // floats should be avoided in equals but in this case we have
      // saved the exact same object and effectively asking if the
      // size has changed
         || writablePageSize.getWidth() != _writablePageSizeUsedAsBaseForCalculatedDimensions.getWidth();
   }

   /**
    * Reads data from the table, if it doesn't exist in the cache.
    * 
    * @throws ReportRenderException
    */
   private void readDataAhead() throws ReportRenderException
   {
      if (!_allDataRead)
      {
         try
         {
            // Reads at most READ_AHEAD_CACHE_AMOUNT rows into the cache, so a large table is never
            // held in memory all at once.
            while (_readAheadCache.size() < READ_AHEAD_CACHE_AMOUNT && _rowIndex < _tableModel.getRowCount())
            {
               // The model's last row is the summary row when the provider has totals; it is added
               // as the first row built by the SummaryAdapter rather than as data.
               if (_rowIndex + 1 == _tableModel.getRowCount() && hasSummary())
               {
                  createSummaryAdapter();
                  List summaryRows = _summaryAdapter.getSummaryRows();
                  PdfPCell[] summaryRow = ((PdfPCell[]) summaryRows.get(0));
                  _readAheadCache.add(summaryRow);
                  ++_rowIndex;
                  continue;
               }

               try
               {
                  evaluateRulesForCurrentRow();
               }
               catch (VariableNotFoundException e)
               {
                  throw new ReportRenderException(e, RB.getStringResource("TableAdapter.pdf.readDataAhead.VariableNotFound.txt"));
               }
               catch (IncompatibleTypeException e)
               {
                  throw new ReportRenderException(e, RB.getStringResource("TableAdapter.pdf.readDataAhead.IncompatibleType.txt"));

               }
               catch (EvaluateException e)
               {
                  throw new ReportRenderException(e, RB.getStringResource("TableAdapter.pdf.readDataAhead.Evaluate.txt"));

               }

               PdfPCell[] cells = new PdfPCell[getRelationalDataProvider().getColumnCount()];

               for (int cellNumber = 0; cellNumber < cells.length; cellNumber++)
               {
                  String value = getCell(cellNumber);
                  String columnName = getRelationalDataProvider().getColumnName(cellNumber);
                  CellStyleTarget target = (CellStyleTarget) _columnNameToTarget.get(columnName);
                  CellItemTarget leftTarget = (CellItemTarget) _columnNameToLeftTarget.get(columnName);
                  CellItemTarget rightTarget = (CellItemTarget) _columnNameToRightTarget.get(columnName);

                  TableCell containerCell = new TableCell(leftTarget, target, rightTarget, value.trim(), _scaleFactor);

                  // The modulo keeps the index within _subColWidths when the provider reports more
                  // columns than widths were computed for.
                  float[] widths = _subColWidths[cellNumber % _colWidths.length];
                  containerCell.setWidths(widths);
                  PdfPCell dataCell = containerCell.getCell();

                  cells[cellNumber] = dataCell;
               }

               _readAheadCache.add(cells);
               ++_rowIndex;
            }
            // Once _rowIndex reaches the model's row count, no further reads take place.
            _allDataRead = _rowIndex >= _tableModel.getRowCount();
         }
         catch (DocumentException e)
         {
            throw new ReportRenderException(e, RB.getStringResource("TableAdapter.pdf.readDataAhead.DocumentException.txt"));
         }
      }
   }

   private RelationalDataProvider getRelationalDataProvider() throws ReportRenderException
   {
      return (RelationalDataProvider) getDataProvider();
   }

   private void evaluateRulesForCurrentRow() throws VariableNotFoundException, IncompatibleTypeException,
      EvaluateException, ReportRenderException
   {
      // With no rules there is nothing to evaluate, so targets keep their default styles.
      if (!_context.isEmpty())
      {
         // Targets are reset first so that formatting from the previous row does not carry over.
         resetFormattingTargets();

         // Pack data vector for this row
         _data.clear();
         for (int cellNumber = 0; cellNumber < getRelationalDataProvider().getColumnCount(); cellNumber++)
         {
            String columnName = getRelationalDataProvider().getColumnName(cellNumber);
            int columnIndex = getRelationalDataProvider().findColumnModelIndex(columnName);
            // The row index passed is one-based: _rowIndex + 1.
            RulesUtil.setValueOnDataVector(_data, columnName, _tableModel, _rowIndex + 1, columnIndex,
               getReportSession().getLocale());
         }

         RuleEngine.evaluateRules(_context, _data);
      }
   }

   private boolean isNumeric(Class columnClass)
   {

      return Number.class
         .isAssignableFrom(columnClass)
         || Date.class
            .isAssignableFrom(columnClass);
   }

   private void calculateExactColumnWidth(Rectangle writablePageSize) throws ReportRenderException
   {
      float pageWidth = writablePageSize.getWidth() - StyleUtil.getStyleWidthContribution(getStyle(), _scaleFactor);

      ColumnWidthCalculator widthCalculator = new ColumnWidthCalculator(_headerCells, pageWidth,
         makeCopyOfFixedColumnWidth(), _scaleFactor);

      int columnCount = _headerCells.length; // TODO revisit this assumption

      _colWidths = widthCalculator.getColumnWidthNoWrap();
      _subColWidths = new float[columnCount][];
      _minSubColWidths = new float[columnCount][];
      _colStyleWidthContribution = new float[columnCount];

      try
      {
         // This pass reads every row to measure widths, then resets _rowIndex to 0 so writing
         // starts from the first row.
         while (_rowIndex < _tableModel.getRowCount())
         {
            if (_rowIndex + 1 == _tableModel.getRowCount() && hasSummary())
            {
               createSummaryAdapter();
               ++_rowIndex;
               continue;
            }

            try
            {
               evaluateRulesForCurrentRow();
            }
            catch (VariableNotFoundException e)
            {
               throw new ReportRenderException(e,
                  RB.getStringResource("TableAdapter.pdf.calculateExactColumnWidth.VariableNotFound.txt"));
            }
            catch (IncompatibleTypeException e)
            {
               throw new ReportRenderException(e,
                  RB.getStringResource("TableAdapter.pdf.calculateExactColumnWidth.IncompatibleType.txt"));
            }
            catch (EvaluateException e)
            {
               throw new ReportRenderException(e, RB.getStringResource("TableAdapter.pdf.calculateExactColumnWidth.Evaluate.txt"));
            }

            for (int cellNumber = 0; cellNumber < getRelationalDataProvider().getColumnCount(); cellNumber++)
            {
               String value = getCell(cellNumber);
               String columnName = getRelationalDataProvider().getColumnName(cellNumber);
               CellStyleTarget target = (CellStyleTarget) _columnNameToTarget.get(columnName);
               CellItemTarget leftTarget = (CellItemTarget) _columnNameToLeftTarget.get(columnName);
               CellItemTarget rightTarget = (CellItemTarget) _columnNameToRightTarget.get(columnName);

               TableCell containerCell = widthCalculator.intelligentColWidth(leftTarget, target, rightTarget, value.trim(),
                  cellNumber);

               float styleWidthContribution = containerCell.getWidthContribution();

               updateColStyleWidthContribution(cellNumber, styleWidthContribution);
               updateMinSubColWidths(cellNumber, containerCell.getWrappedWidths());
               float totalWidth = updateMaxSubColWidths(cellNumber, containerCell.getWidths());
               // A column grows to its widest measured content plus the cell style contribution,
               // never shrinking.
               _colWidths[cellNumber] = Math.max(_colWidths[cellNumber], totalWidth + styleWidthContribution);
            }
            ++_rowIndex;
         }
         _rowIndex = 0; // reset it back to zero... make sure all the data is
                        // read
      }
      catch (DocumentException e)
      {
         throw new ReportRenderException(e,
            RB.getStringResource("TableAdapter.pdf.calculateExactColumnWidth.DocumentException.txt"));
      }

      // adjust last column width
      for (int i = 0; i < columnCount; i++)
      {
         // Only columns with a non-zero left or right sub width get a middle width, which is the
         // column width minus both sides.
         if (_subColWidths[i] != null && _subColWidths[i][0] != 0 || _subColWidths[i] != null && _subColWidths[i][2] != 0)
         {
            _subColWidths[i][1] = _colWidths[i] - _subColWidths[i][0] - _subColWidths[i][2];
         }
      }

      if (_summaryAdapter != null)
      {
         // Summary cells set minimum widths so totals are not clipped.
         widthCalculator.forceMinimumWidths(_summaryAdapter.getColumnWidths());
      }

      // Check min sub column widths
      float[] minColWidths = new float[columnCount];
      for (int i = 0; i < _minSubColWidths.length; i++)
      {
         if (_minSubColWidths[i] != null)
         {
            // The minimum column width is the sum of the minimum wrapped sub widths plus the style
            // contribution.
            minColWidths[i] = TableUtil.sum(_minSubColWidths[i]) + _colStyleWidthContribution[i];
         }
      }
      widthCalculator.forceMinimumWidths(minColWidths);

      // calculate adjusted column width from fixed column width and minimum
      // column width
      _colWidths = widthCalculator.calculateAdjustedColumnWidths();

      // Recalculate sub column widths
      for (int i = 0; i < _colWidths.length; i++)
      {
         _subColWidths[i] = TableCell.calculateSubColWidths(_subColWidths[i], _minSubColWidths[i],
            _colWidths[i] - _colStyleWidthContribution[i]);
      }

      // Column chunks per page are taken from the adjusted widths.
      _colsPerPages = widthCalculator.getColsPerPage();
   }

   private float[] makeCopyOfFixedColumnWidth()
   {
      float[] fixedColWidthsCopy = new float[_fixedColumnWidth.length];
      System.arraycopy(_fixedColumnWidth, 0, fixedColWidthsCopy, 0, _fixedColumnWidth.length);
      return fixedColWidthsCopy;
   }

   private void resetFormattingTargets()
   {
      for (Iterator columnIt = _columnNameToTarget.values().iterator(); columnIt.hasNext();)
      {
         CellStyleTarget target = (CellStyleTarget) columnIt.next();
         target.reset();
      }
      for (Iterator leftIt = _columnNameToLeftTarget.values().iterator(); leftIt.hasNext();)
      {
         CellItemTarget target = (CellItemTarget) leftIt.next();
         target.reset();
      }
      for (Iterator rightIt = _columnNameToRightTarget.values().iterator(); rightIt.hasNext();)
      {
         CellItemTarget target = (CellItemTarget) rightIt.next();
         target.reset();
      }
   }

   private String getCell(int columnIndex)
   {
      Object value = _tableModel.getValueAt(_rowIndex, columnIndex);
      String result = null;
      if (value instanceof String)
         result = removeHTMLTagsIfNecessary((String) value, columnIndex);

      return result;
   }

   /**
    * Provides a String with any HTML markup removed, if necessary, depending on
    * whether the data provider encodes the text of the column.
    */
   private String removeHTMLTagsIfNecessary(String value, int columnIndex)
   {
      boolean containsHtmlTags = false;
      String columnName;
      try
      {
         columnName = getRelationalDataProvider().getColumnName(columnIndex);
         containsHtmlTags = !getRelationalDataProvider().isEncodeText(columnName);
      }
      catch (ReportRenderException e)
      {
         // TODO handle this exception.
         // ignore exception in this case, as the end result will
         // always be the return of value.
      }
      return (containsHtmlTags) ? TableUtil.removeHtmlTags(value) : value;
   }

   private void createSummaryAdapter() throws ReportRenderException
   {
      // If summary adapter doesn't exist, create it
      if (_summaryAdapter == null)
      {
         String summaryValues[] = new String[getRelationalDataProvider().getColumnCount()];
         for (int cellNumber = 0; cellNumber < getRelationalDataProvider().getColumnCount(); cellNumber++)
         {
            // create list of summary values
            String value = getCell(cellNumber);
            // A missing summary value shows as the missing-value dot for numeric or date columns
            // and as empty text otherwise.
            if (value == null)
            {
               Class columnClass = _tableModel.getColumnClass(cellNumber);
               if (isNumeric(columnClass))
               {
                  value = (String) MissingValuesToStringTransform.defaultInstance.transform(MissingValues.Dot);
               }
               else
               {
                  value = EMPTY_STRING;
               }
            }

            summaryValues[cellNumber] = value.trim();
         }

         Table table = (Table) getViewElement();
         Rows rows = table.getRows();
         assert (rows != null) : "No Rows object, even though totals are specified";
         Summary summary = rows.getSummary();
         assert (summary != null) : "No Summary object, even though totals are specified";
         _summaryAdapter = new SummaryAdapter();
         _summaryAdapter.prepareAdapter(summary, summaryValues, _columnStyles);
      }

      // Scaling is applied on every call, including when the adapter already exists.
      _summaryAdapter.applyScaling(_scaleFactor);
   }

   /**
    * Checks if table has summary
    * 
    * @return true if table has a summary
    * @throws ReportRenderException
    */
   private boolean hasSummary() throws ReportRenderException
   {
      return getRelationalDataProvider().hasTotals();
   }

   /**
    * Create the _headerCells RelationalObject. There is 1 PDF header cell per
    * report column.
    */
   protected PdfPCell[] createTableHeaderCells(float scaleFactor) throws ReportRenderException
   {
      int columnCount = getRelationalDataProvider().getColumnCount();
      _headerCells = new PdfPCell[columnCount];
      for (int i = 0; i < columnCount; i++)
      {
         String columnName = getRelationalDataProvider().getColumnName(i);

         String columnLabel = getRelationalDataProvider().getColumnLabel(i);

         Column column = getColumnForVariable(columnName);

         Style style;
         if (column == null)
         {
            style = TableStyleUtility.getDefaultColumnLabelStyle(getTable());
         }
         else
         {
            style = TableStyleUtility.getColumnLabelStyle(column);
         }

         if (!((Table) getViewElement()).isRenderable())
         {
            style = StyleUtility.createUserWarningColorStyle(style);
         }

         PdfPCell pdfCell = TableUtil.createCell(columnLabel, style, scaleFactor);

         TableUtil.addDefaultCellStyles(pdfCell, scaleFactor);

         _headerCells[i] = pdfCell;
      }
      return _headerCells;
   }

   /**
    * Gets a list of Columns objects from a Table
    * 
    * @return list of ROM columns
    */
   protected List getROMTableColumns()
   {
      Table table = (Table) getViewElement();
      List columnsList;
      Columns columns = table.getColumns();
      if (columns == null)
      {
         columnsList = Collections.EMPTY_LIST;
      }
      else
      {
         columnsList = columns.getColumnsList();
      }
      return columnsList;
   }

   /**
    * Gets the column which has the specified variableName. If the
    * _variableToColumnMap has the variableName as a key and an associated value
    * is an instance of the Column object then the corresponding Column object
    * is returned as a result of this function.
    * 
    * @param variable
    * @return Column object.
    */
   private Column getColumnForVariable(String variable)
   {
      Object columnOrName = _variableToColumnMap.get(variable);
      Column column = null;

      if (columnOrName instanceof Column)
      {
         column = (Column) columnOrName;
      }
      return column;
   }

   /**
    * This method stores mapping of column names to Column Name for every column
    * in dataset.
    * 
    * @throws ReportRenderException
    */
   private void findColumnVariables() throws ReportRenderException
   {

      _variableToColumnMap = new HashMap();

      // Initialize with the data in the underlying data source. If
      // a column object later exists for this variable, it will
      // overwrite this initialized entry.
      int columnCount = getRelationalDataProvider().getColumnCount();
      for (int i = 0; i < columnCount; i++)
      {
         String columnName = getRelationalDataProvider().getColumnName(i);
         _variableToColumnMap.put(columnName, columnName);

      }

      List columns = getROMTableColumns();

      for (Iterator iter = columns.iterator(); iter.hasNext();)
      {
         Column column = (Column) iter.next();
         String variable = column.getVariable();
         _variableToColumnMap.put(variable, column);
      }

   }

   /**
    * This method copies the required number of Column widths into an
    * Array and returns the values for any usage.
    * 
    * @param begin
    * @param end
    * @param columnWidths
    * @return array of floats representing the column widths from begin to end.
    */
   private float[] getFitColumnWidths(int begin, int end, float[] columnWidths)
   {
      // begin and end are inclusive: begin 2, end 4 copies 3 widths.
      int length = end - begin + 1;

      float[] fitColumnWidth = new float[length];
      System.arraycopy(columnWidths, begin, fitColumnWidth, 0, length);

      return fitColumnWidth;
   }

   /**
    * Prepares the adapter for data, but does not retrieve data.
    * 
    * @throws DataException
    */
   public void prepareData() throws DataException
   {
      try
      {
         // Old data and the provider are released before new data is fetched.
         resetAdapter();
      }
      catch (ReportRenderException e)
      {
         throw new DataException(e, e.getLocalizedMessage());
      }
      super.prepareData();
      try
      {
         _tableModel = (TableModel) getRelationalDataProvider().getData();
      }
      catch (ReportRenderException e)
      {
         throw new DataException(e, RB.getStringResource("TableAdapter.pdf.prepareData.ExecutionException.txt"));
      }
   }

   /**
    * Writes the table to the current document.
    * 
    * Note that if a table is too big to fit on a page, the contents are moved
    * to the next page.
    * 
    * This method may be called multiple times. Each call writes the next
    * chunk of rows and columns that fits into the given free space.
    * 
    * @param bandContext The BandContext used to manage this report band element.
    *           The RenderContext contains the dimensions of the page.
    * @param freespace The available drawing space for this element.
    * @return A rectangle, the size of which describes the amount of space that
    *         was consumed by the table. This is the total amount of space covered
    *         by the table. This is a calculated value based on individual column
    *         widths calculated in calculateExactColumnWidth().
    * 
    * @throws ReportRenderException This exception should be thrown if iText
    *            encounters an error or if the writing of this element to the
    *            document fails.
    */
   public Rectangle writeAdapter(RenderingContextInterface bandContext, Rectangle freespace) throws ReportRenderException
   {
      Rectangle writablePageSize = _writablePageSizeUsedAsBaseForCalculatedDimensions;
      if (writablePageSize == null)
      {
         writablePageSize = bandContext.getWritablePageSize();
      }

      // A wide table that is not offered the full page width writes nothing this call.
      if (isWidePageAndNotGivenFullPageWidth(freespace, bandContext.getWritablePageSize()))
         return Rectangle.EMPTY;

      // A later column chunk needs at least the height the first chunk used, or its rows would not
      // line up.
      if (freespace.getHeight() < _usedHeight)
         return Rectangle.EMPTY;

      readDataAhead();
      int fittedColumnCount = getFitColumnCount(_beginColumnIndex);
      boolean noData = _readAheadCache.isEmpty();
      if (noData)
      {
         // With no rows, columns are widened so the empty-data message fits across the table.
         adjustColumnWidthsForEmptyDataRow();
      }
      Rectangle usedSpace;
      // 0 columns can fit on current page
      if (fittedColumnCount == 0)
      {
         // Create empty space consumed area to be returned to layout
         usedSpace = Rectangle.newEmptyRectangleBasedOn(freespace);
      }
      else
      {
         int endColumnIndex = _beginColumnIndex + fittedColumnCount - 1;
         float[] fittedColumnWidths = getFitColumnWidths(_beginColumnIndex, endColumnIndex, _colWidths);
         PdfPTable relationalTable = TableUtil.createPdfTable(fittedColumnWidths);
         float styleWidthContribution = StyleUtil.getStyleWidthContribution(_style, _scaleFactor);

         prepareInternalLabelAndFooter(TableUtil.sum(fittedColumnWidths), writablePageSize.getWidth() - styleWidthContribution);

         PdfPCell rowCells[];
         float rowHeight;
         if (noData)
         {
            rowCells = createEmptyDataCellRow();
            rowHeight = TableUtil.getRowHeight(rowCells[0], TableUtil.sum(_colWidths));
            // The single message cell spans every column.
            rowCells[0].setColspan(_colWidths.length);
         }
         else
         {
            rowCells = (PdfPCell[]) _readAheadCache.getFirst();
            rowHeight = TableUtil.getRowHeight(rowCells, _colWidths);
         }
         float headerHeight = TableUtil.getRowHeight(_headerCells, _colWidths);
         float paddingWidth = StyleUtil.getPaddingWidth(getStyle());

         float headerLabelsHeight = _internalHeaderRenderer.getHeightBasedOn(relationalTable.getTotalWidth());
         float footerLabelsHeight = _internalFooterRenderer.getHeightBasedOn(relationalTable.getTotalWidth());
         createHeaderCellRenderer(freespace.getWidth() - paddingWidth);

         // Is table to large for the given space ?
         if (freespace.getHeight() <
            StyleUtil.getStyleHeightContribution(getStyle(), _scaleFactor) + headerHeight + rowHeight
               + getHeaderCellRenderer().getDimensions().getHeight() + headerLabelsHeight + footerLabelsHeight)
         {
            // If this is the first chunk, show error in first cell
            // Note. If the layout manager is wrapping, the chunk available may
            // suddently be smaller than the page or it may appear bigger than
            // the page when the band is split, as a band can be split up into a
            // smaller band that isn't greater than the page size... When wrapping,
            // there should be no final check of the wrapped band since it will
            // almost always not fit... it may be worth to consider a failsafe
            // when wrapping has finished if the band still cannot fit in the
            // freespace.
            if (freespace.getHeight() == bandContext.getWritablePageSize().getHeight())
            {
               // The free space is a full page and the table still does not fit, so a message cell
               // replaces the data and the table is finished.
               _emptyTableMessage = RB.getStringResource("TableAdapter.pdf.writeAdapter.cellNoFit.txt",
                  getReportSession().getLocale());
               // Integer.MAX_VALUE means no row limit for later column chunks.
               _previousRowCount = Integer.MAX_VALUE; // empties cell overflow
                                                      // :)
               rowCells = createInfomationCellRow();
               rowCells[0].setColspan(fittedColumnWidths.length);
               relationalTable.addCell(rowCells[0]);
               float tableWidth = relationalTable.getTotalWidth();

               bandContext.add(nestMessageCell(relationalTable, tableWidth));

               float usedHeight = relationalTable.getTotalHeight()
                  + StyleUtil.getStyleHeightContribution(getStyle(), _scaleFactor);
               float usedWidth = tableWidth + StyleUtil.getStyleWidthContribution(getStyle(), _scaleFactor);
               usedSpace = Rectangle.newRectangleBasedOn(freespace, usedWidth, usedHeight);

               // Warning if the usedSpace is greater than freespace available
               // Adapter doesn't fit in the supplied free space
               if (!freespace.canContain(usedSpace))
               {
                  // Even the message cell does not fit, so no space is reported used and a warning
                  // is logged.
                  usedSpace = Rectangle.newEmptyRectangleBasedOn(freespace);
                  String message = RB.getStringResource("TableAdapter.pdf.writeAdapter.noFitAtAll.txt",
                     getReportSession().getLocale());
                  Logger.warn(message, getClass());
               }

               setDone(true);
               return usedSpace;
            }
            else
            {
               // A fail safe should be added here if wrapping has finished.
               // If not wrapping or the layout manager cannot (or will not)
               // wrap/re-pack structures, the returned space is the safest way.
               return Rectangle.EMPTY;
            }
         }

         addMultiLabelRendererContent(relationalTable, _internalHeaderRenderer);
         writeTableHeader(relationalTable, _beginColumnIndex, endColumnIndex);
         float usedHeight = headerHeight + getHeaderCellRenderer().getDimensions().getHeight() + headerLabelsHeight
            + footerLabelsHeight + StyleUtil.getStyleHeightContribution(getStyle(), _scaleFactor);
         int rowCount = 0;
         int rowCheckSum; // Used to determine if all cached data has been
                          // written
         if (!noData)
         {
            rowCheckSum = _readAheadCache.size();

            for (Iterator i = _readAheadCache.iterator(); i.hasNext();)
            {
               rowCells = (PdfPCell[]) i.next();

               rowHeight = TableUtil.getRowHeight(rowCells, _colWidths);
               // A row is written only if it fits the remaining height and, on a later column
               // chunk of a wide page, only up to the row count written by the first chunk, so
               // every column chunk covers the same rows.
               if (usedHeight + rowHeight <= freespace.getHeight() && rowCount < _previousRowCount)
               {
                  writeRow(relationalTable, rowHeight, rowCells, _beginColumnIndex, endColumnIndex);
                  ++rowCount;
                  // Save amount of height used so far
                  usedHeight += rowHeight;
                  // Rows leave the cache only once the last column chunk has written them; earlier
                  // column chunks must leave them for the chunks to their right.
                  if (endColumnIndex == getRelationalDataProvider().getColumnCount() - 1)
                  {
                     i.remove();
                  }

                  // If the iterator should run out, read in more data
                  // and start inner for loop again
                  if (!i.hasNext() && !_allDataRead
                     && endColumnIndex == getRelationalDataProvider().getColumnCount() - 1)
                  {
                     readDataAhead();
                     // The cache has been refilled, so iteration restarts from its head, and
                     // rowCheckSum grows by the new rows.
                     i = _readAheadCache.iterator();
                     rowCheckSum += _readAheadCache.size();
                     float[] currentWidths = relationalTable.getAbsoluteWidths();
                     fittedColumnWidths = getFitColumnWidths(_beginColumnIndex, endColumnIndex, _colWidths);
                     for (int j = 0; j < currentWidths.length; j++)
                     {
                        // Each fitted width is raised to the width the table already uses, so a
                        // refill never narrows a column.
                        fittedColumnWidths[j] = Math.max(currentWidths[j], fittedColumnWidths[j]);
                     }
                  }
               }
               else
               {
                  // A break while limited by _previousRowCount means this column chunk could not
                  // match the rows written by the first chunk.
                  if (_previousRowCount < Integer.MAX_VALUE)
                     assert rowCount == _previousRowCount : "Could not write all rows in wide page scenario";
                  break;
               }
            }
         }
         else
         {
            rowCheckSum = 0;
            if (usedHeight + rowHeight <= freespace.getHeight() && rowCount < _previousRowCount)
            {
               writeRow(relationalTable, rowHeight, rowCells, 0, 0);
               // Save amount of height used so far
               usedHeight += rowHeight;
            }
         }

         addMultiLabelRendererContent(relationalTable, _internalFooterRenderer);

         // After the last column chunk the row limit is lifted and the next call starts again at
         // column 0; otherwise this row count limits the following column chunks.
         if (endColumnIndex == getRelationalDataProvider().getColumnCount() - 1)
         {
            _previousRowCount = Integer.MAX_VALUE;
            _beginColumnIndex = 0; // start at beginning again
         }
         else
         {
            _previousRowCount = rowCount;
         }

         _tableWidthCalculator.updateTableWidth(relationalTable, fittedColumnWidths, _scaleFactor, freespace);
         float tableWidth = relationalTable.getTotalWidth();

         // internal labels maximum width
         float internalLabelsMaxWidth = Math.max(_internalHeaderRenderer.getDimensions().getWidth(),
            _internalFooterRenderer.getDimensions().getWidth());
         tableWidth = Math.max(tableWidth, internalLabelsMaxWidth);

         relationalTable.setTotalWidth(tableWidth);

         float defaultCellBorderWidth = 0;
         if (rowCells.length > 0)
         {
            defaultCellBorderWidth = Math.min(rowCells[rowCells.length - 1].getBorderWidth(), StyleUtil.getBorderRightWidth(
               getStyle(), _scaleFactor));
         }

         // Add header render width for correctly wrapping table
         float totalWidth = Math.max(tableWidth, getHeaderCellRenderer().getDimensions().getWidth() + paddingWidth);
         relationalTable.setLockedWidth(true);
         usedSpace = calculateUsedSpace(relationalTable, totalWidth, tableWidth, defaultCellBorderWidth, bandContext,
            freespace);

         setDone(_readAheadCache.isEmpty() && _allDataRead);

         // If we have not written any rows at all or it might or will (depending
         // _allDataRead) continue another page, the table is part of a long
         // page.
         if (isDone() || _beginColumnIndex != 0 || _allDataRead && rowCount >= rowCheckSum)
         {
            setPartOfLongPage(false);
         }
         else
         {
            setPartOfLongPage(true);
         }

         // TODO possibly rename setPartOfWidePage
         if (!isDone() && endColumnIndex < getRelationalDataProvider().getColumnCount() - 1)
         {
            setPartOfWidePage(true);
         }

         if (endColumnIndex < getRelationalDataProvider().getColumnCount() - 1)
         {
            // More columns remain, so the next call starts at the next column and keeps the height
            // used by this chunk.
            _beginColumnIndex = endColumnIndex + 1;
            // Save given height
            _usedHeight = usedHeight;
         }
         else
         {
            // -1 marks that the last column chunk has been written.
            _usedHeight = -1;
         }
      }

      assert freespace.canContain(usedSpace) : "Table used too much space: " + usedSpace + "Available: " + freespace;

      return usedSpace;
   }

   /**
    * Nest message cell
    * 
    * @param relationalTable table containing only one cell.
    * @param tableWidth width message will have
    * @return PdfPCell nested in padding style.
    */
   private PdfPCell nestMessageCell(PdfPTable relationalTable, float tableWidth)
   {
      // Add to generated composite using style of table as well
      PdfPTable layoutTable = createTableStyleCell(_style, relationalTable, tableWidth, tableWidth, _scaleFactor);

      PdfPCell layoutCell = new PdfPCell(layoutTable);
      layoutCell.setPadding(0);
      layoutCell.setBorder(0);

      return StyleUtil.createPaddingStyleCell(_style, new PdfPCell[] { layoutCell }, _scaleFactor);
   }

   /**
    * Creates a message cell for a empty table in no-fit scenarios
    * 
    * @return PdfPCell
    */
   private PdfPCell[] createInfomationCellRow()
   {
      // Set message to empty message
      Chunk emptyTableChunk = new Chunk(_emptyTableMessage);
      StyleUtil.applyStyles(emptyTableChunk, _columnStyles[0], _scaleFactor);

      PdfPCell emptyTableCell = setCellEvent(new PdfPCell(new Phrase(emptyTableChunk)));
      // Use style properties maintaining alignment
      StyleUtil.applyStyles(emptyTableCell, _columnStyles[0], _scaleFactor);

      TableUtil.addDefaultCellStyles(emptyTableCell, _scaleFactor);

      return new PdfPCell[] { emptyTableCell };
   }

   /**
    * calculation for rendering "no data returned" text inside the table cell.
    */
   private void adjustColumnWidthsForEmptyDataRow()
   {
      PdfPCell[] emptyDataCellRow = createEmptyDataCellRow();
      float widthOfEmptyData = 0;
      for (int cellIndex = 0; cellIndex < emptyDataCellRow.length; cellIndex++)
      {
         Phrase phrase = emptyDataCellRow[cellIndex].getPhrase();
         List chunkList = phrase.getChunks();
         for (Iterator iterator = chunkList.iterator(); iterator.hasNext();)
         {
            Chunk chunk = (Chunk) iterator.next();
            widthOfEmptyData += TableUtil.calculateCellWidth(emptyDataCellRow[cellIndex], chunk, false);
         }
      }
      float existingTotalWidth = 0.0f;
      for (int index = 0; index < _colWidths.length; index++)
      {
         existingTotalWidth += _colWidths[index];
      }
      if (widthOfEmptyData > existingTotalWidth)
      {
         for (int index = 0; index < _colWidths.length; index++)
         {
            // The missing width is spread evenly: with 3 columns and 30 missing, each column gains
            // 10.
            _colWidths[index] += (widthOfEmptyData - existingTotalWidth) / _colWidths.length;
         }
      }
   }

   /**
    * 
    * @return ROM <data/> message or default to "no data returned".
    */
   private PdfPCell[] createEmptyDataCellRow()
   {
      // Set message to empty message
      Chunk emptyTableChunk = new Chunk(_emptyTableMessage);
      StyleUtil.applyStyles(emptyTableChunk, _columnStyles[0], _scaleFactor);

      PdfPCell emptyTableCell = setCellEvent(new PdfPCell(new Phrase(emptyTableChunk)));
      // Use style properties
      Style EmptyDataCellStyle = TableStyleUtility.resolveNoDataStyle(getTable());

      StyleUtil.applyStyles(emptyTableCell, EmptyDataCellStyle, _scaleFactor);

      TableUtil.addDefaultCellStyles(emptyTableCell, _scaleFactor);

      TableUtil.getCellWidthContribution(emptyTableCell);

      return new PdfPCell[] { emptyTableCell };
   }

   // Not thread safe.
   public void applyScaling(float scaleFactor) throws ReportRenderException
   {
      _scaleFactor = scaleFactor;

      // Scaling runs once; widths and fixed widths are multiplied by the factor and a fixed width
      // is capped at its column width.
      if (scaleFactor != 1.0f && !_isScaled)
      {
         // Widths will be measured again on the next getDimensions call.
         _dimensionsCalculated = false; // force recalculation of _colWidths

         getFilterInfo().applyScaling(scaleFactor);
         initializeCells();

         // Scale default target cells and chunks
         for (Iterator columnIter = _columnNameToTarget.values().iterator(); columnIter.hasNext();)
         {
            CellStyleTarget target = (CellStyleTarget) columnIter.next();
            target.setScaleFactor(scaleFactor);
         }

         for (Iterator rightIter = _columnNameToRightTarget.values().iterator(); rightIter.hasNext();)
         {
            CellItemTarget target = (CellItemTarget) rightIter.next();
            target.setScaleFactor(scaleFactor);
         }

         for (Iterator leftIter = _columnNameToLeftTarget.values().iterator(); leftIter.hasNext();)
         {
            CellItemTarget target = (CellItemTarget) leftIter.next();
            target.setScaleFactor(scaleFactor);
         }

         for (int i = 0; i < _colWidths.length; i++)
         {
            _colWidths[i] *= _scaleFactor;
         }

         // Scale fixed width
         for (int i = 0; i < _fixedColumnWidth.length; i++)
         {
            _fixedColumnWidth[i] *= _scaleFactor;
            _fixedColumnWidth[i] = Math.min(_colWidths[i], _fixedColumnWidth[i]);
         }

         // After scaling, all columns are placed in one chunk.
         _colsPerPages = new int[] { _colWidths.length };

         _isScaled = true;
      }
   }

   private void initializeCells() throws ReportRenderException
   {
      _defaultCells = new PdfPCell[getRelationalDataProvider().getColumnCount()];
      initializeDefaultCells(_defaultCells, _columnStyles, _scaleFactor);

      _defaultDataCellChunks = new Chunk[getRelationalDataProvider().getColumnCount()];
      initializeDefaultDataCellChunk(_defaultDataCellChunks, _columnStyles, _scaleFactor);

      createTableHeaderCells(_scaleFactor);
   }

   private void initializeDefaultCells(PdfPCell[] defaultCells, Style[] columnStyles, float scaleFactor)
      throws ReportRenderException
   {
      assert columnStyles.length == getRelationalDataProvider().getColumnCount() :
      "There should be one style per column";

      for (int i = 0; i < columnStyles.length; i++)
      {
         PdfPCell cell = new PdfPCell((Phrase) null);
         StyleUtil.applyStyles(cell, columnStyles[i], scaleFactor);
         TableUtil.addDefaultCellStyles(cell, scaleFactor);

         int horizontalAlign = StyleUtil.getHorizontalAlign(columnStyles[i]);
         cell.setHorizontalAlignment(horizontalAlign);
         defaultCells[i] = cell;
      }
   }

   private void initializeDefaultDataCellChunk(Chunk[] defaultChunks, Style[] columnStyles, float scaleFactor)
   {
      for (int i = 0; i < columnStyles.length; i++)
      {
         Chunk chunk = new Chunk(EMPTY_STRING);
         StyleUtil.applyStyles(chunk, columnStyles[i], scaleFactor);

         defaultChunks[i] = chunk;
      }
   }

   /**
    * Helper method for rendering borders (squeezing table between style).
    * 
    * @param pdfTable long table
    * @return inner PdfPTable that is squeezed between style.
    */
   private PdfPTable createTableStyleCell(Style style, PdfPTable pdfTable, float totalWidth, float tableWidth,
      float scaleFactor)
   {
      // Create temp cell and apply style
      PdfPCell borderCell = new PdfPCell(pdfTable);
      StyleUtil.applyStyles(borderCell, style, scaleFactor);
      borderCell.setPadding(0);

      // Squeeze left column
      PdfPTable layoutTable = TableUtil.createSqueezingTable(borderCell);
      try
      {
         // The second column takes whatever remains beyond the table width.
         layoutTable.setWidths(new float[] { tableWidth, totalWidth - tableWidth });
      }
      catch (DocumentException e)
      {
         assert false : "Empty table should have two columns, no more, no less.";
      }
      return layoutTable;
   }

   /**
    * This method obtains the number of columns that currently fits in the table.
    * 
    * @param currentColumnIndex
    * @return number of columns that can fit per page for given iteration.
    */
   protected int getFitColumnCount(int currentColumnIndex)
   {
      int index = 0;
      int columnCount = 0;
      // Walks whole column chunks until currentColumnIndex is reached; with chunks {3,2} and index
      // 3, this returns 2. The index must fall on a chunk start.
      while (columnCount < currentColumnIndex)
      {
         columnCount += _colsPerPages[index];
         index++;
      }
      return _colsPerPages[index];
   }

   /**
    * This method is responsible for adding one PDF cell at a time to the PDF
    * table.
    * 
    * @param pdfTable
    * @param begin
    * @param end
    */
   private void writeTableHeader(PdfPTable pdfTable, int begin, int end)
   {
      writeRow(pdfTable, _headerCells, begin, end);
   }

   /**
    * This method is responsible for adding one PDF cell at a time to the PDF
    * table.
    * 
    * @param pdfTable
    * @param rowCells
    * @param begin
    * @param end
    */
   private static void writeRow(PdfPTable pdfTable, PdfPCell rowCells[], int begin, int end)
   {
      for (int i = begin; i <= end; i++)
      {
         pdfTable.addCell(rowCells[i]);
      }
   }

   /**
    * This method is responsible for adding one PDF cell at a time to the PDF
    * table.
    * 
    * @param pdfTable
    * @param rowHeight
    * @param rowCells
    * @param begin
    * @param end
    */
   private static void writeRow(PdfPTable pdfTable, float rowHeight, PdfPCell rowCells[], int begin, int end)
   {
      for (int i = begin; i <= end; i++)
      {
         // Every cell in the row gets the same fixed height, so the row stays level.
         rowCells[i].setFixedHeight(rowHeight);
      }
      writeRow(pdfTable, rowCells, begin, end);
   }

   private void createColumnStyles() throws ReportRenderException
   {
      final Style[] columnStyles = new Style[getRelationalDataProvider().getColumnCount()];
      _fixedColumnWidth = new float[getRelationalDataProvider().getColumnCount()];
      _columnNameToIndexMap.clear();

      // initialize styles.
      int columnCount = getRelationalDataProvider().getColumnCount();
      for (int i = 0; i < columnCount; i++)
      {
         String columnName = getRelationalDataProvider().getColumnName(i);
         _columnNameToIndexMap.put(columnName, new Integer(i));

         // Add default style
         Style cellStyle = TableStyleUtility.getDefaultColumnCellStyle(getTable());
         if (!getTable().isRenderable())
         {
            cellStyle = StyleUtility.createUserWarningColorStyle(cellStyle);
         }
         columnStyles[i] = cellStyle;

         Style columnStyle = TableStyleUtility.getDefaultColumnStyle(getTable());
         _fixedColumnWidth[i] = StyleUtil.getWidth(columnStyle);
      }

      // processes column styles and width from ROM
      TableProcessor.process(getTable(), new TableElementHandlerInterface()
      {
         int columnPosition = 0;

         public void process(ViewElement viewElement)
         {
            if (viewElement instanceof Column)
            {
               Column column = ((Column) viewElement);

               _columnNameToIndexMap.put(column, new Integer(columnPosition));

               Style cellStyle = TableStyleUtility.getColumnCellStyle(column);
               if (!getTable().isRenderable())
               {
                  cellStyle = StyleUtility.createUserWarningColorStyle(cellStyle);
               }
               columnStyles[columnPosition] = cellStyle;

               Style columnStyle = TableStyleUtility.getColumnStyle(column);
               _fixedColumnWidth[columnPosition] = StyleUtil.getWidth(columnStyle);
               ++columnPosition;
            }
         }
      });
      _columnStyles = columnStyles;
   }

   public void resetAdapter() throws ReportRenderException
   {
      _tableModel = null;
      if (_dataProvider != null)
      {
         _dataProvider.close();
         _dataProvider = null;
      }
      super.resetAdapter();
      _summaryAdapter = null;
      _dimensionsCalculated = false;
      _defaultCells = null;
      _defaultDataCellChunks = null;
   }

   public void resetRenderingState() throws ReportRenderException
   {
      super.resetRenderingState();
      _beginColumnIndex = 0;
      _allDataRead = false;
      _previousRowCount = Integer.MAX_VALUE;
      _readAheadCache.clear();
      _rowIndex = 0;
      _usedHeight = -1;
      resetHeaderCellRenderer();
   }

   protected Style[] getColumnStyles()
   {
      return _columnStyles;
   }

   protected float updateColStyleWidthContribution(int columnIdx, float width)
   {
      _colStyleWidthContribution[columnIdx] = Math.max(_colStyleWidthContribution[columnIdx], width);
      return _colStyleWidthContribution[columnIdx];
   }

   protected float updateMaxSubColWidths(int columnIdx, float[] widths)
   {
      float[] subColWidths = _subColWidths[columnIdx];
      float totalWidth;
      if (subColWidths == null)
      {
         _subColWidths[columnIdx] = widths;
         totalWidth = TableUtil.sum(widths);
      }
      else
      {
         totalWidth = updateWidths(widths, subColWidths);
      }
      return totalWidth;
   }

   protected void updateMinSubColWidths(int columnIdx, float[] widths)
   {
      float[] minSubColWidths = _minSubColWidths[columnIdx];
      if (minSubColWidths == null)
      {
         _minSubColWidths[columnIdx] = widths;
      }
      else
      {
         updateWidths(widths, minSubColWidths);
      }
   }

   private static float updateWidths(float[] widths, float[] widthsToUpdate)
   {
      float totalWidth = 0;
      assert widthsToUpdate.length == widths.length : "Lengths of width arrays do not correspond.";
      for (int i = 0; i < widthsToUpdate.length; i++)
      {
         widthsToUpdate[i] = Math.max(widthsToUpdate[i], widths[i]);
         totalWidth += widthsToUpdate[i];
      }

      return totalWidth;
   }

   /**
    * @see com.ralnoro.report.render.view.adapters.ElementItemAdapter#getDataProvider()
    */
   protected DataProvider getDataProvider() throws ReportRenderException
   {
      if (_dataProvider == null)
      {
         Table table = getTable();
         boolean requestDualItems = isRequestDualItems();

         ReportDataModelInterface reportDataModel = getReportSession().getReportDataModel();
         // The provider is created once and registered with the report data model; resetAdapter
         // closes it and sets it to null.
         _dataProvider = new TableModelProviderProxy(table, reportDataModel, null, -1, requestDualItems);
         reportDataModel.addDataProvider(_dataProvider);
      }
      return _dataProvider;
   }

}
