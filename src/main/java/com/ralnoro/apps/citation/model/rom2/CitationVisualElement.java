package com.ralnoro.apps.citation.model.rom2;

import com.ralnoro.apps.citation.model.iq.data2.AbstractDataSelectionModel;
import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.iq.data2.DataSelectionException;
import com.ralnoro.apps.citation.model.iq.data2.DataUtils;
import com.ralnoro.apps.citation.model.iq.data2.ViewElementDataSelectionModel;
import com.ralnoro.iquery.dataretrieval.convenience.ByGroupCreator;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataItemActionType;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.report.models.ByGroupSection;
import com.ralnoro.report.models.DataViewElement;
import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.Style;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.models.VisualElement;
import com.ralnoro.report.models.actions.AbstractAction;
import com.ralnoro.report.models.conditions.Condition;
import com.ralnoro.report.models.data.DataElement;
import com.ralnoro.report.models.data.IQData;
import com.ralnoro.report.models.layout.ConstraintElement;
import com.ralnoro.report.models.layout.GriddedConstraint;
import com.ralnoro.report.models.table.Column;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Common ancestor of the Citation elements placed in the body of a section (text, image, table,
 * graph, tile, geomap, stored process container).  It holds the element's data selection model,
 * binds the model's data selection into the ROM as an IQData block, and keeps the element's grid
 * cell (GriddedConstraint) in step with its alignment.
 */
public abstract class CitationVisualElement extends CitationViewElement
{
    /** Data selection model of the element; null for elements without data. */
    private AbstractDataSelectionModel _dataModel = null;

    /** Action by-group references cached while the by-groups of the section are rebuilt. */
    private Collection _cachedByGroupReferences = null;

    protected CitationVisualElement(CitationSection section)
    {
        super(section);
    }

    //////////////////////////////////////////////////////////////////////////
    // Contract of the concrete visual elements
    //////////////////////////////////////////////////////////////////////////

    /** True when the element holds everything it needs to be rendered. */
    public abstract boolean isComplete();

    /**
     * Completes the element (for example after a template was applied) with the given items.
     */
    public abstract void complete(int completionMode, List itemsToCompleteWith) throws CitationReportException;

    /** Whether the given result set item is shown by this element. */
    public abstract boolean isVisible(DataItemBean resultSetDataItem);

    /** Creates and installs a new data model over the given data source. */
    public abstract AbstractDataSelectionModel newDataModel(BusinessModel dataSource) throws CitationReportException;

    protected abstract void removeExceptionHighlighting() throws CitationReportException;

    /** Removes whatever refers to data that is no longer in the data selection. */
    public abstract void removeOrphanedInformation() throws CitationReportException;

    /** Hides the items that are group breaks of the enclosing by-group sections. */
    public abstract void hideGroupBreakItems() throws CitationReportException;

    /** Moves the element's data onto the linked (synchronized) data selection. */
    protected abstract void synchronize(DataSelection synchDS) throws CitationReportException;

    /** Moves the element's data back off the linked data selection. */
    protected abstract void unsynchronize(DataSelection synchDS) throws CitationReportException;

    //////////////////////////////////////////////////////////////////////////
    // ROM element and layout
    //////////////////////////////////////////////////////////////////////////

    /** The ROM visual element wrapped by this element. */
    protected VisualElement getVisualElement()
    {
        return (VisualElement) getROMElement();
    }

    public GriddedConstraint getGriddedConstraint()
    {
        VisualElement ve = getVisualElement();
        if (ve == null) return null;
        ConstraintElement constraint = ve.getConstraint();
        return (constraint instanceof GriddedConstraint) ? (GriddedConstraint) constraint : null;
    }

    /**
     * Puts the element in the given grid cell.  A null constraint gives the element a new
     * one-cell constraint at the top left, aligned as the element is.  The element's alignment is
     * taken from the constraint when it has one.
     */
    protected void setGriddedConstraint(GriddedConstraint constraint)
    {
        // With no constraint given, the element gets a single cell at row 1, column 1 with its
        // current alignment.
        if (constraint == null) {
            constraint = newAlignmentConstraint(1, 1, 1, 1, getAlignment());
        } else if (constraint.getHalign() != null) {
            // This calls super so the alignment is not written back into the constraint being
            // replaced and no change is noted. The horizontal alignment of the new constraint
            // overrides the element's own alignment.
            super.setAlignment(constraint.getHalign());
        }
        // The wrapped ROM element must exist here; there is no null check as there is in
        // getGriddedConstraint.
        getVisualElement().setConstraint(constraint);
    }

    /** Moves the element to the given cell of the section's layout grid. */
    public void setGridAttributes(int row, int column, int rowSpan, int columnSpan)
    {
        GriddedConstraint constraint = getGriddedConstraint();
        if (constraint == null) {
            // This change is noted whether the cell is created or an existing constraint is
            // changed in place.
            constraint = newAlignmentConstraint(row, column, rowSpan, columnSpan, getAlignment());
            getVisualElement().setConstraint(constraint);
        } else {
            constraint.setAttributes(row, column, rowSpan, columnSpan);
        }
        noteChange(4);
    }

    public void setAlignment(String alignment)
    {
        String prev = getAlignment();
        // The alignment is set on the element before the constraint, and the change is noted only
        // when the value differs. Two nulls count as equal.
        super.setAlignment(alignment);
        GriddedConstraint constraint = getGriddedConstraint();
        if (constraint != null) constraint.setHalign(alignment);
        if (!com.ralnoro.apps.citation.util.CommonUtils.equalsConsiderNull(prev, alignment))
            noteChange(4);
    }

    public void setVerticalAlignment(String valign)
    {
        GriddedConstraint constraint = getGriddedConstraint();
        // Setting a vertical alignment always leaves the element with a grid cell, created at 1,1
        // when it had none.
        if (constraint == null) {
            constraint = newAlignmentConstraint(1, 1, 1, 1, getAlignment());
            getVisualElement().setConstraint(constraint);
        }
        String prev = constraint.getValign();
        constraint.setValign(valign);
        if (!com.ralnoro.apps.citation.util.CommonUtils.equalsConsiderNull(prev, valign))
            noteChange(4);
    }

    public String getVerticalAlignment()
    {
        GriddedConstraint constraint = getGriddedConstraint();
        // "top" is only the answer when there is no constraint; an existing constraint may still
        // return null.
        return (constraint == null) ? "top" : constraint.getValign();
    }

    /**
     * Reads a size ("width", "height") stored in the style of a table column, in whole pixels.
     * Returns -1 when no size is stored or the stored value is not a number.
     */
    public static int getSizeAttribute(Column column, String attributeName)
    {
        if (column == null || attributeName == null) return -1;
        Style style = column.getInlineStyle();
        String value = (style == null) ? null : style.getProperty(attributeName);
        if (value == null) return -1;
        // Only the leading run of digits and dots is read, so units are ignored. "120.6px" gives
        // 121, while "px", "-5" and an empty value give -1.
        value = value.trim();
        int end = 0;
        while (end < value.length() && (Character.isDigit(value.charAt(end)) || value.charAt(end) == '.')) end++;
        if (end == 0) return -1;
        try {
            // A run such as "1.2.3" passes the scan but does not parse, and gives -1.
            return (int) Math.round(Double.parseDouble(value.substring(0, end)));
        } catch (NumberFormatException nfe) {
            return -1;
        }
    }

    /** Drops the element's own style scheme, so it falls back on the report's scheme. */
    public void removeScheme()
    {
        ViewElement ve = getVisualElement();
        if (ve != null && ve.getStyleScheme() != null) {
            ve.setStyleScheme(null);
            // The change is noted only when a scheme was actually removed.
            noteChange(2);
        }
    }

    //////////////////////////////////////////////////////////////////////////
    // Actions and conditions
    //////////////////////////////////////////////////////////////////////////

    public AbstractAction getAction()
    {
        ViewElement ve = getVisualElement();
        return (ve == null) ? null : ve.getAction();
    }

    public boolean usesCondition(Condition condition)
    {
        ViewElement ve = getVisualElement();
        return condition != null && ve != null && ve.getCondition() == condition;
    }

    public void detachCondition(Condition condition)
    {
        if (usesCondition(condition)) {
            getVisualElement().setCondition(null);
            noteChange(3);
        }
    }

    /**
     * Remembers the by-group sections the element's action may refer to, before the by-groups
     * of the section are rebuilt.
     */
    public void cacheActionByGrpReferences(Collection origByGroupSectionsToLevel)
    {
        // The collection is copied, so later changes to the caller's collection do not reach the
        // cache.
        _cachedByGroupReferences = (origByGroupSectionsToLevel == null) ? null : new ArrayList(origByGroupSectionsToLevel);
    }

    /**
     * Brings the action parameters in line with the rebuilt by-groups: references cached before
     * the rebuild are let go of; the action itself keeps its parameters.
     */
    public void syncActionParametersWithNewByGrps(List newByGrps)
    {
        // Only the cache is cleared here; newByGrps is not read.
        _cachedByGroupReferences = null;
    }

    protected Collection getCachedActionByGrpReferences()
    {
        return _cachedByGroupReferences;
    }

    /** Hook called after the by-groups of the owning section changed. */
    protected void onByGroupsChanged()
    {
    }

    //////////////////////////////////////////////////////////////////////////
    // Data
    //////////////////////////////////////////////////////////////////////////

    public AbstractDataSelectionModel getDataModel()
    {
        return _dataModel;
    }

    /** Installs a data model; the model previously installed is closed. */
    protected void setDataModel(AbstractDataSelectionModel dataModel)
    {
        AbstractDataSelectionModel prev = _dataModel;
        _dataModel = dataModel;
        // Installing the same model again does not close it. The old model is closed only after
        // the new one is in place.
        if (prev != null && prev != dataModel) prev.close();
    }

    public boolean isOLAP()
    {
        return _dataModel != null && _dataModel.isOLAP();
    }

    protected DataSelection getDataSelection()
    {
        // An installed data model takes precedence over the selection read from the ROM element.
        if (_dataModel != null) return _dataModel.getDataSelection();
        ReportElement rom = getROMElement();
        return (rom instanceof DataViewElement) ? CitationReport.getDataSelection((DataViewElement) rom) : null;
    }

    /** The IQData block bound to the ROM element, or null. */
    protected IQData getIQData()
    {
        ReportElement rom = getROMElement();
        if (!(rom instanceof DataViewElement)) return null;
        DataElement data = ((DataViewElement) rom).getData();
        return (data instanceof IQData) ? (IQData) data : null;
    }

    /** Name of the data element the element effectively draws on, or null. */
    public String getEffectiveDataId()
    {
        ReportElement rom = getROMElement();
        if (!(rom instanceof DataViewElement)) return null;
        DataElement data = ((DataViewElement) rom).getEffectiveData();
        return (data == null) ? null : data.getName();
    }

    /**
     * Binds the data selection of the data model into the report: an IQData block is put in the
     * report data and the ROM element refers to it.
     */
    protected void bindData()
    {
        ReportElement rom = getROMElement();
        DataSelection ds = (_dataModel == null) ? null : _dataModel.getDataSelection();
        // Without a data selection or a data-capable ROM element, any existing binding is left as
        // it is.
        if (!(rom instanceof DataViewElement) || ds == null) return;
        // The old IQData block is taken out of the report first, so a rebind never leaves a stale
        // block in the report data.
        unbindData();
        IQData iqData = CitationReport.assembleIQData(ds);
        getReport().addDataElement(iqData);
        ((DataViewElement) rom).setData(iqData);
    }

    /** Removes the element's IQData block from the report and from the ROM element. */
    protected void unbindData()
    {
        IQData iqData = getIQData();
        if (iqData == null) return;
        CitationReport report = getReport();
        // Without a report, only the ROM element's reference is cleared.
        if (report != null) report.removeDataElement(iqData);
        ((DataViewElement) getROMElement()).setData(null);
    }

    public DataItemBean[] getResultSetDataItems()
    {
        // This returns an empty array rather than null, so callers can index it without a check.
        return (_dataModel == null) ? new DataItemBean[0] : _dataModel.getResultSetDataItems();
    }

    /** The result set items (DataItemBean) the element shows, in result set order. */
    public List getVisibleResultSetDataItems()
    {
        DataItemBean[] all = getResultSetDataItems();
        List visible = new ArrayList(all.length);
        for (int i = 0; i < all.length; i++) {
            if (isVisible(all[i])) visible.add(all[i]);
        }
        return visible;
    }

    protected DataItemBean[] getOrphanedResultSetItems()
    {
        return (_dataModel == null) ? new DataItemBean[0] : _dataModel.getOrphanedResultSetDataItems();
    }

    public List getResultItemCandidates(List existingCandidates) throws CitationReportException
    {
        // The empty list returned here is immutable; callers must not add to it.
        if (_dataModel == null) return Collections.EMPTY_LIST;
        try {
            return _dataModel.getResultItemCandidates(existingCandidates);
        } catch (DataSelectionException dse) {
            // A data selection failure is passed on as a CitationReportException with the same
            // message.
            throw new CitationReportException(dse, dse.getMessage());
        }
    }

    /**
     * For each item of <code>itemsToReplace</code>, the candidate that stands for the same base
     * data item once the element is synchronized.  Items without such a candidate are dropped.
     */
    protected List getSynchReplacements(List itemsToReplace, DataItemBean[] candidates) throws CitationReportException
    {
        return _getReplacements(itemsToReplace, candidates);
    }

    /**
     * For each item of <code>itemsToReplace</code>, the candidate that stands for the same base
     * data item once the element is no longer synchronized.  Items without such a candidate are
     * dropped.
     */
    protected List getUnsynchReplacements(List itemsToReplace, DataItemBean[] candidates) throws CitationReportException
    {
        return _getReplacements(itemsToReplace, candidates);
    }

    private static List _getReplacements(List itemsToReplace, DataItemBean[] candidates)
    {
        List replacements = new ArrayList();
        if (itemsToReplace == null || candidates == null) return replacements;
        for (Iterator it = itemsToReplace.iterator(); it.hasNext();) {
            DataItemBean dib = (DataItemBean) it.next();
            DataItemBean match = _findReplacement(dib, candidates);
            // The result follows the order of itemsToReplace and can be shorter than it. For
            // example, three items of which two match the same candidate and one matches none give
            // a list of one.
            if (match != null && !replacements.contains(match)) replacements.add(match);
        }
        return replacements;
    }

    private static DataItemBean _findReplacement(DataItemBean dib, DataItemBean[] candidates)
    {
        DataItem base = _baseOf(dib.getDataItem());
        for (int i = 0; i < candidates.length; i++) {
            DataItem candBase = _baseOf(candidates[i].getDataItem());
            // A match in either direction of reference counts. The first candidate in array order
            // wins.
            if (base == candBase
                    || DataUtils.isIndirectReferenceTo(base, candBase)
                    || DataUtils.isIndirectReferenceTo(candBase, base)) {
                return candidates[i];
            }
        }
        return null;
    }

    /** The item at the end of the references (an item of the data source), so that items over another section data selection match. */
    private static DataItem _baseOf(DataItem di)
    {
        return ByGroupCreator.returnBaseDataItem(di);
    }

    /**
     * Removes from the data selection the business items that no result item of the element
     * uses any more.
     */
    protected void removedOrphanedDataItemsAsBusinessItems() throws CitationReportException
    {
        DataItemBean[] orphans = getOrphanedResultSetItems();
        DataSelection ds = getDataSelection();
        // When the model has no orphans, the data selection is not touched.
        if (ds == null || orphans.length == 0) return;
        for (int i = 0; i < orphans.length; i++) {
            DataItem di = orphans[i].getDataItem();
            try {
                if (di != null) ds.removeBusinessItem(di);
            } catch (MetadataException me) {
                // The first failure stops the loop, and the items removed before it stay removed.
                throw new CitationReportException(me, me.getMessage());
            }
        }
    }

    /** Clears every sort of the element's data selection; true when there was one to clear. */
    public boolean removeAllSorting() throws CitationReportException
    {
        DataSelection ds = getDataSelection();
        if (ds == null) return false;
        try {
            // The change is noted only when at least one sort was actually purged.
            if (DataUtils.purgeSorts(ds)) {
                noteChange(1);
                return true;
            }
            return false;
        } catch (DataSelectionException dse) {
            throw new CitationReportException(dse, dse.getMessage());
        }
    }

    /** Passes a change of the section's data on to the element's data model; the element's query runs again. */
    public void onSectionDataChange(PropertyChangeEvent event)
    {
        // The change is noted even when the model is not a ViewElementDataSelectionModel and gets
        // no event.
        noteChange(0);
        if (_dataModel instanceof ViewElementDataSelectionModel) {
            ((ViewElementDataSelectionModel) _dataModel).onSectionDataChange(event);
        }
    }

    //////////////////////////////////////////////////////////////////////////
    // Group breaks
    //////////////////////////////////////////////////////////////////////////

    public boolean isReferenceToGroupBreakItem(DataItemBean dib)
    {
        return dib != null && isReferenceToGroupBreakItem(dib.getDataItem(), getVisualElement());
    }

    /**
     * True when the data item is (or refers to) the group break item of one of the by-group
     * sections enclosing the visual element.
     */
    public static boolean isReferenceToGroupBreakItem(DataItem dataItem, VisualElement visualElement)
    {
        if (dataItem == null || visualElement == null) return false;
        // Every enclosing by-group section is checked, not just the nearest one, so a break item
        // of an outer group also counts.
        for (ReportElement parent = visualElement.getParent(); parent != null; parent = parent.getParent()) {
            if (!(parent instanceof ByGroupSection)) continue;
            ByGroupSection bgs = (ByGroupSection) parent;
            try {
                // A by-group without a data selection, or one whose data cannot be read, is
                // skipped and the walk goes on outward.
                DataSelection bgQuery = CitationReport.getDataSelection(bgs.getData());
                if (bgQuery == null) continue;
                DataItem groupItem = DataUtils.getDataItem(bgs.getVariable(), bgQuery);
                if (groupItem != null && (groupItem == dataItem
                        || DataUtils.isIndirectReferenceTo(dataItem, groupItem)
                        || DataUtils.isIndirectReferenceTo(groupItem, dataItem))) {
                    return true;
                }
            } catch (MetadataException me) {
                // A by-group without readable data holds no group break item.
            }
        }
        return false;
    }

    //////////////////////////////////////////////////////////////////////////
    // Life cycle
    //////////////////////////////////////////////////////////////////////////

    protected void disengage()
    {
        try {
            // The finally block lets the superclass disengage even when the data model throws.
            if (_dataModel != null) _dataModel.disengage();
        } finally {
            super.disengage();
        }
    }

    public void close()
    {
        try {
            if (_dataModel != null) _dataModel.close();
            // The field is cleared only when close returns normally. If close throws, the model
            // stays set, but super.close still runs.
            _dataModel = null;
        } finally {
            super.close();
        }
    }
}
