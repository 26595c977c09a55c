package com.ralnoro.apps.citation.model.rom2.table;

import com.ralnoro.apps.citation.model.iq.data2.AbstractDataSelectionModel;
import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.iq.data2.DataItemReferenceBean;
import com.ralnoro.apps.citation.model.iq.data2.DataSelectionException;
import com.ralnoro.apps.citation.model.iq.data2.DataUtils;
import com.ralnoro.apps.citation.model.iq.data2.table.TableDataRequest;
import com.ralnoro.apps.citation.model.iq.data2.table.TableDataSelectionModel;
import com.ralnoro.apps.citation.model.rom2.CitationReport;
import com.ralnoro.apps.citation.model.rom2.CitationReportException;
import com.ralnoro.apps.citation.model.rom2.CitationSection;
import com.ralnoro.apps.citation.model.rom2.CitationStyle;
import com.ralnoro.apps.citation.model.rom2.CitationVisualElement;
import com.ralnoro.apps.citation.model.rom2.actions.ActionHelper;
import com.ralnoro.apps.citation.model.rom2.usagerole.DataItemBeanRoleProvider;
import com.ralnoro.apps.citation.model.rom2.usagerole.UsageRole;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.dataselectors.sort.SortRequestProperties;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataItemActionType;
import com.ralnoro.iquery.metadata.business.DataItemReference;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.iquery.metadata.business.Role;
import com.ralnoro.iquery.metadata.business.TotalingType;
import com.ralnoro.iquery.metadata.expr.FractionOfTotalExpression;
import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.Style;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.models.actions.AbstractAction;
import com.ralnoro.report.models.layout.GriddedConstraint;
import com.ralnoro.report.models.layout.Length;
import com.ralnoro.report.models.table.Caption;
import com.ralnoro.report.models.table.Column;
import com.ralnoro.report.models.table.Group;
import com.ralnoro.report.models.table.Row;
import com.ralnoro.report.models.table.Summary;
import com.ralnoro.report.models.table.Table;
import com.ralnoro.report.models.text.Span;
import com.ralnoro.report.models.text.StringData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Author-time wrapper of a ROM {@link Table}: a list table (one column per item) or a crosstab
 * (items on rows and columns).  Its data is held by a {@link TableDataSelectionModel}, whose
 * axes (column, row, hidden) say where each item goes.
 * <p>
 * Written so far: construction and loading, table type, axes and data updates, visible
 * row/column limits, title, action, the CitationVisualElement contract, table styles (kept as
 * context styles of the table's inline style), totals (grand totals as the summaries of the
 * table's rows and columns), percent-of-total items, column resizing and conditional highlighting.
 */
public class CitationTable extends CitationVisualElement implements DataItemBeanRoleProvider
{
    public static final String LIST_TYPE = "LIST_TYPE";
    public static final String CROSSTAB_TYPE = "CROSSTAB_TYPE";

    /** Rows and columns shown per page unless the user asks otherwise. */
    public static final int DEFAULT_MAX_VISIBLE_ROWS = 100;
    /**
     * Applied to a new table by the first constructor; a loaded table keeps its saved limits.
     */
    public static final int DEFAULT_MAX_VISIBLE_COLUMNS = 20;
    /** "Show all": the largest number of rows and columns a table may be asked to show. */
    public static final int ABSOLUTE_MAX_VISIBLE_ROWS = Integer.MAX_VALUE;
    /**
     * "Show all" is a limit of Integer.MAX_VALUE rather than a separate flag.
     */
    public static final int ABSOLUTE_MAX_VISIBLE_COLUMNS = Integer.MAX_VALUE;

    /**
     * Either LIST_TYPE or CROSSTAB_TYPE; setType rejects anything else.
     */
    private String _type;

    /** Style contexts of the parts of the table, in the table's inline style. */
    private static final String CTX_TITLE = "Caption", CTX_COLUMN_HEADING = "Header", CTX_ROW_HEADING = "RowHeader",
        CTX_COLUMN_SUBHEADING = "SubHeader", CTX_ROW_SUBHEADING = "RowSubHeader", CTX_CELL = "Data",
        CTX_TOTAL = "Total", CTX_SUBTOTAL = "SubTotal";

    /** Total settings beyond the grand totals the ROM holds; null until set. */
    private TableTotalSettings _totals = null;

    /** Set by setTotal when the percent-of-total items no longer fit an OLAP crosstab's totals. */
    private boolean _potsNeedAdjusting = false;

    /**
     * Created on first use by getConditionalHighlightingManager.
     */
    private ConditionalHighlightingManager _chManager = null;

    /** A new, empty list table for the section; not yet placed in it. */
    public CitationTable(CitationSection section)
    {
        // A new table has no layout constraint and no data model; complete or newDataModel gives
        // it one.
        super(section);
        Table table = new Table();
        table.setVisibleRows(DEFAULT_MAX_VISIBLE_ROWS);
        table.setVisibleColumns(DEFAULT_MAX_VISIBLE_COLUMNS);
        setROMElement(table);
        setGriddedConstraint(null);
        _type = LIST_TYPE;
    }

    /** Wraps a table loaded with the report. */
    public CitationTable(Table table, CitationSection section) throws CitationReportException
    {
        super(section);
        setROMElement(table);
        // The saved constraint must be a GriddedConstraint or null, else this cast throws.
        setGriddedConstraint((GriddedConstraint) table.getConstraint());
        // A loaded table without groups or data is taken as a list.
        _type = determineTableType(table, LIST_TYPE);
        createDefaultDataSelectionModel(table);
    }

    private void createDefaultDataSelectionModel(Table table) throws CitationReportException
    {
        DataSelection tableDS = CitationReport.getDataSelection(table);
        // No data selection means no data model: getTableModel() stays null and the data methods
        // below answer as for an empty table.
        if (tableDS == null) return;
        try {
            TableDataSelectionModel model = new TableDataSelectionModel(this);
            // The model wraps the saved table query under its parent, not a new one.
            model.initialize(tableDS.getParentDataSelection(), tableDS, getSessionScopeManager());
            setDataModel(model);
        } catch (DataSelectionException dse) {
            throw new CitationReportException(dse, dse.getLocalizedMessage());
        }
    }

    /**
     * The Citation type of a ROM table: a table with row or column groups (multidimensional) or saved
     * as multidimensional is a crosstab, a two-dimensional table with data is a list; a table without
     * groups or data gets
     * <code>defaultType</code>.
     */
    public static String determineTableType(Table table, String defaultType)
    {
        if (table == null) return defaultType;
        // The saved type markers decide before the data is looked at, so a crosstab saved without
        // data loads as a crosstab.
        if (Table.TABLE_TYPE_MD.equals(table.getTableType())) return CROSSTAB_TYPE;
        if (Table.DATA_TYPE_MD.equals(table.getDefaultDataType())) return CROSSTAB_TYPE;
        if (table.getData() == null) return defaultType;
        return Table.DATA_TYPE_MD.equals(table.determineTableType()) ? CROSSTAB_TYPE : LIST_TYPE;
    }

    public Table getTable()
    {
        return (Table) getROMElement();
    }

    private TableDataSelectionModel getTableModel()
    {
        return (TableDataSelectionModel) getDataModel();
    }

    //////////////////////////////////////////////////////////////////////////
    // Type
    //////////////////////////////////////////////////////////////////////////

    public String getType()
    {
        return _type;
    }

    public void setType(String type) throws CitationReportException
    {
        // An unknown type is rejected before anything changes.
        if (!LIST_TYPE.equals(type) && !CROSSTAB_TYPE.equals(type))
            throw new IllegalArgumentException("Unknown table type: " + type);
        // Setting the current type again does nothing, not even a change note.
        if (!type.equals(_type)) {
            // Set first: every isCrosstab() below reads the new type.
            _type = type;
            getTable().setDefaultDataType(CROSSTAB_TYPE.equals(type) ? Table.DATA_TYPE_MD : Table.DATA_TYPE_2D);
            if (isCrosstab()) {
                // a crosstab shows its rows and columns in its query's order (Columns, Rows order="data")
                if (getTable().getColumns() == null) getTable().setColumns(new com.ralnoro.report.models.table.Columns());
                if (getTable().getRows() == null) getTable().setRows(new com.ralnoro.report.models.table.Rows());
                getTable().getColumns().setOrder("data");
                getTable().getRows().setOrder("data");
            }
            // a crosstab summarizes its section's data (its measures aggregated by its categories),
            // also when it is given its query after its type
            try {
                // Only when turning into a crosstab with section data; becoming a list leaves the
                // section's aggregation as it is.
                if (isCrosstab() && getSection().getDataModel() != null)
                    getSection().getDataModel().updateQueryAggregation(AbstractDataSelectionModel.QUERY_AGGREGATION_CATEGORY_SUMMARIZATION);
            } catch (DataSelectionException dse) {
                throw new CitationReportException(dse, dse.getMessage());
            }
            // its query's items go where the type shows them: a crosstab's categories on rows and
            // measures on columns (as complete() places them), a list's all on columns
            if (getTableModel() != null) {
                // Built from the model's current axes; hidden items stay hidden.
                TableDataRequest request = _currentRequest();
                // All visible items, columns first, are gathered and then dealt out again by the
                // rule below.
                List items = new ArrayList(request.getColumnItems());
                items.addAll(request.getRowItems());
                request.getColumnItems().clear();
                request.getRowItems().clear();
                for (Iterator it = items.iterator(); it.hasNext();) {
                    DataItemBean dib = (DataItemBean) it.next();
                    (isCrosstab() && !dib.isMeasure() ? request.getRowItems() : request.getColumnItems()).add(dib);
                }
                // updateTable keeps the columns of row items as well, so they are removed just
                // below.
                updateTable(request);
                // the row items leave the table's columns, which name the items on columns
                List onRows = new ArrayList();
                for (Iterator it = request.getRowItems().iterator(); it.hasNext();) onRows.add(((DataItemBean) it.next()).getResultSetId());
                // Columns are matched by variable, which is the item's result set id; entries
                // other than Column stay.
                getTable().getColumns().getColumnsList().removeIf(c -> c instanceof Column && onRows.contains(((Column) c).getVariable()));
                // its data is of the type's kind (a listing's 2D, a crosstab's MD), which chooses how it is drawn
                if (getTable().getEffectiveData() instanceof com.ralnoro.report.models.data.IQData)
                    ((com.ralnoro.report.models.data.IQData) getTable().getEffectiveData()).setDataType(isCrosstab() ? "MD" : "2D");
            }
            // Change 1: structure.
            noteChange(1);
        }
    }

    public boolean isCrosstab()
    {
        return CROSSTAB_TYPE.equals(_type);
    }

    /** A crosstab over relational data (its items are aggregated by the query). */
    public boolean isROLAP()
    {
        return isCrosstab() && !isOLAP();
    }

    //////////////////////////////////////////////////////////////////////////
    // Title, visible size, action
    //////////////////////////////////////////////////////////////////////////

    /** The plain text of the table's caption; null when it has none. */
    public static String getTitle(Table table)
    {
        Caption caption = (table == null) ? null : table.getCaption();
        if (caption == null) return null;
        StringBuffer sb = new StringBuffer();
        _appendText(caption.getRichTextElements(), sb);
        return sb.toString();
    }

    /**
     * Depth first through nested spans; elements other than StringData and Span add no text.
     */
    private static void _appendText(List elements, StringBuffer sb)
    {
        for (Iterator it = elements.iterator(); it.hasNext();) {
            Object element = it.next();
            if (element instanceof StringData) sb.append(((StringData) element).getText());
            else if (element instanceof Span) _appendText(((Span) element).getRichTextElements(), sb);
        }
    }

    public String getTitle()
    {
        return getTitle(getTable());
    }

    /** Sets the caption to the given plain text; an empty title removes the caption. */
    public void updateTitle(String title)
    {
        // Compared with the plain text: the same text leaves the caption as it is, formatting
        // included.
        if (CommonUtils.equalsConsiderNull(title, getTitle())) return;
        // A null or empty title removes the caption, and getTitle then returns null.
        if (CommonUtils.isEmpty(title)) {
            getTable().setCaption(null);
        } else {
            // A new caption of one StringData; any formatting of the old caption is lost.
            Caption caption = new Caption();
            caption.getRichTextElements().add(new StringData(title));
            getTable().setCaption(caption);
        }
        noteChange(1);
    }

    public int getVisibleRows()
    {
        return getTable().getVisibleRows();
    }

    public void setVisibleRows(int rows)
    {
        if (rows != getVisibleRows()) {
            getTable().setVisibleRows(rows);
            // Change 3, as for column widths and alignment.
            noteChange(3);
        }
    }

    public int getVisibleColumns()
    {
        return getTable().getVisibleColumns();
    }

    public void setVisibleColumns(int columns)
    {
        if (columns != getVisibleColumns()) {
            getTable().setVisibleColumns(columns);
            noteChange(3);
        }
    }

    /** Drops the table's own style scheme, so it shows with the report's styles again. */
    public void revertToDefaultScheme()
    {
        if (getTable().getStyleScheme() != null) {
            getTable().setStyleScheme(null);
            // A change is noted only when there was a scheme to drop.
            noteChange(2);
        }
    }

    public void setAction(AbstractAction action) throws CitationReportException
    {
        ActionHelper.updateAction(action, getTable(), true);
        noteChange(1);
    }

    //////////////////////////////////////////////////////////////////////////
    // Data
    //////////////////////////////////////////////////////////////////////////

    /** Items on an axis (TableDataSelectionModel.AXIS_COLUMN, AXIS_ROW, AXIS_HIDDEN). */
    public List getAxisItems(int axis)
    {
        TableDataSelectionModel model = getTableModel();
        // Without a model a new empty list is returned each time, so adding to it does not reach
        // the table.
        return (model == null) ? new ArrayList(0) : model.getAxisItems(axis);
    }

    /** Items a data request puts on an axis. */
    public static List getAxisItems(int axis, TableDataRequest request)
    {
        switch (axis) {
        case TableDataSelectionModel.AXIS_COLUMN: return request.getColumnItems();
        case TableDataSelectionModel.AXIS_ROW: return request.getRowItems();
        case TableDataSelectionModel.AXIS_HIDDEN: return request.getHiddenItems();
        // An unknown axis gives an empty list rather than an exception.
        default: return new ArrayList(0);
        }
    }

    /** The axis of the item; -1 when the table does not hold it. */
    public int getAxis(DataItemBean dib)
    {
        TableDataSelectionModel model = getTableModel();
        return (model == null) ? -1 : model.getAxis(dib);
    }

    /**
     * The axis the measures of a request are shown on: the column axis unless measures are
     * requested on rows only.
     */
    public static int getVisibleMeasureAxis(TableDataRequest request)
    {
        boolean onRows = _hasMeasure(request.getRowItems());
        boolean onColumns = _hasMeasure(request.getColumnItems());
        // Columns win when both axes hold measures: measures on rows only give AXIS_ROW; on both,
        // or on neither, AXIS_COLUMN.
        return (onRows && !onColumns) ? TableDataSelectionModel.AXIS_ROW : TableDataSelectionModel.AXIS_COLUMN;
    }

    private static boolean _hasMeasure(List items)
    {
        for (Iterator it = items.iterator(); it.hasNext();) {
            Object item = it.next();
            // Entries that are not DataItemBeans are skipped.
            if (item instanceof DataItemBean && ((DataItemBean) item).isMeasure()) return true;
        }
        return false;
    }

    /** Items on the column axis are columns, those on the row axis rows; hidden ones have no role. */
    public UsageRole getUsageRole(DataItemBean dib)
    {
        switch (getAxis(dib)) {
        case TableDataSelectionModel.AXIS_COLUMN: return TableRoleAssignmentRules.COLUMN;
        case TableDataSelectionModel.AXIS_ROW: return TableRoleAssignmentRules.ROW;
        // Hidden items, and items the table lacks, have no role.
        default: return null;
        }
    }

    public boolean isVisible(DataItemBean dib)
    {
        int axis = getAxis(dib);
        return axis == TableDataSelectionModel.AXIS_COLUMN || axis == TableDataSelectionModel.AXIS_ROW;
    }

    public boolean isComplete()
    {
        // Hidden items alone do not make a table complete.
        return !getAxisItems(TableDataSelectionModel.AXIS_COLUMN).isEmpty()
            || !getAxisItems(TableDataSelectionModel.AXIS_ROW).isEmpty();
    }

    /** Resolves the table data for the request and notes the change. */
    public void updateTable(TableDataRequest request) throws CitationReportException
    {
        TableDataSelectionModel model = getTableModel();
        if (model == null) {
            // Without a model only a request without result items is accepted, and then nothing is
            // bound and no change is noted.
            if (!request.getResultItems().isEmpty())
                throw new CitationReportException("Requesting result items in the absence of a data model is not allowed!");
            return;
        }
        try {
            // The model's axes take the request first; everything below reads the axes back from
            // the model.
            model.resolveDataSelection(request);
        } catch (DataSelectionException dse) {
            throw new CitationReportException(dse, dse.getMessage());
        }
        // Each item on the column axis is shown by a column of the table; a column whose item is
        // no longer shown (hidden or removed) goes, or the table would name an item it lacks.
        List shown = new ArrayList();
        for (Iterator it = getAxisItems(TableDataSelectionModel.AXIS_COLUMN).iterator(); it.hasNext();) {
            DataItemBean dib = (DataItemBean) it.next();
            // Each column item gets a view, a new Column when it has none; row items get none
            // here.
            getOrCreateView(dib);
            shown.add(dib.getResultSetId());
        }
        for (Iterator it = getAxisItems(TableDataSelectionModel.AXIS_ROW).iterator(); it.hasNext();) {
            // Row items count as shown, so their columns stay; setType removes them itself.
            shown.add(((DataItemBean) it.next()).getResultSetId());
        }
        if (getTable().getColumns() != null) {
            // Only Column entries are ever removed here.
            getTable().getColumns().getColumnsList().removeIf(c -> c instanceof Column && !shown.contains(((Column) c).getVariable()));
        }
        // A crosstab's rows take the order of its data (as new Rows do), as its columns do.
        if (isCrosstab() && getTable().getRows() == null) getTable().setRows(new com.ralnoro.report.models.table.Rows());
        // Data is bound only when the table has none yet.
        if (getIQData() == null) bindData();
        noteChange(1);
    }

    private TableDataRequest _currentRequest()
    {
        // The request's lists are new lists, so editing them does not touch the model until
        // updateTable is called.
        TableDataRequest request = new TableDataRequest();
        request.getColumnItems().addAll(getAxisItems(TableDataSelectionModel.AXIS_COLUMN));
        request.getRowItems().addAll(getAxisItems(TableDataSelectionModel.AXIS_ROW));
        request.getHiddenItems().addAll(getAxisItems(TableDataSelectionModel.AXIS_HIDDEN));
        return request;
    }

    /** Moves the item to the hidden axis. */
    public void hide(DataItemBean dib) throws CitationReportException
    {
        TableDataRequest request = _currentRequest();
        // An item already hidden, or not in the table, leads to no update and no change note.
        if (!request.getColumnItems().remove(dib) && !request.getRowItems().remove(dib)) return;
        request.getHiddenItems().add(dib);
        updateTable(request);
    }

    public List getTableTypeAgnosticResultItemCandidates(List existingCandidates) throws CitationReportException
    {
        TableDataSelectionModel model = getTableModel();
        // The empty list is immutable.
        if (model == null) return Collections.EMPTY_LIST;
        try {
            return model.getTableTypeAgnosticResultItemCandidates(existingCandidates);
        } catch (DataSelectionException dse) {
            throw new CitationReportException(dse, dse.getMessage());
        }
    }

    public boolean isLegalResultItemCandidate(DataItemBean dib)
    {
        TableDataSelectionModel model = getTableModel();
        // Without a model every item counts as legal.
        return model == null || model.isLegalResultItemCandidate(dib);
    }

    public Collection getDataItemDependencies(DataItemBean dib, Collection candidates)
    {
        AbstractDataSelectionModel model = getDataModel();
        return (model == null) ? Collections.EMPTY_LIST : model.getDataItemDependencies(dib, candidates);
    }

    public Collection getDependentDataItems(DataItemBean dib, Collection candidates)
    {
        AbstractDataSelectionModel model = getDataModel();
        return (model == null) ? Collections.EMPTY_LIST : model.getDependentDataItems(dib, candidates);
    }

    public boolean hasFilters()
    {
        DataSelection ds = getDataSelection();
        return ds != null && DataUtils.hasFilters(ds);
    }

    public AbstractDataSelectionModel newDataModel(BusinessModel dataSource) throws CitationReportException
    {
        // The old data is unbound first; if initialize fails, the old model stays set but unbound.
        unbindData();
        try {
            TableDataSelectionModel model = new TableDataSelectionModel(this);
            // No existing selection is wrapped: the model starts a new one over the data source.
            model.initialize(dataSource, null, getSessionScopeManager());
            setDataModel(model);
            return model;
        } catch (DataSelectionException dse) {
            throw new CitationReportException(dse, dse.getMessage());
        }
    }

    /**
     * Fills an empty table with the given items (items of the section's data, which the table
     * takes through its own candidates that refer to them), or with every item the data source
     * offers when none are given: a list gets them all as columns; a crosstab puts categories on
     * rows and measures on columns.  Items the table already holds are kept.  Completion 3 (the
     * select data dialog's new items, its elements not to be completed) puts them among the
     * hidden items, from where they can be dragged onto the table.
     */
    public void complete(int completionMode, List itemsToCompleteWith) throws CitationReportException
    {
        // a table added without data takes its data from the section, as a graph does
        if (getTableModel() == null) {
            DataSelection parent = getSection().getParentDataSelectionForVisualElement();
            // Without section data the table stays empty and no model is made.
            if (parent == null) return;
            newDataModel(parent);
        }
        TableDataRequest request = _currentRequest();
        // Given items are first mapped to the table's own candidates; items without a candidate
        // are dropped.
        List items = (itemsToCompleteWith == null) ? null : _candidatesFor(itemsToCompleteWith, request);
        if (items == null) {
            // The full default fill is only for a table with nothing on columns or rows; given
            // items are added even to a complete table.
            if (isComplete()) return;
            items = getResultItemCandidates(Collections.EMPTY_LIST);
        }
        for (Iterator it = items.iterator(); it.hasNext();) {
            DataItemBean dib = (DataItemBean) it.next();
            // Items already on any axis, hidden included, keep their place.
            if (request.getResultItems().contains(dib)) continue;
            // Mode 3 puts every new item among the hidden ones, whatever the table type.
            if (completionMode == 3) request.getHiddenItems().add(dib);
            else if (isCrosstab() && !dib.isMeasure()) request.getRowItems().add(dib);
            else request.getColumnItems().add(dib);
        }
        updateTable(request);
    }

    /**
     * The table's candidates that stand for the items: the one over the same data source item,
     * else a new reference to the item.
     */
    private List _candidatesFor(List items, TableDataRequest request) throws CitationReportException
    {
        List candidates = getResultItemCandidates(new ArrayList(request.getResultItems()));
        List resolved = new ArrayList(candidates.size());
        for (Iterator c = candidates.iterator(); c.hasNext();) {
            DataItemBean candidate = (DataItemBean) c.next();
            // Resolved candidates are matched through getSynchReplacements; unresolved references
            // are tried only when that finds nothing.
            if (candidate.isResolved()) resolved.add(candidate);
        }
        DataItemBean[] resolvedCandidates = (DataItemBean[]) resolved.toArray(new DataItemBean[resolved.size()]);
        List out = new ArrayList(items.size());
        for (Iterator it = items.iterator(); it.hasNext();) {
            DataItemBean dib = (DataItemBean) it.next();
            List match = getSynchReplacements(Collections.singletonList(dib), resolvedCandidates);
            // match.isEmpty() in the condition stops the loop at the first reference found.
            for (Iterator c = candidates.iterator(); match.isEmpty() && c.hasNext();) {
                DataItemBean candidate = (DataItemBean) c.next();
                // The item's inter-model id must not be null here, or equals throws.
                if (!candidate.isResolved() && candidate instanceof DataItemReferenceBean
                        && dib.getInterModelId().equals(((DataItemReferenceBean) candidate).getDataSourceItemId())) {
                    match = Collections.singletonList(candidate);
                }
            }
            // An item without a match adds nothing, so the result can be shorter than the items
            // given.
            out.addAll(match);
        }
        return out;
    }

    protected void removeExceptionHighlighting() throws CitationReportException
    {
        DataItemBean[] dibs = getResultSetDataItems();
        for (int i = 0; i < dibs.length; i++) getConditionalHighlightingManager().removeCondition(dibs[i]);
    }

    /** Drops from the axes the items whose data is gone. */
    public void removeOrphanedInformation() throws CitationReportException
    {
        DataItemBean[] orphans = getOrphanedResultSetItems();
        // No orphans: no update and no change note.
        if (orphans.length == 0) return;
        TableDataRequest request = _currentRequest();
        for (int i = 0; i < orphans.length; i++) {
            // Removed from all three axes, whichever one holds it.
            request.getColumnItems().remove(orphans[i]);
            request.getRowItems().remove(orphans[i]);
            request.getHiddenItems().remove(orphans[i]);
        }
        updateTable(request);
    }

    /** Moves the group break items of the enclosing by-groups to the hidden axis. */
    public void hideGroupBreakItems() throws CitationReportException
    {
        TableDataRequest request = _currentRequest();
        boolean changed = false;
        // A copy is iterated, so the request's list can be edited in the loop.
        for (Iterator it = new ArrayList(request.getColumnItems()).iterator(); it.hasNext();) {
            DataItemBean dib = (DataItemBean) it.next();
            if (isReferenceToGroupBreakItem(dib)) {
                request.getColumnItems().remove(dib);
                request.getHiddenItems().add(dib);
                changed = true;
            }
        }
        for (Iterator it = new ArrayList(request.getRowItems()).iterator(); it.hasNext();) {
            DataItemBean dib = (DataItemBean) it.next();
            if (isReferenceToGroupBreakItem(dib)) {
                request.getRowItems().remove(dib);
                request.getHiddenItems().add(dib);
                changed = true;
            }
        }
        // The table is updated only when something moved, so a table without such items notes no
        // change.
        if (changed) updateTable(request);
    }

    protected void synchronize(DataSelection synchDS) throws CitationReportException
    {
        _moveTo(synchDS, true);
    }

    protected void unsynchronize(DataSelection synchDS) throws CitationReportException
    {
        // Back to the section's data for visual elements.
        _moveTo(getSection().getParentDataSelectionForVisualElement(), false);
    }

    /**
     * Rebuilds the table's data over another data source, keeping each item on its axis when the
     * new source holds the same base item.
     */
    private void _moveTo(DataSelection newSource, boolean synchronize) throws CitationReportException
    {
        if (getTableModel() == null || newSource == null) return;
        TableDataRequest old = _currentRequest();
        // the new data model closes the old one's items, so the items to replace keep their data items apart
        try {
            for (Iterator it = old.getResultItems().iterator(); it.hasNext();) {
                DataItemBean dib = (DataItemBean) it.next();
                // Replaced at the same index of the same axis, so the items keep their order.
                DataItemBean kept = new DataItemBean(dib.getDataItem());
                // The axis is found by membership: columns, then rows, else hidden.
                List axis = old.getColumnItems().contains(dib) ? old.getColumnItems() : old.getRowItems().contains(dib) ? old.getRowItems() : old.getHiddenItems();
                axis.set(axis.indexOf(dib), kept);
            }
        } catch (DataSelectionException dse) {
            throw new CitationReportException(dse, dse.getMessage());
        }
        // From here on getResultItemCandidates answers for the new source.
        newDataModel(newSource);
        List candidates = getResultItemCandidates(Collections.EMPTY_LIST);
        DataItemBean[] cands = (DataItemBean[]) candidates.toArray(new DataItemBean[candidates.size()]);
        TableDataRequest request = new TableDataRequest();
        // Each axis is mapped on its own so items keep their axis; an item with no replacement in
        // the new source is left out.
        request.getColumnItems().addAll(synchronize ? getSynchReplacements(old.getColumnItems(), cands) : getUnsynchReplacements(old.getColumnItems(), cands));
        request.getRowItems().addAll(synchronize ? getSynchReplacements(old.getRowItems(), cands) : getUnsynchReplacements(old.getRowItems(), cands));
        request.getHiddenItems().addAll(synchronize ? getSynchReplacements(old.getHiddenItems(), cands) : getUnsynchReplacements(old.getHiddenItems(), cands));
        updateTable(request);
    }

    //////////////////////////////////////////////////////////////////////////
    // Styles
    //////////////////////////////////////////////////////////////////////////

    /**
     * The style of a part of the table: with <code>effective</code> the style it is shown with
     * (never null), else the table's own style of that part (null when it has none).
     */
    private CitationStyle _getStyle(String context, boolean effective)
    {
        if (effective) {
            Style tableStyle = getTable().getEffectiveStyle();
            Style partStyle = CitationStyle.styleLookup(tableStyle, context);
            // A part without a style of its own shows the table's effective style.
            return CitationStyle.getStyle(partStyle != null ? partStyle : tableStyle, Style.COLOR);
        }
        Style own = CitationStyle.styleLookup(getTable().getInlineStyle(), context);
        return (own == null) ? null : CitationStyle.getStyle(own, Style.COLOR);
    }

    /** Stores the style of a part of the table; a null style removes the table's own one. */
    private void _setStyle(String context, CitationStyle style)
    {
        Style inline = getTable().getInlineStyle();
        Style own = CitationStyle.styleLookup(inline, context);
        if (style == null) {
            // Nothing to remove: no change is noted.
            if (own == null) return;
            inline.getStyleList().remove(own);
        } else {
            // The inline style and the part's style are created only when a style is stored.
            if (inline == null) {
                inline = new Style();
                getTable().setInlineStyle(inline);
            }
            if (own == null) {
                own = new Style();
                own.setContext(context);
                inline.getStyleList().add(own);
            }
            // Text properties, then background, alignment and wrapping; a null value removes that
            // property from the part's style.
            style.setTextStyle(own, Style.COLOR);
            CitationStyle.putOrRemoveStyle(own, Style.BACKGROUND_COLOR, style.getBgColor());
            CitationStyle.putOrRemoveStyle(own, Style.TEXT_ALIGN, style.getAlignment());
            CitationStyle.putOrRemoveStyle(own, Style.WHITE_SPACE, style.getTextWrap());
        }
        // The cached effective styles are dropped so effective reads show the new values.
        getTable().removeEffectiveStyleCaches();
        noteChange(2);
    }

    public CitationStyle getTitleStyle(boolean effective) { return _getStyle(CTX_TITLE, effective); }
    public void setTitleStyle(CitationStyle style) { _setStyle(CTX_TITLE, style); }
    public CitationStyle getColumnHeadingStyle(boolean effective) { return _getStyle(CTX_COLUMN_HEADING, effective); }
    public void setColumnHeadingStyle(CitationStyle style) { _setStyle(CTX_COLUMN_HEADING, style); }
    public CitationStyle getRowHeadingStyle(boolean effective) { return _getStyle(CTX_ROW_HEADING, effective); }
    public void setRowHeadingStyle(CitationStyle style) { _setStyle(CTX_ROW_HEADING, style); }
    public CitationStyle getColumnSubHeadingStyle(boolean effective) { return _getStyle(CTX_COLUMN_SUBHEADING, effective); }
    public void setColumnSubHeadingStyle(CitationStyle style) { _setStyle(CTX_COLUMN_SUBHEADING, style); }
    public CitationStyle getRowSubHeadingStyle(boolean effective) { return _getStyle(CTX_ROW_SUBHEADING, effective); }
    public void setRowSubHeadingStyle(CitationStyle style) { _setStyle(CTX_ROW_SUBHEADING, style); }
    public CitationStyle getCellStyle(boolean effective) { return _getStyle(CTX_CELL, effective); }
    public void setCellStyle(CitationStyle style) { _setStyle(CTX_CELL, style); }
    public CitationStyle getTotalStyle(boolean effective) { return _getStyle(CTX_TOTAL, effective); }
    public void setTotalStyle(CitationStyle style) { _setStyle(CTX_TOTAL, style); }
    public CitationStyle getSubTotalStyle(boolean effective) { return _getStyle(CTX_SUBTOTAL, effective); }
    public void setSubTotalStyle(CitationStyle style) { _setStyle(CTX_SUBTOTAL, style); }

    /** The border color: the one shown with <code>effective</code>, else the table's own (or null). */
    public String getBorderColor(boolean effective)
    {
        Style style = effective ? getTable().getEffectiveStyle() : getTable().getInlineStyle();
        if (style == null) return null;
        // The effective value comes through the style chain; the own value only from the inline
        // style.
        return effective ? style.getEffectiveStylePropertyValue(Style.BORDER_COLOR) : style.getProperty(Style.BORDER_COLOR);
    }

    /** Sets the color of the table's border and grid lines; null goes back to the scheme's. */
    public void setBorderAndGridLineColors(String color)
    {
        Style inline = getTable().getInlineStyle();
        if (inline == null) {
            // Clearing the color of a table without an inline style changes nothing.
            if (color == null) return;
            inline = new Style();
            getTable().setInlineStyle(inline);
        }
        // The shorthand and all four sides are set alike, so no side keeps an older color.
        String[] props = { Style.BORDER_COLOR, Style.BORDER_TOP_COLOR, Style.BORDER_RIGHT_COLOR, Style.BORDER_BOTTOM_COLOR, Style.BORDER_LEFT_COLOR };
        for (int i = 0; i < props.length; i++) CitationStyle.putOrRemoveStyle(inline, props[i], color);
        getTable().removeEffectiveStyleCaches();
        noteChange(2);
    }

    //////////////////////////////////////////////////////////////////////////
    // Totals and percent-of-total items
    //////////////////////////////////////////////////////////////////////////

    /** The totals of the table with their styles. */
    public TableTotalSettings getTotal()
    {
        // A new settings object each call; changing it does not change the table.
        TableTotalSettings settings = new TableTotalSettings();
        DataSelection tableDS = CitationReport.getDataSelection(getTable());
        // Once setTotal has run, subtotals, corner placement and the cube and coalesce flags come
        // from its copy, not from the query.
        if (_totals != null) {
            settings.setRowSubtotals(_totals.isRowSubtotals());
            settings.setColumnSubtotals(_totals.isColumnSubtotals());
            settings.setTopLeft(_totals.isTopLeft());
            settings.setCubeValues(_totals.isCubeValues());
            settings.setCoalesced(_totals.isCoalesced());
        } else if (tableDS != null) {
            // a table as its report was read: the subtotals that its query asks for
            settings.setRowSubtotals(hasSubtotals(tableDS.getTotalType(Role.ROW)));
            settings.setColumnSubtotals(hasSubtotals(tableDS.getTotalType(Role.COLUMN)));
        }
        // Grand totals are always read from the presence of the row and column summaries.
        settings.setRowTotals(getTable().getRows() != null && getTable().getRows().getSummary() != null);
        settings.setColumnTotals(getTable().getColumns() != null && getTable().getColumns().getSummary() != null);
        // The table's own styles only, null when unset.
        settings.setTotalStyle(getTotalStyle(false));
        settings.setSubTotalStyle(getSubTotalStyle(false));
        return settings;
    }

    /** Takes the totals of the settings; their styles, when given, become the totals' styles. */
    public void setTotal(TableTotalSettings settings) throws CitationReportException
    {
        // Worked out before anything changes, since it compares with the cube flag getTotal still
        // reports.
        _potsNeedAdjusting = wouldAdjustPOTsForOlapTotals(settings);
        // Rows and Columns are created only when their totals are turned on.
        if (settings.isRowTotals() && getTable().getRows() == null) getTable().setRows(new com.ralnoro.report.models.table.Rows());
        if (settings.isColumnTotals() && getTable().getColumns() == null) getTable().setColumns(new com.ralnoro.report.models.table.Columns());
        // A summary is swapped only when its presence differs, so an existing one keeps its
        // settings.
        if (getTable().getRows() != null && settings.isRowTotals() != (getTable().getRows().getSummary() != null))
            getTable().getRows().setSummary(settings.isRowTotals() ? new Summary() : null);
        if (getTable().getColumns() != null && settings.isColumnTotals() != (getTable().getColumns().getSummary() != null))
            getTable().getColumns().setSummary(settings.isColumnTotals() ? new Summary() : null);
        // The table's query returns the grand totals that its summaries show and the subtotals asked for.
        DataSelection tableDS = CitationReport.getDataSelection(getTable());
        if (tableDS != null) {
            try {
                // E.g. row totals with row subtotals give ALLTOTAL, totals only GRANDTOTAL,
                // subtotals only SUBTOTAL, neither null.
                tableDS.setTotalType(totalType(settings.isRowTotals(), settings.isRowSubtotals()), Role.ROW);
                tableDS.setTotalType(totalType(settings.isColumnTotals(), settings.isColumnSubtotals()), Role.COLUMN);
            } catch (MetadataException me) {
                throw new CitationReportException(me, me.getMessage());
            }
        }
        // A copy, so later edits of the caller's settings do not reach the table; grand totals and
        // styles live elsewhere.
        _totals = new TableTotalSettings();
        _totals.setRowSubtotals(settings.isRowSubtotals());
        _totals.setColumnSubtotals(settings.isColumnSubtotals());
        _totals.setTopLeft(settings.isTopLeft());
        _totals.setCubeValues(settings.isCubeValues());
        _totals.setCoalesced(settings.isCoalesced());
        // A null style leaves the current one; setTotal cannot clear a total style.
        if (settings.getTotalStyle() != null) setTotalStyle(settings.getTotalStyle());
        if (settings.getSubTotalStyle() != null) setSubTotalStyle(settings.getSubTotalStyle());
        noteChange(1);
    }

    /** The query's total type of an axis: its grand total, its subtotals, both (ALLTOTAL) or none. */
    private static String totalType(boolean total, boolean subtotals)
    {
        if (total && subtotals) return TotalingType.ALLTOTAL.name();
        return total ? BusinessQuery.GRANDTOTAL : subtotals ? BusinessQuery.SUBTOTAL : null;
    }

    private static boolean hasSubtotals(String totalType)
    {
        return BusinessQuery.SUBTOTAL.equals(totalType) || TotalingType.ALLTOTAL.name().equals(totalType);
    }

    /** The percent-of-total items among the table's result items. */
    private List _getPOTs()
    {
        List pots = new ArrayList();
        DataItemBean[] dibs = getResultSetDataItems();
        for (int i = 0; i < dibs.length; i++) {
            // Items without a data item are skipped.
            if (dibs[i].getDataItem() != null && DataItemBean.isPercentOfTotal(dibs[i].getDataItem())) pots.add(dibs[i]);
        }
        return pots;
    }

    /**
     * Whether the settings would drop the percent-of-total items of an OLAP crosstab: they are
     * computed on the totals shown, so changing between the cube's and the shown totals voids them.
     */
    public boolean wouldAdjustPOTsForOlapTotals(TableTotalSettings settings) throws CitationReportException
    {
        if (!isCrosstab() || !isOLAP() || settings == null || _getPOTs().isEmpty()) return false;
        // Only a change of the cube flag voids them.
        return settings.isCubeValues() != getTotal().isCubeValues();
    }

    /** Removes the percent-of-total items that the last setTotal voided. */
    public void adjustPOTsForOlapTotals() throws CitationReportException
    {
        if (!_potsNeedAdjusting) return;
        // Cleared first, so a failed removal is not repeated by the next call.
        _potsNeedAdjusting = false;
        _removeItems(_getPOTs());
    }

    private void _removeItems(List dibs) throws CitationReportException
    {
        if (dibs.isEmpty()) return;
        TableDataRequest request = _currentRequest();
        request.getColumnItems().removeAll(dibs);
        request.getRowItems().removeAll(dibs);
        request.getHiddenItems().removeAll(dibs);
        updateTable(request);
    }

    /** Percent-of-total items of a crosstab are lost when it becomes a list. */
    public boolean hasNonapplicablePOTs4List()
    {
        return isCrosstab() && !_getPOTs().isEmpty();
    }

    /**
     * Whether percent-of-total items of the table are computed on one of the given measures
     * (DataItemBean); with <code>remove</code> those items are removed from the table.
     */
    public boolean testRemoveReferencingPOTs(List measures, boolean remove) throws CitationReportException
    {
        List referencing = new ArrayList();
        for (Iterator it = _getPOTs().iterator(); it.hasNext();) {
            DataItemBean pot = (DataItemBean) it.next();
            try {
                // A percent-of-total item's expression must be a FractionOfTotalExpression, or
                // this cast throws.
                DataItem numerator = ((FractionOfTotalExpression) pot.getDataItem().getExpression()).getNumerator();
                for (Iterator m = measures.iterator(); m.hasNext();) {
                    DataItem measure = ((DataItemBean) m.next()).getDataItem();
                    // The same data item or an indirect reference counts; the break adds each item
                    // at most once.
                    if (numerator == measure || DataUtils.isIndirectReferenceTo(numerator, measure)) {
                        referencing.add(pot);
                        break;
                    }
                }
            } catch (MetadataException me) {
                throw new CitationReportException(me, me.getMessage());
            }
        }
        // All referencing items are removed in one update.
        if (remove) _removeItems(referencing);
        return !referencing.isEmpty();
    }

    /** Whether a list table shows a measure that can be summarized. */
    public boolean hasSummarizableMeasures()
    {
        for (Iterator it = getVisibleResultSetDataItems().iterator(); it.hasNext();) {
            DataItemBean dib = (DataItemBean) it.next();
            if (dib.isMeasure() && dib.isSummarizable()) return true;
        }
        return false;
    }

    /** Items that are no longer shown in a crosstab are kept on the hidden axis. */
    public void promoteUnusedItemsToHidden() throws CitationReportException
    {
        if (!isCrosstab() || getTableModel() == null) return;
        TableDataRequest request = _currentRequest();
        boolean changed = false;
        // the table's own items are the candidates of their data items, or each would come again as a new item of its label
        for (Iterator it = getResultItemCandidates(new ArrayList(request.getResultItems())).iterator(); it.hasNext();) {
            DataItemBean dib = (DataItemBean) it.next();
            // Legal candidates the table does not place yet go to the hidden axis.
            if (!request.getResultItems().contains(dib) && isLegalResultItemCandidate(dib)) {
                request.getHiddenItems().add(dib);
                changed = true;
            }
        }
        if (changed) updateTable(request);
    }

    /**
     * Puts the given items that the request does not place yet on an axis: a list shows them as
     * columns; a crosstab puts categories on rows and measures on columns.
     */
    public void assignDefaultRolesToItemsWithUnsetRoles(TableDataRequest request, List items)
    {
        for (Iterator it = items.iterator(); it.hasNext();) {
            DataItemBean dib = (DataItemBean) it.next();
            // Items on columns or rows keep their place; a hidden item is taken out of the hidden
            // axis.
            if (request.getColumnItems().contains(dib) || request.getRowItems().contains(dib)) continue;
            request.getHiddenItems().remove(dib);
            if (isCrosstab() && !dib.isMeasure()) request.getRowItems().add(dib);
            else request.getColumnItems().add(dib);
        }
    }

    //////////////////////////////////////////////////////////////////////////
    // Columns, sorting, member properties, conditional highlighting
    //////////////////////////////////////////////////////////////////////////

    /** The column, row or group of the table that shows the item of the given result set id, or null. */
    public static ViewElement findView(String resultSetId, Table table)
    {
        if (resultSetId == null || table == null) return null;
        List found = new ArrayList(1);
        // Pre-order walk: the first element found wins, so a parent comes before the columns and
        // groups inside it.
        com.ralnoro.apps.citation.model.rom2.ROMUtils.traversePreOrder(table, re -> {
            String variable = (re instanceof Column) ? ((Column) re).getVariable()
                : (re instanceof Row) ? ((Row) re).getVariable()
                : (re instanceof Group) ? ((Group) re).getVariable() : null;
            if (found.isEmpty() && resultSetId.equals(variable)) found.add(re);
        });
        return found.isEmpty() ? null : (ViewElement) found.get(0);
    }

    /**
     * Sets the width of a column (or of an axis) of the table; a null length goes back to the
     * automatic width.  The width applies to the whole view element given.
     */
    public void resizeColumn(ViewElement view, String memberName, String level, Length length)
    {
        if (view == null) return;
        Style inline = view.getInlineStyle();
        if (inline == null) {
            if (length == null) return;
            inline = new Style();
            view.setInlineStyle(inline);
        }
        // Magnitude and unit joined with no space, e.g. 120 and px give "120px"; null removes the
        // width.
        CitationStyle.putOrRemoveStyle(inline, "width", (length == null) ? null : length.getMagnitude() + length.getUnit().toString());
        view.removeEffectiveStyleCaches();
        noteChange(3);
    }

    /**
     * Applies the sort of the sort dialog: its properties sortItem1, sortItem2, ... name the columns (their result set
     * IDs) to sort by, first to last, and sortDirection1, ... their directions (ASCENDING, else DESCENDING); the
     * table's other columns are no longer sorted.
     */
    public void updateSorting(SortRequestProperties sortRequest) throws CitationReportException
    {
        DataSelection tableDS = CitationReport.getDataSelection(getTable());
        if (tableDS == null) return;
        try {
            List columnItems = tableDS.getResultItems(Role.COLUMN);
            List precedence = new ArrayList();
            // Numbered from 1; the loop ends at the first missing sortItem, so with sortItem1 and
            // sortItem3 only sortItem1 is used.
            for (int i = 1; sortRequest.getProperty("sortItem" + i) != null; i++) {
                String id = String.valueOf(sortRequest.getProperty("sortItem" + i)).trim();
                // A blank id is skipped rather than ending the loop.
                if (id.length() == 0) continue;
                DataItem item = DataUtils.findDataItemByResultSetId(id, columnItems);
                // An unknown id fails the call; directions already set on earlier items stay set.
                if (item == null) throw new CitationReportException(new IllegalArgumentException(id), "The table has no column " + id);
                // Anything but the exact string DESCENDING, a missing direction included, sorts
                // ascending.
                boolean descending = "DESCENDING".equals(sortRequest.getProperty("sortDirection" + i));
                item.setSortDirection(descending ? DataItemActionType.SORT_DESCENDING : DataItemActionType.SORT_ASCENDING);
                // A column named twice keeps its later direction and its later place.
                precedence.remove(item);
                precedence.add(item);
            }
            for (Iterator it = columnItems.iterator(); it.hasNext();) {
                DataItem item = (DataItem) it.next();
                if (precedence.contains(item)) continue;
                item.setSortDirection(DataItemActionType.SORT_NONE);
                if (item instanceof DataItemReference) ((DataItemReference) item).resetSortDirection();
            }
            tableDS.setSortOrderPrecedence(precedence);
        } catch (MetadataException me) {
            throw new CitationReportException(me, me.getMessage());
        }
        noteChange(1);
    }

    public void updateMemberProperties(List memberPropertyRequests) throws CitationReportException
    {
        // each item's members are shown with the properties named (none: an empty list)
        for (Iterator it = memberPropertyRequests.iterator(); it.hasNext();) {
            MemberPropertyRequest request = (MemberPropertyRequest) it.next();
            // An empty list of names shows the item's members without properties.
            request.getDataItem().getDataItem().setMemberProperties(request.getMemberPropertyNames());
        }
        noteChange(1);
    }

    public ConditionalHighlightingManager getConditionalHighlightingManager()
    {
        if (_chManager == null) _chManager = new ConditionalHighlightingManager(this);
        return _chManager;
    }

    /** The view element of the table that shows the item; a new column for it when it has none. */
    ViewElement getOrCreateView(DataItemBean dib)
    {
        ViewElement view = dib.getView();
        // The item's own view first, then a search of the table by result set id.
        if (view == null) view = findView(dib.getResultSetId(), getTable());
        if (view == null) {
            if (getTable().getColumns() == null) getTable().setColumns(new com.ralnoro.report.models.table.Columns());
            Column column = new Column();
            // Named and bound by result set id, so findView finds it next time.
            column.setName(dib.getResultSetId());
            column.setVariable(dib.getResultSetId());
            getTable().getColumns().getColumnsList().add(column);
            view = column;
        }
        return view;
    }

    /** The horizontal alignment the item is shown with (<code>part</code> 1: the item's column). */
    public String getAlignment(DataItemBean dib, int part)
    {
        ViewElement view = dib.getView();
        if (view == null) view = findView(dib.getResultSetId(), getTable());
        // Without a view the table's alignment is reported.
        Style style = (view == null) ? getTable().getEffectiveStyle() : view.getEffectiveStyle();
        return (style == null) ? null : style.getEffectiveStylePropertyValue(Style.TEXT_ALIGN);
    }

    /** Aligns the item's column (<code>part</code> 1) horizontally. */
    public void setAlignment(DataItemBean dib, String alignment, int part)
    {
        // An unchanged alignment creates no column and notes no change.
        if (CommonUtils.equalsConsiderNull(alignment, getAlignment(dib, part))) return;
        ViewElement view = getOrCreateView(dib);
        Style inline = view.getInlineStyle();
        if (inline == null) {
            inline = new Style();
            view.setInlineStyle(inline);
        }
        // A null alignment removes the column's own alignment.
        CitationStyle.putOrRemoveStyle(inline, Style.TEXT_ALIGN, alignment);
        view.removeEffectiveStyleCaches();
        noteChange(3);
    }

    /** Gives the row the alignment of its data item's values, unless the row has its own. */
    public static void setAlignmentConditionOnRow(DataItem dataItem, Row row)
    {
        _setDefaultAlignment(dataItem, row);
    }

    /** Gives the column the alignment of its data item's values, unless the column has its own. */
    public static void setAlignmentConditionOnColumn(DataItem dataItem, Column column)
    {
        _setDefaultAlignment(dataItem, column);
    }

    /** Numbers are aligned right, other values left. */
    private static void _setDefaultAlignment(DataItem dataItem, ViewElement view)
    {
        if (dataItem == null || view == null) return;
        Style inline = view.getInlineStyle();
        // An alignment the view already has is kept.
        if (inline != null && inline.getProperty(Style.TEXT_ALIGN) != null) return;
        if (inline == null) {
            inline = new Style();
            view.setInlineStyle(inline);
        }
        // Numeric items align right, all others left.
        inline.putProperty(Style.TEXT_ALIGN, com.ralnoro.apps.citation.model.iq.data2.DataItemWrapper.isNumeric(dataItem) ? "right" : "left");
    }
}
