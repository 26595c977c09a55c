package com.ralnoro.report.render.view.pdf.itext.adapters.table.relational;

import com.lowagie.text.Chunk;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.ralnoro.MissingValues;
import com.ralnoro.iquery.dataservices.DataRetrievalUtil;
import com.ralnoro.iquery.execution2.ExecutionException;
import com.ralnoro.iquery.generation2.GenerationException;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.report.models.Style;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.models.conditions.Condition;
import com.ralnoro.report.models.table.Cell;
import com.ralnoro.report.models.table.Column;
import com.ralnoro.report.models.table.Columns;
import com.ralnoro.report.models.table.Label;
import com.ralnoro.report.models.table.Rows;
import com.ralnoro.report.models.table.Summary;
import com.ralnoro.report.models.table.Table;
import com.ralnoro.report.render.RenderTextResourceBundle;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.models.DataConnectionException;
import com.ralnoro.report.render.models.ReportDataModelInterface;
import com.ralnoro.report.render.style.StyleUtility;
import com.ralnoro.report.render.style.TableStyleUtility;
import com.ralnoro.report.render.util.AdapterUtils;
import com.ralnoro.report.render.view.pdf.itext.Rectangle;
import com.ralnoro.report.render.view.pdf.itext.RenderingContextInterface;
import com.ralnoro.report.render.view.pdf.itext.ReportSession;
import com.ralnoro.report.render.view.pdf.itext.StyleUtil;
import com.ralnoro.report.render.view.pdf.itext.adapters.AppliedFiltersCell;
import com.ralnoro.report.render.view.pdf.itext.adapters.DataException;
import com.ralnoro.report.render.view.pdf.itext.adapters.table.AbstractTableAdapter;
import com.ralnoro.report.render.view.pdf.itext.adapters.table.CellItemTarget;
import com.ralnoro.report.render.view.pdf.itext.adapters.table.CellStyleTarget;
import com.ralnoro.report.render.view.pdf.itext.adapters.table.TableCell;
import com.ralnoro.report.render.view.pdf.itext.adapters.table.TableUtil;
import com.ralnoro.report.render.view.pdf.itext.adapters.table.TitleAdapter;
import com.ralnoro.rpf.Context;
import com.ralnoro.rpf.RuleEngine;
import com.ralnoro.rpf.RuleInterface;
import com.ralnoro.rpf.TargetInterface;
import com.ralnoro.rpf.data.CharacterValue;
import com.ralnoro.rpf.data.DataVector;
import com.ralnoro.rpf.data.IncompatibleTypeException;
import com.ralnoro.rpf.data.MissingValue;
import com.ralnoro.rpf.data.NumericValue;
import com.ralnoro.rpf.data.Variable;
import com.ralnoro.rpf.data.VariableNotFoundException;
import com.ralnoro.rpf.exception.ParseException;
import com.ralnoro.rpf.expr.EvaluateException;
import com.ralnoro.util.transforms.MissingValuesToStringTransform;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TableAdapter extends AbstractTableAdapter
{
  private boolean _dimensionsCalculated;

  private ResultSet _resultSet;
  private int _totalColumnCount;

  // maps variable names to their columns
  private Map _variableToColumnMap;

  /** PdfCells that make up the header row. Set up during initialization */
  private PdfPCell[] _headerCells;

  /**
   * Number of columns that fit on each horizontal page, in order; getFitColumnCount walks it to
   * find the group that starts at a given column.
   */
  private int[] _colsPerPages;

  /** The cell style of each column */
  private Style[] _columnStyles;

  // the summary data
  private SummaryAdapter _summaryAdapter;

  private static final int READ_AHEAD_CACHE_AMOUNT = 100;
  private static final String EMPTY_STRING = "";

  // rendering status variables
  private LinkedList _readAheadCache;
  private boolean _allDataRead;
  private int _beginColumnIndex;
  private int _previousRowCount;
  /**
   * Default cells for each column
   */
  private PdfPCell[] _defaultCells;
  private Chunk[] _defaultDataCellChunks;

  // the rule column formatting objects
  private Context _context;
  private Map _columnNameToTarget;
  private Map _columnNameToIndexMap;

  private Map _columnNameToLeftTarget;
  private Map _columnNameToRightTarget;

  private DataVector _data = new DataVector();
  // variable map will contain only those variables utilized within the rules
  private HashMap _variableMap;

  private AppliedFiltersCell _filterInfo;
  // the fixed width of each column
  private float[] _fixedColumnWidth;
  /** Used to calculate the table width */
  private TableWidthCalculator _tableWidthCalculator;

  public TableAdapter()
  {
    _dimensionsCalculated = false;

    _readAheadCache = new LinkedList();
    _allDataRead = false;
    _beginColumnIndex = 0;
    // Integer.MAX_VALUE means no row limit; it only holds a real count while the remaining columns
    // of a wide page must repeat the same rows written for the first columns.
    _previousRowCount = Integer.MAX_VALUE;

    _defaultCells = null;
    _defaultDataCellChunks = null;

    _columnNameToTarget = new HashMap();
    _columnNameToIndexMap = new HashMap();

    _columnNameToLeftTarget = new HashMap();
    _columnNameToRightTarget = new HashMap();
    _variableMap = new HashMap();
    _filterInfo = null;
  }

  public void prepareAdapter(ViewElement viewElement, ReportSession session)
    throws ReportRenderException
  {
    try
    {
      initializeBusinessQuery(viewElement);
    }
    catch (DataException e)
    {
      throw new ReportRenderException(e, RenderTextResourceBundle
          .getStringResource("TableAdapter.pdf.prepareAdapter.DataException.txt"));
    }
    super.prepareAdapter(viewElement, session);
    // Missing columns have to exist before findColumnVariables and createColumnStyles, which throw
    // IllegalArgumentException when a result item has no column.
    createMissingDefaultTableColumns();
    findColumnVariables();
    // Column count follows the result items, not the columns element, which may hold extra
    // columns.
    _totalColumnCount = getBusinessQuery().getResultItems().size();
    // Clear out the column name target map
    _columnNameToTarget.clear();
    createColumnStyles();

    initializeCells();
    _filterInfo = new AppliedFiltersCell((Table)getViewElement(), session);
    _tableWidthCalculator = new TableWidthCalculator(_style);

    try
    {
      initializeRules();
    }
    catch (ParseException e)
    {

      throw new ReportRenderException(e, RenderTextResourceBundle
          .getStringResource("TableAdapter.pdf.prepareAdapter.parseException.txt"));
    }
    catch (EvaluateException e)
    {
      throw new ReportRenderException(e, RenderTextResourceBundle
          .getStringResource("TableAdapter.pdf.prepareAdapter.evaluateException.txt"));
    }
  }

  private void initializeRules() throws EvaluateException, ParseException,
      ReportRenderException
  {
    // Initialize all the targets
    // Create a rule engine for the whole table and get the targets
    _context = new Context();
    // The three target arrays follow the iteration order of _variableToColumnMap; the later loops
    // use the same order and counter, so the map must not change between them.
    TargetInterface[] leftTargets = new TargetInterface[_variableToColumnMap.size()];
    TargetInterface[] formatTargets = new TargetInterface[_variableToColumnMap.size()];
    TargetInterface[] rightTargets = new TargetInterface[_variableToColumnMap.size()];

    int columnIndex = 0;
    // Set up Targets for formatting
    for (Iterator iter = _variableToColumnMap.entrySet().iterator(); iter.hasNext();)
    {
      Map.Entry entry = (Map.Entry)iter.next();
      String variableName = (String)entry.getKey();
      Column column = (Column)entry.getValue();
      PdfPCell cell = _defaultCells[((Integer)_columnNameToIndexMap.get(column))
          .intValue()];
      Chunk content = _defaultDataCellChunks[((Integer)_columnNameToIndexMap
          .get(column)).intValue()];
      Style style = _columnStyles[((Integer)_columnNameToIndexMap.get(column))
          .intValue()];
      CellStyleTarget formattingTarget = new CellStyleTarget(cell, content, style);
      formatTargets[columnIndex] = formattingTarget;
      _columnNameToTarget.put(variableName, formattingTarget);
      columnIndex++;

    }

    // Initialize the general rules for the whole column
    Condition columnCondition = ((Table)getViewElement()).getColumns()
        .getCondition();
    if (columnCondition != null)
    {
      // Table-wide column rules get column index -1, which sets them apart from rules for one
      // column.
      List columnRules = initializeRules(columnCondition, leftTargets, formatTargets,
          rightTargets, -1);
      for (Iterator iterator = columnRules.iterator(); iterator.hasNext();)
      {
        _context.addRule((RuleInterface)iterator.next());
      }
    }

    // initialize all the rules
    columnIndex = 0;
    for (Iterator it = _variableToColumnMap.entrySet().iterator(); it.hasNext();)
    {
      Map.Entry entry = (Map.Entry)it.next();
      Column column = (Column)entry.getValue();
      Condition condition = column.getCondition();
      if (condition != null)
      {
        List ruleList = initializeRules(condition, leftTargets, formatTargets,
            rightTargets, columnIndex);
        for (Iterator iterator = ruleList.iterator(); iterator.hasNext();)
        {
          _context.addRule((RuleInterface)iterator.next());
        }
      }
      columnIndex++;
    }

    // Separate the columns into their respective target categories.
    columnIndex = 0;
    for (Iterator iter = _variableToColumnMap.entrySet().iterator(); iter.hasNext();)
    {
      Map.Entry entry = (Map.Entry)iter.next();
      String variableName = (String)entry.getKey();
      TargetInterface leftTarget = leftTargets[columnIndex];
      TargetInterface rightTarget = rightTargets[columnIndex];
      if (leftTarget != null)
        _columnNameToLeftTarget.put(variableName, leftTarget);
      if (rightTarget != null)
        _columnNameToRightTarget.put(variableName, rightTarget);
      columnIndex++;
    }

    // Build a list of all the variables involved in formatting and add it to the data
    _variableMap.clear();
    // Only the variables the rules reference are kept, so evaluateRulesForCurrentRow fills just
    // those values and prepareData requests just those items.
    Set variables = RuleEngine.extractVariables(_context);
    for (Iterator varIter = variables.iterator(); varIter.hasNext();)
    {
      Variable variable = (Variable)varIter.next();
      _variableMap.put(variable.getName(), variable);
    }

  }

  /**
   * Creates a new column element for every data item that doesn't have a column element
   * whose variable matches the data item's result set ID.
   */
  private void createMissingDefaultTableColumns()
  {
    Table table = (Table)getViewElement();
    Columns columns = table.getColumns();
    if (columns == null)
    {
      columns = new Columns();
      table.setColumns(columns);
    }

    HashMap resultMap = new HashMap();
    List itemList = getBusinessQuery().getResultItems();
    for (Iterator itemIter = itemList.iterator(); itemIter.hasNext();)
    {
      DataItem item = (DataItem)itemIter.next();
      // A null value means that no column uses this ID yet; fillResultMap turns it to TRUE for IDs
      // that are referenced.
      resultMap.put(item.getResultSetID(), null);
    }

    fillResultMap(resultMap, columns);

    for (Iterator iter = itemList.iterator(); iter.hasNext();)
    {
      DataItem item = (DataItem)iter.next();
      String dataItemID = item.getResultSetID();
      if (resultMap.get(dataItemID) == null)
        createMissingColumn(dataItemID, columns);
    }
  }

  /**
   * Determines if any columns reference a result set id. If they do so, mark the Boolean
   * as true in the map, thus inidicating that the column exists.
   * 
   * @param resultMap the result set item to boolean map
   * @param columns a Columns object
   */
  private void fillResultMap(HashMap resultMap, Columns columns)
  {
    for (Iterator iter = columns.getColumnsList().iterator(); iter.hasNext();)
    {
      Object obj = iter.next();
      // Column groups nest, so entries that are not columns are searched recursively.
      if (obj instanceof Column)
      {
        Column col = (Column)obj;
        String var = col.getVariable();
        if (resultMap.containsKey(var))
          resultMap.put(var, Boolean.TRUE);
      }
      else
        fillResultMap(resultMap, (Columns)obj);
    }
  }

  /**
   * Creates a new Column element and adds it to the Columns object. It sets the variable
   * name of the new Column to the result set id.
   * 
   * @param resultSetID the result set id
   * @param columns a Columns object
   */
  private void createMissingColumn(String resultSetID, Columns columns)
  {
    Column col = new Column();
    col.setLabel(new Label());
    col.setCell(new Cell());
    col.setVariable(resultSetID);
    columns.getColumnsList().add(col);
  }

  public Rectangle getDimensions(
      Rectangle rectangle) throws ReportRenderException
  {
    // Exact widths need a full pass over the data, so they are computed once and only at scale 1;
    // a scaled table reuses widths multiplied in applyScaling.
    if (!_dimensionsCalculated && _scaleFactor == 1.0F)
    {
      calculateExactColumnWidth(rectangle);
      _dimensionsCalculated = true;
    }

    float styleWidth = StyleUtil.getStyleWidthContribution(getStyle(), _scaleFactor);

    for (int i = _beginColumnIndex; i < _colWidths.length; i++)
    {
      styleWidth += _colWidths[i];
    }
    Rectangle titleDim = _titleAdapter.getDimensions(rectangle);

    // Ensure that rules don't make the table too small
    float tableWidth = Math.max(titleDim.getWidth(), styleWidth);
    tableWidth = _tableWidthCalculator.calculateFixedTableWidth(tableWidth, _scaleFactor);
    return new Rectangle(tableWidth, _usedHeight).ceil();
  }

  /**
   * This function fills the cache with data.
   * 
   * @throws ReportRenderException if the iQuery ResultSet data was inconsistent with how
   *             the result items signalled it would be typed.
   */
  private void readDataAhead() throws ReportRenderException
  {
    if (!_allDataRead)
    {
      try
      {
        // At most READ_AHEAD_CACHE_AMOUNT (100) rows are cached per call, which bounds memory for
        // large result sets while writeAdapter renders page by page.
        while (_readAheadCache.size() < READ_AHEAD_CACHE_AMOUNT
            && _resultSet.next())
        {

          // The last row of a grand-total query is the summary row, so it gets summary cells
          // instead of rule-evaluated data cells; only its first summary row goes into the cache.
          if (_resultSet.isLast() && hasSummary())
          {
            createSummaryAdapter();
            // Add in the summary row
            java.util.List summaryRows = _summaryAdapter.getSummaryRows();
            PdfPCell[] summaryCells = (PdfPCell[])summaryRows.get(0);
            _readAheadCache.add(summaryCells);
            continue;
          }
          else
          {

            try
            {
              evaluateRulesForCurrentRow();
            }
            catch (VariableNotFoundException e)
            {
              throw new ReportRenderException(e, RenderTextResourceBundle
                  .getStringResource("TableAdapter.pdf.readDataAhead.VariableNotFound.txt"));
            }
            catch (IncompatibleTypeException e)
            {
              throw new ReportRenderException(e, RenderTextResourceBundle
                  .getStringResource("TableAdapter.pdf.readDataAhead.IncompatibleType.txt"));
            }
            catch (EvaluateException e)
            {
              throw new ReportRenderException(e, RenderTextResourceBundle
                  .getStringResource("TableAdapter.pdf.readDataAhead.Evaluate.txt"));
            }
            PdfPCell[] dataToWrite = new PdfPCell[_totalColumnCount];
            for (int j = 0; j < dataToWrite.length; j++)
            {
              String cellData = getCell(j + 1);
              String variableName = ((DataItem)getBusinessQuery().getResultItems()
                  .get(j)).getResultSetID();
              CellStyleTarget formatTarget = (CellStyleTarget)_columnNameToTarget
                  .get(variableName);
              CellItemTarget leftTarget = (CellItemTarget)_columnNameToLeftTarget
                  .get(variableName);
              CellItemTarget rightTarget = (CellItemTarget)_columnNameToRightTarget
                  .get(variableName);

              TableCell cell = new TableCell(leftTarget, formatTarget, rightTarget,
                  cellData.trim(), _scaleFactor);
              // Row cells get the sub-column widths of column j; the modulo keeps the index inside
              // _subColWidths when _totalColumnCount exceeds the number of computed column widths.
              cell.setWidths(_subColWidths[j % _colWidths.length]);
              dataToWrite[j] = cell.getCell();
            }
            _readAheadCache.add(dataToWrite);

          }
        }
        // _allDataRead turns true only once the cursor has moved past the last row; a loop that
        // stops because the cache is full leaves it false so the next call keeps reading.
        _allDataRead = _resultSet.isAfterLast();
      }
      catch (SQLException e)
      {
        throw new ReportRenderException(e, RenderTextResourceBundle
            .getStringResource("TableAdapter.pdf.readDataAhead.fillCache.SQLException.txt"));
      }
      catch (DocumentException e)
      {
        throw new ReportRenderException(e, RenderTextResourceBundle
            .getStringResource("TableAdapter.pdf.readDataAhead.DocumentException.txt"));
      }
    }
  }

  /**
   * Evaluates the rules for the current row of data based on the iQuery Resultset cursor
   * location.
   * 
   * @throws SQLException if unable to read the data from the ResultSet.
   * @throws VariableNotFoundException if a column reference within the rules is not
   *             available within the result set.
   * @throws IncompatibleTypeException if the result item type does not match the
   *             metadata type for the result item
   * @throws EvaluateException if an error occurs attempting to evaluate the current rule
   */
  private void evaluateRulesForCurrentRow()
      throws SQLException, VariableNotFoundException, IncompatibleTypeException,
      EvaluateException
  {
    // With no rules there is nothing to evaluate, so the data vector is skipped and targets keep
    // their defaults.
    if (!_context.isEmpty())
    {

      // Reset ALL formatting targets
      resetFormattingTargets();

      // Fill the data vector with the values of the rule variables
      List itemList = getBusinessQuery().getResultItems();
      _data.clear();
      for (int i = 0; i < _totalColumnCount; i++)
      {
        String variableName = ((DataItem)itemList.get(i)).getResultSetID();
        Variable currentColumn = (Variable)_variableMap.get(variableName);
        if (currentColumn != null)
        {
          // Formatted variables compare against the displayed string; unformatted ones compare
          // against the raw typed value.
          if (currentColumn.isFormatted())
          {
            // Get the string directly from the iqueryresultset.
            String resultString = getCell(i + 1).trim();
            _data.setFormattedValue(variableName, new CharacterValue(resultString));
          }
          else
          {
            int dataType = ((DataItem)itemList.get(i)).getExpressionType();
            // 2 is a numeric expression, 3 a character expression
            if (dataType == 2)
            {
              double value = _resultSet.getDouble(variableName);
              // getDouble returns 0 for SQL NULL, so wasNull is checked to store a missing value
              // rather than zero.
              if (_resultSet.wasNull())
                _data.setValue(variableName, new MissingValue());
              else
                _data.setValue(variableName, new NumericValue(value));
            }
            else if (dataType == 3)
            {
              String value = (String)_resultSet.getObject(i + 1);
              _data.setValue(variableName, new CharacterValue(value));
            }
          }
        }
      }

      RuleEngine.evaluateRules(_context, _data);
    }
  }

  private void calculateExactColumnWidth(Rectangle rectangle)
      throws ReportRenderException
  {
    float iReportWidthContribution = rectangle.getWidth()
        - StyleUtil.getStyleWidthContribution(getStyle(), _scaleFactor);
    ColumnWidthCalculator colCalc = new ColumnWidthCalculator(_headerCells,
        iReportWidthContribution, _fixedColumnWidth, _scaleFactor);

    int numOfColumns = _headerCells.length;
    // begin the monster while loop
    try
    {
      // The width of each column
      _colWidths = colCalc.getColumnWidthNoWrap();
      _subColWidths = new float[numOfColumns][];
      _minSubColWidths = new float[numOfColumns][];
      // The style widths for a given column. Includes padding and borders
      _colStyleWidthContribution = new float[numOfColumns];

      // This first pass reads every row to measure content widths with rules applied, then rewinds
      // the cursor so rendering reads from the start.
      while (_resultSet.next())
      {
        if (_resultSet.isLast() && hasSummary())
        {
          createSummaryAdapter();
        }
        else
        {
          try
          {
            evaluateRulesForCurrentRow();
          }
          catch (VariableNotFoundException e)
          {
            throw new ReportRenderException(e, RenderTextResourceBundle
                .getStringResource("TableAdapter.pdf.calculateExactColumnWidth.VariableNotFound.txt"));
          }
          catch (IncompatibleTypeException e)
          {
            throw new ReportRenderException(e, RenderTextResourceBundle
                .getStringResource("TableAdapter.pdf.calculateExactColumnWidth.IncompatibleType.txt"));
          }
          catch (EvaluateException e)
          {
            throw new ReportRenderException(e, RenderTextResourceBundle
                .getStringResource("TableAdapter.pdf.calculateExactColumnWidth.Evaluate.txt"));
          }
          for (int i = 0; i < _totalColumnCount; i++)
          {
            // get the Nth column
            String columnValue = getCell(i + 1);

            // Create the TableCell for the i'th column
            String variableName = ((DataItem)getBusinessQuery().getResultItems()
                .get(i)).getResultSetID();
            CellStyleTarget formatTarget = (CellStyleTarget)_columnNameToTarget
                .get(variableName);
            CellItemTarget leftTarget = (CellItemTarget)_columnNameToLeftTarget
                .get(variableName);
            CellItemTarget rightTarget = (CellItemTarget)_columnNameToRightTarget
                .get(variableName);
            TableCell tempCell = colCalc.intelligentColWidth(leftTarget, formatTarget,
                rightTarget, columnValue.trim(), i);
            float colContribution = tempCell.getWidthContribution();
            // update the minimum width if it has increased
            updateColStyleWidthContribution(i, colContribution);
            updateMinSubColWidths(i, tempCell.getWrappedWidths());
            float largestContent = updateMaxSubColWidths(i, tempCell.getWidths());
            // Column width grows to the widest unwrapped content plus the cell's padding and
            // border contribution found so far.
            _colWidths[i] = Math.max(_colWidths[i], colContribution + largestContent);
          }
        }
      }
      // Rewind is needed because readDataAhead reads the same cursor from the first row.
      _resultSet.beforeFirst();

      if (_summaryAdapter != null)
      {
        colCalc.forceMinimumWidths(_summaryAdapter.getColumnWidths());
      }

      float[] totalMinColWidth = new float[numOfColumns];
      for (int i = 0; i < _minSubColWidths.length; i++)
      {
        if (_minSubColWidths[i] != null)
        {
          totalMinColWidth[i] = TableUtil.sum(_minSubColWidths[i])
              + _colStyleWidthContribution[i];
        }

      }
      // Minimum widths come from the summary row and from the widest unbreakable content (wrapped
      // sub-column widths plus style), so adjusted widths never go below them.
      colCalc.forceMinimumWidths(totalMinColWidth);

      _colWidths = colCalc.calculateAdjustedColumnWidths();
      for (int i = 0; i < _colWidths.length; i++)
      {
        // take the number of columns that we have, assuming that the subColWidths has
        // already been filled, and split up the column as evenly as possible
        _subColWidths[i] = TableCell.calculateSubColWidths(_subColWidths[i],
            _minSubColWidths[i], _colWidths[i] - _colStyleWidthContribution[i]);

      }
      _colsPerPages = colCalc.getColsPerPage();

    }
    catch (SQLException e)
    {
      throw new ReportRenderException(e, RenderTextResourceBundle
          .getStringResource("TableAdapter.pdf.calculateExactColumnWidth.SQLException.txt"));
    }
    catch (DocumentException e)
    {
      throw new ReportRenderException(e, RenderTextResourceBundle
          .getStringResource("TableAdapter.pdf.calculateExactColumnWidth.DocumentException.txt"));
    }
  }

  /**
   * Resets all of the targets in each column before a rule was evaluated. This way we
   * only paint the formatting effects of those rules that are evaluated true given the
   * current row of data.
   */
  private void resetFormattingTargets()
  {
    // Reset all the formatting targets
    for (Iterator iter = _columnNameToTarget.values().iterator(); iter.hasNext();)
    {
      CellStyleTarget columnTarget = (CellStyleTarget)iter.next();
      columnTarget.reset();
    }

    // Reset all the left targets
    for (Iterator iter = _columnNameToLeftTarget.values().iterator(); iter.hasNext();)
    {
      CellItemTarget leftTarget = (CellItemTarget)iter.next();
      leftTarget.reset();
    }

    // Reset all the right targets
    for (Iterator iter = _columnNameToRightTarget.values().iterator(); iter.hasNext();)
    {
      CellItemTarget rightTarget = (CellItemTarget)iter.next();
      rightTarget.reset();
    }
  }

  private String getCell(int columnIndex) throws SQLException
  {
    String retval = _resultSet.getString(columnIndex);
    // Null values display as "."; callers call trim on the result, so this never returns null.
    if (_resultSet.wasNull() || retval == null)
    {
      retval = ".";
    }
    return retval;
  }

  private void createSummaryAdapter() throws SQLException
  {
    // The summary adapter is built only once, from the current cursor row, which the callers
    // position on the last row; later calls only re-apply scaling.
    if (_summaryAdapter == null)
    {
      // read summary row
      String[] summaryData = new String[_totalColumnCount];
      java.util.List itemList = getBusinessQuery().getResultItems();

      for (int i = 0; i < _totalColumnCount; i++)
      {
        String dataValue = _resultSet.getString(i + 1);
        // Null summary values display as empty text for character items and as the missing-value
        // string for other types.
        if (dataValue == null)
        {
          int expressionType = ((DataItem)itemList.get(i)).getExpressionType();
          // 3 is a character expression
          if (expressionType == 3)
          {
            dataValue = EMPTY_STRING;
          }
          else
          {
            dataValue = (String)MissingValuesToStringTransform.defaultInstance.transform(
                MissingValues.Dot);
          }
        }
        summaryData[i] = dataValue.trim();
      }

      Rows rows = ((Table)getViewElement()).getRows();
      assert rows != null : "No Rows object, even though totals are specified";
      Summary summary = rows.getSummary();
      assert summary != null : "No Summary object, even though totals are specified";
      _summaryAdapter = new SummaryAdapter();
      _summaryAdapter.prepareAdapter(summary, summaryData, _columnStyles);
    }
    _summaryAdapter.applyScaling(_scaleFactor);
  }

  private boolean hasSummary() throws ReportRenderException
  {
    try
    {
      return DataRetrievalUtil
          .isModelGrandTotal((DataSelection)getBusinessQuery());
    }
    catch (GenerationException e)
    {
      throw new ReportRenderException(e, RenderTextResourceBundle
          .getStringResource("TableAdapter.pdf.hasSummary.GenerationException.txt"));
    }
  }

  /**
   * Create the column header cells.
   * 
   * @param s the scale factor.
   * @return the column header cells.
   */
  protected PdfPCell[] createTableHeaderCells(float s)
  {
    java.util.List itemList = getBusinessQuery().getResultItems();
    _headerCells = new PdfPCell[itemList.size()];
    int index = 0;
    for (Iterator itemIter = itemList.iterator(); itemIter.hasNext();)
    {
      DataItem item = (DataItem)itemIter.next();
      Style headerStyle = TableStyleUtility.getColumnLabelStyle(getColumnForVariable(item
          .getResultSetID()));
      // add default styles
      PdfPCell headerCell = TableUtil.createCell(item.getLabel(), headerStyle, s);
      TableUtil.addDefaultCellStyles(headerCell, s);
      _headerCells[index++] = headerCell;
    }
    return _headerCells;
  }

  /**
   * Return list of Column's which reside in the ROM.
   * 
   * @return List The columns.
   */
  protected java.util.List getROMTableColumns()
  {
    return ((Table)getViewElement()).getColumns().getColumnsList();
  }

  /**
   * Retrieve the column associated with the named variable.
   * 
   * @param variableName The target variable name.
   * @return Column The column for the named variable.
   */
  private Column getColumnForVariable(String variableName)
  {
    Column column = (Column)_variableToColumnMap.get(variableName);
    if (column == null)
    {
      throw new IllegalArgumentException(RenderTextResourceBundle.getMessageString(
          "TableAdapter.pdf.getColumnForVariable.fmt.txt", new Object[] {variableName}));
    }
    return column;
  }

  /**
   * Create a map between variables and columns.
   */
  private void findColumnVariables()
  {
    _variableToColumnMap = new HashMap();
    java.util.List itemList = getBusinessQuery().getResultItems();

    for (Iterator iter = getROMTableColumns().iterator(); iter.hasNext();)
    {
      Column column = (Column)iter.next();
      String variable = column.getVariable();
      for (Iterator itemIter = itemList.iterator(); itemIter.hasNext();)
      {
        if (((DataItem)itemIter.next()).getResultSetID().equals(variable))
          _variableToColumnMap.put(variable, column);
      }
    }
  }

  private float[] getFitColumnWidths(int startCol, int endCol, float[] widths)
  {
    // Copies the widths from startCol to endCol inclusive; for example columns 2 to 4 give 3
    // widths.
    int totalCol = endCol - startCol + 1;
    float[] fitWidths = new float[totalCol];
    System.arraycopy(widths, startCol, fitWidths, 0, totalCol);
    return fitWidths;
  }

  public void prepareData(ReportDataModelInterface dataModel) throws DataException
  {
    try
    {
      resetAdapter();
    }
    catch (ReportRenderException e)
    {
      throw new DataException(e, e.getLocalizedMessage());
    }
    // Request the selected items as dual items.
    AdapterUtils.requestDualItems(
        getBusinessQuery().getSelectedItems(), _variableMap);
    super.prepareData(dataModel);
    try
    {
      _resultSet = (ResultSet)getResultSetInterface().getResultSet();
    }
    catch (ExecutionException e)
    {
      throw new DataException(e, RenderTextResourceBundle
          .getStringResource("TableAdapter.pdf.prepareData.ExecutionException.txt"));
    }
    _filterInfo.extractFilters(getBusinessQuery());
  }

  public Rectangle
      writeAdapter(RenderingContextInterface renderingContext,
          Rectangle bounds) throws ReportRenderException
  {
    Rectangle usedHeight = new Rectangle(bounds
        .getX(), bounds.getY(), 0f, 0f);

    // The available space on the PDF page.
    Rectangle availablePageSize = renderingContext
        .getWritablePageSize();

    // Verifying the bounds to see if there's at least enough room for the table with
    // default cell widths
    if (bounds.getWidth() < getDimensions(availablePageSize).getWidth()
        && bounds.getWidth() < availablePageSize.getWidth())
    {
      return usedHeight;
    }

    // _usedHeight is the height used by the previous column group of a wide page; a region shorter
    // than that cannot hold the matching rows.
    if (bounds.getHeight() < _usedHeight)
    {
      return usedHeight;
    }

    // make sure all the data for the current output is available
    readDataAhead();

    int colPerPage = getFitColumnCount(_beginColumnIndex);
    if (_readAheadCache.isEmpty())
    {
      usedHeight = writeEmptyData(renderingContext, bounds);
    }
    else if (colPerPage == 0)
    {
      // Do nothing if there's not enough space to write the table.
    }
    else
    {
      // Example: with _beginColumnIndex 3 and 4 columns fitting, this page writes columns 3
      // through 6.
      int endColIndex = (_beginColumnIndex + colPerPage - 1);
      float[] fitWidths = getFitColumnWidths(_beginColumnIndex, endColIndex, _colWidths);
      PdfPTable table = TableUtil.createPdfTable(fitWidths);
      float tableWidth = TableUtil.sum(fitWidths);

      boolean titleCreated = _titleAdapter.createTitleCell(bounds, tableWidth,
          renderingContext);
      Rectangle titleBounds = _titleAdapter
          .getDimensions(availablePageSize);

      // Measure first row before painting anything. _readAheadCache will always contain
      // at least one row.
      PdfPCell headerCells[] = _headerCells;

      // Need to make sure at least the header and first row of the table fit on the
      // page
      PdfPCell[] dataCells = (PdfPCell[])_readAheadCache.getFirst();
      float headerRowHeight = TableUtil.getRowHeight(headerCells, _colWidths);
      float firstRowHeight = TableUtil.getRowHeight(dataCells, _colWidths);
      float horizontalPadding = StyleUtil.getPaddingRight(getStyle())
          + StyleUtil.getPaddingLeft(getStyle());

      Rectangle filtersBounds = _filterInfo.getDimensions(bounds
          .getWidth()
          - horizontalPadding);
      // The title, filters, style insets, header and at least the first data row must all fit
      // before anything is painted; otherwise nothing is written for this bounds.
      if (titleCreated
          && StyleUtil.getStyleHeightContribution(getStyle(), _scaleFactor)
              + filtersBounds.getHeight() + headerRowHeight + firstRowHeight
              + titleBounds.getHeight() <= bounds.getHeight())
      {
        writeTableHeader(table, _beginColumnIndex, endColIndex);
        // Lazy rendering starts here.
        int rowsWritten = 0;
        // accumulate used height so far.
        float heightUsed = headerRowHeight + titleBounds.getHeight()
            + filtersBounds.getHeight()
            + StyleUtil.getStyleHeightContribution(getStyle(), _scaleFactor);
        int originalCacheAmount = _readAheadCache.size();

        Iterator iter = _readAheadCache.iterator();
        while (iter.hasNext())
        {
          dataCells = (PdfPCell[])iter.next();

          float rowHeight = TableUtil.getRowHeight(dataCells, _colWidths);
          // Verify that the next row can still fit in the allotted space.
          if (heightUsed + rowHeight <= bounds.getHeight()
              && rowsWritten < _previousRowCount)
          {
            writeRow(table, rowHeight, dataCells, _beginColumnIndex, endColIndex);
            rowsWritten++;
            heightUsed += rowHeight;
            // Don't reread data if entire table fits on bounds.
            if (endColIndex == _totalColumnCount - 1)
            {
              iter.remove();
            }
            // When the iterator runs out but more data exists, the cache is refilled and a fresh
            // iterator is taken, so one call can write more than 100 rows if the page has room.
            if (!iter.hasNext() && !_allDataRead && endColIndex == _totalColumnCount - 1)
            {
              // If all data from cache has been read and there is more data, reload
              // cache.
              readDataAhead();
              iter = _readAheadCache.iterator();
              originalCacheAmount += _readAheadCache.size();

              // Only update the width of the bounds when re-filling the cache.
              float[] preWidths = table.getAbsoluteWidths();
              fitWidths = getFitColumnWidths(_beginColumnIndex, endColIndex, _colWidths);
              for (int i = 0; i < preWidths.length; i++)
              {
                fitWidths[i] = Math.max(preWidths[i], fitWidths[i]);
              }
            }
          }
          else
          {
            // Out of rows to write. This second part of this condition is designed to
            // break out of the loop when a wide page was detected. If there are still
            // more rows to write perform a sanity check.
            if (_previousRowCount < Integer.MAX_VALUE)
            {
              assert rowsWritten == _previousRowCount : "Could not write all rows in wide page scenario";
            }
            break;
          }
        }
        // If all columns have been written, screen out for potential unfinished data.
        if (endColIndex == (_totalColumnCount - 1))
        {
          _previousRowCount = Integer.MAX_VALUE;
          _beginColumnIndex = 0;
        }
        else
        {
          // The next column group must write exactly this many rows so every horizontal slice of
          // the wide page shows the same rows.
          _previousRowCount = rowsWritten;
        }
        // Update the table width from the column widths.
        _tableWidthCalculator.updateTableWidth(table, fitWidths, _scaleFactor, bounds);
        float tableWidth2 = table.getTotalWidth();
        float tableWidth3 = filtersBounds.getWidth() + horizontalPadding;
        // Create a wrapping table cell that applies styles and ensures the table takes
        // up all the available width so the border is painted correctly.
        float maxTableWidth = Math.max(Math.max(tableWidth2, titleBounds.getWidth()),
            tableWidth3);
        Style elementStyle = this.getViewElement().getEffectiveStyle();
        PdfPTable styledTable = createTableStyleCell(elementStyle, table, maxTableWidth,
            tableWidth2, _scaleFactor);

        PdfPCell tableCell = new PdfPCell(styledTable);
        tableCell.setPadding(0);
        tableCell.setBorder(0);
        PdfPCell toAdd[] = new PdfPCell[] {_titleAdapter.getTitleCell(),
            _filterInfo.getFilterCell(), tableCell};
        // Add padding if padding exist.
        PdfPCell padCell = StyleUtil.createPaddingStyleCell(elementStyle, toAdd,
            _scaleFactor);

        renderingContext.getLayoutContainer().addCell(padCell);

        usedHeight = new Rectangle(bounds.getX(), bounds.getY(),
            maxTableWidth, table.getTotalHeight() + titleBounds.getHeight()
                + filtersBounds.getHeight()
                + StyleUtil.getStyleHeightContribution(getStyle(), _scaleFactor));

        setDone(_readAheadCache.isEmpty() && _allDataRead);
        // part of long page when the first column was just written, there are still more
        // rows to display and either the cache was not refreshed or there are rows left
        // over in the original cache
        if ((isDone() == false) && _beginColumnIndex == 0
            && (!_allDataRead || rowsWritten < originalCacheAmount))
        {
          setPartOfLongPage(true);
        }
        else
        {
          setPartOfLongPage(false);
        }
        if ((isDone() == false) && endColIndex < (_totalColumnCount - 1))
        {
          setPartOfWidePage(true);
        }

        // If columns remain, the next call continues at the following column group and reserves
        // the height just used so that group gets the same layout.
        if (endColIndex < (_totalColumnCount - 1))
        {
          _beginColumnIndex = endColIndex + 1;
          _usedHeight = heightUsed;
        }
        else
        {
          _usedHeight = -1f;
        }
      }
      else
      {
        _titleAdapter.resetRenderingState();
        // Check if very first cell is off page.
        if (firstRowHeight > bounds.getHeight()
            && bounds.getHeight() == renderingContext.getWritablePageSize().getHeight())
        {
          _emptyTableMessage = RenderTextResourceBundle
              .getStringResource("TableAdapter.pdf.writeAdapter.cellNoFit.txt");
          _previousRowCount = Integer.MAX_VALUE;
          return writeEmptyData(renderingContext, bounds);
        }
        return usedHeight;
      }
    }

    assert bounds.canContain(usedHeight) : "Table used too much space: " + usedHeight
        + "Available: " + bounds;
    return usedHeight;
  }

  /**
   * Write state of "No Data". The cache will be empty.
   * 
   * @param renderingContext The rendering context for the adapter.
   * @param bounds The real estate on the PDF page available to write out the adapter
   *            information.
   * @return A rectangle depicting the landscape of the artifact written to the PDF page.
   * @throws ReportRenderException if unable to write a "No Data" or "Blank Data"
   *             message.
   */
  public Rectangle
      writeEmptyData(RenderingContextInterface renderingContext,
          Rectangle bounds) throws ReportRenderException
  {
    Rectangle usedHeight = new Rectangle(bounds
        .getX(), bounds.getY(), 0f, 0f);
    // Write an empty message and header only.
    Chunk chunk = new Chunk(_emptyTableMessage);
    StyleUtil.applyStyles(chunk, _columnStyles[0], _scaleFactor);
    PdfPCell tempCell = new PdfPCell(new Phrase(chunk));
    StyleUtil.applyStyles(tempCell, _columnStyles[0], _scaleFactor);
    TableUtil.addDefaultCellStyles(tempCell, _scaleFactor);

    int colPerPage = getFitColumnCount(_beginColumnIndex);
    int endColIndex = (_beginColumnIndex + colPerPage - 1);
    float[] fitWidths = getFitColumnWidths(_beginColumnIndex, endColIndex, _colWidths);
    PdfPTable table = TableUtil.createPdfTable(fitWidths);

    boolean titleCreated = _titleAdapter.createTitleCell(bounds, TableUtil
        .sum(fitWidths), renderingContext);
    Rectangle titleBounds = _titleAdapter
        .getDimensions(renderingContext.getWritablePageSize());
    // Check to ensure the header and data will fit on the page.
    float headerRowHeight = TableUtil.getRowHeight(_headerCells, _colWidths);
    float dataRowHeight = TableUtil.getRowHeight(tempCell, TableUtil.sum(_colWidths));
    if (!titleCreated
        || headerRowHeight + dataRowHeight + titleBounds.getHeight() > bounds
            .getHeight())
    {
      return usedHeight;
    }
    table.getDefaultCell().setBorder(0);
    table.getDefaultCell().setPadding(0);
    writeTableHeader(table, _beginColumnIndex, endColIndex);

    // Write the empty message
    tempCell.setColspan(colPerPage);
    table.addCell(tempCell);

    // accumulate used height so far.
    float heightUsed = headerRowHeight + titleBounds.getHeight();

    PdfPCell outerCell = new PdfPCell(table);
    StyleUtil.applyStyles(outerCell, getStyle(), _scaleFactor);
    outerCell.setPadding(0);

    _tableWidthCalculator.updateTableWidth(table, fitWidths, _scaleFactor, bounds);
    float tableWidth = table.getTotalWidth();
    float tableHeight = table.getTotalHeight() + titleBounds.getHeight();
    usedHeight.setRect(bounds.getX(), bounds.getY(), tableWidth, tableHeight);
    // An empty table is finished once its last column group is written; before that, the remaining
    // groups render as a wide page.
    setDone(endColIndex == _totalColumnCount - 1);
    setPartOfWidePage(!isDone());

    if (isPartOfWidePage())
    {
      _beginColumnIndex = endColIndex + 1;
      _usedHeight = heightUsed;
    }
    else
    {
      _usedHeight = -1f;
    }

    // Add the table cell to the layout.
    renderingContext.getLayoutContainer().addCell(outerCell);
    return usedHeight;
  }

  public void applyScaling(float scaleFactor) throws ReportRenderException
  {
    _scaleFactor = scaleFactor;
    // Scaling is done at most once; a factor of 1 only records the factor, leaving the widths from
    // the exact pass.
    if (scaleFactor == 1f || _isScaled)
    {
      return;
    }

    _dimensionsCalculated = false;
    _filterInfo.applyScaling(scaleFactor);
    // makes sure to reset header,title, and default cell/data chunk styles and scale
    // factors for scale down.
    initializeCells();

    // Ensure that the formatting targets use the new scale factor.
    for (Iterator iter = _columnNameToTarget.values().iterator(); iter.hasNext();)
    {
      CellStyleTarget target = (CellStyleTarget)iter.next();
      target.setScaleFactor(scaleFactor);
    }

    for (Iterator iter = _columnNameToRightTarget.values().iterator(); iter.hasNext();)
    {
      CellItemTarget target = (CellItemTarget)iter.next();
      target.setScaleFactor(scaleFactor);
    }

    for (Iterator iter = _columnNameToLeftTarget.values().iterator(); iter.hasNext();)
    {
      CellItemTarget target = (CellItemTarget)iter.next();
      target.setScaleFactor(scaleFactor);
    }
    // need to apply scaling factor.
    for (int i = 0; i < _fixedColumnWidth.length; i++)
    {
      _fixedColumnWidth[i] *= _scaleFactor;
    }

    for (int i = 0; i < _colWidths.length; i++)
    {
      _colWidths[i] *= _scaleFactor;
    }

    // After scaling, all of the columns must be displayed at once.
    _colsPerPages = new int[] {_colWidths.length};

    _isScaled = true;
  }

  /**
   * Initialize all the PDF cells so that they can be generated later.
   * 
   * @throws ReportRenderException if creating the empty table title cell and
   *             style/scaling fails.
   */
  private void initializeCells() throws ReportRenderException
  {
    _defaultCells = new PdfPCell[_totalColumnCount];
    initializeDefaultCells(_defaultCells, _columnStyles, _scaleFactor);

    _defaultDataCellChunks = new Chunk[_totalColumnCount];
    initializeDefaultDataCellChunk(_defaultDataCellChunks, _columnStyles, _scaleFactor);

    // Set up header and title
    createTableHeaderCells(_scaleFactor);
    _titleAdapter = new TitleAdapter(((Table)getViewElement()).getLabels(), _scaleFactor,
        getReportSession(), getStyle());

    // Prepare the title adapter.
    _titleAdapter.prepareAdapter();
  }

  /**
   * Creates default cells for the specified configuration.
   * 
   * @param cells the cell array to fill
   * @param styles the style array
   * @param scaleFactor the scaling factor
   */
  private void initializeDefaultCells(PdfPCell[] cells, Style[] styles,
      float scaleFactor)
  {
    // Styles are indexed by result-item position, so there must be one per result column.
    assert styles.length == _totalColumnCount : "There should be one style per column";
    for (int i = 0; i < styles.length; i++)
    {
      PdfPCell cell = new PdfPCell((Phrase)null);
      StyleUtil.applyStyles(cell, styles[i], scaleFactor);
      TableUtil.addDefaultCellStyles(cell, scaleFactor);
      cell.setHorizontalAlignment(StyleUtil.getHorizontalAlign(styles[i]));
      cells[i] = cell;
    }
  }

  /**
   * Create default chunks for data cells for each column.
   * 
   * @param chunks the chunk array
   * @param styles the style array
   * @param scaleFactor the scaling factor
   */
  private void initializeDefaultDataCellChunk(Chunk[] chunks, Style[] styles,
      float scaleFactor)
  {
    for (int i = 0; i < styles.length; i++)
    {
      Chunk chunk = new Chunk(EMPTY_STRING);
      StyleUtil.applyStyles(chunk, styles[i], scaleFactor);
      chunks[i] = chunk;
    }
  }

  /**
   * Create a layout table wrapping the data table.
   * 
   * @param elementStyle current ROM style
   * @param table the master datatable
   * @param tableWidth total width of the wrapping table
   * @param headerWidth width of the data table
   * @param scaleFactor the scaling factor
   * @return a 2-column layout table
   */
  private PdfPTable createTableStyleCell(Style elementStyle, PdfPTable table,
      float tableWidth, float headerWidth, float scaleFactor)
  {
    // Create a wrapping table.
    PdfPCell elementCell = new PdfPCell(table);
    StyleUtil.applyStyles(elementCell, elementStyle, scaleFactor);
    elementCell.setPadding(0);
    PdfPTable layoutTable = TableUtil.createLayoutTable(elementCell);
    table.setTotalWidth(tableWidth);
    try
    {
      // The inner table fills the first layout column; the second column absorbs the extra width
      // so the wrapping border spans the whole width.
      layoutTable.setWidths(new float[] {headerWidth, tableWidth - headerWidth});
    }
    catch (DocumentException e)
    {
      assert false : "Empty table should have two columns, no more, no less.";
    }
    return layoutTable;
  }

  /*
   * The number of columns that will fit on the page, starting at the passed in column
   * index.
   * 
   * @param columnIndex The first column index
   * @return int The number of columns fit.
   */
  protected int getFitColumnCount(int columnIndex)
  {
    // Sums the page group sizes until reaching columnIndex. Example: groups {3,4,2} and index 7
    // land on the third group, returning 2. An index that falls inside a group, or past the end,
    // is not handled.
    int index = 0;
    int currentColumn = 0;

    while (currentColumn < columnIndex)
    {
      currentColumn += _colsPerPages[index];
      index++;
    }

    return _colsPerPages[index];
  }

  /**
   * Writes the table headers.
   * 
   * @param table an existing PDF table
   * @param startColumn the first column index
   * @param endColumn the last column index
   */
  private void writeTableHeader(PdfPTable table, int startColumn, int endColumn)
  {
    writeRow(table, _headerCells, startColumn, endColumn);
  }

  private static void writeRow(PdfPTable table, PdfPCell[] tableCells, int startColumn,
      int endColumn)
  {
    for (int i = startColumn; i <= endColumn; i++)
    {
      table.addCell(tableCells[i]);
    }
  }

  private static void writeRow(PdfPTable table, float rowHeight, PdfPCell[] tableCells,
      int startColumn, int endColumn)
  {
    for (int i = startColumn; i <= endColumn; i++)
    {
      // Every cell in the row gets the same fixed height so the row lines up with the height
      // measured when checking fit.
      tableCells[i].setFixedHeight(rowHeight);
    }
    writeRow(table, tableCells, startColumn, endColumn);
  }

  /**
   * Create rule data styles for each column.
   * 
   * @throws ReportRenderException if cannot create column styles based on underlying
   *             column datatypes
   */
  private void createColumnStyles() throws ReportRenderException
  {
    Style[] columnStyles = new Style[_totalColumnCount];
    _fixedColumnWidth = new float[_totalColumnCount];
    int colIndex = 0;
    java.util.List itemList = getBusinessQuery().getResultItems();
    _columnNameToIndexMap.clear();
    for (Iterator itemIter = itemList.iterator(); itemIter.hasNext();)
    {
      DataItem item = (DataItem)itemIter.next();
      Column column = getColumnForVariable(item.getResultSetID());
      // The map key is the Column object, not the variable name; initializeRules looks it up with
      // the column too.
      _columnNameToIndexMap.put(column, new Integer(colIndex));
      // This will insure consistent and correct style values.
      Style columnStyles2 = TableStyleUtility.getColumnCellStyle(column);
      try
      {
        Style checkStyles = StyleUtility.correctDefaultDataAlignment(
            AdapterUtils.retrieveColumnType(column.getVariable(), getViewElement()),
            column.getCell(), columnStyles2);
        columnStyles[colIndex] = checkStyles;
        // Keep track of those "required" column styles
        Style style = TableStyleUtility.getColumnStyle(column);
        // The column's explicit width, if any, is kept as a fixed width that the width calculator
        // uses.
        float width = StyleUtil.getWidth(style);
        _fixedColumnWidth[colIndex] = width;
      }
      catch (DataConnectionException e)
      {
        throw new ReportRenderException(e, RenderTextResourceBundle
            .getStringResource("TableAdapter.pdf.getColumnStyles.DataConnectionException.txt"));
      }
      colIndex++;
    }
    _columnStyles = columnStyles;
  }

  /**
   * Reset adapter's data structures, flags, etc. Set up adapter to be ready for new
   * getDimensions/rendering calls. Note that the overall header cell array and total
   * column count will stay the same.
   * 
   * @throws ReportRenderException if superclass logic breaks expectations for the adapter
   */
  public void resetAdapter() throws ReportRenderException
  {
    // The result set is dropped here; prepareData gets a new one after this reset.
    _resultSet = null;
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
    if (_resultSet != null)
    {
      try
      {
        // Rendering starts again from the first row, so the cursor goes back before it.
        _resultSet.beforeFirst();
      }
      catch (SQLException e)
      {
        throw new ReportRenderException(e, RenderTextResourceBundle
            .getStringResource("TableAdapter.pdf.ResetRenderingState.SQLException.txt"));
      }
    }
    _usedHeight = -1f;
    _titleAdapter.resetRenderingState();
  }

  protected Style[] getColumnStyles()
  {
    return _columnStyles;
  }

  public float calculateScaleFactor(Rectangle bounds)
      throws ReportRenderException
  {
    throw new UnsupportedOperationException();
  }
}
