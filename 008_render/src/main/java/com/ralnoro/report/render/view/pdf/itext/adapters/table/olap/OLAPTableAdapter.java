package com.ralnoro.report.render.view.pdf.itext.adapters.table.olap;

import com.lowagie.text.Chunk;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPRow;
import com.lowagie.text.pdf.PdfPTable;
import com.ralnoro.iquery.execution2.ExecutionException;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataItemActionType;
import com.ralnoro.iquery.metadata.business.Role;
import com.ralnoro.report.models.Style;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.models.conditions.Condition;
import com.ralnoro.report.models.table.Column;
import com.ralnoro.report.models.table.ColumnGroup;
import com.ralnoro.report.models.table.Columns;
import com.ralnoro.report.models.table.Row;
import com.ralnoro.report.models.table.RowGroup;
import com.ralnoro.report.models.table.Rows;
import com.ralnoro.report.models.table.Table;
import com.ralnoro.report.render.Logger;
import com.ralnoro.report.render.RenderTextResourceBundle;
import com.ralnoro.report.render.ReportRenderException;
import com.ralnoro.report.render.models.ReportDataModelInterface;
import com.ralnoro.report.render.style.OLAPTableStyleUtility;
import com.ralnoro.report.render.util.AdapterUtils;
import com.ralnoro.report.render.view.pdf.itext.Rectangle;
import com.ralnoro.report.render.view.pdf.itext.RenderingContextInterface;
import com.ralnoro.report.render.view.pdf.itext.ReportSession;
import com.ralnoro.report.render.view.pdf.itext.SplitCharacter;
import com.ralnoro.report.render.view.pdf.itext.StyleUtil;
import com.ralnoro.report.render.view.pdf.itext.adapters.AppliedFiltersCell;
import com.ralnoro.report.render.view.pdf.itext.adapters.DataException;
import com.ralnoro.report.render.view.pdf.itext.adapters.OLAPDrillStateCell;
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
import com.ralnoro.rpf.data.DataVector;
import com.ralnoro.rpf.data.Variable;
import com.ralnoro.rpf.exception.ParseException;
import com.ralnoro.rpf.expr.EvaluateException;
import com.ralnoro.storage.olap.AxisInterface;
import com.ralnoro.storage.olap.OLAPDataSetInterface;
import com.ralnoro.storage.olap.OLAPException;
import com.ralnoro.storage.olap.ResultSetMetadataInterface;
import com.ralnoro.storage.olap.TupleElementInterface;
import com.ralnoro.storage.olap.TupleElementType;
import com.ralnoro.storage.olap.TupleInterface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class OLAPTableAdapter extends AbstractTableAdapter {

    /**
     * Area indices 0 to 5 also index _areaTables and _areaDimensions, whose length is
     * TABLE_AREA_COUNT; 6 to 9 only have styles and default cells.
     */
    public static final int COLUMN_GROUP_LABELS = 0;
    public static final int COLUMN_GROUP_VALUES = 1;
    public static final int ROW_GROUP_LABELS = 2;
    public static final int EMPTY_ROW = 3;
    public static final int ROW_GROUP_VALUES = 4;
    public static final int CELLS = 5;
    public static final int COLUMN_MEASURE_LABELS = 6;
    public static final int ROW_MEASURE_LABELS = 7;
    public static final int TOTAL_CELLS = 8;
    public static final int SUB_TOTAL_CELLS = 9;

    private final static int TABLE_AREA_COUNT = 6;
    private final static int TABLE_STYLE_AREA_COUNT = 10;

    /** Table area for all cell areas. Each row will be a row in this table */
    private PdfPTable[] _areaTables = new PdfPTable[TABLE_AREA_COUNT];

    /** style per area */
    private Style[] _areaStyles = new Style[TABLE_STYLE_AREA_COUNT];

    /** area dimension per area */
    private Rectangle[] _areaDimensions = new Rectangle[TABLE_AREA_COUNT];

    /** Cell for each column header group */
    private Map _columnGroupTables = new HashMap();

    /** Cached column group header area tables */
    private Map _columnLabelsTables = new HashMap();

    /**
     * get the OLAP data set for this table
     * 
     * @return OLAP data set
     */
    protected OLAPDataSetInterface getOLAPDataSet() {
        return _olapDataSet;
    }

    protected void setOLAPDataSet(OLAPDataSetInterface olapDataSet) {
        this._olapDataSet = olapDataSet;
    }

    protected ResultSetMetadataInterface getResultSetMetadata() {
        return _resultSetMetadata;
    }

    protected void setResultSetMetadata(ResultSetMetadataInterface resultSetMetadata) {
        this._resultSetMetadata = resultSetMetadata;
    }

    protected long getCellCount() {
        return _cellCount;
    }

    protected void setCellCount(long cellCount) {
        this._cellCount = cellCount;
    }

    protected AxisInterface getColumnAxis() {
        return _columnAxis;
    }

    protected void setColumnAxis(AxisInterface axis) {
        this._columnAxis = axis;
    }

    protected int getColumnLevelCount() {
        return (_columnLevelLabels.length);
    }

    protected String[] getColumnLevelLabels() {
        return (_columnLevelLabels);
    }

    protected TupleElementInterface[][] getColumnTupleElements() {
        return (_columnTupleElements);
    }

    protected void setColumnTupleElements(TupleElementInterface[][] tupleElements) {
        this._columnTupleElements = tupleElements;
    }

    /**
     * get the row axis for the UI to draw the row headers (tuple
     * elements are strings)
     * 
     * @return row axis for the table
     */
    protected AxisInterface getRowAxis() {
        return _rowAxis;
    }

    protected void setRowAxis(AxisInterface axis) {
        this._rowAxis = axis;
    }

    protected int getRowCount() {
        return _rowCount;
    }

    protected void setRowCount(int rowCount) {
        this._rowCount = rowCount;
    }

    protected int getRowLevelCount() {
        return (_rowLevelLabels.length);
    }

    protected String[] getRowLevelLabels() {
        return (_rowLevelLabels);
    }

    /**
     * This function filters the Measure label. The label for it is present in
     * the last row or column level labels depending on the axis
     * 
     * @throws DataException
     */
    private void filterMeasureLabel() throws DataException {
        Role measureRole;
        try {
            measureRole = AdapterUtils.getMeasureRole(getBusinessQuery());
            if (measureRole == Role.COLUMN) {
                _columnLevelLabels[_columnLevelLabels.length - 1] = "";
            } else if (measureRole == Role.ROW) {
                _rowLevelLabels[_rowLevelLabels.length - 1] = "";

            }
        } catch (MetadataException me) {
            throw new DataException(me,
                    RenderTextResourceBundle
                            .getStringResource("OLAPTableAdapter.pdf.filterMeasureLabel.getMeasureRole.txt")); //$NON-NLS-1$
        }

    }

    /**
     * initialize an array of labels by replacing any occurence of a null value
     * with an empty string
     * 
     * @param labels
     * @return
     */
    protected String[] initializeLevelLabels(String[] labels) {
        // Returns a new array; null labels become empty strings, so callers can call trim and
        // length without checks.
        String[] result = new String[labels.length];

        for (int i = 0; i < labels.length; i++) {
            if (labels[i] == null) {
                result[i] = "";
            } else {
                result[i] = labels[i];

            }
        }
        return result;
    }

    /**
     * get all the row tuple values for the axis. [0][0] = top left get the
     * columns axis for the UI to draw the columns header header (tuple elements
     * are strings, numbers, dates or booleans)
     * 
     * @return axis for the table
     */
    protected TupleElementInterface[][] getRowTupleElements() {
        return _rowTupleElements;
    }

    protected void setRowTupleElements(TupleElementInterface[][] tupleElements) {
        this._rowTupleElements = tupleElements;
    }

    protected float getAllowedHeight() {
        return _allowedHeight;
    }

    protected void setAllowedHeight(float allowedHeight) {
        this._allowedHeight = allowedHeight;
    }

    protected float getAllowedWidth() {
        return _allowedWidth;
    }

    private float getLeftTableWidth() {
        return Math.max(_rowGroupTotalWidth, _columnGroupLabelsWidth);
    }

    protected void setAllowedWidth(float allowedWidth) {
        this._allowedWidth = allowedWidth;
    }

    protected PdfPTable getAreaTable(int area) {
        return _areaTables[area];
    }

    protected void setAreaTable(int area, PdfPTable table) {
        _areaTables[area] = table;
    }

    protected Style getAreaStyle(int area) {
        return _areaStyles[area];
    }

    protected void setAreaStyle(int area, Style style) {
        this._areaStyles[area] = style;
    }

    protected Rectangle getAreaDimension(int area) {
        return _areaDimensions[area];
    }

    protected void setAreaDimension(int area, Rectangle dimension) {
        this._areaDimensions[area] = dimension;
    }

    /**
     * Get the table viewelement for this adapter
     * 
     * @return table object from the report template
     */
    protected Table getTable() {
        return (Table) getViewElement();
    }

    protected int getFitColumnCount() {
        // Number of columns in the current band; it is 0 before the first band.
        return (_endColumn - _startColumn);
    }

    protected boolean isROLAP() {
        return false;
    }

    public void prepareAdapter(ViewElement viewElement, ReportSession session) throws ReportRenderException {

        // this is where the business query should be created
        initializeBusinessQuery(viewElement);
        super.prepareAdapter(viewElement, session);

        Table table = (Table) getViewElement();

        createAreaStyles();
        createDefaultCells(1.0f);

        _titleAdapter = new TitleAdapter(table.getLabels(), _scaleFactor, session, getStyle());
        _titleAdapter.prepareAdapter();

        if (!isROLAP()) {
            _drillState = new OLAPDrillStateCell();
            _drillState.initialize(table);
        }

        try {

            // Check for rules and if found initialize some data structures
            _hasConditions = initializeRules();
        } catch (ParseException pe) {
            throw new DataException(pe,
                    RenderTextResourceBundle.getStringResource("OLAPTableAdapter.pdf.prepareData.parse.error.OLAP.txt")); //$NON-NLS-1$
        } catch (MetadataException me) {
            throw new DataException(me,
                    RenderTextResourceBundle
                            .getStringResource("OLAPTableAdapter.pdf.prepareData.initializerule.error.OLAP.txt")); //$NON-NLS-1$
        }
        _filterInfo = new AppliedFiltersCell(table, session);

    }

    private void createAreaStyles() throws ReportRenderException {
        Table table = (Table) getTable();
        // Set styles for certain area types
        setAreaStyle(COLUMN_GROUP_LABELS, OLAPTableStyleUtility.getColumnGroupLabelStyle(table));
        setAreaStyle(COLUMN_GROUP_VALUES, OLAPTableStyleUtility.getColumnGroupValuesStyle(table));
        setAreaStyle(ROW_GROUP_LABELS, OLAPTableStyleUtility.getRowGroupLabelStyle(table));
        setAreaStyle(ROW_GROUP_VALUES, OLAPTableStyleUtility.getRowGroupValuesStyle(table));

        Role measureRole;
        try {
            measureRole = AdapterUtils.getMeasureRole(getBusinessQuery());
        } catch (MetadataException me) {
            throw new ReportRenderException(
                    me,
                    RenderTextResourceBundle
                            .getStringResource("OLAPTableAdapter.pdf.prepareAdapter.MetadataException.txt")); //$NON-NLS-1$
        }
        // Measures that are not on columns are treated as on rows from here on.
        _isMeasureOnColumns = (measureRole == Role.COLUMN);
        Style dataStyle = OLAPTableStyleUtility.getDataStyle(measureRole, table);
        setAreaStyle(EMPTY_ROW, dataStyle);
        setAreaStyle(CELLS, dataStyle);
        setAreaStyle(COLUMN_MEASURE_LABELS, OLAPTableStyleUtility.getColumnLabelStyle(table));
        setAreaStyle(ROW_MEASURE_LABELS, OLAPTableStyleUtility.getRowLabelStyle(table));
        setAreaStyle(TOTAL_CELLS, OLAPTableStyleUtility.getTotalStyle(table));
        setAreaStyle(SUB_TOTAL_CELLS, OLAPTableStyleUtility.getSubTotalStyle(table));
        // Fixed widths come from the column and table styles; 0 leaves the measured widths
        // unchanged.
        _fixedColumnWidth = StyleUtil.getWidth(OLAPTableStyleUtility.getColumnStyle(table));
        _fixedTableWidth = StyleUtil.getWidth(getStyle());
    }

    private Map _variableNameToIndexMap;

    public void prepareData(ReportDataModelInterface reportDataModel) throws DataException {
        Logger.info("Entering prepareData(ReportDataModelInterface reportDataModel)", getClass().getName()); //$NON-NLS-1$
        try {
            // Clear data that won't be recreated.
            resetAdapter();
        } catch (ReportRenderException re) {
            throw new DataException(re, re.getLocalizedMessage());
        }

        // Collects all the necessary data
        super.prepareData(reportDataModel);

        try {
            setOLAPDataSet((OLAPDataSetInterface) getResultSetInterface().getResultSet());
            setCellCount(getOLAPDataSet().getCellCount());

            // With no cells the axes, labels and widths are left unset, and writeAdapter writes
            // the empty-table message instead.
            if (getCellCount() <= 0) {
                return; // no data to process
            }

            setResultSetMetadata(getOLAPDataSet().getResultSetMetadata());
        } catch (ExecutionException ee) {
            throw new DataException(ee,
                    RenderTextResourceBundle.getStringResource("OLAPTableAdapter.pdf.prepareData.Execution.txt")); //$NON-NLS-1$
        } catch (OLAPException oe) {
            throw new DataException(oe,
                    RenderTextResourceBundle.getStringResource("OLAPTableAdapter.pdf.prepareData.OLAP.txt")); //$NON-NLS-1$
        }

        try {
            // Axis 1 holds the rows and axis 0 the columns.
            setRowAxis(OLAPUtil.getAxis(_resultSetMetadata, 1));
            _rowLevelLabels = initializeLevelLabels(getRowAxis().getAxisHeaders());
            setRowCount(getRowAxis().getTupleCount());
            setRowTupleElements(new TupleElementInterface[getRowCount()][]);
            // Each tuple's elements are copied up front so later layout passes do not go back to
            // the axis.
            TupleInterface[] tuples = getRowAxis().getTuples(0, getRowAxis().getTupleCount());
            for (int index = 0; index < getRowCount(); index++) {
                getRowTupleElements()[index] = tuples[index].getElements(0, tuples[index].getTupleDepth());
            }
        } catch (OLAPException oe) {
            throw new DataException(oe,
                    RenderTextResourceBundle.getStringResource("OLAPTableAdapter.pdf.prepareData.Row.OLAP.txt")); //$NON-NLS-1$
        }

        try {
            setColumnAxis(OLAPUtil.getAxis(_resultSetMetadata, 0));
            _columnLevelLabels = initializeLevelLabels(getColumnAxis().getAxisHeaders());
            _columnCount = getColumnAxis().getTupleCount();
            setColumnTupleElements(new TupleElementInterface[_columnCount][]);
            TupleInterface[] tuples = getColumnAxis().getTuples(0, _columnCount);
            for (int index = 0; index < _columnCount; index++) {
                getColumnTupleElements()[index] = tuples[index].getElements(0, tuples[index].getTupleDepth());
            }
        } catch (OLAPException oe) {
            throw new DataException(oe,
                    RenderTextResourceBundle.getStringResource("OLAPTableAdapter.pdf.prepareData.Column.OLAP.txt")); //$NON-NLS-1$
        }

        // Must run after both label arrays exist, because it blanks the last level of whichever
        // axis holds the measures.
        filterMeasureLabel();

        if (!_variables.isEmpty()) {
            createVariableNameToIndexMap();
        }

        if (!isROLAP()) {
            _drillState.prepareData(_olapDataSet);
        }

        // The first width pass covers every column. Bands are cut from these widths later.
        _endColumn = _columnCount;

        createDataDependentLabels();

        _filterInfo.extractFilters(getBusinessQuery());

        Logger.info("Exiting prepareData(ReportDataModelInterface reportDataModel)", getClass().getName()); //$NON-NLS-1$

    }

    private void createDataDependentLabels() throws DataException {
        // Column group labels
        calculateColumnGroupLabelsWidth();

        try {
            // Column labels
            calculateMinimumColumnWidth();
        } catch (OLAPException oe) {
            throw new DataException(oe, RenderTextResourceBundle
                    .getStringResource("OLAPTableAdapter.pdf.prepareData.ColumnWidth.OLAP.txt")); //$NON-NLS-1$
        } catch (DocumentException de) {
            throw new DataException(
                    de,
                    RenderTextResourceBundle
                            .getStringResource("OLAPTableAdapter.pdf.prepareData.ColumnWidth.DocumentException.txt")); //$NON-NLS-1$
        } catch (ReportRenderException re) {
            throw new DataException(
                    re,
                    RenderTextResourceBundle
                            .getStringResource("OLAPTableAdapter.pdf.prepareData.ColumnWidth.ReportRenderException.txt")); //$NON-NLS-1$
        }
        try {
            // Get width of row labels
            calculateRowGroupWidths();
        } catch (OLAPException oe) {
            throw new DataException(oe, RenderTextResourceBundle
                    .getStringResource("OLAPTableAdapter.pdf.prepareData.GroupRowWidth.OLAP.txt")); //$NON-NLS-1$
        }
        // Row group table -- contains row labels by levels, vertically
        createRowGroupLabels();
    }

    /**
     * Given a column name, determines what index that corresponds the data
     * vector returned receive
     */
    private void createVariableNameToIndexMap() {
        _variableNameToIndexMap = new HashMap();
        List resultItems = getBusinessQuery().getResultItems();

        List resultSetIds = new ArrayList();

        // Add to all items, even to measures given on rows
        for (Iterator it = resultItems.iterator(); it.hasNext();) {
            DataItem dataItem = (DataItem) it.next();
            if (dataItem.getUsage() == DataItemActionType.USAGE_AGGREGATE) {
                resultSetIds.add(dataItem.getResultSetID());
            }
        }

        for (Iterator it = _variables.iterator(); it.hasNext();) {
            Variable var = (Variable) it.next();
            String variableName = var.getName();
            // indexOf gives -1 for a variable that is not the result set ID of an aggregate item.
            _variableNameToIndexMap.put(variableName, new Integer(resultSetIds.indexOf(variableName)));
        }

        // If we found an invalid variable name, then we must have an error
        // here.
        assert (!(_variableNameToIndexMap.size() != _variables.size())) : "Could not find index for all measures!"; //$NON-NLS-1$

    }

    /**
     * Returns the level of an element as the sum of the spans of the elements before it in the
     * same tuple, not its array index. Example: spans 1, 2, 1 give levels 0, 1 and 3, so no
     * element sits at level 2. Elements are matched by identity, and -1 is returned when the
     * element is not in the array.
     */
    static int getLevel(TupleElementInterface tuple, TupleElementInterface[] tuples) throws OLAPException {
        int level = -1;
        int shift = 0;
        for (int i = 0; i < tuples.length; i++) {
            int newShift = tuples[i].getSpan();
            if (tuples[i] == tuple) {
                level = shift;
                break;
            }
            shift += newShift;
        }
        return level;

    }

    /** column range array for header creation */
    private ColumnRange[] _columnRanges = null;
    private int _startColumn = 0, _endColumn = 0;

    private boolean createColumnHeaders() throws OLAPException {

        // Following for loop will calculate the _startColumn
        // and _endColumn which will be used from previous calculations
        //
        // Store the previous column range
        storeColumnRange();
        // Once the previous band reached the last column, the bands wrap back to column 0;
        // otherwise the next band starts where the last one ended.
        _startColumn = _endColumn == _columnCount ? 0 : _endColumn;

        // Create the header ranges, assigns existing values of _startColumn
        // and _endColumn to the range
        if (_headerCreator == null) {
            float borderWidth = StyleUtil.getStyleWidthContribution(getStyle(), _scaleFactor);
            float fitWidth = getAllowedWidth() - getLeftTableWidth() - borderWidth;
            //
            // If the minimum column width is less than the fixed width, use the
            // fixed width if it fits!
            if (_fixedColumnWidth <= fitWidth) {
                for (int i = 0; i < _colWidths.length; i++) {
                    _colWidths[i] = Math.max(_colWidths[i], this._fixedColumnWidth);
                }
            }
            _headerCreator = new HeaderAreaCreator(getLeftTableWidth(), _colWidths, _columnLevelLabels,
                    _columnTupleElements, _scaleFactor);
            _columnRanges = _headerCreator.createAllHeaderRanges(fitWidth, _defaultCells, _defaultChunks);
        }

        // Now that we have new header ranges, use the currently existing
        // _startColumn to find the valid end column from set of
        // ranges.
        // Loop thru ranges to find the cutoff on columns
        for (int i = 0; i < _columnRanges.length; i++) {
            if (_columnRanges[i].getStartColumn() == _startColumn) {
                // The following statement will set the _endColumn
                // when there is a fit. When we can't fit the range
                // we use the restore range.
                _endColumn = _columnRanges[i].getEndColumn();
            }
        }

        if (_columnRanges.length > 0) {
            PdfPTable columnGroupTable = _headerCreator.getColumnGroupTable(_startColumn);
            setAreaTable(COLUMN_GROUP_VALUES, columnGroupTable);
            setAreaDimension(COLUMN_GROUP_VALUES, new Rectangle(0, 0, columnGroupTable.getTotalWidth(),
                    columnGroupTable.getTotalHeight()));
        }

        // False means not even one column range fits in the width available.
        return _columnRanges.length > 0;
    }

    private TupleElementInterface getPreviousRowLevelTuple(int level, TupleElementInterface[] tuples)
            throws OLAPException {
        return getPreviousLevelTuple(level, tuples);
    }

    private TupleElementInterface getPreviousColumnLevelTuple(int level, TupleElementInterface[] tuples)
            throws OLAPException {
        return getPreviousLevelTuple(level, tuples);
    }

    /**
     * Returns the element with the highest level that is still below the given level, which is the
     * element whose span covers that level. The level must be above zero, because level 0 has
     * nothing before it.
     */
    static TupleElementInterface getPreviousLevelTuple(int level, TupleElementInterface[] tuples)
            throws OLAPException {
        assert level > 0 : "Input level should be larger than zero"; //$NON-NLS-1$
        int maxLevel = -1;
        int maxLevelIndex = -1;
        for (int i = 0; i < tuples.length; i++) {
            int tmpLevel = getLevel(tuples[i], tuples);
            if (tmpLevel < level && tmpLevel > maxLevel) {
                maxLevel = tmpLevel;
                maxLevelIndex = i;
            }
        }
        assert !(maxLevel < 0 || maxLevel >= level) : "Previous level: " + maxLevel + " is not correct for " + level; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        return tuples[maxLevelIndex];
    }

    private int getNextRowLevel(int currentLevel, TupleElementInterface[] tuples) throws OLAPException {
        return getNextLevel(currentLevel, tuples);
    }

    /**
     * Returns the smallest level above currentLevel. If there is none, it returns currentLevel
     * itself, so a caller can tell that no deeper level exists.
     */
    static int getNextLevel(int currentLevel, TupleElementInterface[] tuples) throws OLAPException {
        int nextLevel = Integer.MAX_VALUE;
        for (int i = 0; i < tuples.length; i++) {
            int tmpLevel = getLevel(tuples[i], tuples);
            if (tmpLevel > currentLevel && tmpLevel < nextLevel) {
                nextLevel = tmpLevel;
            }
        }
        return nextLevel < Integer.MAX_VALUE ? nextLevel : currentLevel;
    }

    private boolean hasNextRowLevel(int currentLevel, TupleElementInterface[] tuples) throws OLAPException {
        // True only when the very next level directly follows the current one. A gap (for example,
        // the next element at level 3 when the current one is at 1) means the current element
        // spans the levels in between.
        return (getNextRowLevel(currentLevel, tuples) - currentLevel == 1);
    }

    private Chunk[] _defaultChunks = new Chunk[TABLE_STYLE_AREA_COUNT];

    private PdfPCell[] _defaultCells = new PdfPCell[TABLE_STYLE_AREA_COUNT];

    /**
     * @param areaType
     */
    private void createDefaultCell(int areaType, float scaleFactor) {
        Style style = getAreaStyle(areaType);

        // Cells and chunks are created for all ten style areas, not just the six that have area
        // tables.
        Chunk newChunk = new Chunk(""); //$NON-NLS-1$
        StyleUtil.applyStyles(newChunk, style, scaleFactor);
        _defaultChunks[areaType] = newChunk;

        PdfPCell cell = new PdfPCell(new Phrase("")); //$NON-NLS-1$
        cell.setUseDescender(true);
        StyleUtil.applyStyles(cell, style, scaleFactor);
        // Create a temporary cell to determine the padding -- any text shall
        // do
        PdfPCell tempCell = new PdfPCell(new Phrase("")); // $NON-NLS-1$
        // Apply default cell styles
        TableUtil.setDefaultCellStyles(tempCell, scaleFactor);
        // The default cell padding is added on top of the style padding, so the measured widths
        // and heights match the rendered cells.
        cell.setPaddingBottom(cell.getPaddingBottom() + tempCell.getPaddingBottom());
        cell.setPaddingTop(cell.getPaddingTop() + tempCell.getPaddingTop());

        _defaultCells[areaType] = cell;
    }

    private void createDefaultCells(float scaleFactor) {
        createDefaultCell(COLUMN_GROUP_LABELS, scaleFactor);
        createDefaultCell(COLUMN_GROUP_VALUES, scaleFactor);
        createDefaultCell(ROW_GROUP_LABELS, scaleFactor);
        createDefaultCell(EMPTY_ROW, scaleFactor);
        createDefaultCell(ROW_GROUP_VALUES, scaleFactor);
        createDefaultCell(CELLS, scaleFactor);
        createDefaultCell(TOTAL_CELLS, scaleFactor);
        createDefaultCell(SUB_TOTAL_CELLS, scaleFactor);
        createDefaultCell(COLUMN_MEASURE_LABELS, scaleFactor);
        createDefaultCell(ROW_MEASURE_LABELS, scaleFactor);
    }

    private float _columnGroupLabelsWidth;

    private void createRowGroupLabels() {
        int levelCount = getRowLevelCount();
        setAreaTable(ROW_GROUP_LABELS, TableUtil.newTable(levelCount, _scaleFactor));
        try {
            getAreaTable(ROW_GROUP_LABELS).setTotalWidth(_rowGroupWidths);
        } catch (DocumentException de) {
        }
        PdfPTable table = getAreaTable(ROW_GROUP_LABELS);
        for (int i = 0; i < _rowLevelLabels.length; i++) {
            table.addCell(createCell(_rowLevelLabels[i].trim(), ROW_GROUP_LABELS));
        }
        setAreaDimension(ROW_GROUP_LABELS, new Rectangle(0, 0, getAreaTable(ROW_GROUP_LABELS).getTotalWidth(),
                getAreaTable(ROW_GROUP_LABELS).getTotalHeight()));
    }

    private void createEmptyRow() throws ReportRenderException {
        PdfPTable table;
        Integer key = new Integer(_startColumn);
        // The cache is only read here, so a new table is built for each band start unless an entry
        // already exists.
        table = (PdfPTable) _columnLabelsTables.get(key);
        if (table == null) {
            float[] widths = new float[getFitColumnCount()];
            System.arraycopy(_colWidths, _startColumn, widths, 0, widths.length);
            table = TableUtil.createPdfTable(widths);
        }

        setAreaTable(EMPTY_ROW, table);

        // Add all new columns
        for (int i = _startColumn; i < _endColumn; i++) {
            table.addCell(createCell("", EMPTY_ROW)); //$NON-NLS-1$
        }
        // The empty row takes the height of the row-group labels so the two sit level beside each
        // other.
        setAreaDimension(EMPTY_ROW, new Rectangle(0, 0, getAreaTable(EMPTY_ROW).getTotalWidth(), getAreaTable(
                ROW_GROUP_LABELS).getTotalHeight()));
    }

    private RowCreator getRowCreator() {
        if (_rowCreator == null)
            _rowCreator = new RowCreator(_olapDataSet, _rowTupleElements, _rowAxis, _columnTupleElements, _columnAxis,
                    _measureCount, _isMeasureOnColumns, _variables, _variableNameToIndexMap, _hasConditions, _context,
                    this);
        return _rowCreator;
    }

    /**
     * Create data cells to fit in the current header -- _startColumn and
     * _endColumn define this relationship
     * 
     * @param rowIndex
     *            row coordinate for tuples to create
     * @return float height -- pdf point height
     */
    private float addDataCells(PdfPCell rowGroupLabelCell, int rowIndex, float currentRowHeight)
            throws ReportRenderException, OLAPException, DocumentException {

        // Data cells are built from column 0 up to _endColumn so that every row is measured the
        // same way, whatever column band is being written.
        PdfPCell[] cells = getRowCreator().createRowDataCells(rowIndex, _endColumn, false);

        // Widths of the row label column followed by all data columns
        float[] widths = new float[cells.length + 1];
        // The deepest row-label column comes first, followed by the data column widths from column
        // 0, to match the cells built above.
        widths[0] = _rowGroupWidths[_rowGroupWidths.length - 1];
        System.arraycopy(_colWidths, 0, widths, 1, widths.length - 1);

        // Measure the row including its label to get the row height
        PdfPCell[] allCells = new PdfPCell[cells.length + 1];
        allCells[0] = rowGroupLabelCell;
        System.arraycopy(cells, 0, allCells, 1, cells.length);

        PdfPRow complexRow = new PdfPRow(allCells);
        complexRow.setWidths(widths);
        // The row height is the largest of the incoming height and the measured height of the
        // label plus all data cells. Every cell is then fixed to that height so the separate label
        // and cell tables line up.
        currentRowHeight = Math.max(currentRowHeight, complexRow.getMaxHeights());

        // Only the cells of the current column range are added
        cells = getCellRange(cells, _startColumn, _endColumn);
        for (int i = 0; i < cells.length; i++) {
            cells[i].setFixedHeight(currentRowHeight);
            getAreaTable(CELLS).addCell(cells[i]);
        }

        rowGroupLabelCell.setFixedHeight(currentRowHeight);
        return currentRowHeight;
    }

    /** Map to determine the style which should be applied to varibles */
    private Map _measureToTarget = new HashMap();
    /** Map to determine label text that should show left of the value */
    private Map _measureToLeftTarget = new HashMap();
    /** Map to determine label text that should show right of the value */
    private Map _measureToRightTarget = new HashMap();

    public TableCell createDataCell(String s, Integer measureIndex, int columnIndex, boolean adjustWidth)
            throws DocumentException {
        CellStyleTarget cellStyle = (CellStyleTarget) (_measureToTarget.get(measureIndex));
        CellItemTarget leftLabel = (CellItemTarget) (_measureToLeftTarget.get(measureIndex));
        CellItemTarget rightLabel = (CellItemTarget) (_measureToRightTarget.get(measureIndex));

        TableCell tablecell = new TableCell(leftLabel, cellStyle, rightLabel, s, _scaleFactor);
        if (adjustWidth) {
            float[] widths = tablecell.getWidths();
            float max = updateMaxSubColWidths(columnIndex, widths);
            // Add style contribution
            max += tablecell.getWidthContribution();
            // While measuring, a column only grows, to fit the widest sub-column total plus the
            // style contribution. While rendering, the sub-column widths stored during measuring
            // are reused, so every row in a column lines up.
            _colWidths[columnIndex] = Math.max(_colWidths[columnIndex], max);
        } else {
            tablecell.setWidths(_subColWidths[columnIndex]);
        }
        return tablecell;
    }

    private static PdfPCell[] getCellRange(PdfPCell[] cells, int startCol, int endCol) {
        PdfPCell[] result = new PdfPCell[endCol - startCol];
        for (int i = startCol, j = 0; i < endCol; i++) {
            result[j++] = cells[i];
        }
        return result;
    }

    /**
     * @param columnIndex
     * @param label
     * @param area
     * @param adjustWidth
     * @return
     */
    PdfPCell createTotalCell(int columnIndex, String label, int area, boolean adjustWidth) {
        PdfPCell cell = (PdfPCell) createCell(label, area);
        // Adjust width since some totals might be the largest
        if (adjustWidth) {
            // Totals can be wider than any data value, so they also widen their column while
            // measuring.
            float width = TableUtil.calculateCellWidth(cell, false);
            _colWidths[columnIndex] = Math.max(_colWidths[columnIndex], width);
        }
        return cell;
    }

    void resetDataVectorAndTargets(DataVector dataVector) {
        dataVector.clear();

        Collection measureStyles = _measureToTarget.values();
        for (Iterator it = measureStyles.iterator(); it.hasNext();) {
            CellStyleTarget cellStyle = (CellStyleTarget) (it.next());
            cellStyle.reset();
        }
        Collection leftLabels = _measureToLeftTarget.values();
        for (Iterator it = leftLabels.iterator(); it.hasNext();) {
            CellItemTarget leftLabel = (CellItemTarget) (it.next());
            leftLabel.reset();
        }
        Collection rightLabels = _measureToRightTarget.values();
        for (Iterator it = rightLabels.iterator(); it.hasNext();) {
            CellItemTarget rightLabel = (CellItemTarget) (it.next());
            rightLabel.reset();
        }

    }

    private RowCreator _rowCreator;
    private float _fixedTableWidth = 0;

    /**
     * Create the rows for the table
     * 
     * @return height
     * @throws OLAPException
     * @throws ReportRenderException
     */
    private float createRows() throws OLAPException, ReportRenderException {

        PdfPTable table = TableUtil.newTable(getRowLevelCount(), _scaleFactor);
        table.getDefaultCell().setPadding(0);
        try {
            table.setTotalWidth(_rowGroupWidths);
        } catch (DocumentException e) {
            e.printStackTrace();
        }

        setAreaTable(ROW_GROUP_VALUES, table);

        float[] widths = new float[getFitColumnCount()];
        System.arraycopy(_colWidths, _startColumn, widths, 0, widths.length);
        setAreaTable(CELLS, new PdfPTable(widths));
        float totalWidth = TableUtil.sum(widths);
        getAreaTable(CELLS).setTotalWidth(totalWidth);
        // Row space is what is left after the headers, the table style, the title, the filters and
        // the drill state.
        _allowedRowHeight = _allowedHeight - _headerHeight
                - StyleUtil.getStyleHeightContribution(this.getViewElement().getEffectiveStyle(), _scaleFactor)
                - _titleAdapter.getDimensions(null).getHeight() - _filterInfoUsedSpace.getHeight()
                - _drillStateUsedSpace.getHeight();

        _rowLevelTables = new PdfPTable[getRowLevelCount()];

        int currentLevel = 0;

        float startRowHeight = 0;
        float height = 0;

        // now write the cells with data moments
        if (_startColumn == 0) {
            // First batch, initialize endRow
            _endRow = _rowCount - 1;
        }
        try {
            height = writeRowsForLevel(_startRow, _endRow - _startRow, currentLevel, startRowHeight);
        } catch (DocumentException e) {
            throw new ReportRenderException(e,
                    RenderTextResourceBundle.getStringResource("OLAPTableAdapter.pdf.createRows.DocumentException.txt")); //$NON-NLS-1$
        }

        if (_endColumn == _columnCount) {
            // Since all columns fit, move to next rows
            _startRow = _endRow + 1;
        }

        // Label tables are added only when something was written, so a failed attempt leaves the
        // row-group area empty.
        if (height > 0) {
            for (int i = 0; i < getRowLevelCount(); i++) {
                getAreaTable(ROW_GROUP_VALUES).addCell(_rowLevelTables[i]);
            }
        }

        setAreaDimension(ROW_GROUP_VALUES, new Rectangle(0, 0, getAreaTable(ROW_GROUP_VALUES).getTotalWidth(),
                getAreaTable(ROW_GROUP_VALUES).getTotalHeight()));

        setAreaDimension(CELLS, new Rectangle(0, 0, getAreaTable(CELLS).getTotalWidth(), getAreaTable(CELLS)
                .getTotalHeight()));

        return height;
    }

    private float writeRowsForLevel(int startRow, int levelRowSpan, int level, float startRowHeight)
            throws ReportRenderException, OLAPException, DocumentException {

        float height = 0;
        float newRowHeight = startRowHeight;
        // if a new level initialize the row cell if not already done
        if (_rowLevelTables[level] == null) {
            _rowLevelTables[level] = TableUtil.newTable(1, _scaleFactor);
            _rowLevelTables[level].setTotalWidth(_rowGroupWidths[level]);
        }

        // Stops at the end of this label's span or at _endRow, whichever comes first. _endRow can
        // shrink during the loop when rows stop fitting.
        for (int currentRow = startRow; currentRow <= startRow + levelRowSpan && currentRow <= _endRow; currentRow++) {

            float tmpNewRowHeight = newRowHeight;

            PdfPCell cell;
            String labelValue = "<none>"; //$NON-NLS-1$

            // get the label for this object and level
            TupleElementInterface tuple = findTupleForLevel(_rowTupleElements[currentRow], level);
            if (tuple != null) {
                labelValue = TableUtil.generateLabel(tuple);

            } else {
                labelValue = ""; //$NON-NLS-1$
                tuple = getPreviousRowLevelTuple(level, _rowTupleElements[currentRow]);
            }
            cell = createCell(labelValue, tuple.getType() == TupleElementType.MEASURE ? ROW_MEASURE_LABELS
                    : ROW_GROUP_VALUES);

            if (level < getRowLevelCount() - 1 && !hasNextRowLevel(level, _rowTupleElements[currentRow])) {
                // Clears bit 8, the bottom border flag in iText, so a label whose element spans
                // the deeper levels shows no line under it.
                cell.setBorder(cell.border() & ~8);
            }

            // Rows covered by this label, from its coordinates. If the label began on an earlier
            // page it is cut to the rows still to come. Example: coordinates 3 to 7 give a span of
            // 5; with _startRow at 5 the span becomes 3.
            int rowSpan = tuple.getMaximumCoordinate() - tuple.getMinimumCoordinate() + 1;
            if (rowSpan > 1 && _startRow > tuple.getMinimumCoordinate()) {
                rowSpan -= (_startRow - tuple.getMinimumCoordinate());
            }

            // get the height of the row
            float rowHeight = TableUtil.getRowHeight(cell, _rowGroupWidths[level]);

            // Stops before a label that would overflow the space left under the headers. _endRow
            // becomes the last row that fits, which can be -1 when no row fits at all.
            if (_rowLevelTables[level].getTotalHeight() + rowHeight >= _allowedRowHeight) {
                // Normally _endRow < _startRow can not be true, but when _endRow
                // = -1, _startRow = 0, no rows fit.
                if (_startColumn > 0 && currentRow <= _endRow) {
                    throw new RuntimeException(RenderTextResourceBundle.getMessageString(
                            "OLAPTableAdapter.pdf.writeRowsForLevel.runtime.exception.txt", new Object[] { //$NON-NLS-1$
                                    new Integer(currentRow), new Integer(_endRow) }));
                }
                // Since row did not fit, create the end row
                _endRow = currentRow - 1;
                break;
            }

            // for the level decide if the rowHeight should be increased
            tmpNewRowHeight = Math.max(tmpNewRowHeight, (float) rowHeight / rowSpan);

            float rowSize; // this is the height of the new row iff the row can
                            // fit to one region

            // if the last level then add the data cells to the cell array else
            // write rows fot level + 1
            if (level == getRowLevelCount() - 1) {
                // At the deepest level the data cells are written next to the label; otherwise the
                // next level is filled in for the rows this label covers.
                rowSize = addDataCells(cell, currentRow, tmpNewRowHeight);
            } else {
                rowSize = writeRowsForLevel(currentRow, rowSpan - 1, level + 1, tmpNewRowHeight);
            }

            // Keep track only if does fit in one region
            if (rowSize > 0) {
                // After the row's real height is known, it is checked again. If it no longer fits,
                // the data row just added is taken out again so that the cell table and the label
                // tables stay in step.
                if (_rowLevelTables[level].getTotalHeight() + rowSize > _allowedRowHeight) {

                    // Remove row from cell table
                    getAreaTable(CELLS).deleteLastRow();

                    _endRow = currentRow - 1;
                    break;
                }

                cell.setFixedHeight(rowSize);
                height += rowSize;

                // add the cell to the row level table
                _rowLevelTables[level].addCell(cell);
            }

            // advance currentRow to the next row of this label
            currentRow += (rowSpan - 1);
        }
        return height;
    }

    /**
     * find a tuple for this level
     * 
     * @param tuples
     *            the set of tuples to work on
     * @param level
     *            the level to look for
     * @return tuple corresponding to this level and tuple array or null
     * @throws OLAPException
     */
    static TupleElementInterface findTupleForLevel(TupleElementInterface[] tuples, int level) throws OLAPException {
        // Walks the elements, adding up their spans, and returns the element that starts exactly
        // at the requested level. Example: spans 2 and 1 give level 0 for the first element, null
        // for level 1 (it is covered by the first element's span) and the second element for level
        // 2. Callers must handle null.
        TupleElementInterface tuple = null;

        // search through the list for the element with distance level
        int levelCounter = 0;
        for (int i = 0; i < tuples.length; i++) {
            if (level == levelCounter) {
                return tuples[i];
            } else {
                levelCounter += tuples[i].getSpan();
            }
        }
        return tuple;
    }

    private float _headerHeight = 0;

    private void calculateHeaderHeight() {
        if (_headerHeight == 0) {
            // Computed once. It stays fixed until resetAdapter sets it back to 0.
            _headerHeight = _headerCreator.getMaxColumnGroupTableHeight();
            if (hasRowLevelLabels()) {
                _headerHeight += Math.max(getAreaDimension(ROW_GROUP_LABELS).getHeight(), getAreaDimension(EMPTY_ROW)
                        .getHeight());
            }
        }
    }

    // height of the area that remains allows for the rows after the headers
    // are included. This value changes
    private float _allowedRowHeight = -1;

    /** Minimum column width */
    private float[] _minColumnWidth = null;

    /** width of each row group level */
    private float[] _rowGroupWidths = null;

    /** width of row group columns */
    private float _rowGroupTotalWidth = 0;

    private PdfPTable[] _rowLevelTables;

    /**
     * Pre-calculate the width of each level of row group
     */
    private void calculateRowGroupWidths() throws OLAPException {
        float[] groupWidths = new float[getRowLevelCount()];

        // Use the headers, don't forget!
        for (int i = 0; i < getRowLevelCount(); i++) {
            groupWidths[i] = calculateTextWidth(_defaultCells[ROW_GROUP_LABELS], _defaultChunks[ROW_GROUP_LABELS],
                    getRowLevelLabels()[i]);
        }

        for (int i = _startRow; i < getRowCount(); i++) {
            TupleElementInterface[] tuples = getRowTupleElements()[i];
            for (int j = 0; j < tuples.length; j++) {
                TupleElementInterface tuple = tuples[j];
                int level = getLevel(tuple, tuples);
                groupWidths[level] = Math.max(calculateTextWidth(_defaultCells[ROW_GROUP_VALUES],
                        _defaultChunks[ROW_GROUP_VALUES], TableUtil.generateLabel(tuple)), groupWidths[level]);
            }
        }
        this._rowGroupWidths = groupWidths;
        this._rowGroupTotalWidth = TableUtil.sum(_rowGroupWidths);
    }

    /**
     * Pre-calculate the width of the column group label column
     */
    private void calculateColumnGroupLabelsWidth() {
        float max = 0;
        for (int i = 0; i < _columnLevelLabels.length; i++) {
            max = Math.max(max, calculateTextWidth(_defaultCells[COLUMN_GROUP_LABELS],
                    _defaultChunks[COLUMN_GROUP_LABELS], _columnLevelLabels[i].trim()));
        }
        this._columnGroupLabelsWidth = max;
    }

    /*
     * Column Labels Calculate the width of each column based on the levels
     * being created in the tuple elements
     */
    private void calculateMinimumColumnWidth() throws ReportRenderException, OLAPException, DocumentException {
        _colWidths = new float[_columnCount];
        _subColWidths = new float[_columnCount][];
        _minColumnWidth = new float[_columnCount];
        // Zero them out!
        Arrays.fill(_colWidths, 0f);
        // Overwritten by the copy at the end of this method.
        Arrays.fill(_minColumnWidth, 10f);

        // Create the row creator
        RowCreator rowCreator = new RowCreator(_olapDataSet, _rowTupleElements, _rowAxis, _columnTupleElements,
                _columnAxis, _measureCount, _isMeasureOnColumns, _variables, _variableNameToIndexMap, _hasConditions,
                _context, this);

        // This helps calculate the sub-column cell's width
        for (int i = 0; i < _rowCount; i++) {
            rowCreator.createRowDataCells(i, _endColumn, true);
        }

        int levelCount = getColumnLevelCount();
        // Goes from levelCount down to 0, both included, so that deeper (narrower) levels grow
        // their columns before the wider spanning levels are measured.
        for (int level = levelCount; level >= 0; level--) {
            int colspan = 1;
            String label = "<none>"; //$NON-NLS-1$

            // Each step skips the columns that the current label spans, so each spanning label is
            // measured only once.
            for (int i = _startColumn; i < _endColumn; i += (colspan - 1), i++) {
                TupleElementInterface[] tuples = _columnTupleElements[i];

                int startCol = _startColumn, endCol = _endColumn - 1;
                int distance = 0;

                // Find the tuple for the level -- always overwrite
                label = "<none>"; //$NON-NLS-1$
                colspan = 1;
                for (int j = 0; j < tuples.length; j++) {
                    int nextDistance = (distance + tuples[j].getSpan());
                    if (distance == level) {
                        label = TableUtil.generateLabel(tuples[j]);
                        if (label.length() == 0) {
                            label = " "; //$NON-NLS-1$
                        }
                        // The span is clipped to the current band. Example: a label over columns 2
                        // to 9 in band 4 to 7 spans 4 columns here.
                        endCol = Math.min(tuples[j].getMaximumCoordinate(), _endColumn - 1);
                        startCol = Math.max(tuples[j].getMinimumCoordinate(), _startColumn);
                        colspan = (endCol - startCol) + 1;
                    }
                    distance = nextDistance;
                }

                // This is an identity check against the same literal used above. It is true only
                // when no element started at this level, not when a generated label happens to
                // read the same.
                PdfPCell cell = createCell(label == "<none>" ? "" : label, (_isMeasureOnColumns && level == levelCount //$NON-NLS-1$ //$NON-NLS-2$
                        - 1) ? COLUMN_MEASURE_LABELS : COLUMN_GROUP_VALUES);

                // No tuple on this level: take the column span from the tuple
                // of the previous level
                if (label == "<none>") { //$NON-NLS-1$
                    label = ""; //$NON-NLS-1$

                    // Get the tuple in the previous level
                    TupleElementInterface previousTuple = getPreviousColumnLevelTuple(level, tuples);

                    endCol = Math.min(previousTuple.getMaximumCoordinate(), _endColumn - 1);
                    startCol = Math.max(previousTuple.getMinimumCoordinate(), _startColumn);
                    colspan = (endCol - startCol) + 1;
                }

                cell.setColspan(colspan);
                // Honor any colspan rules when determining column widths
                float cellWidth = TableUtil.calculateCellWidth(cell, true);
                float colWidth = 0;
                for (int k = 0; k < colspan; k++) {
                    colWidth += _colWidths[startCol + k];
                }

                // If the width > in the group then the additional size will go
                // to all columns
                if (cellWidth > colWidth) {
                    float diff = cellWidth - colWidth;
                    for (int k = startCol; k <= endCol; k++) {
                        _colWidths[k] += (diff / colspan);
                    }
                }
            }
        }
        // Set the minimum column width
        System.arraycopy(_colWidths, 0, _minColumnWidth, 0, _columnCount);
    }

    /** total width of table */
    private float _totalWidth = -1;

    private void calculateTotalWidth() throws OLAPException {
        // -1 marks the width as not computed. applyScaling and resetRenderingState set it back to
        // -1.
        if (_totalWidth != -1)
            return;

        if (getCellCount() > 0) {

            float[] levelWidths = new float[getColumnLevelCount()];

            for (int i = 0; i < _columnTupleElements.length; i++) {
                TupleElementInterface[] tuples = getColumnTupleElements()[i];
                // Select proper level
                for (int j = 0; j < tuples.length; j++) {
                    TupleElementInterface tuple = tuples[j];
                    int level = getLevel(tuple, tuples);
                    int startCol = tuple.getMinimumCoordinate();
                    // Each element is counted once, at its first column, even though it spans
                    // several columns.
                    if (startCol == i) {
                        // Just encountered an instance of the cell
                        int area = (tuple.getType() == TupleElementType.MEASURE) ? COLUMN_MEASURE_LABELS
                                : COLUMN_GROUP_VALUES;

                        // found a new tuple element
                        float width = calculateTextWidth(_defaultCells[area], _defaultChunks[area],
                                TableUtil.generateLabel(tuple));

                        // Account for fixed width
                        float colWidth = this._colWidths[i];
                        colWidth = Math.max(colWidth, _fixedColumnWidth);
                        // Adds up, per level, the widths of its labels so that a spanning level
                        // wider than its columns is not missed.
                        levelWidths[level] += Math.max(width, colWidth);
                        int endCol = tuple.getMaximumCoordinate();
                        // When a label is wider than the columns it spans, the difference is added
                        // to its first column only. Example: label 80, columns 30 + 30 gives +20
                        // to the first column.
                        colWidth = width - TableUtil.sum(_colWidths, i, endCol - startCol + 1);
                        if (colWidth > 0) {
                            this._colWidths[i] += colWidth;
                        }
                    }
                }
            }

            float[] widthFit = new float[_colWidths.length];
            for (int i = 0; i < widthFit.length; i++) {
                widthFit[i] = Math.max(_colWidths[i], _fixedColumnWidth);
            }
            float maxWidth = TableUtil.sum(widthFit);
            // If visually the levels are spanning somehow, make sure to look at
            // them
            for (int i = 0; i < levelWidths.length; i++) {
                maxWidth = Math.max(maxWidth, levelWidths[i]);
            }
            float borderWidth = StyleUtil.getStyleWidthContribution(getStyle(), _scaleFactor);
            // Total is the left table (the wider of the row labels and the column-group labels),
            // plus the borders, plus the widest of the column sum or any level sum.
            this._totalWidth = getLeftTableWidth() + borderWidth + maxWidth;
        } else {
            // With no cells, the table is only as wide as the empty-table message.
            _totalWidth = calculateTextWidth(_defaultCells[CELLS], _defaultChunks[CELLS], _emptyTableMessage)
                    + StyleUtil.getStyleWidthContribution(getStyle(), _scaleFactor);
        }
        // The table is never narrower than its title or than the fixed table width scaled.
        _totalWidth = Math.max(_titleAdapter.getDimensions(null).getWidth(), _totalWidth);
        // Adjust the width to fixed width, if specified
        _totalWidth = Math.max(_totalWidth, _fixedTableWidth * _scaleFactor);

    }

    /**
     * for table, figure out required dimensions so
     * 
     * @param size
     *            This parameter should be the size of the page & margins.
     *            It would not be a good idea to pass in the size passed in
     *            along with write data -- it would be the remaining size!
     */
    public Rectangle getDimensions(Rectangle size) throws ReportRenderException {
        try {
            // calculate the width of the table
            calculateTotalWidth();
            return new Rectangle(_totalWidth, _usedHeight).ceil();
        } catch (OLAPException e) {
            throw new ReportRenderException(e,
                    RenderTextResourceBundle
                            .getStringResource("OLAPTableAdapter.pdf.getDimensions.olap.exception.OLAP.txt")); //$NON-NLS-1$
        }
    }

    // Panel of the filter information, applied to the adapter
    private AppliedFiltersCell _filterInfo = null;
    // Remember the last rendered rectangle
    private Rectangle _filterInfoUsedSpace = Rectangle.EMPTY;

    // Panel with the drill state
    private OLAPDrillStateCell _drillState;
    private Rectangle _drillStateUsedSpace = Rectangle.EMPTY;

    /*
     * Return the rectangle used to render the data to the document
     */
    public Rectangle writeAdapter(RenderingContextInterface rci, Rectangle size) throws ReportRenderException {

        // The dimension should follow getDimension() call, we are calculating
        // columns/rows here, in all other cases the result is final alrady
        try {
            calculateTotalWidth();
        } catch (OLAPException oe) {
            throw new ReportRenderException(oe,
                    RenderTextResourceBundle
                            .getStringResource("OLAPTableAdapter.pdf.writeAdapter.olap.exception.OLAP.txt")); //$NON-NLS-1$
        }

        float padding = StyleUtil.getPaddingRight(getStyle()) + StyleUtil.getPaddingLeft(getStyle());
        // When available width is smaller than the required, shrink, otherwise
        // the text will be wider than needed!
        _filterInfoUsedSpace = _filterInfo.getDimensions(Math.min(_totalWidth, size.getWidth() - padding));

        if (!isROLAP()) {
            _drillStateUsedSpace = _drillState.getDimensions(Math.min(_totalWidth, size.getWidth() - padding));
        }

        // Write empty table message if there are no cells
        if (getCellCount() <= 0) {
            return writeEmptyData(rci, size);
        }

        Rectangle usedRectangle = new Rectangle(size.getX(), size.getY(), 0, 0);

        // Returns an empty rectangle, which asks for more room, when the space is narrower than
        // needed and narrower than a full page, or shorter than the height the last band used.
        if ((size.getWidth() < getDimensions(rci.getWritablePageSize()).getWidth() && size.getWidth() < rci
                .getWritablePageSize().getWidth()) || (size.getHeight() < _usedHeight)) {
            return usedRectangle;
        }

        // remember the available width when starting if the page placement
        // changes from one page to the next the effective writeAdapter does
        // not necessarily get called twice with the same arguments. This
        // function is robust if the wide width changes from one invocation to
        // the next
        setAllowedWidth(size.getWidth());
        setAllowedHeight(size.getHeight());

        boolean wide = false;

        // When scaled, all columns have to fit
        if (_scaleFactor != 1L) {
            assert (_endColumn == _columnCount) : "All Columns do not fit: " + _endColumn; //$NON-NLS-1$
        }

        try {
            wide = createColumnHeaders();
            // If no band fits, cells marked as not wrapping are switched to wrapping, the widths
            // are measured again, and the method runs again. On that second pass every cell wraps,
            // so isWrapAllowed is true and the empty-table message is written, which ends the
            // recursion.
            if (!wide) {
                if (isWrapAllowed()) {
                    // Doesn't fit given the smallest font -- don't try to get
                    // mathematically smarter here
                    this._emptyTableMessage = RenderTextResourceBundle
                            .getStringResource("OLAPTableAdapter.pdf.writeAdapter.NoColumnsFit.txt"); //$NON-NLS-1$
                    return writeEmptyData(rci, size);
                } else {
                    for (int i = 0; i < this._defaultCells.length; i++) {
                        _defaultCells[i].setNoWrap(false);
                    }
                    _headerCreator = null;
                    createDataDependentLabels();
                    return writeAdapter(rci, size);
                }
            }
        } catch (OLAPException oe) {
            throw new ReportRenderException(
                    oe,
                    RenderTextResourceBundle
                            .getStringResource("OLAPTableAdapter.pdf.writeAdapter.olap.exception.header.OLAP.txt")); //$NON-NLS-1$
        }

        // ///////// Create column group headers ////////////////////
        int columnCount = getFitColumnCount();

        if (columnCount <= 0) {
            return usedRectangle;
        }

        float headerWidth = (getLeftTableWidth() + TableUtil.sum(_colWidths, _startColumn, columnCount));

        // create the title PdfPCell tableCell
        boolean titleWrits = _titleAdapter.createTitleCell(size, headerWidth, rci);
        Rectangle titleDim = _titleAdapter.getDimensions(rci.getWritablePageSize());

        // The header width is at least the fixed table width less the borders, scaled, but never
        // more than the space given less the borders.
        headerWidth = Math.min(Math.max(headerWidth,
                (_fixedTableWidth - StyleUtil.getStyleWidthContribution(getStyle(), _scaleFactor)) * _scaleFactor), size
                .getWidth()
                - StyleUtil.getStyleWidthContribution(getStyle(), _scaleFactor));
        PdfPTable mainTable = new PdfPTable(new float[] { getLeftTableWidth(), TableUtil.sum(_colWidths, _startColumn,
                columnCount) });
        mainTable.setTotalWidth(headerWidth);
        mainTable.getDefaultCell().setBorder(0);
        mainTable.getDefaultCell().setPadding(0);

        PdfPCell largeCell = new PdfPCell(mainTable);
        StyleUtil.applyStyles(largeCell, getTable().getEffectiveStyle(), _scaleFactor);
        largeCell.setPadding(0);

        // create new row heights
        createEmptyRow();

        calculateHeaderHeight();
        // Now, the data case of zero rows or measures doesn't matter
        float writtenHeight = 0;
        // at least one row must fit
        if (titleWrits && (_headerHeight + titleDim.getHeight() + _filterInfoUsedSpace.getHeight()) < getAllowedHeight()) {
            try {
                writtenHeight = createRows();
            } catch (OLAPException oe) {
                throw new ReportRenderException(
                        oe,
                        RenderTextResourceBundle
                                .getStringResource("OLAPTableAdapter.pdf.writeAdapter.olap.exception.createrows.OLAP.txt")); //$NON-NLS-1$

            }
            if (writtenHeight > 0) {
                // add all items to the row
                PdfPCell cell = new PdfPCell(getAreaTable(COLUMN_GROUP_VALUES));
                cell.setColspan(2);
                cell.setBorder(0);
                cell.setPadding(0);
                mainTable.addCell(cell);

                if (hasRowLevelLabels()) {
                    mainTable.addCell(getAreaTable(ROW_GROUP_LABELS));
                    mainTable.addCell(getAreaTable(EMPTY_ROW));
                }

                mainTable.addCell(getAreaTable(ROW_GROUP_VALUES));
                mainTable.addCell(getAreaTable(CELLS));

                // 2nd level table 2x1
                PdfPTable layoutTable = TableUtil.createLayoutTable(largeCell);
                PdfPCell tableCell = new PdfPCell(layoutTable);
                tableCell.setPadding(0);
                tableCell.setBorder(0);

                // get the width of the maintable
                float mainTableWidth = mainTable.getTotalWidth()
                        + StyleUtil.getStyleWidthContribution(getStyle(), _scaleFactor);

                // determine the final table width (a max of title and width of
                // main
                // table)
                // Make sure that the table contains filter and title widths
                float tableWidth = Math.max(mainTableWidth, Math.max(Math.max(titleDim.getWidth(),
                        _filterInfoUsedSpace.getWidth() + padding), _drillStateUsedSpace.getWidth() + padding));

                // set the widths of the layout table
                try {
                    // The second layout column takes up whatever width the title, filters or drill
                    // state need beyond the main table.
                    layoutTable.setWidths(new float[] { mainTableWidth, tableWidth - mainTableWidth });

                } catch (DocumentException e) {
                    assert false : "Empty table should have two columns, no more, no less."; //$NON-NLS-1$
                }

                PdfPCell filterCell = _filterInfo != null ? _filterInfo.getFilterCell() : null;
                PdfPCell drillCell = _drillState != null ? _drillState.getCell() : null;

                PdfPCell outer = StyleUtil.createPaddingStyleCell(getStyle(), new PdfPCell[] {
                        _titleAdapter.getTitleCell(), // Title
                        filterCell, // Filter
                        drillCell, // Drillstate
                        tableCell // Table
                        }, _scaleFactor);

                rci.getLayoutContainer().addCell(outer);

                // Done only when both the last row and the last column have been written. A
                // partial band marks the page as wide, and remaining rows mark it as long.
                setDone(_endRow >= (getRowCount() - 1) && _endColumn == _columnCount);
                if (_endColumn < _columnCount)
                    setPartOfWidePage(true);
                if (_endRow < (getRowCount() - 1))
                    setPartOfLongPage(true);
                else
                    setPartOfLongPage(false);
                // Now get the final height
                float height = mainTable.getTotalHeight()
                        + StyleUtil.getStyleHeightContribution(getStyle(), _scaleFactor) + titleDim.getHeight()
                        + _drillStateUsedSpace.getHeight() + _filterInfoUsedSpace.getHeight();

                // Use what was given, this is important to get the right
                // placement on the page
                // Also does not affect the overall layout even if we are not
                // using full height, this is for single
                // section reports only and we still might need to shrink it
                // down if the original height estimate
                // was off (not likely!)
                Rectangle r2 = new Rectangle(size.getX(), size.getY(), tableWidth, height);
                assert (r2.getWidth() <= size.getWidth() && r2.getHeight() <= size.getHeight()) : "OLAP table adapter used more space: " + r2 + " than it was given: " + size; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                usedRectangle = new Rectangle(size.getX(), size.getY(), tableWidth, height);
                assert (usedRectangle.getWidth() <= size.getWidth() && usedRectangle.getHeight() <= size
                        .getHeight()) : "OLAP table adapter used more space: " + usedRectangle + " than it was given: " + size; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            }
        } else {
            _titleAdapter.resetRenderingState();
        }
        if (writtenHeight > 0) {
            if (_endColumn == _columnCount) {
                // -1 clears the needed height once a row band is complete. For a column band the
                // same height is requested again, so the next band gets the same rows.
                _usedHeight = -1;
            } else
                _usedHeight = _headerHeight
                        + Math.max(getAreaDimension(ROW_GROUP_VALUES).getHeight(), getAreaDimension(CELLS).getHeight())
                        + StyleUtil.getStyleHeightContribution(getStyle(), _scaleFactor) + titleDim.getHeight()
                        + _drillStateUsedSpace.getHeight() + _filterInfoUsedSpace.getHeight();
        } else {
            // Nothing was written, so the previous column range is put back and the next call
            // tries the same band again.
            restoreColumnRange();
        }
        return usedRectangle;
    }

    /**
     * 
     * @return true iff it is allowed to wrap text
     */
    private boolean isWrapAllowed() {
        // Returns false as soon as any default cell is marked as not wrapping. It is true only
        // when all of them may wrap.
        boolean noWrap = true;
        for (int i = 0; i < this._defaultCells.length; i++) {
            if (_defaultCells[i].isNoWrap()) {
                noWrap = false;
                break;
            }
        }
        return noWrap;
    }

    /**
     * True iff the row labels are present
     * 
     * @return
     */
    private boolean hasRowLevelLabels() {
        // A single empty label counts as no row labels. The array must hold at least one label.
        return (_rowLevelLabels.length > 1) || (_rowLevelLabels[0].length() > 0);
    }

    public Rectangle writeEmptyData(RenderingContextInterface rci, Rectangle size) throws ReportRenderException {

        // Width is the empty-table message plus the table style. The whole block is written only
        // when it fits entirely; otherwise an empty rectangle is returned.
        _totalWidth = calculateTextWidth(_defaultCells[CELLS], _defaultChunks[CELLS], _emptyTableMessage)
                + StyleUtil.getStyleWidthContribution(getStyle(), _scaleFactor);

        Chunk chunk = new Chunk(_emptyTableMessage);
        StyleUtil.applyStyles(chunk, _areaStyles[CELLS], _scaleFactor);
        PdfPCell tableCell = new PdfPCell(new Phrase(chunk));
        StyleUtil.applyStyles(tableCell, _areaStyles[CELLS], _scaleFactor);
        TableUtil.addDefaultCellStyles(tableCell, _scaleFactor);

        float availableWidth = _totalWidth;

        boolean writtenTitle = _titleAdapter.createTitleCell(size, _totalWidth, rci);
        Rectangle titleDim = _titleAdapter.getDimensions(rci.getWritablePageSize());

        float tableWidth = availableWidth;
        PdfPTable table = new PdfPTable(new float[] { availableWidth });
        table.setTotalWidth(tableWidth);
        table.getDefaultCell().setBorder(0);
        table.getDefaultCell().setPadding(0);
        table.addCell(tableCell);

        PdfPCell largeCell = new PdfPCell(table);
        StyleUtil.applyStyles(largeCell, getStyle(), _scaleFactor);
        largeCell.setPadding(0);

        PdfPCell outer = StyleUtil.createPaddingStyleCell(getStyle(), new PdfPCell[] { _titleAdapter.getTitleCell(), // Title
                _filterInfo.getFilterCell(), // Filter
                largeCell // Table
                }, _scaleFactor);
        float writeWidth = table.getTotalWidth() + StyleUtil.getStyleWidthContribution(getStyle(), _scaleFactor);
        // It is important to get the height valid!
        float writeHeight = table.getTotalHeight() + StyleUtil.getStyleHeightContribution(getStyle(), _scaleFactor)
                + titleDim.getHeight() + _filterInfoUsedSpace.getHeight();
        Rectangle usedRectangle = new Rectangle(size.getX(), size.getY(), 0, 0);
        if (writtenTitle && writeHeight <= size.getHeight() && writeWidth <= size.getWidth()) {
            // Writing the empty table finishes the adapter, whatever space remains.
            _usedHeight = -1;
            rci.getLayoutContainer().addCell(outer);
            setDone(true);
            usedRectangle = new Rectangle(size.getX(), size.getY(), writeWidth, writeHeight);
        }
        return usedRectangle;
    }

    public void applyScaling(float scaleFactor) throws ReportRenderException {

        //
        // If the scale factor is 1 or the scaling has been applied
        // before, don't apply it again!
        //
        if (scaleFactor == 1L || _isScaled)
            return;

        _scaleFactor = scaleFactor;

        _filterInfo.applyScaling(scaleFactor);

        Table table = (Table) getViewElement();

        _titleAdapter = new TitleAdapter(table.getLabels(), scaleFactor, getReportSession(), getStyle());
        _titleAdapter.prepareAdapter();

        // Adjust the data type per the scaling

        createDefaultCells(scaleFactor);
        calculateColumnGroupLabelsWidth();
        Collection styles = _measureToTarget.values();
        for (Iterator it = styles.iterator(); it.hasNext();) {
            // New mapping for row content
            CellStyleTarget cellStyle = (CellStyleTarget) (it.next());
            cellStyle.setScaleFactor(scaleFactor);
        }
        styles = this._measureToLeftTarget.values();
        for (Iterator it = styles.iterator(); it.hasNext();) {
            // Left label
            CellItemTarget cellStyle = (CellItemTarget) (it.next());
            cellStyle.setScaleFactor(scaleFactor);
        }
        styles = this._measureToRightTarget.values();
        for (Iterator it = styles.iterator(); it.hasNext();) {
            // Right label
            CellItemTarget cellStyle = (CellItemTarget) (it.next());
            cellStyle.setScaleFactor(scaleFactor);
        }
        try {
            calculateMinimumColumnWidth();
            calculateRowGroupWidths();
        } catch (OLAPException oe) {
            throw new ReportRenderException(oe,
                    RenderTextResourceBundle
                            .getStringResource("OLAPTableAdapter.pdf.writeAdapter.olap.exception.OLAP.txt")); //$NON-NLS-1$
        } catch (DocumentException de) {
            throw new ReportRenderException(de,
                    RenderTextResourceBundle
                            .getStringResource("OLAPTableAdapter.pdf.writeAdapter.olap.exception.DocumentException.txt")); //$NON-NLS-1$
        }

        createRowGroupLabels();

        if (!isROLAP()) {
            _drillState.applyScaling(scaleFactor);
        }

        _fixedColumnWidth *= _scaleFactor;

        // Reset the total width, it will be calculated
        _totalWidth = -1;

        _isScaled = true;

    }

    // Create the labels -- text includes the label
    PdfPCell createCell(String text, int area) {
        return createCell(text, _defaultCells[area], _defaultChunks[area]);
    }

    /**
     * Create a cell for the table area according to the default.
     * 
     * @param rawLabel
     *            label text
     * @param defaultCell
     *            default cell
     * @param defaultChunk
     *            default chunk
     * @return PdfPCell cell
     */
    public static PdfPCell createCell(String rawLabel, PdfPCell defaultCell, Chunk defaultChunk) {
        // Each cell starts as a copy of the area's default cell, so style and padding come from
        // createDefaultCell.
        PdfPCell cell = new PdfPCell(defaultCell);

        Chunk chunk = new Chunk(rawLabel);
        StyleUtil.copyStyles(chunk, defaultChunk);
        chunk.setSplitCharacter(SplitCharacter.getInstance());

        cell.setUseDescender(true);
        cell.setPhrase(new Phrase(chunk));

        return cell;
    }

    private int _previousStartColumn = Integer.MAX_VALUE;
    private int _previousEndColumn = Integer.MAX_VALUE;

    private void storeColumnRange() {
        this._previousStartColumn = this._startColumn;
        this._previousEndColumn = this._endColumn;
    }

    private void restoreColumnRange() {
        // Restoring needs a range stored by a previous createColumnHeaders call in the same
        // rendering pass.
        assert (_previousEndColumn != Integer.MAX_VALUE) && (_previousStartColumn != Integer.MAX_VALUE);
        this._startColumn = this._previousStartColumn;
        this._endColumn = this._previousEndColumn;
    }

    public void resetAdapter() throws ReportRenderException {
        super.resetAdapter();

        setOLAPDataSet(null);
        setResultSetMetadata(null);
        _areaTables = new PdfPTable[TABLE_AREA_COUNT];
        _areaDimensions = new Rectangle[TABLE_AREA_COUNT];
        _columnGroupTables.clear();
        _rowAxis = null;
        _rowLevelLabels = null;
        _rowCount = 0;
        _rowTupleElements = null;
        _columnAxis = null;
        _columnLevelLabels = null;
        _columnCount = 0;
        _columnTupleElements = null;
        _cellCount = 0L;
        _columnGroupLabelsWidth = 0;
        this._colWidths = null;
        this._subColWidths = null;
        _rowGroupWidths = null;
        _rowGroupTotalWidth = 0;
        _headerHeight = 0;
        _headerCreator = null;
        _columnRanges = null;
        _rowCreator = null;
        this._drillStateUsedSpace = Rectangle.EMPTY;
        this._filterInfoUsedSpace = Rectangle.EMPTY;
    }

    public void resetRenderingState() throws ReportRenderException {
        super.resetRenderingState();

        _columnGroupTables.clear();
        _startRow = 0;
        // -1 means no row band has been decided yet.
        _endRow = -1;
        // Reset the column range
        _startColumn = 0;
        _endColumn = 0;
        _allowedWidth = 0;
        _allowedHeight = 0;
        // This points _colWidths at the same array as _minColumnWidth, so later widening writes
        // into that array too.
        this._colWidths = this._minColumnWidth;
        _totalWidth = -1;
        _usedHeight = -1;

        this._previousStartColumn = Integer.MAX_VALUE;
        this._previousEndColumn = Integer.MAX_VALUE;

        _rowCreator = null;

        _titleAdapter.resetRenderingState();

    }

    /**
     * Initialize the conditional formatting rules for the measures
     * 
     * @return true iff the context contains rules
     */
    private boolean initializeRules() throws ParseException, ReportRenderException, MetadataException {
        _context = new Context();
        Table table = getTable();
        _measureCount = 0;

        // Result set ids of the measures on the measure axis
        List resultSetIds = new ArrayList();
        // A measure's index is its position among aggregate items on the measure axis, and the
        // style and label maps are keyed by that index.
        List resultItems = getBusinessQuery().getResultItems(_isMeasureOnColumns ? Role.COLUMN : Role.ROW);
        for (int i = 0; i < resultItems.size(); i++) {
            DataItem dataItem = (DataItem) resultItems.get(i);
            if (dataItem.getUsage() == DataItemActionType.USAGE_AGGREGATE) {
                resultSetIds.add(dataItem.getResultSetID());
                _measureCount++;
            }
        }

        if (_isMeasureOnColumns) {
            for (Iterator it = ((List) table.getColumnGroups()).iterator(); it.hasNext();) {
                initializeRuleForColumnGroup((ColumnGroup) it.next(), resultSetIds);
            }
            initializeRuleForColumns(table.getColumns(), resultSetIds);
        } else {
            for (Iterator it = ((List) table.getRowGroups()).iterator(); it.hasNext();) {
                initializeRuleForRowGroup((RowGroup) it.next(), resultSetIds);
            }
            initializeRuleForRows(table.getRows(), resultSetIds);
        }

        _variables = null;
        _variableMap.clear();
        try {
            _variables = RuleEngine.extractVariables(_context);
            for (Iterator it = _variables.iterator(); it.hasNext();) {
                Variable var = (Variable) it.next();
                _variableMap.put(var.getName(), var);
            }
        } catch (EvaluateException ee) {
            throw new ParseException(RenderTextResourceBundle
                    .getStringResource("OLAPTableAdapter.pdf.initializeRules.evaluate.exception.OLAP.txt"), ee); //$NON-NLS-1$
        }
        return !_context.isEmpty();
    }

    private void initializeRuleForRowGroup(RowGroup rowGroup, List resultSetIds) throws ParseException,
            ReportRenderException {
        for (Iterator it = ((List) rowGroup.getRowGroups()).iterator(); it.hasNext();) {
            initializeRuleForRowGroup((RowGroup) it.next(), resultSetIds);
        }
        initializeRuleForRows(rowGroup.getRows(), resultSetIds);
    }

    private void initializeRuleForRows(Rows rows, List resultSetIds) throws ParseException, ReportRenderException {
        if (rows != null) {
            List rowsList = rows.getRowsList();
            TargetInterface[] leftTargets = new TargetInterface[rowsList.size()];
            TargetInterface[] styleTargets = new TargetInterface[rowsList.size()];
            TargetInterface[] rightTargets = new TargetInterface[rowsList.size()];

            // Style target per row
            int index = 0;
            for (Iterator it = rowsList.iterator(); it.hasNext();) {
                Row row = (Row) it.next();
                CellStyleTarget cellStyle = new CellStyleTarget(new PdfPCell(_defaultCells[CELLS]),
                        StyleUtil.copyChunk(_defaultChunks[CELLS]), _areaStyles[CELLS]);
                styleTargets[index] = cellStyle;
                String variable = row.getVariable();
                if (resultSetIds.contains(variable)) {
                    _measureToTarget.put(new Integer(resultSetIds.indexOf(variable)), cellStyle);
                }
                index++;
            }

            // Rules for all rows
            Condition condition = rows.getCondition();
            if (condition != null) {
                // Index -1 applies a condition to every row, not to one row.
                for (Iterator it = ((List) initializeRules(condition, leftTargets, styleTargets, rightTargets, -1))
                        .iterator(); it.hasNext();) {
                    _context.addRule((RuleInterface) it.next());
                }
            }

            // Rules for the single rows
            index = 0;
            for (Iterator it = rowsList.iterator(); it.hasNext();) {
                Row row = (Row) it.next();
                Condition rowCondition = row.getCondition();
                if (rowCondition != null) {
                    for (Iterator ruleIt = ((List) initializeRules(rowCondition, leftTargets, styleTargets,
                            rightTargets, index)).iterator(); ruleIt.hasNext();) {
                        _context.addRule((RuleInterface) ruleIt.next());
                    }
                }
                index++;
            }

            // Map the label targets created by the rules to the measures
            index = 0;
            // Label targets are filled in by the rule setup above, so they are mapped only after
            // all conditions have been processed. A null target means no rule produced a label on
            // that side.
            for (Iterator it = rowsList.iterator(); it.hasNext();) {
                Row row = (Row) it.next();
                TargetInterface leftTarget = leftTargets[index];
                TargetInterface rightTarget = rightTargets[index];
                String variable = row.getVariable();
                if (resultSetIds.contains(variable)) {
                    if (leftTarget != null) {
                        _measureToLeftTarget.put(new Integer(resultSetIds.indexOf(variable)), leftTarget);
                    }
                    if (rightTarget != null) {
                        _measureToRightTarget.put(new Integer(resultSetIds.indexOf(variable)), rightTarget);
                    }
                }
                index++;
            }
        }
    }

    private void initializeRuleForColumnGroup(ColumnGroup columnGroup, List resultSetIds) throws ParseException,
            ReportRenderException {
        for (Iterator it = ((List) columnGroup.getColumnGroups()).iterator(); it.hasNext();) {
            initializeRuleForColumnGroup((ColumnGroup) it.next(), resultSetIds);
        }
        initializeRuleForColumns(columnGroup.getColumns(), resultSetIds);
    }

    private void initializeRuleForColumns(Columns columns, List resultSetIds) throws ParseException,
            ReportRenderException {
        if (columns != null) {
            List columnsList = columns.getColumnsList();
            TargetInterface[] leftTargets = new TargetInterface[columnsList.size()];
            TargetInterface[] styleTargets = new TargetInterface[columnsList.size()];
            TargetInterface[] rightTargets = new TargetInterface[columnsList.size()];

            // Style target per column
            int index = 0;
            for (Iterator it = columnsList.iterator(); it.hasNext();) {
                Column column = (Column) it.next();
                CellStyleTarget cellStyle = new CellStyleTarget(new PdfPCell(_defaultCells[CELLS]),
                        StyleUtil.copyChunk(_defaultChunks[CELLS]), _areaStyles[CELLS]);
                styleTargets[index] = cellStyle;
                String variable = column.getVariable();
                if (resultSetIds.contains(variable)) {
                    _measureToTarget.put(new Integer(resultSetIds.indexOf(variable)), cellStyle);
                }
                index++;
            }

            // Rules for all columns
            Condition condition = columns.getCondition();
            if (condition != null) {
                for (Iterator it = ((List) initializeRules(condition, leftTargets, styleTargets, rightTargets, -1))
                        .iterator(); it.hasNext();) {
                    _context.addRule((RuleInterface) it.next());
                }
            }

            // Rules for the single columns
            index = 0;
            for (Iterator it = columnsList.iterator(); it.hasNext();) {
                Column column = (Column) it.next();
                Condition columnCondition = column.getCondition();
                if (columnCondition != null) {
                    for (Iterator ruleIt = ((List) initializeRules(columnCondition, leftTargets, styleTargets,
                            rightTargets, index)).iterator(); ruleIt.hasNext();) {
                        _context.addRule((RuleInterface) ruleIt.next());
                    }
                }
                index++;
            }

            // Map the label targets created by the rules to the measures
            index = 0;
            // Label targets are mapped only after all conditions have run, as for rows.
            for (Iterator it = columnsList.iterator(); it.hasNext();) {
                Column column = (Column) it.next();
                TargetInterface leftTarget = leftTargets[index];
                TargetInterface rightTarget = rightTargets[index];
                String variable = column.getVariable();
                if (resultSetIds.contains(variable)) {
                    if (leftTarget != null) {
                        _measureToLeftTarget.put(new Integer(resultSetIds.indexOf(variable)), leftTarget);
                    }
                    if (rightTarget != null) {
                        _measureToRightTarget.put(new Integer(resultSetIds.indexOf(variable)), rightTarget);
                    }
                }
                index++;
            }
        }
    }

    private int _rowCount = 0;
    private int _startRow = 0;
    private int _endRow = -1;

    private int _columnCount = 0;

    private TupleElementInterface[][] _columnTupleElements = null;
    private TupleElementInterface[][] _rowTupleElements = null;

    private String[] _columnLevelLabels = null;
    private String[] _rowLevelLabels = null;

    // Size available for allocating table adapter
    private float _allowedWidth = 0;
    private float _allowedHeight = 0;

    public float calculateScaleFactor(Rectangle r) throws ReportRenderException {
        throw new UnsupportedOperationException();
    }

    private AxisInterface _columnAxis = null;
    private AxisInterface _rowAxis = null;

    private OLAPDataSetInterface _olapDataSet = null;
    private ResultSetMetadataInterface _resultSetMetadata = null;

    private long _cellCount = 0;

    private HeaderAreaCreator _headerCreator = null;

    /** contains rules for conditional formatting */
    private Context _context;

    /** True iff number of conditions in context > 0 */
    private boolean _hasConditions;

    /** True iff the measures are on columns, false otherwise (=rows) */
    private boolean _isMeasureOnColumns;

    /** number of measurses on the axis */
    private int _measureCount = 0;

    private Set _variables;

    /** Map that contains the name to Variable mapping */
    protected Map _variableMap = new HashMap();

    public static final String NO_LABEL = "<none>"; //$NON-NLS-1$

    private float _fixedColumnWidth;
}
