/*
 * Builds the optimized query model for a child business query that reads through a parent query.
 * createQuery makes sure the business query is in the shared optimization data model, then creates
 * a new data selection from the parent's optimized base selection. It fills that selection from
 * the look-through query model in a fixed order: data items, filters, query properties, sort
 * order, sort criteria, totals, steps and selected-item formatting, resolving references through
 * the model's data item mapper. Parent filters and parent sort order are taken off the parent-side
 * selections around some steps and put back afterwards. Per-call state lives in fields that a
 * finally block clears, so calls on one instance must not overlap.
 */
package com.ralnoro.report.render.optimizer.models;

import com.ralnoro.iquery.builder.DisabledTotalsBuilder;
import com.ralnoro.iquery.dataretrieval.convenience.ByGroupCreator;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.BusinessQueryActionType;
import com.ralnoro.iquery.metadata.business.BusinessQueryProperty;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.iquery.metadata.business.FilterItem;
import com.ralnoro.iquery.metadata.business.Role;
import com.ralnoro.iquery.metadata.business.SelectedItem;
import com.ralnoro.iquery.metadata.business.TotalingType;
import com.ralnoro.iquery.metadata.expr.ExpressionInterface;
import com.ralnoro.report.render.RendererLogger;
import com.ralnoro.report.render.optimizer.OptimizationException;
import com.ralnoro.report.render.optimizer.models.collections.ListenerCollection;
import com.ralnoro.report.render.optimizer.models.resolvers.ResultItemReorderer;
import com.ralnoro.report.render.optimizer.models.resolvers.ResultItemReordererInterface;
import com.ralnoro.report.render.optimizer.util.ByGroupUtil;
import com.ralnoro.report.render.optimizer.util.DataItemHelper;
import com.ralnoro.report.render.optimizer.util.DataItemUtil;
import com.ralnoro.report.render.optimizer.util.DataSelectionFactory;
import com.ralnoro.report.render.optimizer.util.DefaultDataSelectionFactory;
import com.ralnoro.report.render.optimizer.util.ExpressionResolver;
import com.ralnoro.report.render.optimizer.util.ExpressionResolverUtil;
import com.ralnoro.report.render.optimizer.util.ParentQueryUtil;
import com.ralnoro.report.render.optimizer.util.StepResolverUtil;
import com.ralnoro.report.render.util.DataSelectionInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class ChildQueryBuilder extends AbstractQueryBuilder implements ChildQueryBuilderInterface {
    private static Class<ChildQueryBuilder> MY_CLASS = ChildQueryBuilder.class;
    /**
     * The selection under construction. createDataSelection sets it, almost every resolve step
     * reads or writes it, and disposeResources nulls it, so those steps only work inside
     * createQuery after it is assigned.
     */
    private DataSelection _optimizedDataSelection = null;
    /**
     * Maps each look-through data item to its counterpart in the optimized selection.
     * resolveDataItems fills it and resolveSortOrder reads it; it is created lazily and dropped
     * after each call.
     */
    private Map _resolvedDataItemMap = null;
    /**
     * The collaborators below start with default implementations; four of them can be swapped
     * through the setters at the end of the class.
     */
    private ResultItemReordererInterface _resultItemReorderer = new ResultItemReorderer();
    private ExpressionResolver _expressionResolver = new ExpressionResolverUtil();
    private DataItemHelper _dataItemHelper = new DataItemUtil();
    private DataItemResolverFactory _dataItemResolverFactory = new DefaultDataItemResolverFactory();
    private CountToSumTransformerFactory _countToSumTransformerFactory = new ParentAggregationCountToSumTransformerFactory();
    private DataSelectionInfoFactory _dataSelectionInfoFactory = new DefaultDataSelectionInfoFactory();
    private DataSelectionFactory _dataSelectionFactory = new DefaultDataSelectionFactory();

    /**
     * Private so that instances are obtained only through newInstance.
     */
    private ChildQueryBuilder(OptimizationDataModel lookThroughDataModel) {
        super(lookThroughDataModel);
    }

    /**
     * Returns the builder typed as its interface, bound to the given optimization data model.
     */
    public static ChildQueryBuilderInterface newInstance(OptimizationDataModel lookThroughDataModel) {
        final String METHOD_NAME = "newInstance(OptimizationDataModel lookThroughDataModel)";
        RendererLogger.enter(MY_CLASS, METHOD_NAME, lookThroughDataModel); 
        ChildQueryBuilderInterface cqbi = new ChildQueryBuilder(lookThroughDataModel);
        RendererLogger.exit(MY_CLASS, METHOD_NAME, cqbi);
        return cqbi;
    }

    /**
     * When the model lacks the query, the parent filters are removed from the master model's
     * original selection while the query model is added, then restored. When the model already has
     * it, it is refreshed against the current parent query model, which must therefore be set
     * first.
     */
    private void assureBusinessQueryIsInDataModel(BusinessQuery businessQuery) throws OptimizationException {
        if (!getOptimizationDataModel().containsModel(businessQuery)) {
            List filters = removeParentFilters();
            getOptimizationDataModel().addQueryModelDynamic(getParentQueryModel(), businessQuery);
            addParentFilters(filters);
        } else {
            getOptimizationDataModel().refreshQueryModel(getParentQueryModel(), businessQuery);
        }
    }

    /**
     * Returns null for items with no resolved counterpart; callers skip those items.
     */
    private DataItem getResolvedDataItem(DataItem dataItem) {
        return (DataItem) getResolvedDataItemMap().get(dataItem);
    }

    /**
     * Created on first use, because disposeResources nulls the field after every createQuery.
     */
    private Map getResolvedDataItemMap() {
        if (_resolvedDataItemMap == null) {
            _resolvedDataItemMap = new HashMap();
        }
        return _resolvedDataItemMap;
    }

    /**
     * Gives the optimized selection the business query's ID; a MetadataException here is swallowed
     * and the build continues.
     */
    private void resolveOptimizedDataSelectionId(BusinessQuery businessQuery) {
        try {
            _optimizedDataSelection.setID(businessQuery.getID());
        } catch (MetadataException e) {
        }
    }

    /**
     * The same four properties are checked on each call. createQuery calls this a second time
     * after sorting, totals and steps have been applied.
     */
    private void resolveQueryProperties() throws OptimizationException {
        resolveQueryProperty(BusinessQueryProperty.BUSINESS_QUERY_OLAP_SORT_PRECEDENCE);
        resolveQueryProperty(BusinessQueryProperty.EXCLUDE_EMPTY_DATA);
        resolveQueryProperty(BusinessQueryProperty.RETURN_DISTINCT_VALUES);
        resolveQueryProperty(BusinessQueryProperty.RETURN_UNFORMATTED_DATA);
    }

    /**
     * Only a true value is copied, so a property that is false on the look-through selection never
     * clears one already set on the optimized selection.
     */
    private void resolveQueryProperty(BusinessQueryProperty businessQueryProperty) throws OptimizationException {
        try {
            if (getLookThroughQueryModel().getDataSelection().getQueryProperty(businessQueryProperty)) {
                _optimizedDataSelection.setQueryProperty(businessQueryProperty, true);
            }
        } catch (MetadataException e) {
            throw new OptimizationException(e, RB.getStringResource("ChildQueryBuilder.optimizer.resolveQueryProperty.OptimizationException.txt"));
        }
    }

    /**
     * Parent sort order is removed from the parent's data selection before the look-through
     * effective sort order is mapped, then re-added. For example, with an effective order [A desc,
     * B asc] where only A has a resolved counterpart A', the new order is [A' desc].
     */
    private void resolveSortOrder() throws OptimizationException {
        List parentSortOrder = removeParentSortOrder(getParentQueryModel());
        List sortOrderList = getLookThroughQueryModel().getBusinessQuery().getEffectiveSortOrderPrecedence();
        List newSortOrderList = new ArrayList();
        try {
            for (Iterator iterator = sortOrderList.iterator(); iterator.hasNext();) {
                DataItem dataItem = (DataItem) iterator.next();
                DataItem resolvedDataItem = getResolvedDataItem(dataItem);
                if (resolvedDataItem != null) {
                    // The resolved item receives the sort direction of the look-through item it
                    // stands for.
                    resolvedDataItem.setSortDirection(dataItem.getSortDirection());
                    newSortOrderList.add(resolvedDataItem);
                }
            }
            _optimizedDataSelection.setSortOrderPrecedence(newSortOrderList);
        } catch (MetadataException e) {
            throw new OptimizationException(e, RB.getStringResource("ChildQueryBuilder.optimizer.resolveSortOrder.OptimizationException.txt"));
        }
        addParentSortOrder(parentSortOrder);
    }

    /**
     * Puts the given sort order back on the parent's data selection, wrapping any
     * MetadataException as an OptimizationException.
     */
    private void addParentSortOrder(List sortOrder) throws OptimizationException {
        try {
            ParentQueryUtil.addParentSortOrder(getParentQueryModel().getDataSelection(), sortOrder);
        } catch (MetadataException e) {
            throw new OptimizationException(e, RB.getStringResource("ChildQueryBuilder.optimizer.addParentSortOrder.OptimizationException.txt"));
        }
    }

    /**
     * The empty list is replaced by the utility's result on success; on failure an exception is
     * thrown, so the empty list is never returned.
     */
    private List removeParentSortOrder(OptimizedQueryModelInterface parentQuery) throws OptimizationException {
        List sortOrder = new ArrayList();
        try {
            sortOrder = ParentQueryUtil.removeParentSortOrder(parentQuery.getDataSelection());
        } catch (MetadataException e) {
            throw new OptimizationException(e, RB.getStringResource("ChildQueryBuilder.optimizer.removeParentSortOrder.OptimizationException.txt"));
        }
        return sortOrder;
    }

    /**
     * Column criteria are resolved before row criteria.
     */
    private void resolveSortCriterias() throws OptimizationException {
        resolveCriteria(Role.COLUMN);
        resolveCriteria(Role.ROW);
    }

    /**
     * Expression entries are rewritten against the optimized selection through the data item
     * mapper; any other entry is copied unchanged, and the order is kept.
     */
    private void resolveCriteria(Role role) throws OptimizationException {
        List list = getLookThroughQueryModel().getDataSelection().getSortCriteria(role);
        List newList = new ArrayList();
        for (Iterator iterator = list.iterator(); iterator.hasNext();) {
            Object object = iterator.next();
            if (object instanceof ExpressionInterface) {
                ExpressionInterface newExpression = _expressionResolver.resolveExpression((ExpressionInterface) object, _optimizedDataSelection, getOptimizationDataModel().getDataItemMapper());
                newList.add(newExpression);
            } else {
                newList.add(object);
            }
        }
        try {
            _optimizedDataSelection.setSortCriteria(newList, role);
            BusinessQueryActionType sortDirection = getLookThroughQueryModel().getDataSelection().getSortDirection(role);
            // A SORT_NONE direction is not written, leaving the optimized selection's direction
            // for that role as it is.
            if (sortDirection != BusinessQueryActionType.SORT_NONE) {
                _optimizedDataSelection.setSortDirection(sortDirection, role);
            }
        } catch (MetadataException e) {
            throw new OptimizationException(e, RB.getStringResource("ChildQueryBuilder.optimizer.resolveCriteria.MetadataException.txt"));
        }
    }

    /**
     * The null role comes first, then COLUMN and ROW; each call copies the total type and both the
     * grand total and subtotal labels.
     */
    private void resolveTotals() throws OptimizationException {
        resolveTotal(null);
        resolveTotal(Role.COLUMN);
        resolveTotal(Role.ROW);
    }

    private void resolveTotal(Role role) throws OptimizationException {
        try {
            DataSelection dataSelection = getLookThroughQueryModel().getDataSelection();
            String totalType = dataSelection.getTotalType(role);
            _optimizedDataSelection.setTotalType(totalType, role);
            _optimizedDataSelection.setTotalLabel(dataSelection.getTotalLabel(role, BusinessQuery.GRANDTOTAL), role,
                    BusinessQuery.GRANDTOTAL);
            _optimizedDataSelection.setTotalLabel(dataSelection.getTotalLabel(role, BusinessQuery.SUBTOTAL), role,
                    BusinessQuery.SUBTOTAL);
        } catch (MetadataException e) {
            throw new OptimizationException(e, RB.getStringResource("ChildQueryBuilder.optimizer.resolveTotal.OptimizationException.txt"));
        }
    }

    private void resolveSteps() throws OptimizationException {
        resolveStep(Role.COLUMN);
        resolveStep(Role.ROW);
    }

    /**
     * Roles with no steps (null list) are skipped; otherwise steps are rewritten to refer to the
     * optimized selection's items.
     */
    private void resolveStep(Role role) throws OptimizationException {
        try {
            DataSelection dataSelection = getLookThroughQueryModel().getDataSelection();
            List steps = dataSelection.getSteps(role);
            if (steps != null) {
                _optimizedDataSelection.setSteps(
                        StepResolverUtil.resolveSteps(steps, _optimizedDataSelection,
                                getOptimizationDataModel().getDataItemMapper()), role);
            }
        } catch (MetadataException e) {
            throw new OptimizationException(e, RB.getStringResource("ChildQueryBuilder.optimizer.resolveStep.MetadataException.txt"));
        }
    }
    
    /**
     * The new selection is made by the factory from the parent query model's optimized base
     * selection.
     */
    private DataSelection createDataSelection() {
        final String METHOD_NAME = "createDataSelection()";
        RendererLogger.enter(MY_CLASS, METHOD_NAME);
        DataSelection optimizedBaseDataSelection = getParentQueryModel().getOptimizedBaseDataSelection();
        DataSelection dataSelection = _dataSelectionFactory.newLookThroughDataSelection(optimizedBaseDataSelection); 
        RendererLogger.exit(MY_CLASS, METHOD_NAME, dataSelection);
        return dataSelection;
    }
    
    /**
     * For each selected item of the look-through selection, passes its format type and whether all
     * totaling is disabled for it on to the matching optimized items.
     */
    private void resolveSelectedItems() throws OptimizationException {
        DataSelection ds = getLookThroughQueryModel().getDataSelection();
        List selectedItems = ds.getSelectedItems();

        for (Iterator iterator = selectedItems.iterator(); iterator.hasNext();) {
            SelectedItem selectedItem = (SelectedItem) iterator.next();
            int formatType = selectedItem.getFormatType();
            boolean suppressed = _isSuppressed(selectedItem, ds);
            
            DataItem dataItem = selectedItem.getItem();

            resolveSelectedItem(dataItem, formatType, suppressed);
        }
    }
    
    /**
     * True when totaling of type ALLTOTAL is disabled for the item's data item in the given
     * selection.
     */
    private boolean _isSuppressed(SelectedItem selectedItem, DataSelection ds) {
        final String METHOD_NAME = "_isSuppressed(selectedItem, ds)";
        RendererLogger.enter(MY_CLASS, this, METHOD_NAME, selectedItem, ds);
        
        DataItem di = selectedItem.getItem();
        boolean disabled = DisabledTotalsBuilder.isDisabledTotaling(ds, di, TotalingType.ALLTOTAL);
        
        RendererLogger.exit(MY_CLASS, METHOD_NAME, Boolean.valueOf(disabled));
        return disabled;
    }
    
    /**
     * Matching is by result set ID, not object identity, so every optimized selected item sharing
     * that ID gets the format type and, when suppressed, disabled totaling.
     */
    private void resolveSelectedItem(DataItem dataItem, int formatType, boolean suppressed  ) {
        final String METHOD_NAME = "resolveSelectedItem(DataItem dataItem, int formatType, boolean suppressed)";
        RendererLogger.enter(MY_CLASS, this, METHOD_NAME, dataItem, 
                Integer.valueOf(formatType), Boolean.valueOf(suppressed));
        
        List selectedItems = _optimizedDataSelection.getSelectedItems();
        for (Iterator iterator = selectedItems.iterator(); iterator.hasNext();)
        {
            SelectedItem selectedItem = (SelectedItem)iterator.next();
            DataItem di = selectedItem.getItem();
            
            if(di.getResultSetID().equals(dataItem.getResultSetID()))
            {
                selectedItem.setFormatType(formatType);
                if(suppressed)
                {
                    try {
                        DisabledTotalsBuilder.disableTotaling(_optimizedDataSelection,
                            TotalingType.ALLTOTAL, new DataItem[]{di});
                    } catch (Exception ex) {
                        // Ignore this error. we _should_ be okay.
                    }
                }

            }
        }
        
        RendererLogger.exit(MY_CLASS, METHOD_NAME);
    }
    
    /**
     * By-group filters are collected and handed to ByGroupUtil together with byGroupValues, which
     * is null when the two-argument createQuery was used. Every other effective filter is resolved
     * one by one. Parent filters stay off the master model's original selection for the whole
     * pass.
     */
    private void resolveFilters(Map byGroupValues) throws OptimizationException {
        List parentFilters = removeParentFilters();
        BusinessQuery query = getLookThroughQueryModel().getBusinessQuery();
        List filterList = query.getEffectiveFilters();

        List byGroupFilters = new ArrayList();
        for (Iterator iterator = filterList.iterator(); iterator.hasNext();) {
            FilterItem filter = (FilterItem) iterator.next();

            if (ByGroupCreator.isByGroupFilter(query, filter)) {
                byGroupFilters.add(filter);
            } else {
                resolveNormalFilter(filter);
            }
        }
        ByGroupUtil.addByGroupFilters(getOptimizationDataModel(), _optimizedDataSelection,
                byGroupFilters, byGroupValues);

        addParentFilters(parentFilters);
    }

    /**
     * Restores previously removed parent filters on the master model's original selection.
     */
    private void addParentFilters(List filters) throws OptimizationException {
        try {
            ParentQueryUtil.addParentFilters(getOptimizationDataModel().getMasterModel().getOriginalDataSelection(),
                    filters);
        } catch (MetadataException e) {
            throw new OptimizationException(e, RB.getStringResource("ChildQueryBuilder.optimizer.addParentFilters.OptimizationException.txt"));
        }
    }

    /**
     * Removes and returns the parent filters from the master model's original selection so they
     * can be restored later.
     */
    private List removeParentFilters() throws OptimizationException {
        List filters = new ArrayList();
        try {
            filters = ParentQueryUtil.removeParentFilters(getOptimizationDataModel().getMasterModel().getOriginalDataSelection());
        } catch (MetadataException e) {
            throw new OptimizationException(e, RB.getStringResource("ChildQueryBuilder.optimizer.removeParentFilters.OptimizationException.txt"));
        }
        return filters;
    }

    /**
     * Builds a new filter item in the optimized selection whose expression is resolved against
     * that selection, copying label, description and hidden flag.
     */
    private void resolveNormalFilter(FilterItem filter) throws OptimizationException {
        FilterItem newFilter;
        try {
            ExpressionInterface expression = filter.getExpression();
            newFilter = _optimizedDataSelection.newFilterItem();
            // For a normal filter, we figure out if the inner expressions need to be resolved to this query
            newFilter.setExpression(_expressionResolver.resolveExpression(expression, _optimizedDataSelection,
                    getOptimizationDataModel().getDataItemMapper()));

            String label = filter.getLabel();
            // A missing label becomes a single space.
            if (label == null) {
                label = " ";
            }
            newFilter.setLabel(label);
            newFilter.setDescription(filter.getDescription());
            newFilter.setIsHidden(filter.isHidden());
        } catch (MetadataException e) {
            throw new OptimizationException(e, RB.getStringResource("ChildQueryBuilder.optimizer.resolveNormalFilter.createFilter.OptimizationException.txt"));
        }

        try {
            // The helper's returned item is the one appended, since it may differ from the item
            // passed in. The filter list is then set back on the selection.
            newFilter = (FilterItem) _dataItemHelper.addBusinessItem(_optimizedDataSelection, newFilter);
            List newFilterList = _optimizedDataSelection.getFilters();
            newFilterList.add(newFilter);
            _optimizedDataSelection.setFilters(newFilterList);
        } catch (MetadataException e) {
            throw new OptimizationException(e, RB.getStringResource("ChildQueryBuilder.optimizer.resolveNormalFilter.applyFilter.OptimizationException.txt"));
        }
    }

    /** @see ChildQueryBuilder#createQuery(ParentQueryModel, BusinessQuery, Map) */
    @Override
    public OptimizedQueryModelInterface createQuery(ParentQueryModel parentQuery, BusinessQuery businessQuery)
            throws OptimizationException {
        // Builds the query without by-group values.
        return createQuery(parentQuery, businessQuery, null);
    }

    /**
     * Create a optimized query. Use the identified parent query to aid in the optimization process.
     */
    @Override
    public OptimizedQueryModelInterface createQuery(ParentQueryModel parentQuery,
            BusinessQuery businessQuery, Map byGroupValues) throws OptimizationException {
        final String METHOD_NAME = "createQuery(...)";
        RendererLogger.enter(MY_CLASS, this, METHOD_NAME, parentQuery, businessQuery, byGroupValues);
        OptimizedQueryModel optimizedModel = null;
        
        try {
            // Timing starts as the negative start time, so adding the end time gives the elapsed
            // time: start 1000, end 1250 gives -1000 + 1250 = 250 ms.
            long time = 0;

            if (RendererLogger.isDebugEnabled()) {
                time = -System.currentTimeMillis();
            }

            if (RendererLogger.isDebugEnabled()) {
                RendererLogger.debug("Creating ChildQuery for BusinessQuery : "
                        + businessQuery.getID(), ChildQueryBuilder.class);
            }

            // Listeners are detached for the build and reattached after transform.
            ListenerCollection listeners = removeListeners();

            // The parent must be set first, because assureBusinessQueryIsInDataModel and
            // createDataSelection both read it.
            setParentQueryModel(parentQuery);
            assureBusinessQueryIsInDataModel(businessQuery);

            _optimizedDataSelection = createDataSelection();
            resolveOptimizedDataSelectionId(businessQuery);

            // The look-through model is fetched only after the query is sure to be in the data
            // model.
            setLookThroughQueryModel(getOptimizationDataModel().getQueryModel(businessQuery));

            // Data items must be resolved before sort order, because resolveSortOrder reads the
            // map that this step fills.
            resolveDataItems();
            _resultItemReorderer.reorderResultItems(businessQuery, _optimizedDataSelection);
            resolveFilters(byGroupValues);
            resolveQueryProperties();

            resolveSortOrder();
            resolveSortCriterias();
            resolveTotals();
            resolveSteps();
            
            resolveQueryProperties(); // narrow down query properties one more time
            
            resolveSelectedItems();

            transform();
            addListeners(listeners);

            if (RendererLogger.isDebugEnabled(ChildQueryBuilder.class)) {
                time += System.currentTimeMillis();
                RendererLogger.debug("Building child query took : " + time + " ms.", ChildQueryBuilder.class);
            }
            
            // The result pairs the built selection with the parent query model's table name and
            // table access path.
            optimizedModel = new OptimizedQueryModel();
            optimizedModel.initialize(_optimizedDataSelection, getParentQueryModel().getTablename(),
                    getParentQueryModel().getTableAccessPath());
        } finally {
            // Runs on success and failure alike: clears the mapper's percent-of-total items and
            // the per-call fields.
            getOptimizationDataModel().getDataItemMapper().clearPercentOfTotalDataItems();
            disposeResources();
        }

        RendererLogger.exit(MY_CLASS, METHOD_NAME, optimizedModel);
        return optimizedModel;
    }

    /**
     * Picks a count-to-sum transformer according to whether aggregation happens on the parent,
     * then applies it to every result item of the optimized selection.
     */
    private void transform() throws OptimizationException {
        try {

            DataSelectionInfo iqDataWrapper = _dataSelectionInfoFactory.newInstance(_optimizedDataSelection);
            CountToSumTransformer countToSumTransformer = _countToSumTransformerFactory.newInstance(
                    getOptimizationDataModel().isAggregateOnParent(), iqDataWrapper);

            DataItem[] resultItems = iqDataWrapper.getResultItems();
            for (int i = 0; i < resultItems.length; i++) {
                countToSumTransformer.transform(resultItems[i]);
            }
        } catch (MetadataException e) {
            throw new OptimizationException(e, RB.getStringResource("ChildQueryBuilder.resolveDataItems.Metadata.exception.txt"));
        }
    }    

    /**
     * The resolver works on the optimized selection, the data model and the look-through model;
     * its mapping is added to the resolved item map.
     */
    private void resolveDataItems() throws OptimizationException {
        DataItemResolver dataItemResolver = _dataItemResolverFactory.newInstance(_optimizedDataSelection,
                getOptimizationDataModel(), getLookThroughQueryModel());
        getResolvedDataItemMap().putAll(dataItemResolver.resolveDataItems());
    }

    /**
     * Releases superclass resources, then drops the selection and map built for this call.
     */
    @Override
    protected void disposeResources() {
        super.disposeResources();

        _optimizedDataSelection = null;
        _resolvedDataItemMap = null;
    }

    /**
     * The setters replace collaborators; a replacement affects only createQuery calls made after
     * it is set.
     */
    public void setDataSelectionFactory(DataSelectionFactory dataSelectionFactory) {
        _dataSelectionFactory = dataSelectionFactory;
    }

    public void setCountToSumTransformerFactory(CountToSumTransformerFactory countToSumTransformerFactory) {
        _countToSumTransformerFactory = countToSumTransformerFactory;
    }

    public void setDataItemResolverFactory(DataItemResolverFactory dataItemResolverFactory) {
        _dataItemResolverFactory = dataItemResolverFactory;
    }

    public void setDataSelectionInfoFactory(DataSelectionInfoFactory dataSelectionInfoFactory) {
        _dataSelectionInfoFactory = dataSelectionInfoFactory;
    }
}
