package com.ralnoro.apps.citation.model.iq.data2.section;

import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.iq.data2.DataSelectionException;
import com.ralnoro.apps.citation.model.iq.data2.DataUtils;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.FilterRankException;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.FilterRankUtil;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.RelationalConditionHelper;
import com.ralnoro.apps.citation.model.prompts.iq.IQPromptUtil;
import com.ralnoro.apps.citation.model.rom.parser.ElementInterface;
import com.ralnoro.apps.citation.model.rom.parser.ObjectToElementInterface;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessItem;
import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.business.BusinessModelObject;
import com.ralnoro.iquery.metadata.business.BusinessModelResourceReferencer;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.BusinessRule;
import com.ralnoro.iquery.metadata.business.CompoundFilter;
import com.ralnoro.iquery.metadata.business.FilterCascadeInterface;
import com.ralnoro.iquery.metadata.business.FilterCascadeRule;
import com.ralnoro.iquery.metadata.business.FilterItem;
import com.ralnoro.iquery.metadata.business.InformationMap;
import com.ralnoro.iquery.metadata.business.ModelItemWithIdentity;
import com.ralnoro.iquery.metadata.business.Prompt;
import com.ralnoro.iquery.metadata.expr.ExpressionInterface;
import com.ralnoro.prompts.PromptValuesInterface;
import com.ralnoro.prompts.definitions.PromptDefinitionInterface;
import com.ralnoro.prompts.groups.PromptGroupInterface;
import com.ralnoro.util.ListFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Filter Manager for a Section.
 */
public abstract class AbstractFilterManager implements FilterManagerInterface
{


    //////////////////////////////////////////////////////
    // Members

    /**
     * Lazy-instantiated logger
     */
    private Log _log = null;

    /** Section data selection model this manager belongs to. */
    private SectionDataSelectionModel _sectionDataModel;
    private static final Prompt[] _EMPTY_IQ_PROMPTS = new Prompt[0];

    /** A FilterItem nobody cares about for expressionizing */
    private FilterItem _expressionDescriptionHelperItem = null;

    //
    // Relation Types
    //
    /**
     * Use when every filter component that needs to apply is anded with its
     * siblings.
     */
    public static final int RELATION_ALL_AND = 1;

    /**
     * Use when every filter component that needs to apply is or'd with its
     * siblings.
     */
    public static final int RELATION_ALL_OR = 2;

    /**
     * Indicates that there is a custom mixture of filter component logical
     * relationships that do not strictly match expectations.
     */
    public static final int RELATION_CUSTOM = 3;


    //////////////////////////////////////////////////////
    // Constructors

    /**
     * Constructor for an AbstractFilterManager.
     * 
     * @param sectionDataModel
     *            {@link SectionDataSelectionModel} with which this
     *            manager is associated.
     */
    AbstractFilterManager(SectionDataSelectionModel sectionDataModel)
    {
        _sectionDataModel = sectionDataModel;
    }


    //////////////////////////////////////////////////////
    // Implementation

    /**
     * Returns the section query for which this manager manages filters.
     *
     * @return The BusinessQuery associated with the section for which
     *         this is managing filters.
     */
    protected BusinessQuery getSectionQuery()
    {
        return this._sectionDataModel.getDataSelection();
    }

    /**
     * Returns the section's BusinessModel.
     */
    protected BusinessModel getSectionBusinessModel()
    {
        return getSectionQuery().getBusinessModel();
    }

    /** Finds the InformationMap for the current section. */
    private InformationMap _getInformationMap()
    {
        // The search starts at the parent of the section model. The section model itself is never
        // returned even if it is an InformationMap, and null means no ancestor map exists.
        BusinessModel infoMapCandidate = getSectionBusinessModel();
        while (infoMapCandidate != null) {
            infoMapCandidate = infoMapCandidate.getParentBusinessModel();
            if (infoMapCandidate instanceof InformationMap) {
                return (InformationMap)infoMapCandidate;
            }
        }
        return null;
    }

    public String generateDescription(ExpressionInterface filterExpression,
        FilterManagerInterface.DescriptionAgentInterface descriptionAgent)
        throws FilterRankException
    {
        // Ensure we have a FilterItem to work with.
        // A single helper FilterItem is reused rather than creating one per
        // request; access to it is synchronized.

        if (_expressionDescriptionHelperItem == null) {
            _expressionDescriptionHelperItem = newFilterItem();
        }
        String desc = null;
        // The shared item holds the expression only for the duration of this call. The finally
        // block clears it so that it does not keep a reference to the caller's expression.
        synchronized (_expressionDescriptionHelperItem) {
            try {
                _expressionDescriptionHelperItem.setExpression(filterExpression);
                desc = descriptionAgent.generateDescription(_expressionDescriptionHelperItem);
            }
            catch (Exception exc) {
                // Any failure, including one from the description agent, is wrapped with code 0.
                throw new FilterRankException(0, exc);
            }
            finally {
                try {
                    _expressionDescriptionHelperItem.setExpression(null);
                }
                catch (Exception exc) {} // bury
            }
        }
        // A null description becomes an empty string, judging by the name nonNull.
        return CommonUtils.nonNull(desc);
    }

    public List getFilterableDataItemBeans()
    {
        // The data items are copied into a list that can shrink, and unfilterable items are then
        // removed from that copy.
        List outList = CommonUtils.getSizeVariantList(_sectionDataModel.getResultSetDataItems());
        Iterator diItor = outList.iterator();
        while (diItor.hasNext()) {
            DataItemBean di = (DataItemBean)diItor.next();
            if (!this.isFilterable(di)) {
                diItor.remove();
            }
        }
        return outList;
    }

    /**
     * Checks to see if the DataItemBean can be filtered.
     * @param di The DataItemBean to check
     * @return true if the DataItemBean can be filtered, false otherwise.
     */
    protected abstract boolean isFilterable(DataItemBean di);

    public FilterItem newFilterItem() throws FilterRankException
    {
        try {
            return getSectionBusinessModel().newFilterItem();
        }
        catch (MetadataException mExc) {
            throw new FilterRankException(0, mExc);
        }
    }

    public CompoundFilter newCoumpoundFilterItem() throws FilterRankException
    {
        try {
            return getSectionBusinessModel().newCompoundFilter();
        }
        catch (MetadataException mExc) {
            throw new FilterRankException(0, mExc);
        }
    }

    public FilterCascadeRule newCascadePromptRule(Prompt dependentPrompt, FilterItem filter) throws FilterRankException
    {
        try {
            // Sanity Check: Filter Rule
            if (DataUtils.isResourceDependentOn(filter, dependentPrompt)) {
                throw new FilterRankException(30,
                    L10N.getThreadL10N().getString("edit.filters.error.circular.dependency.txt"));
            }

            // Sanity Check: Prompt
            if (!IQPromptUtil.isDynamicDataItemBasedPrompt(dependentPrompt)) {
                throw new FilterRankException(30,
                    L10N.getThreadL10N().getString("edit.filters.error.nondynamic.prompt.txt"));
            }

            BusinessModel factoryModel = this.getSectionBusinessModel();
            FilterCascadeRule rule = factoryModel.newFilterCascadeRule();
            rule.setBusinessPrompt(dependentPrompt);
            rule.setDependentFilter(filter);
            return rule;
        }
        catch (MetadataException mExc) {
            throw new FilterRankException(0, mExc);
        }
    }

    public String getInterModelID(ModelItemWithIdentity modelItem)
    {
        try {
            return modelItem.getID();
        } catch (MetadataException mExc) {
            this._getLog().log(Log.WARN, mExc);
            // A missing ID is logged and returned as an empty string instead of being thrown.
            return "";
        }
    }

    public java.util.List getAvailableInformationMapFilters()
    {
        // With no ancestor information map there are no information map filters to offer.
        InformationMap infoMap = this._getInformationMap();
        if (infoMap == null) {
            return ListFactory.newList(0);
        }
        List iMapFilters = infoMap.getObjects(false, FilterItem.class);
        if (iMapFilters == null) {
            return ListFactory.newList(0);
        } else {
            List appliedFilters = this.getAppliedFilters();
            // Loop removing items that are not available
            Iterator imfItor = iMapFilters.iterator();
            while (imfItor.hasNext()) {
                FilterItem iMapFilter = (FilterItem)imfItor.next();
                // An information map filter is kept if an applied filter depends on it, even when
                // it would otherwise be hidden or unusable.
                if (this._hasDependencyOn(appliedFilters, iMapFilter) || this.canBeApplied(iMapFilter)) {
                    /* Don't remove */
                } else {
                    // Items are removed from the list returned by getObjects, so that list must be
                    // modifiable.
                    imfItor.remove();
                }
            }
            return iMapFilters;
        }
    }

    protected boolean canBeApplied(FilterItem filter)
    {
        return !filter.isUnresolved()
            && filter.isUsableInQuery()
            && !filter.isHidden();
    }

    @SuppressWarnings("unchecked") // Use of Old Metadata Types
    public boolean isInformationMapFilter(FilterItem filter)
    {
        InformationMap infoMap = this._getInformationMap();
        BusinessModel filterBM = filter.getBusinessModel();
        // Only the exact map instance counts. A filter from some other information map returns
        // false.
        return filterBM == infoMap;
        // Strict reference check used intentionally.
    }

    private static boolean definedInAnInformationMap(FilterItem filter)
    {
        return filter.getBusinessModel() instanceof InformationMap;
    }
    //////////////////////////////////////////////////////
    // Modification

    public void updateFilters(FilterRequest filterRequest) throws FilterRankException
    {
        synchronized (filterRequest) {
            _updateFilters(filterRequest);
        }
    }

    /**
     * Called by updateFilters() while synchronized on the filter request.
     *
     */
    private void _updateFilters(FilterRequest filterRequest)
        throws FilterRankException
    {
        Collection filtersToApply = filterRequest.getAppliedFilters();
        Collection filtersToStore = filterRequest.getStoredFilters();

        try {
            // Store references before we start.

            BusinessQuery sectionQuery = this.getSectionQuery();
            BusinessModel sectionBusinessModel = this.getSectionBusinessModel();
            Collection origFilters = sectionBusinessModel.getObjects(false, FilterItem.class);
            Collection origPrompts = sectionBusinessModel.getObjects(false, Prompt.class);
            Collection origPromptRules = sectionBusinessModel.getObjects(false, FilterCascadeRule.class);

            // Unregister all filters and prompt rules from the model, so that we don't
            // leave behind anything that doesn't have a current reference.
            _unregisterBusinessItemsOrRules(origFilters);
            _unregisterBusinessItemsOrRules(origPrompts);
            _unregisterBusinessItemsOrRules(origPromptRules);

            // Now that the old collateral is gone, add in the new
            // cascade rules, preserving all without alteration, even those
            // not part of this cascade!
            Collection requestedPromptRules = filterRequest.getCascadingPromptRules();

            // A null or empty rule collection leaves the model with no cascade rules at all, since
            // every previous rule was unregistered above.
            if (!CommonUtils.isEmpty(requestedPromptRules)) {
                Iterator prItor = requestedPromptRules.iterator();
                while (prItor.hasNext()) {
                    FilterCascadeRule iqCascadeRule = (FilterCascadeRule)prItor.next();
                    sectionBusinessModel.addBusinessRule(iqCascadeRule);
                }
            }

            // Now register the used filters... If you've used it to apply,
            // it should also remain stored!
            Iterator appliedItor = filtersToApply.iterator();
            while (appliedItor.hasNext()) {
                FilterItem requestedFilter = (FilterItem) appliedItor.next();
                _ensureFilterAndComponentsRegistered(requestedFilter);
            }

            // Register all new ones, even those that aren't part of the cascade!
            Iterator unusedToKeepItor = filtersToStore.iterator();
            while (unusedToKeepItor.hasNext()) {
                FilterItem requestedFilter = (FilterItem) unusedToKeepItor.next();
                _ensureFilterAndComponentsRegistered(requestedFilter);
            }

            List filtersToApplyAsList;
            // The caller's list is passed through as is when possible; any other collection is
            // copied into a new list.
            if (filtersToApply instanceof List) {
                filtersToApplyAsList = (List)filtersToApply;
            } else {
                filtersToApplyAsList = ListFactory.newList(filtersToApply);
            }
            sectionQuery.setFilters(filtersToApplyAsList);
        } catch (MetadataException me) {
            throw new FilterRankException(
                0,
                me
            );
        }

    }

    /**
     * Ensures that all components of a filter are accurately described and
     * registered in the Model.
     */
    @SuppressWarnings("unchecked")
    private void _ensureFilterAndComponentsRegistered(FilterItem filter)
        throws FilterRankException
    {
        BusinessModel sectionBM = this.getSectionBusinessModel();
        ensureFilterAndDependenciesRegistered(filter, sectionBM);
    }

    /**
     * Ensures that all components of a filter are accurately described and
     * registered in the Model. Only registers dependents which descend from the
     * BusinessModel for which they are being registered. Therefore, ensure
     * that all filter categories belong to the same BusinessModel as the
     * filter!
     */
    @SuppressWarnings("unchecked")
    static void ensureFilterAndDependenciesRegistered(FilterItem filter, BusinessModel businessModel)
    throws FilterRankException
{
        // Disregard items from other models; we don't register into others.
        if (businessModel != filter.getBusinessModel()) {
            return;
        }

        try {

            // ENSURE MODEL

            if (filter instanceof CompoundFilter) {
                CompoundFilter cf = (CompoundFilter)filter;

                FilterItem left = cf.getLeftFilter();
                if (left != null) {
                    ensureFilterAndDependenciesRegistered(left, businessModel);
                }

                FilterItem right = cf.getRightFilter();
                if (right != null) {
                    ensureFilterAndDependenciesRegistered(right, businessModel);
                }

            } else {
                // Ensure that the component prompts of this model are present.

                List prompts = FilterRankUtil.getNativeIQPrompts(filter);
                Iterator promptItor = prompts.iterator();
                while (promptItor.hasNext()) {
                    Prompt prompt = (Prompt)promptItor.next();
                    // Only prompts owned by this model are added. Prompts from other models are
                    // left as they are.
                    if (businessModel == prompt.getBusinessModel()) {
                        businessModel.addBusinessItem(prompt);
                    }
                }
            }

            // The filter itself is added last, after its components are in place.
            businessModel.addBusinessItem(filter);
        } catch (MetadataException me) {
            throw new FilterRankException(
                0,
                me
            );
        }
    }

    /**
     * @param items Collection of BusinessItems or BusinessRules to be unregistered from the Model.
     */
    private void _unregisterBusinessItemsOrRules(Collection items) throws MetadataException
    {
        if (CommonUtils.isEmpty(items)) {
            return;
        }
        BusinessModel businessModel = this.getSectionBusinessModel();
        Iterator boItor = items.iterator();
        while (boItor.hasNext()) {
            Object busObject = boItor.next();
            if (busObject instanceof BusinessItem) {
                businessModel.removeBusinessItem((BusinessItem)busObject);
            }
            if (busObject instanceof BusinessRule) {
                businessModel.removeBusinessRule((BusinessRule)busObject);
            }
        }
    }

    //////////////////////////////////////////////////////
    // Prompt Sequencing

    public void setPromptOrder(Prompt[] prompts)
        throws FilterRankException
    {
        // Verify that all prompts are used by the applied filters
        Collection appliedFilters = getAppliedFilters();

        // Find Prompts not in Filters:
        if (!CommonUtils.isEmpty(prompts)) {
            for (int p=0; p<prompts.length; p++) {
                if (!DataUtils.hasDependency(appliedFilters, prompts[p])) {
                    throw new FilterRankException(
                        0,
                        L10N.getThreadL10N().getString("edit.filters.manage.prompts.promptsNotInPromptOrder.txt"));
                }
            }
        }

        java.util.List promptDefinitions = this._toPromptDefinitions(prompts);
        PromptGroupInterface orderingGroup = this.getPromptOrderingGroup();
        // The ordering group is replaced entirely. A null or empty array leaves it empty.
        orderingGroup.removeAll();
        orderingGroup.addPromptDefinitions(promptDefinitions);
    }

    public Prompt[] getPromptOrder()
    {
        PromptGroupInterface orderingGroup = this.getPromptOrderingGroup();
        java.util.List promptDefinitions = orderingGroup.getPromptDefinitions(true);
        if (CommonUtils.isEmpty(promptDefinitions)) {
            return _EMPTY_IQ_PROMPTS;
        } else {
            java.util.List availableIQPrompts = this.getSectionBusinessModel()
                .getObjects(true, Prompt.class);

            // The result array has one slot per definition, in the same order as the group.
            Prompt[] outPrompts = new Prompt[promptDefinitions.size()];
            java.util.Iterator pdItor = promptDefinitions.iterator();
            int pIndex = 0;
            while (pdItor.hasNext()) {
                PromptDefinitionInterface promptDefinition =
                    (PromptDefinitionInterface)pdItor.next();
                // A definition with no matching prompt leaves a null entry, so the array can
                // contain nulls.
                outPrompts[pIndex] = IQPromptUtil.findIQPrompt(promptDefinition, availableIQPrompts);
                pIndex++;
            }
            return outPrompts;
        }
    }

    private static java.util.List _toPromptDefinitions(Prompt[] iqPrompts)
    {
        if (CommonUtils.isEmpty(iqPrompts)) {
            // The empty result is the shared immutable list and must not be modified.
            return Collections.EMPTY_LIST;
        }
        List outItems = ListFactory.newList(iqPrompts.length);
        for (int p=0; p<iqPrompts.length; p++) {
            outItems.add(iqPrompts[p].getPromptDefinition());
        }
        return outItems;
    }

    private com.ralnoro.prompts.groups.PromptGroupInterface getPromptOrderingGroup()
    {
        BusinessQuery query = this.getSectionQuery();

        PromptValuesInterface valueStore = IQPromptUtil.getPromptValueStore(query);
        return valueStore.getPromptGroup();
    }

    //////////////////////////////////////////////////////
    // Gathering Functions

    /**
     * Retrieve a list of applied {@link com.ralnoro.iquery.metadata.business.FilterItem}
     * objects that represent the Filters of the section query.
     *
     * @return java.util.List of FilterItems applied to the section query;
     *         an empty list if the query has none.
     */
    public java.util.List getAppliedFilters()
    {
        // Retrieve by Query!
        BusinessQuery bq = this.getSectionQuery();
        // A null result from the query becomes a new empty list, so callers never receive null.
        List outList = bq.getFilters();
        if (outList == null) {
            outList = ListFactory.newList(0);
        }
        return outList;
    }

    /**
     * Gathers visible filters present in the current section Model but not
     * in use in the Section query.
     */
    public java.util.List getUnappliedCustomSimpleFilters()
    {
        List appliedFilters = this.getAppliedFilters();
        List outList = ListFactory.newList();

        List querySpecificFilters = this.getSectionBusinessModel().getObjects(false, FilterItem.class);

        Iterator qsfItor = querySpecificFilters.iterator();
        while (qsfItor.hasNext()) {
            FilterItem qsf = (FilterItem)qsfItor.next();
            // Hidden filters and filters that applied filters already depend on are excluded.
            // Every other model filter is returned.
            if (qsf.isHidden()) {
                // Hidden filters are skipped.
            } else {
                if (this._hasDependencyOn(appliedFilters, qsf)) {
                    // Don't put it into a list.
                } else {
                    outList.add(qsf);
                }
            }
        }
        return outList;
    }

    /**
     * Retrieves cascading filter prompt rules that can be directly edited
     * by the section. A rule is assumed to be editable if:<br>
     *
     * <ul>
     * <li>The rule implements FilterCascadeInterface</li>
     * <li>The rule is not read-only</li>
     * <li>The rule's BusinessModel is the same as the section Model</li>
     * </ul>
     *
     * @return Collection of editable cascading prompt rules for the section.
     *         If no editable prompt rules are found, returns an empty list.
     * @see #getReadOnlyCascadingPromptRules
     */
    public Collection getEditableCascadingPromptRules()
    {
        return _getCascadingPromptRules(true, false);
    }

    /**
     * Retrieves cascading filter prompt rules that cannot be directly edited
     * by the section. A rule is assumed to be read only if any of the below
     * conditions are true:<br>
     *
     * <ul>
     * <li>The rule does not implement FilterCascadeInterface</li>
     * <li>The rule is read-only</li>
     * <li>The rule's BusinessModel is not the same as the section Model</li>
     * </ul>
     *
     * @return Collection of read-only cascading prompt rules for the section.
     *         If no read-only prompt rules are found, returns an empty list.
     * @see #getEditableCascadingPromptRules
     */
    public Collection getReadOnlyCascadingPromptRules()
    {
        return _getCascadingPromptRules(false, true);
    }

    /**
     * If both params are false, then returns the null set.
     * @see #getEditableCascadingPromptRules
     * @see #getReadOnlyCascadingPromptRules
     */
    @SuppressWarnings("unchecked")
    private Collection _getCascadingPromptRules(boolean returnEditable, boolean returnReadOnly)
    {
        // The list is created only when the first match is found. If nothing matches, an empty
        // list with capacity 0 is returned.
        List outList = null;

        Collection effectiveCascades = null;

        effectiveCascades = getSectionBusinessModel().getObjects(false, FilterCascadeRule.class);

        if (!CommonUtils.isEmpty(effectiveCascades)) {
            Iterator ecItor = effectiveCascades.iterator();
            while (ecItor.hasNext()) {
                Object lcCandidate = ecItor.next();
                boolean isEditable = false;
                // Rules that are not both a FilterCascadeInterface and a BusinessModelObject
                // always count as read-only.
                if (lcCandidate instanceof FilterCascadeInterface
                    && lcCandidate instanceof BusinessModelObject)
                {
                    BusinessModelObject bmoCascade = (BusinessModelObject)lcCandidate;
                    isEditable =
                        !bmoCascade.isReadOnly()
                        && bmoCascade.getBusinessModel() == this.getSectionBusinessModel();
                }
                if ((isEditable && returnEditable)
                    || (!isEditable && returnReadOnly))
                {
                    outList = CommonUtils.nonNull(outList);
                    outList.add(lcCandidate);
                }
            }
        }
        return CommonUtils.nonNull(outList, 0);
    }


    //////////////////////////////////////////////////////
    // Utility Methods

    public static boolean isDependentOn(CompoundFilter comboFilter, FilterItem dependency)
    {
        return _hasDependencyOn(Collections.singletonList(comboFilter), dependency);
    }

    private static boolean _hasDependencyOn(Collection candidateDependents, FilterItem dependency)
    {
        return DataUtils.hasDependency(candidateDependents, dependency);
    }

    /**
     * Checks to see if a single item is dependent on one item in a collection
     * at any level.
     *
     *
     * @param candidateDependent Filter to analyze for dependency on a collection
     * @param dependencies Dependent Items
     */
    private static boolean _isDependentOnItemInCollection(FilterItem candidateDependent, Collection dependencies)
    {
        if (candidateDependent == null) {
            return false;
        }
        if (CommonUtils.isEmpty(dependencies)) {
            return false;
        }

        // Dependent itself.
        if (dependencies.contains(candidateDependent)) {
            return true;
        }
        // Deeply Dependent
        Iterator dItor = dependencies.iterator();
        while (dItor.hasNext()) {
            // Every element of dependencies must be a BusinessModelResourceReferencer, or this
            // cast throws ClassCastException.
            BusinessModelResourceReferencer dependency =
                (BusinessModelResourceReferencer)dItor.next();
            if (DataUtils.isResourceDependentOn(candidateDependent, dependency)) {
                return true;
            }
        }
        return false;
    }

    public Collection getComponentFilters(CompoundFilter compoundFilter)
    {
        return toComponentFilters(compoundFilter);
    }

    public static Collection toComponentFilters(CompoundFilter compoundFilter)
    {
        List filterComponents = FilterRankUtil.flatten(compoundFilter,
            FilterRankUtil.NoInformationMapFlattening.INSTANCE);
        return filterComponents;
    }

    public static ElementInterface filtersToElement(Collection filters,
        ObjectToElementInterface simpleElementAdapter)
    {
        ElementInterface rval = RelationalConditionHelper.filtersToElement(filters,
            simpleElementAdapter);
        return rval;
    }

    public FilterItem newCombinationFilter(
        ElementInterface element,
        RelationalConditionHelper.ElementToFilterInterface elementToFilter
    )
    throws FilterRankException
    {
        FilterItem comboFilter = RelationalConditionHelper.toFilterItem(element,
            elementToFilter);
        return comboFilter;
    }

    ////////////////////
    // Filter Relations

    public int getAppliedFiltersRelationship()
    {
        List appliedFilters = this.getAppliedFilters();
        // The AND test runs first, so an empty filter list reports RELATION_ALL_AND.
        if (this.isAllAnded(appliedFilters)) {
            return RELATION_ALL_AND;
        } else
        if (this.isAllOred(appliedFilters)) {
            return RELATION_ALL_OR;
        } else {
            return RELATION_CUSTOM;
        }
    }

    private boolean isAllAnded(List filters)
    {
        // An empty list counts as all-AND, because no relation breaks it.
        if (CommonUtils.isEmpty(filters)) {
            return true;
        }

        Iterator fItor = filters.iterator();
        while (fItor.hasNext()) {
            FilterItem f = (FilterItem)fItor.next();
            // Relation codes 2 and 3 both disqualify a filter. Any other code, including 1, is
            // accepted.
            int pwRelation = RelationalConditionHelper.identifyRelationshipOperators(f);
            // Relations 2 and 3 are not pure AND relations.
            switch (pwRelation) {
                case 2 :
                case 3 :
                    return false;
                default :
                    break;
            }
        }
        return true;
    }

    private boolean isAllOred(List filters)
    {
        if (CommonUtils.isEmpty(filters)) {
            return false; // Nothing to OR?
        }
        // More than one top-level filter means the filters are joined by AND, so an all-OR result
        // needs exactly one filter whose inner relation is code 2.
        if (filters.size() > 1) {
            return false; // not possible to fully OR more than one element!
        }
        FilterItem filter = (FilterItem)filters.get(0);
        int pwRelation = RelationalConditionHelper.identifyRelationshipOperators(filter);
        // Only relation 2 is a pure OR relation.
        switch (pwRelation) {
            case 2 :
                return true;
            default :
                return false;
        }
    }


    //////////////////////////////////////////////////////
    // Implementation

    /** Lazy-instantiates and returns */
    private Log _getLog()
    {
        if (this._log == null) {
            this._log = SessionScopeManager.getLogWOSession(this);
        }
        return this._log;
    }

    @SuppressWarnings("unchecked") // Use of Old Metadata Types
    static boolean usesFilter(FilterItem container, FilterItem target)
    {
        // Recursion ends at a null or at a leaf. The match is by reference, not by equals.
        if (container == null) {
            return false;
        } else if (container == target) {
            return true;
        } else if (!(container instanceof CompoundFilter)) {
            return false;
        } else {
            CompoundFilter cf = (CompoundFilter)container;

            FilterItem left = cf.getLeftFilter();
            if (usesFilter(left, target)) {
                return true;
            }

            FilterItem right = cf.getRightFilter();
            if (usesFilter(right, target)) {
                return true;
            }

            return false;
        }
    }


    //////////////////////////////////////////////////////
    // Static Accessor Methods

    /**
     * Removes filter from a compound filter and collapses
     * compound filters accordingly.
     * @param toCollapse Filter that may have a removable subfilter.
     *        If toCollapse is not a {@link com.ralnoro.iquery.metadata.business.CompoundFilter}
     *        and is not dependent on toRemove, then toCollapse is returned unchanged.
     *        If toCollapse is not a {@link com.ralnoro.iquery.metadata.business.CompoundFilter}
     *        and is dependent on toRemove, then null is returned.
     * @param toRemove Filter to Remove.
     * @return resulting collapsed filter.  May be null.
     */
    public static FilterItem collapse(FilterItem toCollapse, FilterItem toRemove)
    throws FilterRankException
    {
        // A single filter to remove is wrapped as a one-element dependency collection for the
        // evaluator, which never changes the model.
        Collection dependencies = Collections.singletonList(toRemove);
        FilterCollapseHelperInterface helper = new FilterDependencyCollapseEvaluator(dependencies);
        return collapse(toCollapse, helper);
    }

    /**
     * Removes filter from a compound filter and collapses
     * compound filters accordingly.
     * @param toCollapse Filter that may have a removable subfilter.
     *        If toCollapse is not a {@link com.ralnoro.iquery.metadata.business.CompoundFilter}
     *        and is not dependent on toRemove, then toCollapse is returned unchanged.
     *        If toCollapse is not a {@link com.ralnoro.iquery.metadata.business.CompoundFilter}
     *        and is dependent on toRemove, then null is returned.
     * @param dependencies Filters to find and remove from the compound filter
     *        before collapsing.
     * @param businessModel Filter contains a filter that may be related to more than one
     *        model.  So to be safe, we prevent changes to filters that are not in the
     *        same business model.
     * @return resulting collapsed filter.  May be null.
     */
    public static FilterItem collapseAndUnregister(FilterItem toCollapse,
        Collection dependencies, BusinessModel businessModel)
    throws FilterRankException
    {
        // This helper detaches collapsed parts and, after the walk, unregisters those owned by
        // businessModel.
        FilterCollapseHelperInterface helper =
            new FilterDependencyCollapseHelper(dependencies, businessModel);
        return collapse(toCollapse, helper);
    }

    private static FilterItem collapse(FilterItem filter,
        FilterCollapseHelperInterface collapseHelper)
    throws FilterRankException
    {
        // The helper brackets the whole walk, so the helper that unregisters filters can defer
        // that work until the tree is fully collapsed.
        collapseHelper.preTreeCollapsed();
        FilterItem retval = _collapse(filter, null, collapseHelper);
        collapseHelper.postTreeCollapsed();
        return retval;
    }

    /**
     * Removes the components selected by collapseHelper from filter.
     * @param filter Filter that may have a removable subfilter.
     *        If filter is not a {@link com.ralnoro.iquery.metadata.business.CompoundFilter}
     *        and does not need removal, then filter is returned unchanged.
     *        If filter needs removal, then null is returned.
     * @param parentFilter Other Filter, which has filter as a part. May be null.
     * @param collapseHelper Decides which filters need removal and is
     *        notified of every collapsed filter.
     * @return the collapsed filter.  May be null.
     */
    @SuppressWarnings("unchecked") // Use of Old Metadata Types
    private static FilterItem _collapse(FilterItem filter, CompoundFilter parentFilter,
        FilterCollapseHelperInterface collapseHelper)
        throws FilterRankException
    {
        // Check to see if we can exploit a special case: no filters!
        // Or the filter itself needs to be removed.

        // TERMINATION
        if (filter == null
            || collapseHelper.needsRemoval(filter))
        {
            // A null filter also reports a collapse with a null filter. The helper must tolerate
            // receiving null here.
            collapseHelper.onCollapse(filter, parentFilter);
            return null;
        }

        // iterate

        else if (!(filter instanceof CompoundFilter))
        {
            // This isn't a compound filter, nor is it dependent, so we can just return.
            return filter;
        }

        // Only a compound filter reaches this point. If one side needs removal, the parent node is
        // dropped too and the surviving side is collapsed in its place, so a two-leaf node never
        // keeps a single child.
        CompoundFilter cfToCollapse = (CompoundFilter)filter;
        FilterItem leftElement = cfToCollapse.getLeftFilter();
        FilterItem rightElement = cfToCollapse.getRightFilter();

        // Only the left side is tested first. When both sides need removal, the right side is then
        // collapsed on its own, and since it also needs removal the whole node comes back null.
        if (collapseHelper.needsRemoval(leftElement))
        {
            collapseHelper.onCollapse(cfToCollapse, parentFilter);
            collapseHelper.onCollapse(leftElement, cfToCollapse);
            return _collapse(rightElement, cfToCollapse, collapseHelper);
        } else
        if (collapseHelper.needsRemoval(rightElement)) {
            collapseHelper.onCollapse(cfToCollapse, parentFilter);
            collapseHelper.onCollapse(rightElement, cfToCollapse);
            return _collapse(leftElement, cfToCollapse, collapseHelper);
        }

        // Normal Recursion!
        FilterItem cLeft = _collapse(leftElement, cfToCollapse, collapseHelper);
        FilterItem cRight = _collapse(rightElement, cfToCollapse, collapseHelper);
        // If one side collapsed to null, the other side is returned in place of this node. For
        // example, a node (A and B) where B collapses away returns A alone.
        if (cLeft == null || cRight == null) {
            if (cLeft == null) {
                return cRight;
            }
            return cLeft;
        }
        else
        {
            // The child references are rewritten only when the collapsed subtree differs from the
            // original, so an untouched tree is never mutated.
            if (cLeft != leftElement) {
                cfToCollapse.setLeftFilter(cLeft);
            }
            if (cRight != rightElement) {
                cfToCollapse.setRightFilter(cRight);
            }
            return cfToCollapse;
        }
    }

    /**
     * Decides which filters a collapse removes and is notified while collapsing.
     */
    private static interface FilterCollapseHelperInterface
    {
        /**
         * Analyze the given candidate to determine if it matches the selection criteria
         * for this collapser helper.
         * @param filter
         * @return true if filter meets the selection criteria for this collapse
         * helper, thus requiring sibling elements to take its place.
         */
        public boolean needsRemoval(FilterItem filter);

        /**
         * Callback method that can be used for active removal of filter components
         * @param filter
         * @param filterParent
         */
        public void onCollapse(FilterItem filter, CompoundFilter filterParent) throws FilterRankException;

        /**
         * Declares that the collapse operation about to be called.
         */
        public void preTreeCollapsed()  throws FilterRankException;

        /**
         * Declares that the collapse operation has just been called.
         */
        public void postTreeCollapsed() throws FilterRankException;
    }

    /**
     * Selects filters that depend on any of the given dependencies.
     */
    private static class FilterDependencyCollapseEvaluator
        implements FilterCollapseHelperInterface
    {
        private Collection _dependencies;

        FilterDependencyCollapseEvaluator(Collection dependencies)
        {
            this._dependencies = dependencies;
        }

        protected Collection getDependencies()
        {
            return this._dependencies;
        }

        public boolean needsRemoval(FilterItem filter)
        {
            // A compound filter defined locally is never removed as a whole here. Its children are
            // examined instead, so that only the dependent parts are dropped.
            if (filter instanceof CompoundFilter) {
                // Compound filters not defined in an
                // information map are not removed
                // as part of this analysis.
                boolean isInfoMapFilter =
                    AbstractFilterManager.definedInAnInformationMap(filter);
                if (!isInfoMapFilter) {
                    return false;
                }
            }
            boolean rval =
                AbstractFilterManager
                    ._isDependentOnItemInCollection(filter, this.getDependencies());
            return rval;
        }

        public void onCollapse(FilterItem filter, CompoundFilter filterParent)
            throws FilterRankException
        {
            // no op
        }

        public void preTreeCollapsed() throws FilterRankException
        {
            // no op
        }

        public void postTreeCollapsed() throws FilterRankException
        {
            // no op
        }
    } // End-class

    /**
     * Detaches collapsed filters and unregisters them from the given model.
     */
    @SuppressWarnings("unchecked") // Use of Old Metadata Types
    private static class FilterDependencyCollapseHelper extends FilterDependencyCollapseEvaluator
    {
        private BusinessModel _busModel = null;
        private Collection _filtersToRemove = null;

        FilterDependencyCollapseHelper(Collection dependencies, BusinessModel busModel)
        {
            super(dependencies);
            this._busModel = busModel;
        }

        private Collection _getFiltersToRemoveNonNull()
        {
            if (_filtersToRemove == null) {
                _filtersToRemove = new ArrayList();
            }
            return _filtersToRemove;
        }

        private void _markForRemoval(FilterItem filter)
        {
            Collection filtersToRemove = _getFiltersToRemoveNonNull();
            // A filter is recorded once only, even if it is reported from several places in the
            // tree. This keeps it from being unregistered twice.
            if (filter != null && !filtersToRemove.contains(filter)) {
                filtersToRemove.add(filter);
            }
        }

        public void onCollapse(FilterItem filter, CompoundFilter filterParent)
            throws FilterRankException
        {
            // Detach the filter from a parent owned by this model.
            if (filterParent != null
                && this._busModel == filterParent.getBusinessModel())
            {
                if (filterParent.getLeftFilter() == filter) {
                    filterParent.setLeftFilter(null);
                }
                if (filterParent.getRightFilter() == filter) {
                    filterParent.setRightFilter(null);
                }
            }
            // Detach the components of a compound filter owned by this model.
            if (filter instanceof CompoundFilter
                && filter.getBusinessModel() == this._busModel)
            {
                CompoundFilter cfFilter = (CompoundFilter)filter;
                cfFilter.setLeftFilter(null);
                cfFilter.setRightFilter(null);
            }

            // mark() for removal
            _markForRemoval(filter);
        }

        private void _remove(FilterItem filter) throws FilterRankException
        {
            // And now, unregister completely!
            if (this._busModel == filter.getBusinessModel()) {
                try {
                    DataUtils.removeFilterItemAsBusinessItem(filter, this._busModel);
                }
                catch (DataSelectionException dsExc) {
                    throw new FilterRankException(0, dsExc);
                }
            }
        }

        public void postTreeCollapsed()
            throws FilterRankException
        {
            // Removal is deferred to this point, after the whole tree has been walked.
            // Unregistering earlier could detach filters that the walk still has to read.
            if (CommonUtils.isEmpty(this._filtersToRemove)) {}
            else {
                Iterator fItor = this._filtersToRemove.iterator();
                while (fItor.hasNext()) {
                    FilterItem f = (FilterItem)fItor.next();
                    _remove(f);
                }
                // The pending list is cleared so that the same helper does not unregister the same
                // filters again if it is reused.
                if (_filtersToRemove != null) {
                    _filtersToRemove.clear();
                }
            }
        } // End post-tree collapse and remove
    } // End-class
}
