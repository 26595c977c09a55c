/*
 * Keeps a citation table's query data selection in step with the table layout, tracking which data
 * item beans sit on the column, row and hidden axes. readDataItems rebuilds the three axis lists
 * from an existing selection by matching each role's data items to the result-set beans.
 * updateDataSelection goes the other way and turns a TableDataRequest into role assignments on the
 * selection. Crosstab requests are validated, purge the sorts, filters and conditions the new
 * layout invalidates, and swap or clear per-axis steps and sorts after comparing the old axis
 * lists with the requested ones; list requests use only the column and hidden roles. Each update
 * path locks the request and ends by replacing the axis lists and result-set items with the
 * request's.
 */
package com.ralnoro.apps.citation.model.iq.data2.table;

import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.iq.data2.DataRequest;
import com.ralnoro.apps.citation.model.iq.data2.DataSelectionException;
import com.ralnoro.apps.citation.model.iq.data2.DataUtils;
import com.ralnoro.apps.citation.model.iq.data2.ViewElementDataSelectionModel;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.FilterRankException;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.FilterRankUtil;
import com.ralnoro.apps.citation.model.rom2.actions.ActionHelper;
import com.ralnoro.apps.citation.model.rom2.table.CitationTable;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.business.BusinessQueryActionType;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.iquery.metadata.business.Role;
import com.ralnoro.iquery.strategies.combined.CombinedDataSelectionFactory;
import com.ralnoro.util.ListFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import com.ralnoro.apps.citation.util.Log;

public class TableDataSelectionModel extends ViewElementDataSelectionModel {

    /**
     * Axis codes understood by getAxisItems and returned by getAxis; getAxis answers -1 for a bean
     * on no axis, and getAxisItems answers an empty list for any other code.
     */
    public final static int AXIS_COLUMN = 0;

    public final static int AXIS_ROW = 1;

    public final static int AXIS_HIDDEN = 2;

    /**
     * Beans currently on the row axis, in request order; the list path clears this and never
     * refills it, so it stays empty for list tables.
     */
    private List _rowItems;

    /**
     * Beans currently on the column axis, rebuilt by readDataItems and by both update paths.
     */
    private List _columnItems;

    /**
     * Beans assigned to the hidden role, i.e. part of the result set but not shown on the row or
     * column axis.
     */
    private List _hiddenItems;

    /**
     * Prefix of the identifiers of data selections created by this model.
     */
    private final static String __DATA_SELECTION_ID_ROOT = "TABLE_DATA_";

    protected boolean verifyCompleteOLAPDataSelection() {
        return false;
    }

    /**
     * The three axis lists start empty and are filled only by readDataItems or an update.
     */
    public TableDataSelectionModel(CitationTable table) {
        super(table);

        _rowItems = ListFactory.newList();
        _columnItems = ListFactory.newList();
        _hiddenItems = ListFactory.newList();
    }

    private CitationTable getTable() {
        return (CitationTable) getViewElement();
    }

    /**
     * Each call builds a new list through ListFactory from the matching axis list; an unknown axis
     * code yields an empty ArrayList rather than an error.
     */
    public List getAxisItems(int axis) {

        switch (axis) {

        case AXIS_COLUMN :
            return ListFactory.newList(_columnItems);

        case AXIS_ROW :
            return ListFactory.newList(_rowItems);

        case AXIS_HIDDEN :
            return ListFactory.newList(_hiddenItems);

        default :
            return new ArrayList(0);
        }
    }

    /**
     * The column list is checked first, then rows, then hidden, so a bean found in more than one
     * list reports the first of these; -1 means it is on none.
     */
    public int getAxis(DataItemBean dataItemBean) {

        if (_columnItems.contains(dataItemBean))
            return AXIS_COLUMN;
        else if (_rowItems.contains(dataItemBean))
            return AXIS_ROW;
        else if (_hiddenItems.contains(dataItemBean))
            return AXIS_HIDDEN;
        else
            return -1;
    }

    /**
     * Compares against the model's current hidden role, which getRoleItems uses to recognise the
     * hidden bucket of a request.
     */
    private boolean isHidden(Role iqRole) {
        Role hiddenRole = getHiddenRole();
        return DataUtils.equals(hiddenRole, iqRole);
    }

    /**
     * The base class reads first so that getResultSetDataItems already holds the beans that the
     * role lists below are matched against.
     */
    protected void readDataItems(DataSelection dataSelection)
        throws DataSelectionException {

        super.readDataItems(dataSelection);
        DataItemBean[] resultItemBeans = getResultSetDataItems();

        // The lists are emptied before reading so that items from an earlier layout never survive
        // a re-read.
        _columnItems.clear();
        _rowItems.clear();
        _hiddenItems.clear();

        try {
            List dsColumnItems = dataSelection.getResultItems(Role.COLUMN);

            List dsRowItems = dataSelection.getResultItems(Role.ROW);

            // The hidden role is taken from the given selection here, while the update paths ask
            // getHiddenRole() without an argument.
            Role hiddenRole = getHiddenRole(dataSelection);
            List dsHiddenItems = dataSelection.getResultItems(hiddenRole);

            _readDataItemRoleInfo(dsColumnItems, _columnItems, resultItemBeans);
            _readDataItemRoleInfo(dsRowItems, _rowItems, resultItemBeans);
            _readDataItemRoleInfo(dsHiddenItems, _hiddenItems, resultItemBeans);
        }
        catch (MetadataException mExc) {
            // Any metadata failure while reading roles is rethrown as a DataSelectionException
            // carrying the original message.
            throw newDataSelectionException(
                25, mExc, mExc.getMessage());
        }
    }

    /**
     * Appends, in the selection's order, the bean that matches each data item of a role; items
     * with no matching result-set bean are dropped, so an axis list can be shorter than the role's
     * item list.
     */
    private void _readDataItemRoleInfo(
        List dsRoleDataItems, List modelRoleItems, DataItemBean[] resultItemBeans) {

        Iterator dsRoleItemItor = dsRoleDataItems.iterator();
        while (dsRoleItemItor.hasNext()) {
            DataItem resultItem = (DataItem) dsRoleItemItor.next();
            DataItemBean resultItemDib = DataUtils.findDataItemBean(resultItemBeans, resultItem);
            if (resultItemDib != null)
                modelRoleItems.add(resultItemDib);
        }
    }

    /**
     * The request is cast to TableDataRequest, so another DataRequest type fails with a
     * ClassCastException; crosstab and list tables take separate paths.
     */
    protected void updateDataSelection(DataRequest dataRequest)
        throws DataSelectionException {

        if (getTable().isCrosstab())
            _updateCrosstabDataSelection((TableDataRequest) dataRequest);
        else
            _updateListDataSelection((TableDataRequest) dataRequest);
        // Removing unusable filter items runs after either path, and a failure there is only
        // logged as a warning so the update itself still succeeds.
        try {
            FilterRankUtil.removeUnusableFilterItems(getDataSelection());
        }
        catch (FilterRankException frExc) {
            getLog().log(Log.WARN, frExc);
        }
    }

    /**
     * Validates the request, purges state the new layout invalidates, assigns roles, cleans up
     * per-axis steps and sorts, then stores the new layout.
     */
    private void _updateCrosstabDataSelection(TableDataRequest dataRequest)
        throws DataSelectionException {

        // Locking the request keeps its row, column and hidden lists stable while they are read
        // many times below.
        synchronized (dataRequest) {
            // A layout with measures on both the row and the column axis is rejected before
            // anything is changed.
            if (TableDataRequest.hasMeasureOnRowAndColumn(dataRequest)) {
                throw newDataSelectionException(
                    15,
                    null,
                    getResourceBundle()
                        .getString(
                        "wrs.model.iq.data2.TableDataSelectionModel.measures.with.different.roles.not.allowed.txt"));
            }

            if (getTable().isROLAP()) {
                // Distinctive measure items are not allowed for relational crosstabs
                Iterator requestedItemItor = dataRequest.getResultItems().iterator();
                while (requestedItemItor.hasNext()) {
                    DataItemBean requestedDib = (DataItemBean) requestedItemItor.next();
                    // Only measures are checked; a non-aggregated category is left to
                    // isLegalResultItemCandidate.
                    if (requestedDib.isMeasure() && !requestedDib.isROLAPAggregated()) {
                        String msgKey =
                            "Distinctive measure items are not allowed for relational crosstabs.";
                        throw newDataSelectionException(
                            15,
                            null,
                            msgKey);
                    }
                }
            }

            DataSelection dataSelection = getDataSelection();
            Role hiddenRole = getHiddenRole();

            // The current layout is captured here because _cleanupRowColDependencies compares it
            // with the request, and it runs before the axis lists are rebuilt below.
            List origRowItems = getAxisItems(AXIS_ROW);
            List origColItems = getAxisItems(AXIS_COLUMN);
            List origHiddenItems = getAxisItems(AXIS_HIDDEN);

            // purge filters and navigation that reference the hidden items as group breaks
            List hiddenItemBeans = dataRequest.getHiddenItems();
            purgeFilterAndNavigationFromGroupBreakReferences(hiddenItemBeans);

            // purge sorts based on hidden measures
            List hiddenMeasureDis = new ArrayList(hiddenItemBeans.size());
            Iterator it = hiddenItemBeans.iterator();
            while (it.hasNext()) {
                DataItemBean dib = (DataItemBean) it.next();
                if (dib.isMeasure()) {
                    DataItem di = dib.getDataItem();
                    hiddenMeasureDis.add(di);
                }
            }

            DataUtils.purgeSorts(dataSelection, hiddenMeasureDis);

            // Remove data based conditions that depend on any requested category
            // except the outermost row and column categories.
            Collection dibsToPurgeDataBasedConditionsFrom = dataRequest.getResultItems();
            DataItemBean outermostRowCategory = _getFirstCategory(dataRequest.getRowItems());
            if (outermostRowCategory != null) {
                dibsToPurgeDataBasedConditionsFrom.remove(outermostRowCategory);
            }
            DataItemBean outermostColCategory = _getFirstCategory(dataRequest.getColumnItems());
            if (outermostColCategory != null) {
                dibsToPurgeDataBasedConditionsFrom.remove(outermostColCategory);
            }

            purgeDataBasedConditionsBasedOnCategories(dibsToPurgeDataBasedConditionsFrom);

            // Each processing call removes the items it claims from prevResultItems, so after all
            // three it holds only previous result items that no requested role uses, which is what
            // adjustPromptMapping receives.
            List prevResultItems = dataSelection.getResultItems();
            // A LinkedHashMap keeps roles in the order they are first added, and the calls below
            // add column, then row, then hidden.
            Map risByRole = new LinkedHashMap();
            _preProcessRequestedCrosstabDataItems(Role.COLUMN, dataRequest, dataSelection, risByRole, prevResultItems);
            _preProcessRequestedCrosstabDataItems(Role.ROW, dataRequest, dataSelection, risByRole, prevResultItems);
            _preProcessRequestedCrosstabDataItems(hiddenRole, dataRequest, dataSelection, risByRole, prevResultItems);

            ActionHelper.adjustPromptMapping(getTable().getAction(), prevResultItems);

            setQueryRoleAssignments(risByRole);

            _cleanupRowColDependencies(origRowItems, origColItems, origHiddenItems, dataRequest);

            // The stored layout is replaced only after the selection has been fully updated, so a
            // failure above leaves the previous axis lists in place.
            _columnItems.clear();
            _rowItems.clear();
            _hiddenItems.clear();

            _columnItems.addAll(dataRequest.getColumnItems());
            _rowItems.addAll(dataRequest.getRowItems());
            _hiddenItems.addAll(dataRequest.getHiddenItems());

            Collection effectiveDibCollect = dataRequest.getResultItems();
            DataItemBean[] effectiveDibs = (DataItemBean[]) effectiveDibCollect.toArray(
                new DataItemBean[effectiveDibCollect.size()]);
            // The result-set beans come from the request, and the data-source-changed flag is
            // reset now that the selection matches it.
            setResultSetDataItems(effectiveDibs);
            setDataSourceChanged(false);

            risByRole.clear();
        }
    }

    /**
     * Returns the first DataItemBean in the specified list that corresponds
     * to a category or <code>null</code> if no such DataItemBean can be found.
     * @param dataItemBeans
     * @return The first category DataItemBean in dataItemBeans or <code>null</code>.
     */
    private static DataItemBean _getFirstCategory(List dataItemBeans) {
        // Measures are skipped, so [Sales, Year, Quarter] yields Year; a null or empty list yields
        // null.
        if (CommonUtils.isNotEmpty(dataItemBeans)) {
            final int dibCount = dataItemBeans.size();
            DataItemBean dib;
            for (int i = 0; i < dibCount; i++) {
                dib = (DataItemBean) dataItemBeans.get(i);
                if (dib.isCategory()) {
                    return dib;
                }
            }
        }
        return null;
    }

    /**
     * Removes any filters or ranks based on the specified category
     * items from the current data selection.
     * @param dataItemBeans
     * @throws DataSelectionException
     */
    private void purgeDataBasedConditionsBasedOnCategories(Collection dataItemBeans)
        throws DataSelectionException {
        // Only category beans are acted on, so passing all result items, measures included, is
        // harmless; the first failure stops the loop and is rethrown.
        DataSelection dataSelection = getDataSelection();
        Iterator dibItor = dataItemBeans.iterator();
        DataItemBean dib;
        while (dibItor.hasNext()) {
            dib = (DataItemBean) dibItor.next();
            if (dib.isCategory()) {
                try {
                    FilterRankUtil.removeDataBasedConditionsDependentOn(dib.getDataItem(), dataSelection);
                }
                catch (FilterRankException frExc) {
                    throw newDataSelectionException(
                        12,
                        frExc,
                        "");
                }
            }
        }
    }

    /**
     * True only when a measure axis was found in the old layout, the request places visible
     * measures on the same axis, and the non-measure items on that axis form the same set. The old
     * measure axis is looked for on rows first, then columns. Order is ignored: old rows [Region,
     * Sales] and requested rows [Sales, Region] give [Region] both times, so the result is true.
     */
    boolean _isCategoryUsageStableOnMeasureAxis(List origRowItems,
                                                List origColItems,
                                                List origHiddenItems,
                                                TableDataRequest dataRequest) {
        final int _AXIS_UNASSIGNED = -1;

        final int requestedMeasureAxis = CitationTable.getVisibleMeasureAxis(dataRequest);
        int origMeasureAxis = _AXIS_UNASSIGNED;
        DataItemBean ori;
        DataItemBean oci;
        Iterator oriItor = origRowItems.iterator();
        while (oriItor.hasNext()) {
            ori = (DataItemBean) oriItor.next();
            if (ori.isMeasure()) {
                origMeasureAxis = AXIS_ROW;
                break;
            }
        }
        if (origMeasureAxis == _AXIS_UNASSIGNED) {
            Iterator ociItor = origColItems.iterator();
            while (ociItor.hasNext()) {
                oci = (DataItemBean) ociItor.next();
                if (oci.isMeasure()) {
                    origMeasureAxis = AXIS_COLUMN;
                    break;
                }
            }
        }

        if (origMeasureAxis != _AXIS_UNASSIGNED &&
            requestedMeasureAxis != _AXIS_UNASSIGNED &&
            requestedMeasureAxis == origMeasureAxis) {

            List requestedRowItems = dataRequest.getRowItems();
            List requestedColItems = dataRequest.getColumnItems();
            if (AXIS_ROW == origMeasureAxis) {
                List requestedRowNonMeasures = _extractNonMeasures(requestedRowItems);
                List origRowNonMeasures = _extractNonMeasures(origRowItems);
                // Equal size plus containment both ways treats the two lists as the same set
                // regardless of order.
                if (requestedRowNonMeasures.size() != origRowNonMeasures.size() ||
                    !requestedRowNonMeasures.containsAll(origRowNonMeasures) ||
                    !origRowNonMeasures.containsAll(requestedRowNonMeasures)) {
                    return false;
                }
            }
            else if (AXIS_COLUMN == origMeasureAxis) {
                List requestedColNonMeasures = _extractNonMeasures(requestedColItems);
                List origColNonMeasures = _extractNonMeasures(origColItems);
                if (requestedColNonMeasures.size() != origColNonMeasures.size() ||
                    !requestedColNonMeasures.containsAll(origColNonMeasures) ||
                    !origColNonMeasures.containsAll(requestedColNonMeasures)) {
                    return false;
                }
            }
            return true;
        }

        return false;
    }

    /**
     * Keeps every bean that is not a measure, categories included, in its original order.
     */
    private List _extractNonMeasures(List dataItemBeans) {
        List nonMeasures = ListFactory.newList(dataItemBeans.size());
        DataItemBean dib;
        Iterator dibItor = dataItemBeans.iterator();
        while (dibItor.hasNext()) {
            dib = (DataItemBean) dibItor.next();
            if (!dib.isMeasure()) {
                nonMeasures.add(dib);
            }
        }
        return nonMeasures;
    }

    /**
     * Moves or clears per-axis steps, sort criteria and sort directions so that they still fit the
     * requested layout. A pure swap of axes moves them; any other change clears the opposite
     * axis's state.
     */
    private void _cleanupRowColDependencies(List origRowItems,
                                            List origColItems,
                                            List origHiddenItems,
                                            TableDataRequest dataRequest)
        throws DataSelectionException {
        final DataSelection dataSelection = getDataSelection();
        final List requestedRowItems = dataRequest.getRowItems();
        final List requestedColItems = dataRequest.getColumnItems();

        // Rotate-like means the old rows became the new columns and the old columns the new rows.
        // Example: rows [A] and columns [B, M] requested as rows [B, M] and columns [A] is a
        // rotation.
        final boolean isRotateLikeRequest = origRowItems.size() == requestedColItems.size() &&
                                            origColItems.size() == requestedRowItems.size() &&
                                            requestedRowItems.containsAll(origColItems) &&
                                            requestedColItems.containsAll(origRowItems);
        try {
            if (isRotateLikeRequest) {
                // The old column steps are saved first because the next line overwrites them with
                // the row steps.
                List targetRowConditions = dataSelection.getSteps(Role.COLUMN);
                dataSelection.setSteps(dataSelection.getSteps(Role.ROW), Role.COLUMN);
                dataSelection.setSteps(targetRowConditions, Role.ROW);

                if (dataSelection.isActionSupported(BusinessQueryActionType.SORT_CRITERIA)) {
                    List targetRowSortCriteria = dataSelection.getSortCriteria(Role.COLUMN);
                    dataSelection.setSortCriteria(dataSelection.getSortCriteria(Role.ROW), Role.COLUMN);
                    dataSelection.setSortCriteria(targetRowSortCriteria, Role.ROW);
                }
                // swap the sort directions of the row and column axes
                BusinessQueryActionType targetRowSortDirection = dataSelection.getSortDirection(Role.COLUMN);
                BusinessQueryActionType targetColSortDirection = dataSelection.getSortDirection(Role.ROW);
                if (dataSelection.isActionSupported(targetColSortDirection)) {
                    dataSelection.setSortDirection(targetColSortDirection, Role.COLUMN);
                }
                if (dataSelection.isActionSupported(targetRowSortDirection)) {
                    dataSelection.setSortDirection(targetRowSortDirection, Role.ROW);
                }
            }
            else {
                final boolean isCategoryUsageRemainingStableOnMeasureAxis =
                    _isCategoryUsageStableOnMeasureAxis(origRowItems, origColItems, origHiddenItems, dataRequest);

                // List equals is order-sensitive, so a pure reorder counts as a change here, and
                // the reorder check below then keeps it from clearing anything.
                final boolean reqColItemChange = !requestedColItems.equals(origColItems);
                final boolean reqRowItemChange = !requestedRowItems.equals(origRowItems);
                if (reqColItemChange) {
                    // Same size and all old items present counts as a reorder, which keeps the row
                    // state.
                    final boolean colsReordered = requestedColItems.size() == origColItems.size() &&
                                                  requestedColItems.containsAll(origColItems);
                    if (!colsReordered && !isCategoryUsageRemainingStableOnMeasureAxis) {
                        // A real column change clears the row axis's steps, sort criteria and sort
                        // direction, since they were computed against the old columns; each sort
                        // reset runs only if the selection supports it.
                        dataSelection.setSteps(Collections.EMPTY_LIST, Role.ROW);
                        if (dataSelection.isActionSupported(BusinessQueryActionType.SORT_CRITERIA)) {
                            dataSelection.setSortCriteria(Collections.EMPTY_LIST, Role.ROW);
                        }
                        if (dataSelection.isActionSupported(BusinessQueryActionType.SORT_NONE)) {
                            dataSelection.setSortDirection(BusinessQueryActionType.SORT_NONE, Role.ROW);
                        }
                        // A change of the column items also invalidates the data based
                        // conditions with category dependencies on the original row items.
                        Iterator ogRowItemItor = origRowItems.iterator();
                        while (ogRowItemItor.hasNext()) {
                            DataItemBean ogRowItem = (DataItemBean) ogRowItemItor.next();
                            FilterRankUtil.removeDataBasedConditionsWithCategoryDependencies(ogRowItem.getDataItem(), dataSelection);
                        }
                    }
                }
                if (reqRowItemChange) {
                    // Mirrors the column case: a real row change that is not just a reorder clears
                    // the column axis's state.
                    final boolean rowsReordered = requestedRowItems.size() == origRowItems.size() &&
                                                  requestedRowItems.containsAll(origRowItems);
                    if (!rowsReordered && !isCategoryUsageRemainingStableOnMeasureAxis) {
                        dataSelection.setSteps(Collections.EMPTY_LIST, Role.COLUMN);
                        if (dataSelection.isActionSupported(BusinessQueryActionType.SORT_CRITERIA)) {
                            dataSelection.setSortCriteria(Collections.EMPTY_LIST, Role.COLUMN);
                        }
                        if (dataSelection.isActionSupported(BusinessQueryActionType.SORT_NONE)) {
                            dataSelection.setSortDirection(BusinessQueryActionType.SORT_NONE, Role.COLUMN);
                        }
                        // A change of the row items also invalidates the data based
                        // conditions with category dependencies on the original column items.
                        Iterator ogColItemItor = origColItems.iterator();
                        while (ogColItemItor.hasNext()) {
                            DataItemBean ogColItem = (DataItemBean) ogColItemItor.next();
                            FilterRankUtil.removeDataBasedConditionsWithCategoryDependencies(ogColItem.getDataItem(), dataSelection);
                        }
                    }
                }
            }
        }
        catch (FilterRankException frExc) {
            throw newDataSelectionException(
                12,
                frExc,
                "");
        }
        catch (MetadataException rowColCleanupExc) {
            throw newDataSelectionException(
                12,
                rowColCleanupExc,
                "");
        }
    }

    /**
     * Collects the data items requested for the specified role into risByRole,
     * registering items that are not yet among the effective result items and
     * removing the ones that are from effectiveResultItems.
     * @param role
     * @param dataRequest
     * @param dataSelection
     * @param risByRole
     * @param effectiveResultItems
     */
    private void _preProcessRequestedCrosstabDataItems(Role role,
                                                       TableDataRequest dataRequest,
                                                       DataSelection dataSelection,
                                                       Map risByRole,
                                                       List effectiveResultItems)
        throws DataSelectionException {

        // An unknown role yields an empty list, so the method then adds nothing.
        List roleDibs = getRoleItems(role, dataRequest);

        boolean splitMeasures = false;

        // When splitting, measures are moved behind all other items of the role.
        List measureDibs = new ArrayList();
        List adjustedRoleDibs = new ArrayList(roleDibs.size());
        DataItemBean roleDib;
        Iterator roleItemItor = roleDibs.iterator();
        while (roleItemItor.hasNext()) {
            roleDib = (DataItemBean) roleItemItor.next();
            if (roleDib.isMeasure()) {
                if (splitMeasures) {
                    measureDibs.add(roleDib);
                }
                else {
                    adjustedRoleDibs.add(roleDib);
                }
            }
            else {
                adjustedRoleDibs.add(roleDib);
            }
        }
        if (splitMeasures) {
            adjustedRoleDibs.addAll(measureDibs);
        }

        roleItemItor = adjustedRoleDibs.iterator();
        int existingRiIndex;
        while (roleItemItor.hasNext()) {
            roleDib = (DataItemBean) roleItemItor.next();
            DataItem riCandidate = roleDib.getDataItem();
            // The lookup uses the DataItem, not the bean; an item already among the previous
            // result items is removed from that list so it is neither registered again nor counted
            // as dropped.
            existingRiIndex = effectiveResultItems.indexOf(riCandidate);
            if (existingRiIndex == -1) {
                // if the model is synchronized, the item is already registered to the data selection
                // and hence calling this method again would overwrite steps currently applied
                // to the incoming DataItem
                if (!isSynchronized()) {
                    registerNewItem(riCandidate, dataSelection);
                }
            }
            else {
                effectiveResultItems.remove(existingRiIndex);
            }
            // Every requested item is added to its role's list, whether new or reused, in the
            // adjusted order.
            getItemsWithRole(risByRole, role).add(riCandidate);
        }
    }

    /**
     * Same as the crosstab variant but without the measure handling: new items are registered
     * unless the model is synchronized, and reused items are taken out of effectiveResultItems.
     */
    private void _preProcessRequestedListDataItems(Role role,
                                                   TableDataRequest dataRequest,
                                                   DataSelection dataSelection,
                                                   Map risByRole,
                                                   List effectiveResultItems)
        throws DataSelectionException {

        List roleDibs = getRoleItems(role, dataRequest);
        int existingRiIndex;

        DataItemBean roleDib;
        Iterator roleItemItor = roleDibs.iterator();
        while (roleItemItor.hasNext()) {
            roleDib = (DataItemBean) roleItemItor.next();
            DataItem riCandidate = roleDib.getDataItem();
            existingRiIndex = effectiveResultItems.indexOf(riCandidate);
            if (existingRiIndex == -1) { // New result item.
                // if the model is synchronized, the item is already registered to the data selection
                // and hence calling this method again would overwrite steps currently applied
                // to the incoming DataItem
                if (!isSynchronized()) {
                    registerNewItem(riCandidate, dataSelection);
                }
            }
            else {
                effectiveResultItems.remove(existingRiIndex);
            }
            getItemsWithRole(risByRole, role).add(riCandidate);
        }
    }

    /**
     * List tables only use the column and hidden roles; the request's row items are never assigned
     * and _rowItems is left empty.
     */
    private void _updateListDataSelection(TableDataRequest dataRequest)
        throws DataSelectionException {

        synchronized (dataRequest) {
            DataSelection dataSelection = getDataSelection();

            Role hiddenRole = getHiddenRole();

            List prevResultItems = dataSelection.getResultItems();
            // purge filters and navigation that reference the hidden items as group breaks
            purgeFilterAndNavigationFromGroupBreakReferences(dataRequest.getHiddenItems());

            Map risByRole = new LinkedHashMap();
            _preProcessRequestedListDataItems(Role.COLUMN, dataRequest, dataSelection, risByRole, prevResultItems);
            _preProcessRequestedListDataItems(hiddenRole, dataRequest, dataSelection, risByRole, prevResultItems);

            ActionHelper.adjustPromptMapping(getTable().getAction(), prevResultItems);

            try {
                setQueryRoleAssignments(risByRole);
                // The sort precedence list is brought in line after roles are set, so it reflects
                // the new visible items.
                guaranteeThatTheSortPrecedenceListContainsAllAndOnlyVisibleSortingItems(dataSelection);
            }
            catch (MetadataException mExc) {
                throw newDataSelectionException(
                    12,
                    mExc,
                    "");
            }

            _columnItems.clear();
            _rowItems.clear();
            _hiddenItems.clear();

            _columnItems.addAll(dataRequest.getColumnItems());
            _hiddenItems.addAll(dataRequest.getHiddenItems());

            Collection effectiveDibCollect = dataRequest.getResultItems();
            DataItemBean[] effectiveDibs = (DataItemBean[]) effectiveDibCollect.toArray(
                new DataItemBean[effectiveDibCollect.size()]);
            setResultSetDataItems(effectiveDibs);
            setDataSourceChanged(false);

            risByRole.clear();
        }
    }

    /**
     * @param dataSelectionRole
     * @param dataRequest
     * @return the requested items for the specified role, or an empty list for an unknown role.
     */
    private List getRoleItems(Role dataSelectionRole, TableDataRequest dataRequest) {

        // Roles are tried as column, row, then hidden; any other role gets the immutable empty
        // list.
        if (DataUtils.equals(Role.COLUMN, dataSelectionRole)) {
            return dataRequest.getColumnItems();
        }
        else if (DataUtils.equals(Role.ROW, dataSelectionRole)) {
            return dataRequest.getRowItems();
        }
        else if (isHidden(dataSelectionRole)) {
            return dataRequest.getHiddenItems();
        }
        else {
            return Collections.EMPTY_LIST;
        }
    }

    /**
     * The parent model is cast to DataSelection, so a parent of another type fails with a
     * ClassCastException.
     */
    protected DataSelection createDataSelection(BusinessModel parentBusinessModel) {

        // A look-through data selection on the parent is needed here.
        DataSelection ds = CombinedDataSelectionFactory.newLookThroughDataSelection((DataSelection) parentBusinessModel);
        try {
            // IDs are built from the TABLE_DATA_ prefix; if setting the ID fails, the failure is
            // logged and the selection is still returned.
            ds.setID(newDataSelectionId(__DATA_SELECTION_ID_ROOT));
        }
        catch (MetadataException me) {
            getLog().log(Log.WARN, me);
        }
        return ds;
    }

    protected void setDefaultsForNewItem(DataItem newItem)
        throws DataSelectionException {
        // No defaults are applied to new items.
    }

    /**
     * Synchronized on the model and delegates to the base method with the request widened to
     * DataRequest.
     */
    public synchronized void resolveDataSelection(TableDataRequest dataRequest)
        throws DataSelectionException {

        resolveDataSelection((DataRequest) dataRequest);
    }

    /**
     * The candidate list from the base rules is filtered in place through its iterator, dropping
     * every bean isLegalResultItemCandidate rejects.
     */
    public List getResultItemCandidates(Collection existingCandidates)
        throws DataSelectionException {

        List outList = getTableTypeAgnosticResultItemCandidates(existingCandidates);
        // remove all non-legal result item candidates
        Iterator candidateItor = outList.iterator();
        DataItemBean candidateDib;
        while (candidateItor.hasNext()) {
            candidateDib = (DataItemBean) candidateItor.next();
            if (!isLegalResultItemCandidate(candidateDib)) {
                candidateItor.remove();
            }
        }
        return outList;
    }

    /**
     * @param existingCandidates
     * @return the proposed result item candidates prior to application of table type
     * specific extraction rules.
     * @throws DataSelectionException
     */
    public List getTableTypeAgnosticResultItemCandidates(Collection existingCandidates)
        throws DataSelectionException {

        return super.getResultItemCandidates(existingCandidates);
    }

    /**
     * For non-ROLAP tables every bean is legal; ROLAP tables reject beans that are not
     * ROLAP-aggregated, whether measures or categories.
     */
    public boolean isLegalResultItemCandidate(DataItemBean dib) {

        if (getTable().isROLAP() && !dib.isROLAPAggregated()) {
            // Non-aggregated items are not allowed for relational tables
            return false;
        }
        else {
            return true;
        }
    }
}
