package com.ralnoro.apps.citation.model.iq.data2;

import com.ralnoro.apps.citation.model.iq.data2.filterrank.FilterRankException;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.FilterRankUtil;
import com.ralnoro.apps.citation.model.iq.data2.section.RelationalFilterManager;
import com.ralnoro.apps.citation.model.rom2.CitationSection;
import com.ralnoro.apps.citation.model.security.InformationMapSecurity;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.iquery.metadata.InvalidIDException;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessItem;
import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.business.BusinessModelObject;
import com.ralnoro.iquery.metadata.business.BusinessModelResourceReferencer;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.BusinessQueryActionType;
import com.ralnoro.iquery.metadata.business.BusinessQueryProperty;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataItemActionType;
import com.ralnoro.iquery.metadata.business.DataItemReference;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.iquery.metadata.business.FilterItem;
import com.ralnoro.iquery.metadata.business.InformationMap;
import com.ralnoro.iquery.metadata.business.LookThroughDataSelection;
import com.ralnoro.iquery.metadata.business.ModelItemWithIdentity;
import com.ralnoro.iquery.metadata.business.Prompt;
import com.ralnoro.iquery.metadata.business.Role;
import com.ralnoro.iquery.metadata.business.SelectedItem;
import com.ralnoro.iquery.metadata.business.impl.AbstractModelItem;
import com.ralnoro.iquery.metadata.business.step.StepInterface;
import com.ralnoro.iquery.metadata.impl.Utils;
import com.ralnoro.iquery.util.BusinessQueryOLAPUtil;
import com.ralnoro.util.ListFactory;
import com.ralnoro.util.PredicateInterface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class DataUtils {
    /**
     * Return formatted and unformatted result items.
     */
    public static final int RETURN_FORMATTED_AND_UNFORMATTED = 0;

    /**
     * Return formatted result items only.
     */
    public static final int RETURN_FORMATTED_ONLY = 1;

    /**
     * Return unformatted result items only.
     */
    public static final int RETURN_UNFORMATTED_ONLY = 2;

    /**
     * Measure aggregation type.
     */
    public static final String AGGREGATION_AVERAGE = "Avg";

    /**
     * Measure aggregation type.
     */
    public static final String AGGREGATION_SUM = "Sum";

    /**
     * Measure aggregation type.
     */
    public static final String AGGREGATION_MIN = "Min";

    /**
     * Measure aggregation type.
     */
    public static final String AGGREGATION_MAX = "Max";

    /**
     * Measure aggregation type.
     */
    public static final String AGGREGATION_COUNT = "Count";
    /**
     * Measure aggregation type.
     */
    public static final String AGGREGATION_COUNT_DISTINCT = "CountDistinct";
    public static final String AGGREGATION_AVG_DISTINCT = "AvgDistinct";

    private static String[] _aggregationTypes = { AGGREGATION_AVERAGE,
                                                  AGGREGATION_SUM,
                                                  AGGREGATION_MIN,
                                                  AGGREGATION_MAX,
                                                  AGGREGATION_COUNT};

    /**
     * Category type.
     */
    public static final String CATEGORY_GROUP = "group";

    /**
     * Category type.
     */
    public static final String CATEGORY_DISTINCT = "distinct";

    private static String[] _categoryTypes = { CATEGORY_GROUP, CATEGORY_DISTINCT };

    public static String getInterModelID(ModelItemWithIdentity modelItem){
        try {
            return modelItem.getID();
        } catch (MetadataException mExc){
            _getClassLog().log(Log.WARN, mExc);
            // An empty string is returned instead of propagating the exception, so callers get a
            // non-null ID.
            return "";
        }
    }

    static Log _getClassLog() {
        return SessionScopeManager.getLogWOSession(DataUtils.class);
    }

    static Collection toDataItems(Collection dataItemBeans) {
        if (dataItemBeans == null) {
            return null;
        }

        List out = new ArrayList(dataItemBeans.size());
        for(Iterator dibItor = dataItemBeans.iterator(); dibItor.hasNext();){
            DataItemBean dib = (DataItemBean)dibItor.next();
            out.add(dib.getDataItem());
        }

        return out;
    }

    /**
     * Remove and return all relative time DataItemBeans from <code>dataItems</code>
     * @param dataItems
     * @return list of relative time DataItemBeans removed.
     */
    public static List removeRelativeTimeItems(Collection dataItems){
        List deletedItems = null;
        for(Iterator itor = dataItems.iterator();itor.hasNext();){
            DataItemBean dib = (DataItemBean)itor.next();
            if (dib.isRelativeTimeItem()){
                itor.remove();
                // The list is created only when the first match is found; an empty list is
                // returned when there are none.
                deletedItems = CommonUtils.nonNull(deletedItems);
                deletedItems.add(dib);
            }
        }

        // The result is never null, even when no relative time items were found.
        return CommonUtils.nonNull(deletedItems, 0);
    }

    public static BusinessItem findBusinessItemByInterModelId(BusinessModel businessModel, String id, Class itemType){
        List candidates = businessModel.getObjects(false, itemType);
        if (candidates != null){
            Iterator ciItor = candidates.iterator();
            while(ciItor.hasNext()) {
                BusinessItem candidate = (BusinessItem)ciItor.next();
                if (itemType.isInstance(candidate)){
                    try {
                        String candidateId = candidate.getID();
                        if (CommonUtils.equalsConsiderNull(id, candidateId)){
                            return candidate;
                        }
                    } catch (InvalidIDException idExc){
                    }
                }
            }
        }

        return null;
    }

    public static boolean isOLAP(BusinessModel businessModel){
        if (businessModel == null) {
            return false;
        }
        return businessModel.getStructure().isOLAP();
    }

    public static boolean equals(Role role1, Role role2){
        if (role1 == role2){
            return true;
        }
        if ((role1 == null) || (role2 == null)){
            return false;
        }

        return CommonUtils.equalsConsiderNull(role1.getPersistentForm(), role2.getPersistentForm());
    }

    public static boolean equals(DataItemActionType actionType1, DataItemActionType actionType2){
        if (actionType1 == actionType2){
            return true;
        }
        if ((actionType1 == null) || (actionType2 == null)){
            return false;
        }

        return CommonUtils.equalsConsiderNull(actionType1.getPersistentForm(), actionType2.getPersistentForm());
    }

    public static boolean isResourceDependentOn(
            BusinessModelResourceReferencer dependentCandidate, Object dependency){
        // Only resources of the dependency's own type are searched.
        Class dependencyClass = dependency.getClass();
        // The 65535 value is passed as the search flags for the resource lookup.
        List classDependencies =
                dependentCandidate.getResources(dependencyClass, 65535);
        return ((classDependencies != null) && classDependencies.contains(dependency));
    }

    public static boolean hasDependency(Collection candidateDependents, Object dependency){
        if (CommonUtils.isEmpty(candidateDependents)){
            return false;
        }
        if (dependency == null){
            return false;
        }
        // A direct match in the collection is checked first, before the cost of a resource search
        // on each candidate.
        if (candidateDependents.contains(dependency)){
            return true;
        }

        for (Iterator cItor = candidateDependents.iterator(); cItor.hasNext();){
            BusinessModelResourceReferencer resourceReferencer =
                    (BusinessModelResourceReferencer)cItor.next();
            if (isResourceDependentOn(resourceReferencer, dependency)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Checks to see if a data item with the same label already exists on a DataSelection.
     * @param dataSelection The data selection to be checked.
     * @param dataItem The DataItem with the label.
     * @return true if the label matches, false otherwise.
     */
    public static boolean containsDataItemWithLabel(DataSelection dataSelection, DataItem dataItem){
        String targetLabel = dataItem.getLabel();

        List resultItems =  dataSelection.getResultItems();
        for (int index = resultItems.size() - 1; index >= 0; index--){
            DataItem di = (DataItem)resultItems.get(index);
            // This throws if any result item has a null label, and it also throws if dataItem's
            // label is null while the list is not empty.
            if (di.getLabel().equals(targetLabel)) {
                return true;
            }
        }
        return false;
    }

    public static boolean containsTimeDimension(Collection items){
        for(Iterator iter = items.iterator(); iter.hasNext();){
            DataItemBean dib = (DataItemBean)iter.next();
            if (dib.isTimeDimension()){
                return true;
            }
        }
        return false;
    }

    public static final DataItemWrapper findDataItemBean(List dataItemBeans, String id){
        DataItemWrapper retval = null;
        if (dataItemBeans == null){
            return retval;
        }

        // The list is locked for the whole scan so that other code synchronizing on it cannot
        // change it during iteration; the other synchronized lookups here do the same.
        synchronized (dataItemBeans){
            for(Iterator dibIt = dataItemBeans.iterator(); dibIt.hasNext();) {
                DataItemWrapper dib = (DataItemWrapper)dibIt.next();
                if (id.equals(dib.getInterModelId())){
                    retval = dib;
                    break;
                }
            }
        }

        return retval;
    }

    public static final DataItemBean findDataItemBean(DataItemBean[] dataItemBeans, String id){
        if (dataItemBeans == null){
            return null;
        }

        for(int i=0;i < dataItemBeans.length; i++){
            DataItemBean dib = dataItemBeans[i];
            if (id.equals(dib.getInterModelId())){
                return dib;
            }
        }

        return null;
    }

    public static final DataItemBean findDataItemBean(DataItemBean[] dataItemBean, DataItem dataItem){
        if (dataItemBean == null){
            return null;
        }

        for(int i=0;i < dataItemBean.length; i++){
            // Items are matched by identity, not by equals.
            if (dataItemBean[i].getDataItem() == dataItem) {
                return dataItemBean[i];
            }
        }

        return null;
    }

    public static final DataItemBean findDataItemBean(Collection dataItemBeans, DataItem dataItem){
        if (dataItemBeans == null){
            return null;
        }

        for(Iterator dibItor = dataItemBeans.iterator(); dibItor.hasNext();){
            Object dibCandidate = dibItor.next();
            if (dibCandidate instanceof DataItemBean){
                DataItemBean dib = (DataItemBean)dibCandidate;
                if (dib.getDataItem() == dataItem){
                    return dib;
                }
            }
        }

        return null;

    }

    public static final DataItemBean findIndirectReferenceTo(DataItemWrapper referredToItem, List searchItems){
        for (Iterator searchItemsItor = searchItems.iterator();searchItemsItor.hasNext();){
            DataItemBean candidate = (DataItemBean)searchItemsItor.next();
            if (candidate.isIndirectReferenceTo(referredToItem)){
                return candidate;
            }
        }

        return null;
    }

    public static boolean isIndirectReferenceTo(DataItem referenceCandidate, DataItem referencedItem){
        // if not a reference, then can't be an indirect reference.
        if (!( referenceCandidate instanceof DataItemReference)) {
            return false;
        }

        boolean retval = false;
        DataItem baseItem;
        DataItem tempRefCandidate = referenceCandidate;
        // The loop follows the reference chain down until it reaches the target item or a base
        // item that is not itself a reference.
        while (tempRefCandidate instanceof DataItemReference){
            baseItem = ((DataItemReference)tempRefCandidate).getBaseDataItem();
            if (baseItem == referencedItem){
                retval = true;
                break;
            } else {
                tempRefCandidate = baseItem;
            }
        }

        return retval;
    }

    /**
     * Finds all DataItemReference objects that reference the
     * given <code>DataItem</code>.
     */
    public static List findReferencesTo(DataItem dataItem, BusinessModel referenceContainer){
        // Every reference in the model whose chain leads to dataItem at any depth is included, not
        // only direct references.
        List outList = new ArrayList(2);
        List candidateRefs =
                referenceContainer.getObjects(false, DataItemReference.class);
        for (Iterator ci = candidateRefs.iterator();ci.hasNext();){
            DataItem refCandidate = (DataItem)ci.next();
            if (isIndirectReferenceTo(refCandidate, dataItem)){
                outList.add(refCandidate);
            }
        }

        return outList;
    }

    /**
     * Attempts to find a DataItemReference that references the
     * given <code>DataItem</code>.
     */
    public static DataItem findSingleReferenceTo(DataItem dataItem, BusinessModel referenceContainer){
        DataItem retval = null;
        List refs = findReferencesTo(dataItem, referenceContainer);
        if (!refs.isEmpty()){
            // When several references exist, the first one in the model's order is returned.
            retval = (DataItem)refs.get(0);
        }

        return retval;
    }

    /**
     *  Using only the id of the parent DataItem, located the child DataItemReference.
     *
     *  @param parentID intermodel ID of the parent for which we are looking for a child derivative item.
     *  @param dataSelection the BusinessQuery containing the parent data item (as parentID) and the child item that we are looking for.
     *
     *  @return DataItemReference child item; null if it can't be found.
     */
    public static DataItemReference getChildDataItem(String parentID, DataSelection dataSelection) {
        List dirList = null;
        DataItemReference child = null;

        if ((dataSelection == null) || (CommonUtils.isEmptyOrWhiteSpace(parentID))) {
            return child;
        }

        dirList = dataSelection.getObjects(false, DataItemReference.class);
        if (dirList == null) {
            return child;
        }

        DataItem root = null;
        DataItemReference matchCandidate;
        for (Iterator dirIt = dirList.iterator(); dirIt.hasNext(); ) {
            matchCandidate = (DataItemReference)dirIt.next();
            try {
                // The parent ID is compared with the root data-selection ancestor of each
                // reference, not with its immediate base item.
                root = DataItemBean.getRootDataSelectionAncestor(matchCandidate);
                if (parentID.equals(root.getID())) {
                    child = matchCandidate;
                    break;
                }
            } catch (InvalidIDException ide) {
                // An invalid ID is logged and the search goes on with the next reference.
                SessionScopeManager.getLogWOSession(DataUtils.class).log(Log.ERROR, "getBaseDataItem() failed when getting child using parent ID", ide);
            }
        }

        return child;
    }

    /**
     * In some cases a data item may be used in the same query more than once
     * using standard SAS IQ item lookup features. In those cases, one DataItem
     * and one or more DataItemReference locate the same DataItem/DataItem group multiple times.
     *
     * If an item is found to be in use more than once, a list containing all available references
     * is returned. This method makes sure that the client has the opportunity to examine the possibly
     * differing state of all references to the underlying <code>DataItem</code>.
     *
     * @param dataSelection the representation of a query.
     * @param referencedItem the dataItem referenced by a DataItemReference.
     * @param dataItemReferenceIDToLocate the intermodel id of the DataItemReference we are searching for. May be null of empty string.
     * @return a List containing 0 (none found) or more DataItemReference objects.
     */
    public static List getDataItemReferences(
            DataSelection dataSelection, DataItem referencedItem, String dataItemReferenceIDToLocate){
        List dirList =
                dataSelection.getObjects(false, DataItemReference.class);
        List outList;
        if (dirList != null) {
            outList = new ArrayList(1); // assume 0 or 1 instance
            for(Iterator diIterator = dirList.iterator();diIterator.hasNext();){
                DataItemReference currentRef = (DataItemReference)diIterator.next();
                try {
                    if (currentRef.getBaseDataItem() == referencedItem){
                        // With an ID given, the search stops at the first reference that matches
                        // it; with no ID, every reference to the item is collected.
                        if (CommonUtils.isNotEmpty(dataItemReferenceIDToLocate)){
                            if(currentRef.getID().equals(dataItemReferenceIDToLocate)){
                                outList.add(currentRef);
                                break;
                            }
                        } else {
                            outList.add(currentRef);
                        }
                    }
                } catch (InvalidIDException iExc){
                }
            }
        } else {
            outList = new ArrayList(0);
        }
        return outList;
    }

    public static DataItem getDataItem(String resultSetID, BusinessQuery bq){
        if (CommonUtils.isEmptyOrWhiteSpace(resultSetID)){
            return null;
        }

        List dirList =
                bq.getBusinessModel().getObjects(false, DataItem.class);
        DataItem selectionItem;
        // The model's data items are scanned from last to first, so when result set IDs repeat the
        // last item wins.
        for (int i = dirList.size() - 1; i >= 0; i--) {
            selectionItem = (DataItem)dirList.get(i);
            if (resultSetID.equals(selectionItem.getResultSetID())) {
                return selectionItem;
            }
        }

        return null;
    }

    public static BusinessItem findBusinessItemByInterModelId(String targetId, List businessItems) {
        BusinessItem retval = null;
        synchronized (businessItems){
            for (Iterator busItemItor = businessItems.iterator(); busItemItor.hasNext();) {
                BusinessItem busItem = (BusinessItem)busItemItor.next();
                try {
                    String busItemIM_ID = busItem.getID();
                    if (targetId.equals(busItemIM_ID)){
                        retval = busItem;
                        break;
                    }
                } catch (Exception exc){
                }
            }
        }

        return retval;
    }

    public static DataItem findDataItemByResultSetId(String targetId, List dataItems) {
        DataItem retval = null;
        synchronized (dataItems){
            for(Iterator dataItemItor = dataItems.iterator(); dataItemItor.hasNext();){
                DataItem dataItem = (DataItem)dataItemItor.next();
                if (targetId.equals(dataItem.getResultSetID())){
                    retval = dataItem;
                    break;
                }
            }
        }

        return retval;
    }

    public static DataItemBean findDataItemBeanByResultSetId(String targetId, DataItemBean[] dataItemBeans) {
        if (dataItemBeans == null){
            return null;
        }

        // The wrapped array list is a new object, so locking it does not lock the caller's array.
        return findDataItemBeanByResultSetId(targetId, Arrays.asList(dataItemBeans));
    }

    public static DataItemBean findDataItemBeanByResultSetId(String targetId, List dataItemBeans) {
        DataItemBean retval = null;
        synchronized (dataItemBeans){
            for(Iterator dataItemItor = dataItemBeans.iterator(); dataItemItor.hasNext();){
                DataItemBean dataItem = (DataItemBean)dataItemItor.next();
                if (targetId.equals(dataItem.getDataItem().getResultSetID()) ){
                    retval = dataItem;
                    break;
                }
            }
        }

        return retval;
    }

    public static boolean isSortSet(DataItem dataItem){
        // A sort direction counts as set only if the item also supports the ascending or
        // descending action for its structure type.
        if (dataItem.getSortDirection() == DataItemActionType.SORT_NONE){
            return false;
        }

        if (dataItem.getStructure().isOLAP()){
            return dataItem.isActionSupported(DataItemActionType.SORT_HIERARCHICAL_ASCENDING) ||
                   dataItem.isActionSupported(DataItemActionType.SORT_HIERARCHICAL_DESCENDING);
        } else {
            return dataItem.isActionSupported(DataItemActionType.SORT_ASCENDING) ||
                   dataItem.isActionSupported(DataItemActionType.SORT_DESCENDING);
        }
    }

    public static boolean canSort(DataItem dataItem){
        if (dataItem.getStructure().isOLAP()){
            // Sorting needs none, ascending and descending all supported, in their hierarchical
            // forms for OLAP.
            return dataItem.isActionSupported(DataItemActionType.SORT_NONE) &&
                   dataItem.isActionSupported(DataItemActionType.SORT_HIERARCHICAL_ASCENDING) &&
                   dataItem.isActionSupported(DataItemActionType.SORT_HIERARCHICAL_DESCENDING);
        } else {
            return dataItem.isActionSupported(DataItemActionType.SORT_NONE) &&
                   dataItem.isActionSupported(DataItemActionType.SORT_ASCENDING) &&
                   dataItem.isActionSupported(DataItemActionType.SORT_DESCENDING);
        }
    }

    public static void sortDataItemsByLabel(List dilist,Locale locale ){
        Collections.sort(dilist, new DataItemComparator(locale));
    }
    /**
     * Provide a comparator against label strings which knows how to compare
     * values that follow there particular locale.
     */
    private final static class DataItemComparator implements Comparator {
        private Locale _locale;
        private Comparator _delegate;
        DataItemComparator(Locale locale){
            _locale = locale;
            // The string comparator is chosen from the locale once, when the comparator is built.
            _delegate = L10N.getL10N(_locale).getStringComparator();
        }

        public int compare(Object object1, Object object2) {
            DataItem d1  = (DataItem) object1;
            DataItem d2  = (DataItem) object2;

            return _delegate.compare(d1.getLabel(),d2.getLabel());
        }
    }

    /**
     * This method resets all the items used for results of the result items.
     */
    public static void clearResultItems(LookThroughDataSelection ltds) throws DataSelectionException{
        try {
            ltds.setResultItems(Collections.EMPTY_LIST);
        } catch (MetadataException me){
            throw new DataSelectionException(25, me, "Failed to clear result items.");
        }
    }

    //////////////////////////
    ////  Filters/Rankings
    //////////////////////////

    /**
     * Determines business items that were in the original list of result items,
     * but which are no longer present.
     * @param newList a list of current DataItem
     * objects contributing to result items on the BusinessQuery; may be null.
     * @param oldList a list of former DataItem
     * objects which contributed to result items on the BusinessQuery; may be null.
     * @return a non-null List (immutable) of zero or more DataItem objects.
     */
    public static List determineRemovedBusinessItems(List newList, List oldList){
        // Items are matched by intra-model ID, not by object identity, so a new instance with the
        // same ID does not count as removed.
        List removedItems = new ArrayList(oldList != null ? oldList.size() : 0);

        // handle null list.
        Map newRiMap = new HashMap();
        if (newList != null) {
            for(Iterator newRis = newList.iterator(); newRis.hasNext();){
                DataItem newDi = (DataItem)newRis.next();
                newRiMap.put(newDi.getIntraModelID(), newDi);
            }
        }

        if (oldList != null) {
            for(Iterator oldRis = oldList.iterator(); oldRis.hasNext();){
                DataItem oldDi = (DataItem)oldRis.next();
                if (!newRiMap.containsKey(oldDi.getIntraModelID())){
                    removedItems.add(oldDi);
                }
            }
        }

        newRiMap.clear();
        newRiMap = null;

        // The result is an unmodifiable list, and it is empty when oldList is null.
        return Collections.unmodifiableList(removedItems);
    }

    /**
     * This function removes all conditions (column conditions, row conditions, and filters) from the data selection.
     * This method gathers the column and row conditions as well as the filters; fetches them and removes/sets them.
     * @param query
     * @throws DataSelectionException
     */
    public static void purgeFilters(BusinessQuery query) throws DataSelectionException {
        try {
            // Remove the item steps
            Iterator riItor = query.getResultItems().iterator();
            while(riItor.hasNext()){
               DataItem ri = (DataItem)riItor.next();
               removeFilterAndRankingSteps(ri);
            }

            // Remove the column steps
            Iterator dsColConditionSteps = FilterRankUtil.getColumnConditions(query).iterator();
            while(dsColConditionSteps.hasNext()){
                // A null step list for the role ends the loop early, leaving any remaining column
                // conditions in place.
                List dsColSteps = query.getSteps(Role.COLUMN);
                if (dsColSteps == null) break;

                StepInterface dsColStep = (StepInterface)dsColConditionSteps.next();
                // The step list is re-read on every pass because each removal shifts the
                // positions; the index of the next condition step is looked up against the current
                // list, not the one from before the loop.
                query.removeStep(dsColSteps.indexOf(dsColStep), Role.COLUMN);
            }

            // Remove the row steps
            Iterator dsRowConditionSteps = FilterRankUtil.getRowConditions(query).iterator();
            while(dsRowConditionSteps.hasNext()){
                List dsRowSteps = query.getSteps(Role.ROW);
                if (dsRowSteps == null) break;

                StepInterface dsRowStep = (StepInterface)dsRowConditionSteps.next();
                query.removeStep(dsRowSteps.indexOf(dsRowStep), Role.ROW);
            }

            // Remove the filters
            List filters = query.getBusinessModel().getObjects(false, FilterItem.class);
            if (!CommonUtils.isEmpty(query.getFilters())){
                // The filters are reset only when some are applied.
                query.setFilters(Collections.EMPTY_LIST);
            }

            Iterator fItor = filters.iterator();
            while(fItor.hasNext()){
                FilterItem filter = (FilterItem)fItor.next();
                removeFilterItemAsBusinessItem(filter, query.getBusinessModel());
            }

            // Cascade rules are cleaned up last, after every step and filter that could still
            // refer to them is gone.
            FilterRankUtil.cleanupOrphanedCascadeRules(query);
        } catch (DataSelectionException dsExc){
            throw dsExc;
        } catch (Exception exc){
            throw new DataSelectionException(25, exc, L10N.getThreadL10N().processFormat("wrs.model.rom.failToRemoveUnusedFilter.fmt.txt", exc));
        }
    }

    /**
     * This method determines if the filter rankings are set on the data items.
     * It also checks if the filter or the column and row conditions are set.
     *
     * @param query
     */
    public static boolean hasFilters(BusinessQuery query){
        if(query == null){
            return false;
        }
        // Look for steps in the items list
        Iterator riItor = query.getResultItems().iterator();
        while(riItor.hasNext()){
            DataItem ri = (DataItem)riItor.next();
            if (FilterRankUtil.getFilterSteps(ri).size() > 0) return true;
        }

        // Check the column steps
        if (FilterRankUtil.hasColumnCondition(query)) return true;

        if (FilterRankUtil.hasRowCondition(query))  return true;

        // Look for steps in the information map
        if (!CommonUtils.isEmpty(query.getFilters())) return true;
        List filters = query.getBusinessModel()
            .getObjects(false, FilterItem.class);

        Iterator fItor = filters.iterator();
        // Any filter item in the model counts, even one with empty steps, so the loop returns on
        // its first element.
        while(fItor.hasNext()){
            // If there is filters on the BusinessQuery return true.
            // Check the filter with even empty step since they may have still set filters.
            return true;
        }

        return false;
    }

    /**
     * This method removes a filter as a business item.
     * In addition, it removes the prompts directly referenced by the filter that belong to the same business model.
     * @param filter
     * @param busModel
     * @throws DataSelectionException
     */
    public static void removeFilterItemAsBusinessItem(FilterItem filter, BusinessModel busModel) throws DataSelectionException {
        try {
            // Only filters owned by this model are removed, together with the prompts that belong
            // to the same model.
            if (filter.getBusinessModel() == busModel){
                _purgePrompts(busModel, filter);
                busModel.removeBusinessItem(filter);
            }
        } catch (MetadataException exc){
            throw new DataSelectionException(25, exc);
        }
    }

    private static void _purgePrompts(BusinessModel busModel, FilterItem filter)throws MetadataException{
        List filterPrompts = FilterRankUtil.getDirectlyReferencedNativeIQPrompts(filter);
        Iterator pItor = filterPrompts.iterator();
        while(pItor.hasNext()){
            Prompt prompt = (Prompt)pItor.next();
            if (prompt.getBusinessModel() == busModel){
                busModel.removeBusinessItem(prompt);
            }
        }
    }

    /**
     * Removes filters and rankings from the input <code>DataItem</code> list.
     * @param query
     * @param dataItemList
     * @throws DataSelectionException
     */
    public static void purgeFilterAndRankings(BusinessQuery query, List dataItemList)
     throws DataSelectionException {
        // If the input is null, there are no steps to remove.
        if(dataItemList == null) return;

        BusinessModel queryBm = query.getBusinessModel();

        // Remove the item steps (filter and ranking)
        Iterator diIter = dataItemList.iterator();
        while(diIter.hasNext()){
            DataItem di = (DataItem)diIter.next();

            // Remove the item's own steps.
            removeFilterAndRankingSteps(di);

            // Remove the steps that depend on the items being removed.
            // For example, a filter is defined on item A, at the Column level
            // and you remove item A, this code will remove the conditional filter on item A.
            _purgeDependentColumnConditions(query, di);
            _purgeDependentRowConditions(query, di);
            _purgeDependentDataItemSteps(query, di);
        }

        List origAppliedFilters = query.getFilters();
        try {
            List appliedFilters = origAppliedFilters;
            if (!CommonUtils.isEmpty(appliedFilters)) {
                Map collapsedReplacements = null;
                for (Iterator collapsedItor = appliedFilters.iterator();
                     collapsedItor.hasNext(); ) {
                    FilterItem fi = (FilterItem)collapsedItor.next();
                    FilterItem collapsedFi =
                        RelationalFilterManager.collapseAndUnregister(fi, dataItemList, queryBm);
                    if (fi != collapsedFi) {
                        if (collapsedReplacements == null) {
                            collapsedReplacements = new HashMap();
                        }
                        collapsedReplacements.put(fi, collapsedFi);
                    }
                }
                // The replacements are made on a copy so that the applied filters can be compared
                // with the original list afterwards.
                List collapsedAppliedFilters = ListFactory.newList(appliedFilters);
                // put the replacements into the applied filters
                if (collapsedReplacements != null) {
                    for (Iterator crKeyItor = collapsedReplacements.keySet().iterator();
                         crKeyItor.hasNext(); ) {
                        Object fToReplace = crKeyItor.next();
                        // replace the current filter with the collapsed filter
                        collapsedAppliedFilters.remove(fToReplace);
                        Object replacement = collapsedReplacements.get(fToReplace);
                        if (replacement != null &&
                            !collapsedAppliedFilters.contains(replacement)) {
                            collapsedAppliedFilters.add(replacement);
                        }
                    }
                }
                appliedFilters = collapsedAppliedFilters;

                // update the applied filters only when they really need to be changed.
                if (!appliedFilters.equals(origAppliedFilters)) {
                    query.setFilters(appliedFilters);
                }
            }
        } catch (FilterRankException fExc){
            throw new DataSelectionException(25, fExc, null);
        } catch (MetadataException mExc){
            throw new DataSelectionException(25, mExc, null);
        }

        // Remove any filter items involved
        for(Iterator diItor = dataItemList.iterator(); diItor.hasNext();){
            DataItem di = (DataItem)diItor.next();
            try {
                // remove the filter items that are based on the dataitem.
                List diFiltersToRmv = queryBm.getObjectsBasedOn(di, FilterItem.class);
                if(diFiltersToRmv != null){
                    for (Iterator fis = diFiltersToRmv.iterator();fis.hasNext();){
                        FilterItem filterToRmv = (FilterItem)fis.next();
                        removeFilterItemAsBusinessItem(filterToRmv, queryBm);
                    }
                }
            } catch (MetadataException mExc){
                // A metadata failure here is reported as the data item not belonging to the given
                // data selection.
                String msg = new StringBuffer().append("Data Item [ ")
                                               .append(di.getLabel())
                                               .append("] must not have been created by the supplied DataSelection.").toString();
                throw new DataSelectionException(25, mExc, msg);
            }
        }

        try {
            // If no more data items are dependent on the rankings/cascade rules
            // then cleanup
            FilterRankUtil.cleanupOrphanedCascadeRules(query);
        } catch (FilterRankException mExc){
            throw new DataSelectionException(25, mExc, null);
        }
    }

    private static void _purgeDependentColumnConditions(final BusinessQuery query, DataItem di) throws DataSelectionException {
        try {
            for(Iterator diColConditions = FilterRankUtil.getDependentColumnConditions(di, query).iterator();diColConditions.hasNext();){
                List dsColSteps = query.getSteps(Role.COLUMN);
                if (dsColSteps == null) break;

                StepInterface dsColStep = (StepInterface)diColConditions.next();
                query.removeStep(dsColSteps.indexOf(dsColStep), Role.COLUMN);
            }
        } catch (MetadataException mExc){
            throw new DataSelectionException(25, mExc, null);
        }
    }

    private static void _purgeDependentRowConditions(final BusinessQuery query, DataItem di) throws DataSelectionException {
        try {
            for(Iterator diRowConditions = FilterRankUtil.getDependentRowConditions(di, query).iterator();diRowConditions.hasNext(); ){
                List dsRowSteps = query.getSteps(Role.ROW);
                if (dsRowSteps == null) break;

                StepInterface dsRowStep = (StepInterface)diRowConditions.next();
                query.removeStep(dsRowSteps.indexOf(dsRowStep), Role.ROW);
            }
        } catch (MetadataException mExc){
            throw new DataSelectionException(25, mExc, null);
        }
    }

    private static void _purgeDependentDataItemSteps(final BusinessQuery query, DataItem dependencyItem) throws DataSelectionException {
        try {
            // The model's data items are merged with the query's result items, skipping
            // duplicates, so that steps on either kind are checked for dependence on the item
            // being removed.
            List queryDataItems = query.getBusinessModel().getObjects(true, DataItem.class);
            List queryResultItems = query.getResultItems();
			Iterator qriItor = queryResultItems.iterator();
			while(qriItor.hasNext()){
				Object qri = qriItor.next();
				if (!queryDataItems.contains(qri)){
					queryDataItems.add(qri);
				}
			}

            for(Iterator qdiItor = queryDataItems.iterator(); qdiItor.hasNext();){
            	DataItem queryDataItem = (DataItem)qdiItor.next();
                FilterRankUtil.removeStepsDependentOnItem(queryDataItem, dependencyItem);
            }
        } catch (FilterRankException fre) {
                throw new DataSelectionException(25, fre, null);
        }
    }

    /**
     * This method finds and deletes all measure based filter items attached to the
     * query that are used for conditional filters.
     * @param query of interest
     * @throws DataSelectionException
     */
    public static void purgeMeasureBasedFilterItems(BusinessQuery query) throws DataSelectionException {
        BusinessModel businessModel = query.getBusinessModel();

        List filtersToPurge = new ArrayList();
        List filterRemovalCandidates = businessModel.getObjects(false, FilterItem.class);
        if (filterRemovalCandidates != null) {
            for (Iterator fis = filterRemovalCandidates.iterator(); fis.hasNext(); ) {
                FilterItem filterItem = (FilterItem)fis.next();
                // Measure-based filters in the model are gathered first and then dropped from the
                // applied list before they are removed from the model.
                if (FilterRankUtil.isMeasureBased(filterItem)) {
                    filtersToPurge.add(filterItem);
                }
            }
        }


        try {
            List appliedFiltersB4Removal = query.getFilters();
            if (appliedFiltersB4Removal != null){
                List updatedFilterList = new ArrayList(appliedFiltersB4Removal.size());
                for(Iterator oldAppliedFilters = appliedFiltersB4Removal.iterator(); oldAppliedFilters.hasNext();){
                    FilterItem currOldFilter = (FilterItem)oldAppliedFilters.next();
                    if( !filtersToPurge.contains(currOldFilter) &&
                        !FilterRankUtil.isMeasureBased(currOldFilter)){
                            updatedFilterList.add(currOldFilter);
                    }
                }
                // The filters are written back only when some were dropped, which the size change
                // shows.
                if (updatedFilterList.size() != appliedFiltersB4Removal.size()){
                    query.setFilters(updatedFilterList);
                }
            }

            for(Iterator ftps = filtersToPurge.iterator(); ftps.hasNext();){
                FilterItem filterToRmv = (FilterItem)ftps.next();
                removeFilterItemAsBusinessItem(filterToRmv, businessModel);
            }

        } catch (MetadataException me ){
            throw new DataSelectionException(25, me, null);
        }
    }

    //////////////////////////
    ////  Sorting Methods
    //////////////////////////

    public static void purgeSorts(DataSelection dataSelection, Collection dataItems) throws DataSelectionException {

        List sortPriorityItems = dataSelection.getSortOrderPrecedence();
        int ogSortPrioritySize = sortPriorityItems.size();
        // The item count before removal is kept so that the sort order is written back only when
        // some item was actually taken out.
        sortPriorityItems.removeAll(dataItems);

        for(Iterator diItor = dataItems.iterator(); diItor.hasNext();){
            DataItem dataItem = (DataItem)diItor.next();
            try {
                // reset the sort direction of the item.
                clearSortDirection(dataItem, false);
            } catch (MetadataException me){
                throw new DataSelectionException(25, me, null);
            }
        }

        try {
            int newSortPrioritySize = sortPriorityItems.size();
            if (newSortPrioritySize != ogSortPrioritySize){
                dataSelection.setSortOrderPrecedence(sortPriorityItems);
            }
        } catch (MetadataException me){
            throw new DataSelectionException(25, me, null);
        }

        // remove any orphaned sort criteria for both row and column
        removeOrphanedSortCriteria(dataItems, dataSelection, Role.COLUMN);
        removeOrphanedSortCriteria(dataItems, dataSelection, Role.ROW);

    }

    /* if the sort criteria includes an item that is being removed (passed in dataItemList),
     * then clear all sort criteria for the role and set the sort direction to none so that
     * there are no orphaned sort criteria.
     */
    private static void removeOrphanedSortCriteria(Collection dataItemList, DataSelection ds, Role role) {
        List sortCriteria = ds.getSortCriteria(role);
        if (sortCriteria != null) {
            int num = sortCriteria.size();
            for (int n=0; n < num; n++) {
               Object criterion = sortCriteria.get(n);
               if (dataItemList.contains(criterion)) {
                 // One removed item in the sort criteria clears the whole criteria list for that
                 // role, not just that entry.
                 sortCriteria.clear();  // remove all, even if only one was in the list
                 try {
                    ds.setSortCriteria(sortCriteria, role);
                    // reset the sort direction when supported
                    if (ds.isActionSupported(BusinessQueryActionType.SORT_NONE))
                        ds.setSortDirection(BusinessQueryActionType.SORT_NONE, role);
                 }
                 catch (MetadataException me) {
                 }
                 // The method returns after the first match, since the criteria list is empty by
                 // then and the loop bound no longer applies.
                 return;  // removed all so return
               }
            }
        }
    }

    public static boolean purgeSorts(BusinessQuery query) throws DataSelectionException{
        boolean rval = false;

        // handle sortorder
        List sopItems = query.getEffectiveSortOrderPrecedence();
        if (!CommonUtils.isEmpty(sopItems)){
            try {
                if(query.isActionSupported(BusinessQueryActionType.SORT_ORDER_PRECEDENCE)){
                    // The sort order precedence is cleared before the item sort directions are
                    // reset, and only when the query supports that action.
                    query.setSortOrderPrecedence(Collections.EMPTY_LIST);

                    // If look through data selection unset sort order precedence set on 'this' LookThroughDataSelection
                    if(query instanceof LookThroughDataSelection){
                        ((LookThroughDataSelection)query).resetSortOrderPrecedence();
                    }
                }
            } catch (MetadataException me){
                throw new DataSelectionException(25, me, null);
            }

            // The effective sort order list read before clearing is still used to reset each
            // item's sort direction, from last to first.
            int ogSortPrioritySize = sopItems.size();
            // process the sort order items in reverse order
            for(int n=ogSortPrioritySize-1; n>=0; n--){
                DataItem sopItem = (DataItem)sopItems.get(n);
                try {
                    // Clear the sort direction for the item.
                    clearSortDirection(sopItem, false);
                } catch (MetadataException me){
                    throw new DataSelectionException(25, me, null);
                }
            }

            rval = true;
        }

        // handle sort this
        try {
            if(query.isActionSupported(BusinessQueryActionType.SORT_NONE)){

                // Only directions that are not already SORT_NONE are reset, so the return value
                // reports whether anything actually changed.
                if(query.getSortDirection(Role.COLUMN)!= BusinessQueryActionType.SORT_NONE){
                    query.setSortDirection(BusinessQueryActionType.SORT_NONE,Role.COLUMN);
                    rval = true;
                }
                if (query.getSortDirection(Role.ROW)!= BusinessQueryActionType.SORT_NONE){
                    query.setSortDirection(BusinessQueryActionType.SORT_NONE,Role.ROW);
                    rval = true;
                }     
            }
            if(query.isActionSupported(BusinessQueryActionType.SORT_CRITERIA)){
                 // Reset the column and row sort criteria               
                List colSortCriteria = query.getSortCriteria(Role.COLUMN);
                if( !CommonUtils.isEmpty(colSortCriteria)) {
                    query.setSortCriteria(Collections.EMPTY_LIST, Role.COLUMN);
                    rval = true;
                }
                List rowSortCriteria = query.getSortCriteria(Role.ROW);
                if( !CommonUtils.isEmpty(rowSortCriteria)) {
                    query.setSortCriteria(Collections.EMPTY_LIST, Role.ROW);
                    rval = true;
                } 
            }
        } catch (MetadataException me){
            throw new DataSelectionException(25, me, null);
        }

        return rval;
    }

    /**
     * This method determines if the sort information is set on the data selection or items.
     * Sorted items in the hidden role are not counted.
     * @param dataSelection
     */
    public static boolean hasSorts(DataSelection dataSelection){
        if(dataSelection == null) {
            return false;
        }

        Role hiddenRole = AbstractDataSelectionModel.getHiddenRole(dataSelection);
        // Check the items form the sort order precedence
        List sopItems = dataSelection.getEffectiveSortOrderPrecedence();
        Iterator it = sopItems.iterator();
        while(it.hasNext()){
            DataItem di = (DataItem)it.next();
            try{
                // An item whose role cannot be read is skipped rather than being counted as a
                // sort.
                Role role = dataSelection.getResultItemRole(di);
                // An item in the hidden role does not count as a valid sort.
                if (equals(role, hiddenRole)){
                    continue;
                } else {
                    return true;
                }
            }catch(MetadataException me){}
        }

        if(dataSelection.isActionSupported(BusinessQueryActionType.SORT_NONE)){
            if(dataSelection.getSortDirection(Role.COLUMN)!= BusinessQueryActionType.SORT_NONE){
                return true;
            }

            if (dataSelection.getSortDirection(Role.ROW)!= BusinessQueryActionType.SORT_NONE){
                return true;
            }
        }

        // Check Sort criteria
        if(dataSelection.isActionSupported(BusinessQueryActionType.SORT_CRITERIA)){
            List colSortCriteria = dataSelection.getSortCriteria(Role.COLUMN);
            if( colSortCriteria != null && !colSortCriteria.isEmpty()) {
                return true;
            }

            List rowSortCriteria = dataSelection.getSortCriteria(Role.ROW);
            if( rowSortCriteria != null && !rowSortCriteria.isEmpty()) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasPercentageItems(DataSelection dataSelection){
        if(dataSelection == null) {
            return false;
        }
        List dis = dataSelection.getResultItems();
        Iterator it = dis.iterator();
        while(it.hasNext()){
            DataItem di = (DataItem)it.next();
            if(DataItemWrapper.isPercentOfTotal(di)){
                return true;
            }
        }
        return false;
    }

    public static void clearSortDirection(DataItem dataItem, boolean resetLookThroughIfRef) throws MetadataException {
        // Set the item to not sorted; if requested and the item is a reference,
        // also reset its look through sort direction.
        if (dataItem.isActionSupported(DataItemActionType.SORT_NONE)) {
            dataItem.setSortDirection(DataItemActionType.SORT_NONE);
            // The look-through sort direction is reset only when the caller asks for it, and only
            // for references.
            if (resetLookThroughIfRef && dataItem instanceof DataItemReference){
                DataItemReference dir = (DataItemReference)dataItem;
                dir.resetSortDirection();
            }
        }
        
    }

    public static void establishBestFitDataReturnType(BusinessQuery query) throws DataSelectionException{
        // OLAP models are left as they are; establishTypeOfReturnData makes the same check.
        if (isOLAP(query.getBusinessModel())) {
        	return;
        }

        // One formatted selected item is enough to switch the whole query to dual output;
        // otherwise only unformatted data is returned.
        if (hasFormattedDataItem(query)){
            // If at least 1 item has a format, return unformatted/formatted
            establishDualDataConfiguration(query);
        } else { // no item is formatted, return unformatted data only.
            establishTypeOfReturnData(query, RETURN_UNFORMATTED_ONLY);
        }
    }

    /** Determines if any selected item of the query has a format.
     *  @return true if at least one selected item refers to a data item with a format.
     */
    public static boolean hasFormattedDataItem(BusinessQuery query){
        Collection selectedItems = query.getSelectedItems();
        if(CommonUtils.isNotEmpty(selectedItems)){
           Iterator siItor = selectedItems.iterator();
           while(siItor.hasNext()){
                SelectedItem sItem = (SelectedItem)siItor.next();
                DataItem dItem = sItem.getItem();
                if (dItem != null && CommonUtils.isNotEmpty(dItem.getFormat())) {
                    return true;
                }
           }
        }
        return false;
    }

    /**
     *  Configures data items to return both formatted and unformatted data.
     *  In addition, query properties are set as necessary.
     *
     *  @param query current query.
     *  @throws DataSelectionException if the data items cannot be configured to return formatted data.
     */
    public static void establishDualDataConfiguration(BusinessQuery query)
     throws DataSelectionException {
        establishTypeOfReturnData(query, RETURN_FORMATTED_AND_UNFORMATTED);
    }

    /**
     *  Configures data items to return formatted/unformatted data as specified.
     *  In addition, query properties are set as necessary.
     *
     *  @param query current query.
     *  @param returnType one of - <ul>RETURN_FORMATTED_AND_UNFORMATTED,</ul>
     *                              <ul>RETURN_FORMATTED_ONLY</ul>
     *                              <ul>RETURN_UNFORMATTED_ONLY</ul>
     *  @throws DataSelectionException if the data items cannot be configured
     *  as directed.
     */
    public static void establishTypeOfReturnData(BusinessQuery query, int returnType)
    throws DataSelectionException {
        if (isOLAP(query.getBusinessModel())) {
            return;
        }

        // Any return type outside the three constants is ignored with no change.
        switch (returnType) {
            case RETURN_FORMATTED_AND_UNFORMATTED :
                _turnOnDualResultSets(query);
                break;

            case RETURN_FORMATTED_ONLY :
            case RETURN_UNFORMATTED_ONLY :
                _turnOnSingleTypeOfReturnData(query, returnType);
                break;
        }
    }

    /** Configures data items to return both formatted and unformatted data.
     *  In addition, query properties are set as necessary.
     *
     *  @param query current query.
     *  @throws DataSelectionException if the data items cannot be configured to return formatted data.
     */
    private static void _turnOnDualResultSets(BusinessQuery query)
    throws DataSelectionException {
        Collection resultItems = query.getSelectedItems();
        if (!CommonUtils.isEmpty(resultItems)) {
            SelectedItem selectedItem;
            for (Iterator riItor = resultItems.iterator(); riItor.hasNext();){
                selectedItem = (SelectedItem)riItor.next();
                // Format type 1 marks a selected item for dual output; isDualDataConfigured checks
                // for this same value.
                selectedItem.setFormatType(1);
            }
        }

        try {
            // With dual output the unformatted-only query property has to be false, because it
            // would otherwise override the per-item setting.
            query.setQueryProperty(BusinessQueryProperty.RETURN_UNFORMATTED_DATA, false);
        } catch (MetadataException me){
            throw new DataSelectionException(25, me);
        }
    }

    /**
     * Configures data items to return formatted and/or unformatted data.
     * In addition, query properties are set as necessary.
     *
     * @param query Current query.
     * @param returnType Possible values:
     *                          <ul>RETURN_FORMATTED_ONLY</ul>
     *                          <ul>RETURN_UNFORMATTED_ONLY</ul>
     * @throws DataSelectionException If the data items cannot be configured to return formatted data
     */
    private static void _turnOnSingleTypeOfReturnData(BusinessQuery query, int returnType)
    throws DataSelectionException {

        Collection resultItems = query.getSelectedItems();
        if (!CommonUtils.isEmpty(resultItems)) {
            SelectedItem selectedItem;
            for (Iterator riItor = resultItems.iterator(); riItor.hasNext();){
                selectedItem = (SelectedItem)riItor.next();
                // With a single type of data, the dual format type is turned off.
                selectedItem.setFormatType(0);
            }
        }

        try {
            // queryProperty is set which will override the selected items' setting
            boolean unformattedOnly = (returnType == RETURN_UNFORMATTED_ONLY)
                ? true
                : false;
            query.setQueryProperty(BusinessQueryProperty.RETURN_UNFORMATTED_DATA, unformattedOnly);
        } catch (MetadataException me){
            throw new DataSelectionException(25, me);
        }
    }

    /**
     * Remove all filter or ranking steps from the Data Item.
     * @param dataItem data item
     */
    public static void removeFilterAndRankingSteps(DataItem dataItem) {
        // Remove the steps
        List diSteps = dataItem.getSteps();
        List diConditionSteps = FilterRankUtil.getFilterSteps(dataItem);
        for(int i=diConditionSteps.size()-1; i >= 0; i--){
            StepInterface conditionStep = (StepInterface)diConditionSteps.get(i);
            // Steps are removed from the highest filter-step position down, and the index is
            // looked up in the step list fetched before any removal, so each lookup has to match
            // the item's current step order; removing from the front first would shift the later
            // indexes.
            dataItem.removeStep(diSteps.indexOf(conditionStep));
        }
    }

    /**
     * Copies the intra-model ID and the result set ID of each parent business model
     * data item onto the data item references in <code>ds</code> that are based on it.
     * @param ds the data selection whose reference ids are updated
     * @throws DataSelectionException
     */
  public static void copyParentItemIds(DataSelection ds)
        throws DataSelectionException{

        BusinessModel dsParent = ds.getParentBusinessModel();

        List businessItems = ds.getObjects( false, DataItemReference.class );
        int numBusinessItems = businessItems.size();
        for (int n=0; n < numBusinessItems; n++ ) {
            DataItemReference ref = (DataItemReference)businessItems.get(n);
            // only references whose base item lives in the parent business model are updated
            if (ref.getBaseDataItem().getBusinessModel() == dsParent) {
                _copyParentItemIds(ref);
            }
        }
  }

  private static void _copyParentItemIds(DataItemReference ref)
        throws DataSelectionException{
      try {
          // copy the ids of the base DataItem to the reference
          DataItem parentItem = ref.getBaseDataItem();
          String id =  parentItem.getIntraModelID();
          String resultSetID =  parentItem.getResultSetID();
          ref.setIntraModelID(id);
          ref.setResultSetID(resultSetID);
      } catch(MetadataException mExc) {
              throw new DataSelectionException(25, mExc);
      }

  }


    //////////////////////
    // Selected Item Helpers
    ////////////////////////

    /**
     * Get the <code>SelectedItem</code> associated with <code>dataItem</code> in
     * <code>businessQuery</code>.
     * @param dataItem data item.
     * @param businessQuery business query on which the <code>dataItem</code> is a result item.
     * @return selected item.
     */
    public static SelectedItem getSelectedItem(DataItem dataItem, BusinessQuery businessQuery){
        List selectedItems = businessQuery.getSelectedItems();
        if (selectedItems != null){
            Iterator siItor = selectedItems.iterator();
            SelectedItem selectedItem;
            while(siItor.hasNext()){
                selectedItem = (SelectedItem)siItor.next();
                if (selectedItem.getItem() == dataItem){
                    return selectedItem;
                }
            }
        }

        // dataItem does not have a SelectedItem instance associated with
        // the input BusinessQuery
        return null;
    }

    /**
     * Get the first <code>SelectedItem</code> associated with <code>dataItem</code>
     * from the input collection of SelectedItem objects.
     * @param dataItem data item.
     * @param selectedItems collection of selected items.
     * @return selected item.
     */
    public static SelectedItem findSelectedItem(DataItem dataItem, Collection selectedItems){

        if (!CommonUtils.isEmpty(selectedItems)){
            Iterator siItor = selectedItems.iterator();
            SelectedItem selectedItem;
            while(siItor.hasNext()){
                selectedItem = (SelectedItem)siItor.next();
                if (selectedItem.getItem() == dataItem){
                    return selectedItem;
                }
            }
        }

        // dataItem does not have a SelectedItem instance in the collection
        return null;
    }

    public static boolean fromSameBusinessModel(BusinessModelObject obj1, BusinessModelObject obj2){
        return obj1.getBusinessModel() == obj2.getBusinessModel();
    }

    public static List getMeasures(List dataItemBeans){
        List measures = null;
        synchronized(dataItemBeans){
            for(Iterator diItor = dataItemBeans.iterator(); diItor.hasNext();){
                DataItemBean dib = (DataItemBean)diItor.next();
                if (dib.isMeasure()){
                    measures = CommonUtils.nonNull(measures);
                    measures.add(dib);
                }
            }
        }

        // Null is returned when there are no measures, unlike removeRelativeTimeItems, which
        // always returns a list.
        return measures;
    }

    public static List getMeasures(DataSelection dataSelection){
        List measures = null;
        List dataItems = dataSelection.getResultItems();
        synchronized(dataItems){
            for(Iterator diItor = dataItems.iterator(); diItor.hasNext();){
                DataItem di = (DataItem)diItor.next();
                if (DataItemBean.isMeasure(di)){
                    measures = CommonUtils.nonNull(measures);
                    measures.add(di);
                }
            }
        }

        return measures;
    }

    /**
     * Attempts to retrieve resources from <code>BusinessModelResourceReferencer</code>  items which are instances of
     * <code>targetClass</code>.
     * This method is a very simple helper which calls Utils.addResource
     * @param searchItem
     * @param targetClass
     * @param searchFlags
     * @return a collection of zero or more objects.
     */
    public static Collection getReferencedItems(AbstractModelItem searchItem, Class targetClass, int searchFlags) {
        List outList = new ArrayList();
        Utils.addResource(outList, searchItem, targetClass, searchFlags);
        return outList;
    }

    /**
     * This method navigates through the dataItem beans and returns the DataItemBean
     * with the same label, either for measure or category.
     * @param dataItemLabel
     * @param dataItemBeans
     * @param bm
     * @return DataItemBean with the same label
     */
    public static DataItemBean getDIBUsingLabel(String dataItemLabel, List dataItemBeans, BusinessModel bm)
    {
        for(int i=0;i<dataItemBeans.size();i++){
            DataItemBean dib = (DataItemBean)dataItemBeans.get(i);
            if(dib.isMeasure() && dataItemLabel.equals(dib.getLabel())){
                return (DataItemBean)dataItemBeans.get(i);
            }

            // Categories are matched on the dimension name, which is the OLAP dimension name for
            // OLAP models and the label otherwise.
            if(dib.isCategory()&& dataItemLabel.equals(DataUtils.getDimensionName(dib, bm))){
                return (DataItemBean)dataItemBeans.get(i);
            }
        }
        return null;
    }

    public static String getDimensionName(DataItemBean dib, BusinessModel bm)
    {
        String label = dib.getLabel();
        try
        {
            if(isOLAP(bm))
                label = BusinessQueryOLAPUtil.getDimensionName(bm, dib.getDataItem());
        } catch (MetadataException me)
        { }

        return label;
    }

    /**
     *  Returns true if all of the result items have been configured to
     *  return both formatted and unformatted data.
     *
     *  @param query current query.
     *  @return true if all result items have been configured to return both formatted and unformatted data.
     */
    public static boolean hasDualResultSetConfiguration(BusinessQuery query){
        Collection dataItems = query.getResultItems();
        // No result items means the query is not counted as dual-configured.
        if (CommonUtils.isEmpty(dataItems)) {
        	return false;
        }

        for(Iterator diItor = dataItems.iterator(); diItor.hasNext();){
            DataItem dataItem = (DataItem)diItor.next();
            if(!isDualDataConfigured(dataItem, query)){
                return false;
            }
        }

        boolean returnUnformattedData =
            query.getQueryProperty(BusinessQueryProperty.RETURN_UNFORMATTED_DATA);
        // Every result item is dual-configured at this point, so the only remaining condition is
        // that the unformatted-only property is off.
        return !returnUnformattedData;  // only need to check query property
    }

    private static boolean isDualDataConfigured(SelectedItem selectedItem) {
        return selectedItem.getFormatType() == 1;
   }

   /**
    * Determines is the Data Item tied to the query is set to display formatted and unformatted data (Dual-Render)
    * @param dataItem
    * @param query
    * @return true is set to dual render. False if not.
    */
   private static boolean isDualDataConfigured(DataItem dataItem, BusinessQuery query) {
          SelectedItem selectedItem = getSelectedItem(dataItem, query);
          return (selectedItem != null) && isDualDataConfigured(selectedItem);
   }

   /**
    * Find the InformationMap of the input <code>BusinessModelObject</code>.
    * Normally, the input object is a <code>DataItem</code> but the process of
    * finding the InformationMap is the same regardless of business item type.
    * @param modelItem business model object
    * @return the information map, if the item comes directly or indirectly
    * (through intermediate packages) from one.
    */
   public static InformationMap getDependentInformationMap(BusinessModelObject modelItem){
       return (InformationMap)getAncestorOrEmbeddingBusinessModel(modelItem, InformationMapPredicate.INSTANCE);
   }

   public static BusinessModel getAncestorOrEmbeddingBusinessModel(BusinessModelObject modelObject, PredicateInterface predicate){
       BusinessModel model = modelObject.getBusinessModel();
       return getAncestorOrCurrentBusinessModel(model, predicate);
   }

   public static BusinessModel getAncestorOrCurrentBusinessModel(BusinessModel model, PredicateInterface predicate){
       // The walk goes up from the given model through its parents and returns the first one the
       // predicate accepts, or null if none does.
       while (model != null){
           if (predicate.predicate(model)){
               return model;
           }
           model = model.getParentBusinessModel();
       }
       return null;
   }

   private static class InformationMapPredicate implements PredicateInterface {
       static final PredicateInterface INSTANCE = new InformationMapPredicate();
       public boolean predicate(Object object) {
            return object instanceof InformationMap;
       }
   }

    public static int countNonHTMLCategories(DataItemBean[] dataItems){
        if(CommonUtils.isEmpty(dataItems)){
            return 0;
        }

        int numNonHTMLcategories = 0;
        for(int i = 0; i < dataItems.length; i++){
            DataItemBean dib = dataItems[i];
            if (dib.isCategory() && !dib.isHTMLWebLinkEnabled()){
                ++numNonHTMLcategories;
            }
        }
        return numNonHTMLcategories;
    }

    /**
     * The internal array is returned as it is, so any change a caller makes to it affects every
     * later caller.
     */
    public static String[] getAggregationTypes() { return _aggregationTypes; }
    public static String[] getCategoryTypes() { return _categoryTypes; }

	/*
	* Get the Information Map security object and check if map is secure.
	* Users can be restricted (view, edit, select) at the map level.
	* @param modelItem
	* @param smgr
	* @return true if map is secure else returns false.
	*/
   public static boolean isInformationMapOfDataItemSecure(BusinessModelObject modelItem, SessionScopeManager smgr) {
       // An item with no information map is treated as secure.
       boolean retVal = true;
       InformationMap map =
           DataUtils.getDependentInformationMap(modelItem);

       if (map != null) {
           InformationMapSecurity mapSecurity = InformationMapSecurity.getInstance(smgr);
           retVal = mapSecurity.isInformationMapSecure(map, smgr);
       }
       return retVal;
   }

    /**
     * Determine if if group breaks are allowed for the specified section based on the section's
     * group breaks and categories property
     **/
    public static boolean isGroupBreakEditingEnabled(CitationSection section){
        if (section != null){
            // Need to check to see if category groups / grouping are allowed
            if (!section.isGroupBreakAllowed()){
                return false;
            }

            // If there is by-group processing than group break is allowed
            if (section.hasByGroup()){
                return true;
            }

            DataItemBean[] items = section.getResultSetDataItems();
            if(CommonUtils.isEmpty(items)){
                return false;
            }

            // Check if there is more than one non HTML category or there is only one non HTML category and the section
            // has more than one category
            int numCategories = 0;
            int numNonHTMLcategories = 0;
            for(int i = 0; i < items.length; i++){
                DataItemBean dib = items[i];
                if (dib.isCategory()){
                    ++numCategories;
                    if (!dib.isHTMLWebLinkEnabled()){
                        ++numNonHTMLcategories;
                    }
                }
            }

            if (numNonHTMLcategories > 1){
                return true;
            }

            // Have one non-HTML category AND more than one category (self may be only non-link)
            if ((numNonHTMLcategories == 1) && (numCategories > 1)){
                return true;
            }
        }

        return false;
    }
}
