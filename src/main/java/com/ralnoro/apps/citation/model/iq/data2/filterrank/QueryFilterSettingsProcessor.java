package com.ralnoro.apps.citation.model.iq.data2.filterrank;

import com.ralnoro.apps.citation.model.iq.data2.DataUtils;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.CompoundFilter;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.FilterItem;
import com.ralnoro.iquery.metadata.business.Role;
import com.ralnoro.iquery.metadata.business.step.StepInterface;
import com.ralnoro.iquery.metadata.business.step.olap.DataItemDataBasedFilter;
import com.ralnoro.iquery.metadata.business.step.olap.DataItemNavigationFilter;
import com.ralnoro.iquery.metadata.business.step.olap.DataItemRankFilter;
import com.ralnoro.util.ListFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings("rawtypes")
public class QueryFilterSettingsProcessor {

    /**
     * TRUE == only the active data item filter and rank steps are considered,
     * and trailing filter/rank steps are replaced on update. FALSE == all data
     * item filter steps are considered and the original update logic is used.
     */
    private static boolean _SCRUTINIZE_DATAITEM_FILTER_STEPS_AS_ACTIVE =
        PropertyHelper.getPropertyAsBool(/* name= */
            "wrs.filters.scrutinize.dataitem.filter.steps.as.active", /* defVal= */true);

    QueryFilterSettingsProcessor() {}

    /**
     * Given a set of query filter settings, commit those settings to the
     * specified query.
     * 
     * @param filterableQuery =
     *        the query to apply settings to
     * @param filterSettings =
     *        the desired query filter settings
     * @throws FilterRankException =
     *         if something goes wrong.
     */
    public static void applyFilterSettings(BusinessQuery filterableQuery,
        QueryFilterSettings filterSettings) throws FilterRankException {

        try {

            /*
             * This list houses any original FilterItems that we may need to
             * discard in the process of this filter assignment run.
             */
            List filtersToDiscard = null;

            List origFilterItems = filterableQuery.getFilters();
            List newFilterList = filterSettings.getQueryFilterItems();
            // check if filter needs to be set at all.
            if (!equalsTreatNullEmptySame(origFilterItems, newFilterList)) {

                // Starting from a copy of the old filters and dropping those still wanted leaves
                // exactly the filters to drop from the business model later.
                filtersToDiscard = ListFactory.newList(origFilterItems);
                // Iterates from the end so that removing by index does not shift the positions
                // still to be visited.
                for (int fIndex = (filtersToDiscard.size() - 1); (fIndex >= 0); fIndex--) {
                    FilterItem oldFilter = (FilterItem) filtersToDiscard.get(fIndex);
                    if (newFilterList.contains(oldFilter)) {
                        filtersToDiscard.remove(fIndex);
                    }
                }

                /*
                 * Add the new FilterItems that belong to the BusinessQuery's
                 * BusinessModel to that model (if they are not already
                 * contained within).
                 */
                for (Iterator newFilterItor = newFilterList.iterator(); newFilterItor.hasNext();) {
                    FilterItem fiToAdd = (FilterItem) newFilterItor.next();
                    // Only filters owned by this query's business model are registered there;
                    // filters from another model are set on the query but not added.
                    if ((fiToAdd.getBusinessModel() == filterableQuery.getBusinessModel())
                        && !filterableQuery.getBusinessModel().contains(fiToAdd)) {
                        filterableQuery.getBusinessModel().addBusinessItem(fiToAdd);
                    }
                }
                // The model is updated before setFilters so every filter the query refers to is
                // already in its model.
                filterableQuery.setFilters(newFilterList);
            }

            // Only replace the row steps if they differ.
            List newRowSteps = _bqStepMappingsToSteps(filterSettings.getQueryRowFilterSteps());
            List origRowSteps = filterableQuery.getSteps(Role.ROW);
            if (!equalsTreatNullEmptySame(newRowSteps, origRowSteps)) {
                filterableQuery.setSteps(newRowSteps, Role.ROW);
            }

            // Only replace the column steps if they differ.
            List newColumnSteps = _bqStepMappingsToSteps(filterSettings.getQueryColumnFilterSteps());
            List origColumnSteps = filterableQuery.getSteps(Role.COLUMN);
            if (!equalsTreatNullEmptySame(newColumnSteps, origColumnSteps)) {
                filterableQuery.setSteps(newColumnSteps, Role.COLUMN);
            }

            /*
             * Group the data item level filters by data item, then set each
             * target item with its conditions and clear those that have none.
             */
            Map diToTargetStepsMap = new HashMap(filterSettings.getDataItemStepConditions().size());
            for (Iterator diStepConditions =
                filterSettings.getDataItemStepConditions().iterator(); diStepConditions.hasNext();) {
                DataItemStepMapping conditionStep = (DataItemStepMapping) diStepConditions.next();

                /* Group each data item level filter by the data item. */
                _groupStepMapping(/* diToStepsMap= */diToTargetStepsMap,
                    /* stepMapping= */conditionStep);
            }

            Set targetItems = diToTargetStepsMap.keySet();
            /* now traverse result items, clearing those with no filters. */
            for (Iterator riItor = filterableQuery.getResultItems().iterator(); riItor.hasNext();) {
                DataItem item = (DataItem) riItor.next();
                if (!targetItems.contains(item)) {
                    _updateFilterAndRankSteps(/* dataItem= */item, //
                        /* stepMappingList= */(List) null);
                }
            }

            /* Apply the grouped steps to each target data item. */
            for (Iterator disToApplySteps = targetItems.iterator(); disToApplySteps.hasNext();) {
                DataItem di = (DataItem) disToApplySteps.next();

                // Update the matched dataItem with the list of
                // DataItemStepMappings
                List stepMappingList = (List) diToTargetStepsMap.get(di);

                /* invoke the update */
                _updateFilterAndRankSteps( //
                    /* dataItem= */di, //
                    /* stepMappingList= */stepMappingList);

                /* Clear the last map references to be memory conservative. */
                stepMappingList.clear();
            }

            diToTargetStepsMap.clear();

            /*
             * Remove any previous FilterItems that have been discarded by the
             * current filter assignment so that they are not saved when/if the
             * BusinessQuery is written to query definition.
             */
            if (!CommonUtils.isEmpty(filtersToDiscard)) {
                /*
                 * Remove FilterItems from the BusinessQuery's BusinessModel
                 * - this will ensure that they are not written to
                 * query definition when persisted.
                 */
                for (Iterator discardedItor = filtersToDiscard.iterator(); discardedItor.hasNext();) {
                    filterableQuery.getBusinessModel().removeBusinessItem(
                        /* businessItem= */(FilterItem) discardedItor.next());
                }
            }

        } catch (MetadataException mExc) {
            // Any metadata failure in the whole commit maps to the same error code and message;
            // changes made before the failure are not rolled back.
            throw new FilterRankException(31,
                L10N.getThreadL10N().getString("error.filter.rank.commit.request.txt"));
        }
    }

    private static List
        _bqStepMappingsToSteps(List businessQueryStepMappings) {
        // An empty or null mapping list becomes the shared immutable empty list, which callers
        // must not modify.
        if (CommonUtils.isEmpty(businessQueryStepMappings)) {
            return Collections.EMPTY_LIST;
        }

        List outItems = ListFactory.newList(businessQueryStepMappings.size());
        for (Iterator smItor = businessQueryStepMappings.iterator(); smItor.hasNext();) {
            BusinessQueryStepMapping bqsm = (BusinessQueryStepMapping) smItor.next();
            outItems.add(bqsm.getStep());
        }

        return outItems;
    }

    static boolean equalsTreatNullEmptySame(Collection c1, Collection c2) {

        /*
         * First test for both being null or empty. Return true if so.
         */
        if (CommonUtils.isEmpty(c1) && CommonUtils.isEmpty(c2)) {
            return true;
        }
        return CommonUtils.equalsConsiderNull(c1, c2);
    }

    /**
     * Given a dataItem and a list of DataItemStepMapping, remove any
     * trailing filter and rank steps and apply all filter and rank steps
     * carried within the stepMappingList.
     * 
     * @param dataItem -
     *        the data item to apply steps to
     * @param stepMappingList -
     *        list of DataItemStepMapping
     * @throws FilterRankException
     *         if something goes wrong
     */
    private static void _updateFilterAndRankStepsNew(DataItem dataItem,
        List stepMappingList) throws FilterRankException {

        if (dataItem == null) {
            return;
        }

        /*
         * Remove the trailing Filter/Rank steps, but only if there are
         * trailing Filter/Rank steps present.
         */
        if (_stepListHasTrailingFilterRankSteps(dataItem)) {
            _removeTrailingFilterSteps(dataItem);
        }

        // A null or empty mapping list only clears the trailing steps, which is how result items
        // with no conditions get their filters removed.
        if (!CommonUtils.isEmpty(stepMappingList)) {
            List stepsToAdd = _dataItemStepMappingsToSteps(stepMappingList);
            /* Add filter/rank steps. */
            _addSteps(dataItem, stepsToAdd);
        }
    }

    /**
     * Determines if the last step in the specified data item's step list is 
     * a Filter or Rank step
     * 
     * @param dataItem the data item to inspect
     * @return true if the last step is a Filter or Rank step
     */
    private static boolean _stepListHasTrailingFilterRankSteps(
        DataItem dataItem) {
        // Only the last step is inspected; a filter earlier in the list with some other step after
        // it does not count.
        return _stepListHasTrailingFilterRankSteps(dataItem.getSteps());
    }

    /**
     * Determines if the last step in the specified step list is  
     * a Filter or Rank step
     * 
     * @param steps the step list to inspect
     * @return true if the last step is a Filter or Rank step
     */
    private static boolean _stepListHasTrailingFilterRankSteps(List steps) {
        if (!CommonUtils.isEmpty(steps)) {
            return FilterRankUtil.isFilterOrRank(steps.get(steps.size() - 1));
        }
        return false;
    }

    /**
     * Remove trailing Filter/Rank steps from the specified data item
     * 
     * @param dataItem the data item to remove steps from
     * @throws FilterRankException if something goes wrong
     */
    private static void _removeTrailingFilterSteps(DataItem dataItem)
        throws FilterRankException {

        List originalSteps = dataItem.getSteps();
        if (CommonUtils.isEmpty(originalSteps)) {
            return;
        }

        int origStepCount = originalSteps.size();

        // Walks backward from the last step and stops at the first step that is not a filter or
        // rank, e.g. [nav, F1, nav, F2, R1] loses only F2 and R1.
        for (int i = origStepCount - 1; i >= 0; i--) {
            StepInterface originalStep = (StepInterface) originalSteps.get(i);
            if (!FilterRankUtil.isFilterOrRank(originalStep)) {
                // no more trailing filter/rank steps to remove
                break;
            }
            // remove this trailing filter/rank step;
            // remember to be 0-based index
            dataItem.removeStep(originalSteps.indexOf(originalStep));
        }

    }

    /**
     * Transform a list of DataItemStepMapping to a List of StepInterface
     * 
     * @param stepMappingList
     *        List of DataItemStepMapping
     * @return
     *         List of StepInterface
     */
    private static List
        _dataItemStepMappingsToSteps(List stepMappingList) {
        List stepsToAdd = new ArrayList(stepMappingList.size());
        for (Iterator stepIterator = stepMappingList.iterator(); stepIterator
            .hasNext();) {
            DataItemStepMapping stepMapping =
                (DataItemStepMapping) stepIterator.next();
            stepsToAdd.add(stepMapping.getStep());
        }
        return stepsToAdd;
    }

    /**
     * Add a list of stepsToAdd to DataItem di
     * 
     * @param di - data item to add steps to
     * @param stepsToAdd - List of StepInterface to add 
     * @throws FilterRankException - if something goes wrong
     */
    private static void _addSteps(DataItem di, List stepsToAdd)
        throws FilterRankException {
        if (di == null) {
            return;
        }
        if (CommonUtils.isEmpty(stepsToAdd)) {
            return;
        }

        for (Iterator stepIterator = stepsToAdd.iterator(); stepIterator
            .hasNext();) {
            try {
                StepInterface stepToAdd = (StepInterface) stepIterator.next();
                di.addStep(stepToAdd);
            } catch (MetadataException mExc) {
                throw new FilterRankException(
                    31, L10N
                        .getThreadL10N().getString(
                            "error.filter.rank.commit.request.txt"));
            }
        }
    }

    /**
     * Given a dataItem and a list of DataItemStepMapping, update the data
     * item's filter and rank steps to match the specified step mapping list.
     * If stepMappingList is null or empty, then the filter and rank steps are
     * removed.
     * 
     * @param dataItem -
     *        the data item to apply steps to
     * @param stepMappingList -
     *        list of DataItemStepMapping
     * @throws FilterRankException
     *         if something goes wrong
     */
    private static void _updateFilterAndRankSteps(DataItem dataItem,
        List stepMappingList) throws FilterRankException {

        // The flag is read once at class load from the property, defaulting to true, so the choice
        // of update logic holds for the whole run.
        if (_SCRUTINIZE_DATAITEM_FILTER_STEPS_AS_ACTIVE) {
            _updateFilterAndRankStepsNew(dataItem, stepMappingList);
        } else {
            _updateFilterAndRankStepsOrig(dataItem, stepMappingList);
        }
    }

    private static void
        _updateFilterAndRankStepsOrig(DataItem di, List stepMappingList)
            throws FilterRankException {
        if (di == null) {
            return;
        }

        /*
         * If there are no filter steps to be applied, remove the navigation
         * following the first single-dimension filter, then remove all
         * filter and ranking steps.
         */
        if (CommonUtils.isEmpty(stepMappingList)) {
            // Navigation is removed before the filter steps, because afterwards the
            // single-dimension filter that marks where it starts no longer exists.
            _removeNavigationAfterFirstSingleDimensionFilter(di);
            DataUtils.removeFilterAndRankingSteps(/* dataItem= */di);
            return;
        }

        List stepsToAdd = _dataItemStepMappingsToSteps(stepMappingList);
        // Stale steps must go before the current filter steps are read, or _isAnyNewSteps would
        // compare against steps about to be removed.
        _removePreviousFilterSteps(di, stepsToAdd);
        List filterSteps = FilterRankUtil.getFilterSteps(di);
        // Nothing is added when every new step already matches an existing filter step, which
        // leaves the data item's steps unchanged.
        if (_isAnyNewSteps(stepsToAdd, filterSteps)) {
            _addNewFilterSteps(di, stepsToAdd);
        }
    }

    private static void _groupStepMapping(Map diToStepsMap, DataItemStepMapping stepMapping) {
        DataItem di = stepMapping.getDataItem();
        List diFilterSteps = (List) diToStepsMap.get(di);

        if (diFilterSteps == null) {
            diFilterSteps = new ArrayList();
            diToStepsMap.put(/* key= */di, /* value= */diFilterSteps);
        }

        // Measure-based mappings are always appended, so they stay last and in arrival order.
        if (stepMapping.isMeasureBased()) {
            // Measure based filters just go into list
            diFilterSteps.add(stepMapping);
        } else {
            // Non-measure based filters go ahead of the measure based ones.
            if (!diFilterSteps.isEmpty()) {
                // Find where measure based filters start and add at that index.
                int dfsSize = diFilterSteps.size();
                // Non-measure mappings are kept ahead of all measure-based ones while keeping
                // their arrival order; e.g. for [A, B, m1] a new non-measure C lands at index 2,
                // giving [A, B, C, m1].
                int insertionIndex = 0;
                for (int i = 0; i < dfsSize; i++) {
                    DataItemStepMapping dism = (DataItemStepMapping) diFilterSteps.get(i);
                    if (dism.isMeasureBased()) {
                        break;
                    }
                    insertionIndex++;
                }
                diFilterSteps.add(insertionIndex, stepMapping);
                return;
            }
            // List is empty so just add it
            diFilterSteps.add(stepMapping);
        }
    }

    /**
     * Looks for the presence of at least one step to add that does not
     * already match one of the previous filter steps.
     * 
     * @param stepsToAdd the steps to be added
     * @param previousFilterSteps the data item's current filter steps
     * @return true if there is at least one new step
     */
    private static boolean _isAnyNewSteps(List stepsToAdd,
        List previousFilterSteps) {
        int numToAdd = stepsToAdd.size();

        if (numToAdd == 0) {
            // There are no steps to add at all.
            return false;
        }

        if (previousFilterSteps == null) {
            return true;
        }

        int numOfPrev = previousFilterSteps.size();
        // With more new steps than existing filter steps, at least one cannot have a match, so no
        // per-step search is needed.
        if (numToAdd > numOfPrev) {
            return true;
        }

        // Only the direction new-to-previous is checked; extra previous steps without a match were
        // already removed by _removePreviousFilterSteps before this call.
        for (int i = 0; i < numToAdd; i++) {
            StepInterface stepToAdd = (StepInterface) stepsToAdd.get(i);
            StepInterface matchingStep = _getMatchForStepInList(stepToAdd,
                previousFilterSteps);
            if (matchingStep == null) {
                return true;
            }
        }
        return false;
    }

    private static void _addNewFilterSteps(DataItem di,
        List stepsToAdd) throws FilterRankException {

        if (di == null) {
            return;
        }

        if (stepsToAdd == null) {
            return;
        }

        List previousSteps = FilterRankUtil.getFilterSteps(di);

        /*
         * Other steps replace any matching previous step; single dimension
         * category filter steps are only added when no matching step exists.
         */
        for (Iterator stepIterator = stepsToAdd.iterator(); stepIterator.hasNext();) {
            try {
                StepInterface stepToAdd = (StepInterface) stepIterator.next();
                if (!OlapFilterHelper.isSingleDimensionCategoryFilterStep(stepToAdd)) {
                    StepInterface matchingStep = _getMatchForStepInList(stepToAdd,
                        previousSteps);
                    if (matchingStep != null) {
                        // Matching is against the list captured before any additions, so a
                        // replaced step is found by its current index in the live list, removed,
                        // and the new one appended at the end.
                        di.removeStep(di.getSteps().indexOf(matchingStep));
                    }
                    di.addStep(stepToAdd);
                } else {
                    StepInterface matchingStep = _getMatchForStepInList(stepToAdd,
                        previousSteps);
                    // Single-dimension category filters are never replaced: an equal existing step
                    // is kept in place so that navigation steps that follow it stay attached.
                    if (matchingStep == null) {
                        di.addStep(stepToAdd);
                    }
                }
            } catch (MetadataException mExc) {
                throw new FilterRankException( //
                    31, //
                    L10N.getThreadL10N().getString("error.filter.rank.commit.request.txt"));
            }
        }
    }

    private static void _removeNavigationAfterFirstSingleDimensionFilter(DataItem di) {
        if (di == null) {
            return;
        }

        int memberFilterIndex = -1;
        List diSteps = di.getSteps();
        for (int i = 0; i < diSteps.size(); i++) {
            StepInterface step = (StepInterface) diSteps.get(i);
            if (OlapFilterHelper.isSingleDimensionCategoryFilterStep(step)) {
                memberFilterIndex = i;
                break;
            }
        }

        if (memberFilterIndex == -1) {
            return; // No single-dimension filter found.
        }

        // Start one past the member filter so the filter itself is kept here; it is removed by the
        // caller's next step.
        _removeNavigation( /* di= */di, /* start= */memberFilterIndex + 1);
    }

    private static void _removeNavigation(DataItem di, int start) {
        // A negative start would come from indexOf returning -1 plus nothing; it is ignored here
        // rather than scanning from the front.
        if ((di == null) || (start < 0)) {
            return;
        }

        List diSteps = di.getSteps();
        if (CommonUtils.isEmpty(diSteps)) {
            return;
        }

        for (int i = start; i < diSteps.size(); i++) {
            StepInterface step = (StepInterface) diSteps.get(i);
            // Navigation removal stops at the first rank or data-based filter, so navigation
            // placed after those steps is kept.
            if (step instanceof DataItemRankFilter || step instanceof DataItemDataBasedFilter) {
                break;
            }

            if (step instanceof DataItemNavigationFilter) {
                // Removal shrinks the live step list while i still advances, so the step that
                // slides into slot i is skipped; the loop bound reads size() each pass so it never
                // runs past the end.
                di.removeStep(di.getSteps().indexOf(step));
            }
        }
    }

    private static void _removePreviousFilterSteps(DataItem di, List stepsToAdd) {

        List originalSteps = FilterRankUtil.getFilterSteps(di);

        int numOfPrev = originalSteps.size();

        for (int i = 0; i < numOfPrev; i++) {
            StepInterface originalStep = (StepInterface) originalSteps.get(i);
            StepInterface matchingStep = _getMatchForStepInList(originalStep, stepsToAdd);
            if (matchingStep == null) {
                /*
                 * Also remove the navigation steps that may follow the given
                 * single-dimension member filter step.
                 */
                if (OlapFilterHelper.isSingleDimensionCategoryFilterStep(originalStep)) {
                    // Navigation after this member filter is removed first, while indexOf still
                    // finds the filter; once the filter itself is removed the start position would
                    // be lost.
                    _removeNavigation( /* di= */di, /* start= */di.getSteps().indexOf(originalStep) + 1);
                }

                // The index is fetched from the data item's current steps, not from originalSteps,
                // because earlier removals in this loop shift positions in the live list.
                di.removeStep(di.getSteps().indexOf(originalStep));
            }
        }
    }

    private static StepInterface _getMatchForStepInList(StepInterface stepToMatch,
        List steps) {
        if (steps == null) {
            return null;
        }
        for (int i = 0, l = steps.size(); i < l; i++) {
            StepInterface s = (StepInterface) steps.get(i);
            if (FilterRankUtil.equals(stepToMatch, s)) {
                // Matching uses FilterRankUtil.equals, not identity, so a step that is an equal
                // copy counts as already present and is returned from the list rather than the
                // probe.
                return s;
            }
        }
        return null;
    }

    /**
     * Given the specified query, extract its filter settings.
     * 
     * @param query
     *        -
     *        the query
     * @return
     *         filter settings.
     */
    public static QueryFilterSettings
        extractFilterSettings(BusinessQuery query) {

        QueryFilterSettings queryFilterSettings = new QueryFilterSettings();
        Collection filterCollection = _extractSimpleFilters(query);

        /*
         * Iterate over each of the query's filters. If any are found to be
         * measure-based, track them by adding them to the measure-based
         * collection.
         */
        for (Iterator queryFilterItems = filterCollection.iterator(); queryFilterItems.hasNext();) {

            FilterItem fi = (FilterItem) queryFilterItems.next();
            // Measure-based filters are added both here and to the full filter list below, so they
            // appear in two collections.
            if (FilterRankUtil.isMeasureBased(fi)) {
                queryFilterSettings.getMeasureBasedConditions().add(fi);
            }
        }
        queryFilterSettings.getQueryFilterItems().addAll(filterCollection);

        List nativeColumnFilters = query.getSteps(Role.COLUMN);
        for (Iterator ncfItor = nativeColumnFilters.iterator(); ncfItor.hasNext();) {
            BusinessQueryStepMapping bqsm = new BusinessQueryStepMapping();
            bqsm.setBusinessQuery(query);
            bqsm.setStep((StepInterface) ncfItor.next());
            bqsm.setStepAxis(Role.COLUMN);
            queryFilterSettings.getQueryColumnFilterSteps().add(bqsm);
            if (bqsm.isMeasureBased()) {
                queryFilterSettings.getMeasureBasedConditions().add(bqsm);
            }
        }

        List nativeRowFilters = query.getSteps(Role.ROW);
        for (Iterator nrfItor = nativeRowFilters.iterator(); nrfItor.hasNext();) {
            BusinessQueryStepMapping bqsm = new BusinessQueryStepMapping();
            bqsm.setStep((StepInterface) nrfItor.next());
            bqsm.setBusinessQuery(query);
            bqsm.setStepAxis(Role.ROW);
            queryFilterSettings.getQueryRowFilterSteps().add(bqsm);
            if (bqsm.isMeasureBased()) {
                queryFilterSettings.getMeasureBasedConditions().add(bqsm);
            }
        }

        List resultItems = query.getResultItems();
        for (Iterator resultItemItor = resultItems.iterator(); resultItemItor.hasNext();) {
            DataItem resultItem = (DataItem) resultItemItor.next();

            // In active mode only active filter and rank steps are extracted, so inactive ones are
            // not turned into conditions and are dropped when applied back.
            List filterSteps =
                (_SCRUTINIZE_DATAITEM_FILTER_STEPS_AS_ACTIVE)
                    ? FilterRankUtil.getActiveFilterRankSteps(resultItem)
                    : FilterRankUtil.getFilterSteps(resultItem);

            if ((filterSteps == null) || (filterSteps.isEmpty())) {
                continue;
            }
            for (Iterator stepItor = filterSteps.iterator(); stepItor.hasNext();) {
                DataItemStepMapping diStepMapping = new DataItemStepMapping();
                diStepMapping.setDataItem(resultItem);
                diStepMapping.setStep((StepInterface) stepItor.next());
                queryFilterSettings.getDataItemStepConditions().add(diStepMapping);
                if (diStepMapping.isMeasureBased()) {
                    queryFilterSettings.getMeasureBasedConditions().add(diStepMapping);
                }
            }
        }
        return queryFilterSettings;
    }

    /**
     * Extract the query's filters into a collection of FilterItems by
     * examining the dsFilters of the specified BusinessQuery.
     * 
     * CompoundFilters will be broken into their simple filters by
     * invoking {@link FilterRankUtil#toSimpleFilters(CompoundFilter)}.
     * 
     * @param queryDefinition =
     *        the BusinessQuery to extract filters from
     * @return =
     *         a collection of FilterItems
     */
    private static Collection _extractSimpleFilters(BusinessQuery queryDefinition) {

        List dsFilters = queryDefinition.getFilters();
        int dsOnlyFilterCount = dsFilters.size();
        /*
         * Sized with a little headroom over the number of filters.
         */
        Map assignableFilterMap = new HashMap(dsOnlyFilterCount + 2);

        for (Iterator dsFilterIter = dsFilters.iterator(); dsFilterIter.hasNext();) {
            FilterItem dsFilter = (FilterItem) dsFilterIter.next();

            if (dsFilter instanceof CompoundFilter) {
                for (Iterator compoundComponentIterator =
                    FilterRankUtil.toSimpleFilters((CompoundFilter) dsFilter).iterator(); compoundComponentIterator
                    .hasNext();) {
                    FilterItem simpleFilter = (FilterItem) compoundComponentIterator.next();
                    // Keying by the filter itself removes duplicates when the same simple filter
                    // appears on its own and inside a compound filter; the order of the result is
                    // not kept.
                    assignableFilterMap.put(simpleFilter, simpleFilter);
                }
            } else {
                assignableFilterMap.put(dsFilter, dsFilter);
            }
        }

        /*
         * By returning the collection of values in the map, we give back a set
         * of FilterItems from our set of data source minus any CompoundFilters
         * plus any extracted filters from CompoundFilters.
         */
        return assignableFilterMap.values();
    }

    /**
     * Determines if the specified data item has inactive filters. Only matters
     * if running in OLAP mode.
     * 
     * @param query 
     * 		The query
     * @param dataItem 
     * 		The data item 
     * 
     * @return
     * 		True if there are inactive filter operations present
     */
    public static boolean hasInactiveDataItemFilters(BusinessQuery query, DataItem dataItem) {
    	
    	// Only matters if using the inspection routines
        if (!_SCRUTINIZE_DATAITEM_FILTER_STEPS_AS_ACTIVE) {
            return false;
        }
        
        // Only matters in OLAP mode
        if (!dataItem.getStructure().isOLAP()) {
            return false;
        }

        // Seek out matching result item. If any active filter ops are fewer than the defined ops,
        // there are inactive operations defined
        List resultItems = query.getResultItems();
        for (Iterator resultItemItor = resultItems.iterator(); resultItemItor.hasNext();) {
            DataItem resultItem = (DataItem) resultItemItor.next();
            // Compares by identity, so an equal but different data item object is not found and
            // the answer is false.
            if (resultItem == dataItem) {
                int activeFilterRankSteps = FilterRankUtil.getActiveFilterRankSteps(resultItem).size();
                int filterSteps = FilterRankUtil.getFilterSteps(resultItem).size();
                // A difference in counts means some defined filter steps are not active, e.g. 3
                // filter steps with 2 active gives true.
                return filterSteps > activeFilterRankSteps;
            }
        }
        
        return false;
    }    
}
