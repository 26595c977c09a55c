package com.ralnoro.apps.citation.model.rom2.table;

import com.ralnoro.apps.citation.model.iq.data2.AbstractDataSelectionModel;
import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.iq.data2.DataSelectionException;
import com.ralnoro.apps.citation.model.iq.data2.DataUtils;
import com.ralnoro.apps.citation.model.iq.data2.table.TableDataRequest;
import com.ralnoro.apps.citation.model.iq.data2.table.TableDataSelectionModel;
import com.ralnoro.apps.citation.model.rom2.CitationReport;
import com.ralnoro.apps.citation.model.rom2.CitationReportException;
import com.ralnoro.apps.citation.model.rom2.CitationSection;
import com.ralnoro.apps.citation.model.rom2.CitationVisualElement;
import com.ralnoro.apps.citation.model.rom2.actions.ActionHelper;
import com.ralnoro.apps.citation.model.rom2.usagerole.DataItemBeanRoleProvider;
import com.ralnoro.apps.citation.model.rom2.usagerole.UsageRole;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.report.models.actions.AbstractAction;
import com.ralnoro.report.models.layout.GriddedConstraint;
import com.ralnoro.report.models.table.Caption;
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
 * row/column limits, title, action and the CitationVisualElement contract.  Not written yet:
 * table styles, totals and percent-of-total items, member properties, sorting, column resizing,
 * per-item alignment and conditional highlighting.
 */
public class CitationTable extends CitationVisualElement implements DataItemBeanRoleProvider
{
    public static final String LIST_TYPE = "LIST_TYPE";
    public static final String CROSSTAB_TYPE = "CROSSTAB_TYPE";

    /** Rows and columns shown per page unless the user asks otherwise. */
    public static final int DEFAULT_MAX_VISIBLE_ROWS = 100;
    public static final int DEFAULT_MAX_VISIBLE_COLUMNS = 20;
    /** "Show all": the largest number of rows and columns a table may be asked to show. */
    public static final int ABSOLUTE_MAX_VISIBLE_ROWS = Integer.MAX_VALUE;
    public static final int ABSOLUTE_MAX_VISIBLE_COLUMNS = Integer.MAX_VALUE;

    private String _type;

    /** A new, empty list table for the section; not yet placed in it. */
    public CitationTable(CitationSection section)
    {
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
        setGriddedConstraint((GriddedConstraint) table.getConstraint());
        _type = determineTableType(table, LIST_TYPE);
        createDefaultDataSelectionModel(table);
    }

    private void createDefaultDataSelectionModel(Table table) throws CitationReportException
    {
        DataSelection tableDS = CitationReport.getDataSelection(table);
        if (tableDS == null) return;
        try {
            TableDataSelectionModel model = new TableDataSelectionModel(this);
            model.initialize(tableDS.getParentDataSelection(), tableDS, getSessionScopeManager());
            setDataModel(model);
        } catch (DataSelectionException dse) {
            throw new CitationReportException(dse, dse.getLocalizedMessage());
        }
    }

    /**
     * The Citation type of a ROM table: a table with row or column groups (multidimensional) is a
     * crosstab, a two-dimensional table with data is a list; a table without groups or data gets
     * <code>defaultType</code>.
     */
    public static String determineTableType(Table table, String defaultType)
    {
        if (table == null) return defaultType;
        if (Table.TABLE_TYPE_MD.equals(table.getTableType())) return CROSSTAB_TYPE;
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

    public void setType(String type)
    {
        if (!LIST_TYPE.equals(type) && !CROSSTAB_TYPE.equals(type))
            throw new IllegalArgumentException("Unknown table type: " + type);
        if (!type.equals(_type)) {
            _type = type;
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
        if (CommonUtils.equalsConsiderNull(title, getTitle())) return;
        if (CommonUtils.isEmpty(title)) {
            getTable().setCaption(null);
        } else {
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
        return (model == null) ? new ArrayList(0) : model.getAxisItems(axis);
    }

    /** Items a data request puts on an axis. */
    public static List getAxisItems(int axis, TableDataRequest request)
    {
        switch (axis) {
        case TableDataSelectionModel.AXIS_COLUMN: return request.getColumnItems();
        case TableDataSelectionModel.AXIS_ROW: return request.getRowItems();
        case TableDataSelectionModel.AXIS_HIDDEN: return request.getHiddenItems();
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
        return (onRows && !onColumns) ? TableDataSelectionModel.AXIS_ROW : TableDataSelectionModel.AXIS_COLUMN;
    }

    private static boolean _hasMeasure(List items)
    {
        for (Iterator it = items.iterator(); it.hasNext();) {
            Object item = it.next();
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
        return !getAxisItems(TableDataSelectionModel.AXIS_COLUMN).isEmpty()
            || !getAxisItems(TableDataSelectionModel.AXIS_ROW).isEmpty();
    }

    /** Resolves the table data for the request and notes the change. */
    public void updateTable(TableDataRequest request) throws CitationReportException
    {
        TableDataSelectionModel model = getTableModel();
        if (model == null) {
            if (!request.getResultItems().isEmpty())
                throw new CitationReportException("Requesting result items in the absence of a data model is not allowed!");
            return;
        }
        try {
            model.resolveDataSelection(request);
        } catch (DataSelectionException dse) {
            throw new CitationReportException(dse, dse.getMessage());
        }
        if (getIQData() == null) bindData();
        noteChange(1);
    }

    private TableDataRequest _currentRequest()
    {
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
        if (!request.getColumnItems().remove(dib) && !request.getRowItems().remove(dib)) return;
        request.getHiddenItems().add(dib);
        updateTable(request);
    }

    public List getTableTypeAgnosticResultItemCandidates(List existingCandidates) throws CitationReportException
    {
        TableDataSelectionModel model = getTableModel();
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
        unbindData();
        try {
            TableDataSelectionModel model = new TableDataSelectionModel(this);
            model.initialize(dataSource, null, getSessionScopeManager());
            setDataModel(model);
            return model;
        } catch (DataSelectionException dse) {
            throw new CitationReportException(dse, dse.getMessage());
        }
    }

    /**
     * Fills an empty table with the given items, or with every item the data source offers when
     * none are given: a list gets them all as columns; a crosstab puts categories on rows and
     * measures on columns.  Items the table already holds are kept.
     */
    public void complete(int completionMode, List itemsToCompleteWith) throws CitationReportException
    {
        if (getTableModel() == null) return;
        TableDataRequest request = _currentRequest();
        List items = (itemsToCompleteWith == null) ? null : new ArrayList(itemsToCompleteWith);
        if (items == null) {
            if (isComplete()) return;
            items = getResultItemCandidates(Collections.EMPTY_LIST);
        }
        for (Iterator it = items.iterator(); it.hasNext();) {
            DataItemBean dib = (DataItemBean) it.next();
            if (request.getResultItems().contains(dib)) continue;
            if (isCrosstab() && !dib.isMeasure()) request.getRowItems().add(dib);
            else request.getColumnItems().add(dib);
        }
        updateTable(request);
    }

    protected void removeExceptionHighlighting() throws CitationReportException
    {
        // Conditional highlighting of tables is not handled here yet.
    }

    /** Drops from the axes the items whose data is gone. */
    public void removeOrphanedInformation() throws CitationReportException
    {
        DataItemBean[] orphans = getOrphanedResultSetItems();
        if (orphans.length == 0) return;
        TableDataRequest request = _currentRequest();
        for (int i = 0; i < orphans.length; i++) {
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
        if (changed) updateTable(request);
    }

    protected void synchronize(DataSelection synchDS) throws CitationReportException
    {
        _moveTo(synchDS, true);
    }

    protected void unsynchronize(DataSelection synchDS) throws CitationReportException
    {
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
        newDataModel(newSource);
        List candidates = getResultItemCandidates(Collections.EMPTY_LIST);
        DataItemBean[] cands = (DataItemBean[]) candidates.toArray(new DataItemBean[candidates.size()]);
        TableDataRequest request = new TableDataRequest();
        request.getColumnItems().addAll(synchronize ? getSynchReplacements(old.getColumnItems(), cands) : getUnsynchReplacements(old.getColumnItems(), cands));
        request.getRowItems().addAll(synchronize ? getSynchReplacements(old.getRowItems(), cands) : getUnsynchReplacements(old.getRowItems(), cands));
        request.getHiddenItems().addAll(synchronize ? getSynchReplacements(old.getHiddenItems(), cands) : getUnsynchReplacements(old.getHiddenItems(), cands));
        updateTable(request);
    }
}
