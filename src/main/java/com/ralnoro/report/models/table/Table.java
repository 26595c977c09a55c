/*
 * Models a report table element and decides whether it can be rendered against its data. It holds
 * layout settings (replication, style precedence, visible counts, cell spacing and padding) and
 * owns its child elements: caption, columns, rows, crumbtrail, display filter, and lists of column
 * groups, row groups and labels. The setters and the inner list classes keep parent links
 * consistent, so a child taken from another Table is first detached from it. isRenderable caches
 * its answer through the asserted-renderable state, then checks in turn embedded IQ data, the
 * first business query, crosstab or listing rules chosen by determineTableType, and finally how
 * many column and row elements exist. The style methods turn a non-zero cell spacing into solid
 * borders coloured with the background.
 */
package com.ralnoro.report.models.table;

import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataItemActionType;
import com.ralnoro.iquery.metadata.business.Role;
import com.ralnoro.measures.Length;
import com.ralnoro.report.models.Crumbtrail;
import com.ralnoro.report.models.DisplayFilter;
import com.ralnoro.report.models.IEditReportElement;
import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.ReportElementList;
import com.ralnoro.report.models.ReportUtils;
import com.ralnoro.report.models.Scheme;
import com.ralnoro.report.models.Style;
import com.ralnoro.report.models.VisualElement;
import com.ralnoro.report.models.data.DataElement;
import com.ralnoro.report.models.data.IQData;
import com.ralnoro.report.models.text.StringData;
import com.ralnoro.services.logging.LoggerInterface;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Renderability decisions read the first business query of the effective data, and the column and
 * row elements presented by this table and its groups.
 */
public class Table extends VisualElement implements IEditReportElement {

    /**
     * Allowed values for the replicate setting; the constructor defaults to BOTH, and setReplicate
     * accepts any string without checking it.
     */
    public final static String NONE = "none";
    public final static String ACROSS = "across";
    public final static String DOWN = "down";
    public final static String BOTH = "both";

    /**
     * Allowed values for style precedence; the constructor defaults to ROW.
     */
    public final static String ROW = "row";
    public final static String COLUMN = "column";

    /**
     * getTableType returns these; they hold the same strings as the DATA_TYPE_ constants, so
     * isRenderable can compare determineTableType's DATA_TYPE_ result against TABLE_TYPE_MD.
     */
    public final static String TABLE_TYPE_MD = "MD";
    public final static String TABLE_TYPE_2D = "2D";

    /**
     * determineTableType returns these, and they are also the only values of _defaultDataType that
     * override the data-driven decision.
     */
    public static final String DATA_TYPE_MD = "MD";
    public static final String DATA_TYPE_2D = "2D";

    private String _replicate;
    private String _stylePrecedence;
    private int _visibleRows;
    /**
     * Must stay non-null: getEffectiveStyle and updateStyleForCellSpacing call getMagnitude on it
     * without a check, and a non-zero magnitude turns on the spacing borders.
     */
    private Length _cellSpacing;
    private Length _cellPadding;
    private int _visibleColumns;
    /**
     * These three lists are inner list types whose add reparents each element to this table and
     * removes it from another Table's matching list.
     */
    private List _columnGroups;
    private List _rowGroups;
    private List _labels;
    private Caption _caption;
    private Columns _columns;
    private Rows _rows;
    private Crumbtrail _crumbtrail;
    private DisplayFilter _displayFilter;
    /**
     * Empty by default, which leaves determineTableType free to decide from the data; any value
     * other than "2D" or "MD" has the same effect.
     */
    private String _defaultDataType;
    private RowNumber _rowNumber;

    /**
     * Columns, rows, crumbtrail, display filter and row number start null, so callers must
     * null-check their getters; both lengths start at zero inches, which turns cell-spacing
     * borders off.
     */
    public Table() {

        _caption = null;
        _replicate = BOTH;
        _stylePrecedence = ROW;
        _visibleRows = 0;
        _visibleColumns = 0;
        _labels = new LabelList();
        _cellSpacing = new Length(0.0,"in");
        _cellPadding = new Length(0.0,"in");
        _columnGroups = new ColumnGroupList();
        _rowGroups = new RowGroupList();
        _defaultDataType = "";
    }

    public String getReplicate() {
        return _replicate;
    }

    public void setReplicate(String replicate) {
        _replicate = replicate;
    }

    public String getStylePrecedence() {
        return _stylePrecedence;
    }

    public void setStylePrecedence(String stylePrecedence) {
        _stylePrecedence = stylePrecedence;
    }

    public int getVisibleRows() {
        return _visibleRows;
    }

    public void setVisibleRows(int visibleRows) {
        _visibleRows = visibleRows;
    }

    public Length getCellSpacing() {
        return _cellSpacing;
    }

    public void setCellSpacing(Length cellSpacing) {
        _cellSpacing = cellSpacing;
    }

    public Length getCellPadding() {
        return _cellPadding;
    }

    public void setCellPadding(Length cellPadding) {
        _cellPadding = cellPadding;
    }

    public int getVisibleColumns() {
        return _visibleColumns;
    }

    public void setVisibleColumns(int visibleColumns) {
        _visibleColumns = visibleColumns;
    }

    public List getColumnGroups() {
        return _columnGroups;
    }

    public List getRowGroups() {
        return _rowGroups;
    }

    public List getLabels() {
        return _labels;
    }

    public Caption getCaption() {
        return _caption;
    }

    /**
     * When the caption belongs to another Table, that table's setCaption(null) clears its
     * reference; with null, that call only assigns null. A non-Table parent is overwritten without
     * being told.
     */
    public void setCaption(Caption caption) {
        if (caption != null) {
            ReportElement re = caption.getParent();
            if (re != null && re != this) {
                if (re instanceof Table) {
                    Table table = (Table) re;
                    table.setCaption(null);
                }
            }
            caption.setParent(this);
        }
        _caption = caption;
    }

    public Columns getColumns() {
        return _columns;
    }

    /**
     * The outgoing Columns is detached from its parent, and a different owning Table has its
     * reference cleared. The cast assumes any other non-null parent is a Table; a non-Table parent
     * throws.
     */
    public void setColumns(Columns columns) {
        if (_columns != null) {
            if (_columns.getParent() != this && _columns.getParent() != null) {
                Table table = (Table) _columns.getParent();
                // The parent is cleared before the recursive call, so that if the other table
                // holds this same object, its own setColumns sees a null parent and does not
                // recurse back here.
                _columns.setParent(null);
                table.setColumns(null);
            }
            _columns.setParent(null);
        }
        _columns = columns;
        if (_columns != null) {
            _columns.setParent(this);
        }
    }

    public Rows getRows() {
        return _rows;
    }

    /**
     * Same detach-then-attach order as setColumns; a non-null parent other than this table is cast
     * to Table and throws if it is anything else.
     */
    public void setRows(Rows rows) {
        if (_rows != null) {
            if (_rows.getParent() != this && _rows.getParent() != null) {
                Table table = (Table) _rows.getParent();
                // Clearing the parent first stops the other table's setRows from bouncing back
                // when it holds this same Rows.
                _rows.setParent(null);
                table.setRows(null);
            }
            _rows.setParent(null);
        }

        _rows = rows;

        if (_rows != null) {
            _rows.setParent(this);
        }
    }

    public Crumbtrail getCrumbtrail() {
        return _crumbtrail;
    }

    /**
     * Same ownership pattern as setColumns, applied to the crumbtrail.
     */
    public void setCrumbtrail(Crumbtrail crumbtrail) {
        if (_crumbtrail != null) {
            if (_crumbtrail.getParent() != this && _crumbtrail.getParent() != null) {
                Table table = (Table) _crumbtrail.getParent();
                // Cleared before the recursive call for the same reason as in setColumns.
                _crumbtrail.setParent(null);
                table.setCrumbtrail(null);
            }
            _crumbtrail.setParent(null);
        }
        _crumbtrail = crumbtrail;
        if (_crumbtrail != null) {
            _crumbtrail.setParent(this);
        }
    }

    public DisplayFilter getDisplayFilter() {
        return _displayFilter;
    }

    /**
     * Same ownership pattern as setColumns, applied to the display filter.
     */
    public void setDisplayFilter(DisplayFilter displayFilter) {
        if (_displayFilter != null) {
            if (_displayFilter.getParent() != this && _displayFilter.getParent() != null) {
                Table table = (Table) _displayFilter.getParent();
                // Cleared before the recursive call for the same reason as in setColumns.
                _displayFilter.setParent(null);
                table.setDisplayFilter(null);
            }
            _displayFilter.setParent(null);
        }
        _displayFilter = displayFilter;
        if (_displayFilter != null) {
            _displayFilter.setParent(this);
        }
    }

    /**
     * Structural test only: one column group and no row groups already gives "MD".
     * determineTableType, which isRenderable uses, decides from the data instead.
     */
    public String getTableType() {
        if (_columnGroups.size() > 0 || _rowGroups.size() > 0) {
            return TABLE_TYPE_MD;
        } else {
            return TABLE_TYPE_2D;
        }
    }

    /**
     * Try and determine the label to use for the given variable. This
     * may query the business schema to determine the actual label or
     * returns the variable name verbatim
     *
     * If this method fails to find a label it will compose one from
     * the variable name and return that
     *
     * @param variableName
     *
     * @return Label to be used to display the given variable
     */
    Label getVariableLabel(String variableName)  {

        // With no effective data the method returns null rather than a composed label, so callers
        // must handle null.
        DataElement reportData = getEffectiveData();
        String labelName = null;
        Label label = null;

        if (null == reportData) {
            return null;
        }

        BusinessQuery bq = null;

        /*
         * Perform a search of a business query on the report data model
         */
        if (reportData instanceof IQData) {
            try {
                IQData iqReportData = (IQData) reportData;
                // Uses the query at getDataIndex(), while the private getBusinessQuery always
                // reads index 0.
                bq = iqReportData.getBusinessQuery(getDataIndex());
            } catch (Exception exc) {
                // a missing query falls back to the variable name below
            }
        }

        if (null != bq) {
            try {
                List resultItems = bq.getResultItems();
                Iterator it = resultItems.iterator();
                while (it.hasNext()) {
                    DataItem resultItem = (DataItem) it.next();
                    String itemName = resultItem.getResultSetID();
                    // The match ignores case and the first match wins; an exception during the
                    // scan, including one from a null result-set ID, is caught and leaves
                    // labelName null.
                    if (itemName.equalsIgnoreCase(variableName)) {
                        labelName = resultItem.getLabel();
                        break;
                    }
                }
            } catch (Exception exc) {
                // don't raise this exception, it is handled later
            }
        }

        // extract the label
        if(labelName != null) {

            // Either branch yields a Label holding a single StringData; only the text differs.
            label = new Label();
            StringData sd = new StringData();
            sd.setText(labelName);
            label.getRichTextElements().add(sd);
        } else {
            // compose a label from the variable name
            label = new Label();
            StringData sd = new StringData();
            sd.setText(variableName);
            label.getRichTextElements().add(sd);
        }

        return label;
    }

    public String getDefaultDataType() {

        return _defaultDataType;
    }

    public void setDefaultDataType(String defaultDataType) {

        this._defaultDataType = defaultDataType;
    }

    /**
     * Adds spacing borders on top of the inherited style, unless the bottom border is already
     * solid.
     */
    public Style getEffectiveStyle() {

        Style style = super.getEffectiveStyle();

        if (_cellSpacing.getMagnitude() != 0) {

            String bottomBorderStyle = style.getProperty("borderBottomStyle");
            if(bottomBorderStyle == null || !bottomBorderStyle.equalsIgnoreCase("solid")) {

                // The width is the magnitude's double text joined to the unit's string form, so a
                // magnitude of 2 begins "2.0".
                String width = _cellSpacing.getMagnitude() + _cellSpacing.getUnit().toString();
                String color = style.getProperty("backgroundColor");

                updateStyleForTableBorders(style, width, color);
            }
        }

        return style;
    }

    /**
     * Sets top and left borders to the given width and bottom and right to 0px, all solid and all
     * in the same colour; this is the mirror of applyCellSpacing, which widens bottom and right
     * instead. A null width or colour leaves the style untouched.
     */
    public static void updateStyleForTableBorders(Style style, String width, String color) {

        if (width == null || color == null)
            return;

        style.putProperty("borderBottomWidth", "0px");
        style.putProperty("borderTopWidth", width);
        style.putProperty("borderRightWidth", "0px");
        style.putProperty("borderLeftWidth", width);

        style.putProperty("borderBottomColor", color);
        style.putProperty("borderTopColor", color);
        style.putProperty("borderRightColor", color);
        style.putProperty("borderLeftColor", color);

        style.putProperty("borderBottomStyle", "solid");
        style.putProperty("borderTopStyle", "solid");
        style.putProperty("borderRightStyle", "solid");
        style.putProperty("borderLeftStyle", "solid");
    }

    /**
     * Walks the effective scheme and every superscheme; if any of them has one of the four listed
     * names, the style is left unchanged.
     */
    public void updateStyleForCellSpacing(Style style) {

        if (style == null)
            return;

        if (_cellSpacing.getMagnitude() != 0) {

            // these schemes are left without cell spacing borders
            for(Scheme s = getEffectiveStyleScheme(); s != null; s = s.getSuperscheme()) {
                String name = s.getName();
                if(name.equalsIgnoreCase("Seaside") ||
                   name.equalsIgnoreCase("Festival") ||
                   name.equalsIgnoreCase("Meadow") ||
                   name.equalsIgnoreCase("Plateau")) {

                    return;
                }
            }

            String width = _cellSpacing.getMagnitude() + _cellSpacing.getUnit().toString();
            // The colour is this table's effective background colour; if it is null,
            // applyCellSpacing does nothing.
            String color = getEffectiveStylePropertyValue("backgroundColor");
            applyCellSpacing(style, width, color);
        }
    }

    /**
     * Gives bottom and right borders the spacing width and top and left 0px; the colour and the
     * solid style go on all four sides.
     */
    public static void applyCellSpacing(Style style, String width, String color) {

        if (width == null || color == null || style == null)
            return;

        style.putProperty("borderBottomWidth", width);
        style.putProperty("borderTopWidth", "0px");
        style.putProperty("borderRightWidth", width);
        style.putProperty("borderLeftWidth", "0px");

        style.putProperty("borderBottomColor", color);
        style.putProperty("borderTopColor", color);
        style.putProperty("borderRightColor", color);
        style.putProperty("borderLeftColor", color);

        style.putProperty("borderBottomStyle", "solid");
        style.putProperty("borderTopStyle", "solid");
        style.putProperty("borderRightStyle", "solid");
        style.putProperty("borderLeftStyle", "solid");
    }

    /**
     * Does nothing unless both versions are non-null; otherwise the merged result from
     * ReportUtils, built with this table as context, is handed to swapVisuals together with
     * newVersion.
     */
    public void updateForEdits(VisualElement newVersion, VisualElement oldEditedVersion) {
        if (oldEditedVersion != null && newVersion != null) {
            VisualElement mergedVersion = ReportUtils.DefaultVisualUpdate(oldEditedVersion, newVersion, this);
            ReportUtils.swapVisuals(mergedVersion, newVersion);
        }
    }

    /**
     * Uses the asserted renderable state to remember if we can avoid the calls
     * necessary to find out if the table is renderable.
     */
    public void cacheRenderable() {

        // A value of -1 means no cached answer. isRenderable therefore takes its full path here,
        // and a cached 1 or 0 stays until unCacheRenderable resets it.
        int assertedState = isAssertedRenderable();
        if(assertedState == -1) {

            if(isRenderable()) {

                setAssertedRenderable(1);
            } else {

                setAssertedRenderable(0);
            }

        }
    }

    /**
     * @see Table#cacheRenderable()
     */
    public void unCacheRenderable() {

        setAssertedRenderable(-1);
    }

    public boolean isRenderable() {

        // return the asserted answer if there is one
        int assertedAnswer = isAssertedRenderable();
        // Both short-circuit branches log only after a level check, and both return the cached
        // value whether or not a logger exists.
        LoggerInterface logger = ReportUtils.getElementLogger(Table.class.getName());

        if(1 == assertedAnswer) {

            if(logger != null) {

                if(logger.isLevelEnabled(30000)) {

                    logger.log(10000, "Avoided isRenderable Call: TRUE");
                }
            }

            return true;
        } else if(0 == assertedAnswer) {

            if(logger != null) {

                if(logger.isLevelEnabled(30000)) {

                    logger.log(10000, "Avoided isRenderable Call: FALSE");
                }
            }

            return false;
        }


        /*
         * This table element may indicate a 2 dimensional (aka: listing) or
         * multi-dimensional table. However, if it is connected to IQ data, then
         * IQ data must determine whether the table is 2D or MD.
         *
         * Embedded IQ data is always renderable.
         */
        String tableType = determineTableType();
        // Embedded IQ data returns true before any query or element check is made.
        DataElement dataElement = getEffectiveData();
        if(dataElement instanceof IQData) {

          String dataType = ((IQData)dataElement).getDataType();
          if("2DEmbedded".equals(dataType) ||
             "MDEmbedded".equals(dataType)) {

            return true;
          }
        }

        // Both the validity test and the later checks use the first business query; a missing or
        // invalid query means not renderable.
        BusinessQuery tableQuery = getBusinessQuery();

        if ((tableQuery == null) || !tableQuery.isValid())
            return false;

        // a MD OLAP is being tested for renderability
        if (TABLE_TYPE_MD.equals(tableType)) {

            if (!_isCrosstabRenderable())
                return false;
        } else {

            if (!_isListingRenderable())
                return false;
        }

        /*
         * since we have not found a reason to the contrary, and this was a test for renderability
         * determine whether we have more than one column and/or row element
         */
        List columnGroups = getColumnGroups(), rowGroups = getRowGroups();

        // Determine the number of column elements
        int numColumnsFound = numColumns(columnGroups);
        Columns columns = getColumns();
        if (columns != null && !columns.getColumnsList().isEmpty())
            numColumnsFound++;
        // if we have multiple columns, then the table is not renderable
        if (numColumnsFound > 1)
            return false;

        // Determine the number of row elements
        int numRowsFound = numRows(rowGroups);
        Rows rows = getRows();
        if (rows != null && !rows.getRowsList().isEmpty())
            numRowsFound++;
        // if we have multiple rows, then the table is not renderable
        if (numRowsFound > 1)
            return false;

        return true;
    }

    /**
     * Counts recursively the column groups whose Columns list is non-empty. A group A with columns
     * that holds a subgroup B with columns gives 2; a group with no columns adds only what its
     * subgroups contribute.
     */
    private int numColumns(List columnGroups) {

        int numColumnsFound = 0;

        for(int i = 0; (columnGroups != null) && !columnGroups.isEmpty() && (i < columnGroups.size()); i++) {

            ColumnGroup columnGroup = (ColumnGroup) columnGroups.get(i);

            Columns columns = columnGroup.getColumns();

            if(columns != null && !isEmpty(columns.getColumnsList())) {

                numColumnsFound++;
            }

            List subColumnGroups = columnGroup.getColumnGroups();
            if(subColumnGroups != null && !subColumnGroups.isEmpty()) {

                numColumnsFound += numColumns(subColumnGroups);
            }
        }

        return numColumnsFound;
    }

    /**
     * Counts recursively the row groups with non-empty Rows, in the same way as numColumns.
     */
    private int numRows(List rowGroups) {

        int numRowsFound = 0;

        for(int i = 0; (rowGroups != null) && !rowGroups.isEmpty() && (i < rowGroups.size()); i++) {

            RowGroup rowGroup = (RowGroup) rowGroups.get(i);

            Rows rows = rowGroup.getRows();

            if(rows != null && !isEmpty(rows.getRowsList())) {

                numRowsFound++;
            }

            List subRowGroups = rowGroup.getRowGroups();
            if(subRowGroups != null && !subRowGroups.isEmpty()) {

                numRowsFound += numRows(subRowGroups);
            }

        }

        return numRowsFound;
    }

    /**
     * Decides in order: an explicit default of "2D" or "MD"; then the IQ data type, where an
     * Embedded suffix maps to its base type; then, with no query, "2D"; then an OLAP model gives
     * "MD"; otherwise a relational query is "MD" only when some result item has the ROW role.
     */
    public String determineTableType() {

        String romTableType = getDefaultDataType();
        if (DATA_TYPE_2D.equals(romTableType) || DATA_TYPE_MD.equals(romTableType))
            return romTableType;

        DataElement effectiveTableData = getEffectiveData();

        if (effectiveTableData instanceof IQData) {
            romTableType = ((IQData) effectiveTableData).getDataType();
            if ("MD".equals(romTableType) || "MDEmbedded".equals(romTableType)) {
                return DATA_TYPE_MD;
            } else if ("2D".equals(romTableType) || "2DEmbedded".equals(romTableType)) {
                return DATA_TYPE_2D;
            }
        }

        String retval = DATA_TYPE_2D;

        BusinessQuery businessQuery = getBusinessQuery();
        if (businessQuery == null)
            return retval;

        // NOTE: Currently MD == OLAP
        if (businessQuery.getBusinessModel().getStructure().isOLAP()) {

            retval = DATA_TYPE_MD;
        } else {

            // a relational query with a row item is treated as MD
            retval = DATA_TYPE_2D;
            DataItem di = null;
            Iterator tableDataItems = businessQuery.getResultItems().iterator();

            while (tableDataItems.hasNext()) {

                di = (DataItem) tableDataItems.next();
                try {
                    // A MetadataException for one item is printed and that item skipped, so the
                    // loop goes on to the other items.
                    Role role = businessQuery.getResultItemRole(di);

                    if (role == Role.ROW) {
                        retval = DATA_TYPE_MD;
                        break;
                    }
                } catch (MetadataException mExc) {
                    mExc.printStackTrace();
                }
            }
        }

        return retval;
    }

    /**
     * Returns null when the effective data is not IQData, when it has no queries, or when fetching
     * query 0 throws a MetadataException.
     */
    private BusinessQuery getBusinessQuery() {

        BusinessQuery retval = null;
        DataElement dataElement = getEffectiveData();
        if (!(dataElement instanceof IQData))
            return null;

        try {

            IQData iqData = (IQData) dataElement;
            if (iqData.getBusinessQueryCount() > 0) {
                retval = iqData.getBusinessQuery(0);
            }
        } catch (MetadataException me) {
            me.printStackTrace();
        }

        return retval;
    }


    /**
     * Unlike getVariableLabel, the match here is exact and case-sensitive.
     */
    private DataItem _getResultItem(String resultSetId, BusinessQuery businessQuery) {

        List resultItems = businessQuery.getResultItems();

        return _getDataItemByResultSetId(resultSetId, resultItems);
    }

    private DataItem _getDataItemByResultSetId(String resultSetId, List resultItems) {

        // A null ID never matches, which lets the callers map elements that have no variable to
        // null.
        if (resultSetId == null)
            return null;

        Iterator dataItemItor = resultItems.iterator();
        DataItem dataItem = null;

        while (dataItemItor.hasNext()) {

            dataItem = (DataItem) dataItemItor.next();
            if (resultSetId.equals(dataItem.getResultSetID())) {
                return dataItem;
            }
        }

        // if a dataItem match was not found, return a null object.
        return null;
    }

    /**
     * Appends the aggregate-usage items to the accumulator and returns that same list, so callers
     * may ignore the return value.
     */
    private List _getMeasures(List dataItems, List accumulatorList) {

        Iterator diItor = dataItems.iterator();
        DataItem dataItem = null;

        while (diItor.hasNext()) {

            dataItem = (DataItem) diItor.next();
            if (dataItem.getUsage() == DataItemActionType.USAGE_AGGREGATE) {
                accumulatorList.add(dataItem);
            }
        }

        return accumulatorList;
    }

    /**
     * Relies on isRenderable having already confirmed a non-null query. Every column element must
     * name a COLUMN-role item, and the role assignment must yield at least one column item; a
     * MetadataException means false.
     */
    private boolean _isListingRenderable() {

        BusinessQuery tableQuery = getBusinessQuery();
        List columnElements = _getColumnElements();

        // Every column variable reference in the presentation must be a valid dataItem reference.
        if (!isColumnVariableReferencesValid(columnElements, tableQuery))
            return false;

        try {

            TableRoleAssignmentsMemento presentationRoleAssignments = toRoleAssignmentMemento();
            if (presentationRoleAssignments.getColumnItems().isEmpty()) {
                return false;
            } else {
                return true;
            }

        } catch (MetadataException mExc) {
            mExc.printStackTrace();
        }

        return false;
    }

    /**
     * Column references must have the COLUMN role, but row references only have to exist. At least
     * one column item and one row item are needed, and at least one of the column, row or
     * background items must be an aggregate.
     */
    private boolean _isCrosstabRenderable() {

        BusinessQuery tableQuery = getBusinessQuery();
        List columnElements = _getColumnElements();

        // Every column variable reference in the presentation must be a valid dataItem reference.
        if (!isColumnVariableReferencesValid(columnElements, tableQuery)) {
            return false;
        }

        List rowElements = _getRowElements();

        // Every row variable reference in the presentation must be a valid dataItem reference.
        if (!isRowVariableReferencesValid(rowElements, tableQuery))
            return false;

        try {

            TableRoleAssignmentsMemento presentationRoleAssignments = toRoleAssignmentMemento();
            if (presentationRoleAssignments.getColumnItems().isEmpty()) {
                return false;
            }

            if (presentationRoleAssignments.getRowItems().isEmpty()) {
                return false;
            }

            // NOTE: we have to have at least 1 column and 1 row dataItem, and at least one
            // column, row or background dataItem must be a measure

            List measureAccumulator = new ArrayList();

            // if no item is a measure, then it is not displayable in a crosstab
            _getMeasures(presentationRoleAssignments.getColumnItems(), measureAccumulator);

            _getMeasures(presentationRoleAssignments.getRowItems(), measureAccumulator);

            _getMeasures(presentationRoleAssignments.getBackgroundItems(), measureAccumulator);

            if (!measureAccumulator.isEmpty())
                return true;

        } catch (MetadataException mExc) {
            mExc.printStackTrace();
        }

        return false;
    }

    /**
     * An empty element list passes. An element whose variable is null, or whose type is not a
     * column or row kind, fails, as does a reference whose item is missing or not in the COLUMN
     * role.
     */
    private boolean isColumnVariableReferencesValid(List columnElements, BusinessQuery businessQuery) {

        Iterator ceItor = columnElements.iterator();
        while (ceItor.hasNext()) {

            Object columnElement = ceItor.next();
            String resultSetId = _getRowColumnResultSetId(columnElement);
            if (resultSetId == null)
                return false;

            try {
                DataItem resultItem = _getResultItem(resultSetId, businessQuery);
                if (!(resultItem != null && Role.COLUMN.equals(businessQuery.getResultItemRole(resultItem))))
                    return false;

            } catch (MetadataException mExc) {
                mExc.printStackTrace();
                return false;
            }
        }

        return true;
    }

    /**
     * Only checks that each referenced item exists; its role is not compared.
     */
    private boolean isRowVariableReferencesValid(List rowElements, BusinessQuery businessQuery) {

        Iterator reItor = rowElements.iterator();
        while (reItor.hasNext()) {

            Object rowElement = reItor.next();
            String resultSetId = _getRowColumnResultSetId(rowElement);
            if (resultSetId == null || _getResultItem(resultSetId, businessQuery) == null)
                return false;
        }

        return true;
    }

    /*
     * Returns an ordered list of presentation column elements: the first column group at each
     * level of the hierarchy together with its Column instances, followed by the table's own
     * Column instances.
     */
    private List _getColumnElements() {

        // Only the first group at each level is followed, so sibling groups are skipped. Groups [A
        // with subgroup B, C] give A, A's columns, B, B's columns, then the table's columns; C is
        // left out.
        List outElements = new ArrayList();

        List columnGroups = getColumnGroups();
        ColumnGroup columnGroup = null;

        while (columnGroups != null && !columnGroups.isEmpty()) {

            columnGroup = (ColumnGroup) (columnGroups.get(0));

            // The next level is read before the group is added; the current group is already held
            // in columnGroup, so the order has no effect.
            columnGroups = columnGroup.getColumnGroups();

            outElements.add(columnGroup);

            Columns columns = columnGroup.getColumns();
            if (columns != null && ! isEmpty(columns.getColumnsList())) {

                Iterator columnItor = columns.getColumnsList().iterator();
                while (columnItor.hasNext()) {

                    Object columnCandidate = columnItor.next();
                    if (columnCandidate instanceof Column) {
                        outElements.add(columnCandidate);
                    }
                }
            }
        }

        Columns columns = getColumns();
        if (columns != null && !isEmpty(columns.getColumnsList())) {

            Iterator columnItor = columns.getColumnsList().iterator();
            while (columnItor.hasNext()) {

                Object columnCandidate = columnItor.next();
                if (columnCandidate instanceof Column) {
                    outElements.add(columnCandidate);
                }
            }
        }

        return outElements;
    }

    /**
     * Row counterpart of _getColumnElements: it follows the first row group at each level, then
     * adds the table's own Row instances.
     */
    private List _getRowElements() {

        List outElements = new ArrayList();

        List rowGroups = getRowGroups();
        RowGroup rowGroup = null;

        while (rowGroups != null && !rowGroups.isEmpty()) {

            rowGroup = (RowGroup) (rowGroups.get(0));

            rowGroups = rowGroup.getRowGroups();

            outElements.add(rowGroup);

            Rows rows = rowGroup.getRows();
            if (rows != null && !isEmpty(rows.getRowsList())) {

                Iterator rowItor = rows.getRowsList().iterator();
                while (rowItor.hasNext()) {

                    Object rowCandidate = rowItor.next();
                    if (rowCandidate instanceof Row) {
                        outElements.add(rowCandidate);
                    }
                }
            }
        }

        Rows rows = getRows();
        if (rows != null && !isEmpty(rows.getRowsList())) {

            Iterator rowItor = rows.getRowsList().iterator();
            while (rowItor.hasNext()) {

                Object rowCandidate = rowItor.next();
                if (rowCandidate instanceof Row) {
                    outElements.add(rowCandidate);
                }
            }
        }

        return outElements;
    }

    /*
     * The order attribute can be set on the Columns elements.  If it is present and has a value of "data"
     * we use the order dictated by the data.  If it is missing or has some other value we use the order
     * of the column elements defined in the report as authoritative.
     */
    private boolean isColumDataOrderAuthoritative() {

        // Only the table's own Columns is consulted; the order attributes of group-level Columns
        // have no effect here.
        Columns authoritativeColumns = getColumns();

        return (authoritativeColumns != null && "data".equals(authoritativeColumns.getOrder()));
    }

    /**
     * Row counterpart: "data" on the table's own Rows puts the data order first.
     */
    private boolean isRowDataOrderAuthoritative() {

        Rows authoritativeRows = getRows();

        return (authoritativeRows != null && "data".equals(authoritativeRows.getOrder()));
    }

    /**
     * The element's variable is used as a result-set ID; any object that is not one of the four
     * types gives null.
     */
    private String _getRowColumnResultSetId(Object rowColumn) {

        if (rowColumn instanceof Column) {

            Column column = (Column) rowColumn;
            return column.getVariable();

        } else if (rowColumn instanceof ColumnGroup) {

            ColumnGroup columnGroup = (ColumnGroup) rowColumn;
            return columnGroup.getVariable();

        } else if (rowColumn instanceof Row) {

            Row row = (Row) rowColumn;
            return row.getVariable();

        } else if (rowColumn instanceof RowGroup) {

            RowGroup rowGroup = (RowGroup) rowColumn;
            return rowGroup.getVariable();

        } else {
            return null;
        }
    }

    /**
     * Keeps the presentation order and drops elements without a matching candidate. Two elements
     * naming the same item add it twice; for example, [X, Y, X] with only X present gives [X, X].
     */
    private List _toDataItems(List rowColumnElements, List dataItemCandidates) {

        List outList = new ArrayList(rowColumnElements.size());
        Iterator rceItor = rowColumnElements.iterator();

        while (rceItor.hasNext()) {

            Object rowColumnElement = rceItor.next();
            String resultSetId = _getRowColumnResultSetId(rowColumnElement);
            DataItem dataItem = _getDataItemByResultSetId(resultSetId, dataItemCandidates);

            if (dataItem != null) {
                outList.add(dataItem);
            }
        }

        return outList;
    }

    /**
     * Requires a business query, since tableQuery is dereferenced at once. Column and row items
     * follow the data order when the matching "data" order attribute is set, and presentation
     * order otherwise.
     */
    TableRoleAssignmentsMemento toRoleAssignmentMemento() throws MetadataException {

        List columnElements = _getColumnElements();
        List rowElements = _getRowElements();

        BusinessQuery tableQuery = getBusinessQuery();

        List dataColumnItems = tableQuery.getResultItems(Role.COLUMN);
        List dataRowItems = tableQuery.getResultItems(Role.ROW);
        List dataHiddenItems = tableQuery.getResultItems(Role.HIDDEN);
        List dataBackgroundItems = tableQuery.getResultItems(Role.BACKGROUND);

        // The background items join the hidden list, so they appear both in the hidden items and
        // in the background items.
        dataHiddenItems.addAll(dataBackgroundItems);

        boolean isColumnDataOrderAuthoritative = isColumDataOrderAuthoritative();
        boolean isRowDataOrderAuthoritative = isRowDataOrderAuthoritative();

        TableRoleAssignmentsMemento roleAssignments = new TableRoleAssignmentsMemento();

        if (isColumnDataOrderAuthoritative) {
            roleAssignments.getColumnItems().addAll(dataColumnItems);
        } else {
            roleAssignments.getColumnItems().addAll(_toDataItems(columnElements, dataColumnItems));
        }

        if (isRowDataOrderAuthoritative) {
            roleAssignments.getRowItems().addAll(dataRowItems);
        } else {
            roleAssignments.getRowItems().addAll(_toDataItems(rowElements, dataRowItems));
        }

        roleAssignments.getHiddenItems().addAll(dataHiddenItems);
        roleAssignments.getBackgroundItems().addAll(dataBackgroundItems);

        return roleAssignments;
    }

    /**
     * Holds the data items grouped by role for one renderability check; the lists are returned
     * directly and filled by toRoleAssignmentMemento.
     */
    private static class TableRoleAssignmentsMemento {

        List _columnItems = new LinkedList();
        List _rowItems = new LinkedList();
        List _hiddenItems = new LinkedList();
        List _backgroundItems = new LinkedList();

        TableRoleAssignmentsMemento() {
        }

        public List getColumnItems() {
            return _columnItems;
        }

        public List getRowItems() {
            return _rowItems;
        }

        public List getHiddenItems() {
            return _hiddenItems;
        }

        public List getBackgroundItems() {
            return _backgroundItems;
        }

        /**
         * Concatenates rows, columns, hidden and background items in that order. The starting
         * capacity leaves out the background items, and the list grows to hold them.
         */
        public List getItemsWithRoles() {

            List outList = new ArrayList(getColumnItems().size() + getRowItems().size() + getHiddenItems().size());

            outList.addAll(getRowItems());
            outList.addAll(getColumnItems());
            outList.addAll(getHiddenItems());
            outList.addAll(getBackgroundItems());

            return outList;
        }
    }

    public RowNumber getRowNumber() {
        return _rowNumber;
    }

    public void setRowNumber(RowNumber rowNumber) {
        _rowNumber = rowNumber;
    }

    /**
     * Treats null as empty, so callers can pass a list straight from a getter.
     */
    private boolean isEmpty(Collection c) {
    	return c == null || c.isEmpty();
    }

    /**
     * Adds this table's own children after those from the superclass, in a fixed order: caption,
     * column groups, columns, crumbtrail, display filter, labels, row groups, rows.
     */
    public List getChildren() {

        List children = super.getChildren();

        appendToList(children, _caption);
        appendToList(children, _columnGroups);
        appendToList(children, _columns);
        appendToList(children, _crumbtrail);
        appendToList(children, _displayFilter);
        appendToList(children, _labels);
        appendToList(children, _rowGroups);
        appendToList(children, _rows);

        return children;
    }

    /**
     * When the element belongs to another Table, it is detached and removed from that table's row
     * groups before being reparented here. A parent that is not a Table is overwritten without
     * removal, and a non-RowGroup element fails the cast.
     */
    private final class RowGroupList extends ReportElementList {

        public void add(int index, Object element) {

            ReportElement currentElement = (ReportElement) element;
            ReportElement re = currentElement.getParent();

            if (re != null && re != Table.this) {
                if (re instanceof Table) {

                    Table table = (Table) re;
                    currentElement.setParent(null);

                    List tempList = table.getRowGroups();
                    tempList.remove(element);
                }
            }

            ((RowGroup) element).setParent(Table.this);

            super.add(index, element);
        }
    }

    /**
     * Same reparenting as RowGroupList, applied to the column groups of the previous owning Table.
     */
    private final class ColumnGroupList extends ReportElementList {

        public void add(int index, Object element) {

            ReportElement currentElement = (ReportElement) element;
            ReportElement re = currentElement.getParent();

            if (re != null && re != Table.this) {
                if (re instanceof Table) {

                    Table table = (Table) re;
                    currentElement.setParent(null);

                    List tempList = table.getColumnGroups();
                    tempList.remove(element);
                }
            }

            ((ColumnGroup) element).setParent(Table.this);

            super.add(index, element);
        }
    }

    /**
     * Same reparenting as RowGroupList, applied to labels; the element must be a Label.
     */
    private final class LabelList extends ReportElementList {

        public void add(int index, Object element) {

            ReportElement currentElement = (ReportElement) element;
            ReportElement re = currentElement.getParent();

            if (re != null && re != Table.this) {
                if (re instanceof Table) {

                    Table table = (Table) re;
                    currentElement.setParent(null);
                    List tempList = table.getLabels();

                    tempList.remove(element);
                }
            }

            ((Label) element).setParent(Table.this);

            super.add(index, element);
        }
    }
}
