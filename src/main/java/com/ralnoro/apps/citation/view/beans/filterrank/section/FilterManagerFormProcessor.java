/*
 * Translates between a filter manager's model filter items and the editable state on a
 * FilterManagerForm. `initialize` wraps the manager's information-map and custom filters as
 * `InfoMapFilter` and `WorkingFilter` objects and builds a `CombinationDescriptor` tree from the
 * applied filters. From that tree it derives the applied id arrays, then reads cascade rules and
 * prompt order. Edits made through the form are pushed back by `_commit`, which re-syncs the
 * descriptor, rules and prompt order with the applied flags, checks for cascade cycles, and sends
 * one `FilterRequest` plus a prompt order to the manager. All shared state lives on the form, and
 * the commit and prompt-form paths lock the form while they run. Subclasses supply only the
 * collection of filter items to apply.
 */
package com.ralnoro.apps.citation.view.beans.filterrank.section;

import com.ralnoro.apps.citation.model.iq.data2.filterrank.FilterRankException;
import com.ralnoro.apps.citation.model.iq.data2.filterrank.RelationalConditionHelper;
import com.ralnoro.apps.citation.model.iq.data2.section.AbstractFilterManager;
import com.ralnoro.apps.citation.model.iq.data2.section.FilterManagerInterface;
import com.ralnoro.apps.citation.model.iq.data2.section.FilterRequest;
import com.ralnoro.apps.citation.model.rom.parser.CompoundElement;
import com.ralnoro.apps.citation.model.rom.parser.ElementInterface;
import com.ralnoro.apps.citation.model.rom.parser.UniquelyKeyedHashMap;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.digraph.DirectedGraph;
import com.ralnoro.apps.citation.util.digraph.DirectedGraphUtil;
import com.ralnoro.iquery.metadata.business.CascadableFilter;
import com.ralnoro.iquery.metadata.business.CompoundFilter;
import com.ralnoro.iquery.metadata.business.FilterCascadeInterface;
import com.ralnoro.iquery.metadata.business.FilterItem;
import com.ralnoro.iquery.metadata.business.Prompt;
import com.ralnoro.iquery.metadata.expr.ExpressionInterface;
import com.ralnoro.servlet.tbeans.ImmutableStyleInfo;
import com.ralnoro.servlet.tbeans.StyleInfo;
import com.ralnoro.servlet.tbeans.form.html.CheckBoxList;
import com.ralnoro.servlet.tbeans.models.JavaScriptNode;
import com.ralnoro.util.ListFactory;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

/**
 * 
 * Processes initialization and commit events on a FilterManagerForm. Storage-layer-specific methods are left to children.
 * 
 */
public abstract class FilterManagerFormProcessor implements
        FilterManagerFormProcessorInterface {
    /**
     * Shared zero-length result for `_getIQPromptOrder` when the form has no ordered prompts, so
     * that case allocates no new array.
     */
    private static Prompt[] _EMPTY_IQ_PROMPT_ARRAY = new Prompt[0];
    protected FilterManagerFormProcessor() {
        super();
    }
    
    /**
     * Uses the session's log when a session manager is given and a session-less log otherwise; the
     * error paths in `registerNewCustomFilter` and `updateEditedFilter` pass null and so always
     * take the session-less branch.
     */
    protected static Log _getLog(SessionScopeManager sessionManager) {
        if(sessionManager == null) {
            return SessionScopeManager.getLogWOSession(FilterManagerFormProcessor.class);
        } else {
            return sessionManager.getLog(FilterManagerFormProcessor.class);
        }
    }

    /**
     * Static pass-throughs to the form's own accessors, kept protected so subclasses reach form
     * state through this class.
     */
    protected static SessionScopeManager getSessionScopeManager(FilterManagerForm fmForm) {
        return fmForm.getSessionManager();
    }
    
    protected static WorkingFilter getCustomFilter(FilterManagerForm fmForm, int customFilterIndex) {
        return fmForm.getCustomFilter(customFilterIndex);
    }

    protected static FilterManagerInterface getFilterManager(FilterManagerForm fmForm) {
        return fmForm.getFilterManager();
    }
    
    protected static void setFilterManager(FilterManagerForm fmForm, FilterManagerInterface filterManager) {
        fmForm.setFilterManager(filterManager);
    }

    /**
     * Called first on the target FilterManagerForm. Initializes the form from the given filter manager.
     * 
     * @param fmForm
     * @param filterMgr
     * @param sMgr
     * @throws Exception
     */
    public void initialize(FilterManagerForm fmForm, FilterManagerInterface filterMgr, SessionScopeManager sMgr) throws Exception {
        // flush previous data
        fmForm.setFilterableDataItems(null);
        fmForm.setAppliedInfoMapFilterIds(null);
        // The available and custom lists are cleared in place rather than replaced; the same list
        // objects are refilled with `addAll` once all wrappers are built.
        fmForm.getAvailableInfoMapFilters().clear();
        fmForm.getCustomFilters().clear();
        fmForm.setAppliedCustomFilterIds(null);
        fmForm.getEditableCascadingPromptRules().clear();
        
        // The form receives a read-only view of the manager's filterable data items, so form code
        // cannot add or remove items through it.
        List filterableDataItems = Collections.unmodifiableList(filterMgr.getFilterableDataItemBeans());
        // Each available information-map filter becomes an `InfoMapFilter` that holds the model
        // item and its inter-model ID.
        List iqInfoMapFilters = filterMgr.getAvailableInformationMapFilters();
        List infoMapFilters = ListFactory.newList(iqInfoMapFilters.size());
        Iterator iqmfItor = iqInfoMapFilters.iterator();
        while(iqmfItor.hasNext()) {
            FilterItem iqMapFilter = (FilterItem)iqmfItor.next();
            InfoMapFilter imFilter = _newInfoMapFilter(iqMapFilter,filterMgr);
            infoMapFilters.add(imFilter);
        }
        
        // Flattens the applied filters so that compound filters are replaced by their component
        // filters and plain filters appear once, keeping first-seen order; e.g. applied [A, D, A]
        // yields [A, D].
        List effectiveFilters = filterMgr.getAppliedFilters();
        List componentizedAppliedFilters = ListFactory.newList();
        Iterator efItor = effectiveFilters.iterator();
        while(efItor.hasNext()) {
            FilterItem ef = (FilterItem)efItor.next();
            if(ef instanceof CompoundFilter) {
                Collection componentFilters = filterMgr.getComponentFilters((CompoundFilter)ef);
                CommonUtils.addNonDuplicates(componentFilters, componentizedAppliedFilters);
            } else if(!componentizedAppliedFilters.contains(ef)) {
                componentizedAppliedFilters.add(ef);
            }
        }

        // Working custom filters are the flattened applied filters that are not information-map
        // filters, followed by the manager's unapplied custom simple filters, so applied custom
        // filters come first in this list.
        List workingCustomFilters = ListFactory.newList(componentizedAppliedFilters.size()+7);
        Iterator cefItor = componentizedAppliedFilters.iterator();
        while(cefItor.hasNext()) {
            FilterItem cef = (FilterItem)cefItor.next();
            if(!filterMgr.isInformationMapFilter(cef)) {
                WorkingFilter workingFilter = _newWorkingFilter(cef,filterMgr);
                workingCustomFilters.add(workingFilter);
            }
        }

        List unappliedCustomFilters = filterMgr.getUnappliedCustomSimpleFilters();
        Iterator ucfItor = unappliedCustomFilters.iterator();
        while(ucfItor.hasNext()) {
            FilterItem ucf = (FilterItem)ucfItor.next();
            WorkingFilter workingFilter = _newWorkingFilter(ucf,filterMgr);
            workingCustomFilters.add(workingFilter);
        }
        
        // Both kinds of wrapper are pooled so `_readComboDescriptor` can map each applied model
        // filter back to the form object that wraps it.
        List formFilters = ListFactory.newList(infoMapFilters.size()+workingCustomFilters.size());
        formFilters.addAll(infoMapFilters);
        formFilters.addAll(workingCustomFilters);
        
        CombinationDescriptor comboDescriptor = _readComboDescriptor(fmForm,formFilters,filterMgr);
        
        // now write everything to the form
        fmForm.setFilterManager(filterMgr);
        fmForm.setSessionManager(sMgr);
        fmForm.setFilterableDataItems(filterableDataItems);
        // The keyed element map is rebuilt from scratch with every form filter keyed by its label.
        UniquelyKeyedHashMap keyedComboElements = fmForm.getKeyedComboElements();
        keyedComboElements.clear();
        Iterator ffItor = formFilters.iterator();
        while(ffItor.hasNext()) {
            FormFilterInterface formFilter = (FormFilterInterface)ffItor.next();
            keyedComboElements.put(formFilter.getLabel(), formFilter);
        }
        // The temporary pooled list is emptied; the filters remain reachable through the info-map
        // and custom lists added to the form next.
        formFilters.clear();
        fmForm.getAvailableInfoMapFilters().addAll(infoMapFilters);
        fmForm.getCustomFilters().addAll(workingCustomFilters);
        fmForm.setCombinationDescriptor(comboDescriptor);
        // The applied id arrays are computed from the descriptor's tree, so this must follow
        // `setCombinationDescriptor`.
        synchAppliedFiltersWithComboDescriptor(fmForm);
        
        // Prompt data is read last because both readers fetch the filter manager from the form,
        // which was only set above.
        _readPromptInfo(fmForm,sMgr);
    }
    
    private static void _readPromptInfo(FilterManagerForm fmForm, SessionScopeManager smgr) {
        _readCascadeRules(fmForm,smgr);
        _readPromptOrdering(fmForm,smgr);
    }
    
    /**
     * Converts each editable model cascade rule into a `CascadingFilterRule` that carries the
     * prompt's and root filter's inter-model IDs and labels. The result list is created only when
     * the first rule is converted.
     */
    private static void _readCascadeRules(FilterManagerForm fmForm, SessionScopeManager smgr) {
        List editableFormRules = null; // answer
        FilterManagerInterface filterMgr = fmForm.getFilterManager();
        
        Collection editableIQRules = filterMgr.getEditableCascadingPromptRules();
        if(!CommonUtils.isEmpty(editableIQRules)) {
            Iterator erItor = editableIQRules.iterator();
            while(erItor.hasNext()) {
                FilterCascadeInterface iqCascadeRule = (FilterCascadeInterface)erItor.next();
                Prompt iqPrompt = iqCascadeRule.getBusinessPrompt();
                String iqPromptId = filterMgr.getInterModelID(iqPrompt);
                CascadableFilter dependencyFilter = iqCascadeRule.getDependentFilter();
                // A rule whose dependent filter is not a FilterItem is skipped; rules after it in
                // the collection are still read.
                if(!(dependencyFilter instanceof FilterItem)) {
                    continue;
                }
                FilterItem iqFilter = (FilterItem)dependencyFilter;
                String iqFilterId = filterMgr.getInterModelID(iqFilter);

                CascadingFilterRule formRule = new CascadingFilterRule();
                formRule.setCascadingPromptId(iqPromptId);
                formRule.setCascadingPromptLabel(iqPrompt.getLabel());
                formRule.setRootFilterId(iqFilterId);
                formRule.setRootFilterLabel(iqFilter.getLabel());
                
                // `nonNull` creates the list on first use, so `editableFormRules` stays null when
                // no rule qualifies.
                editableFormRules = CommonUtils.nonNull(editableFormRules);
                editableFormRules.add(formRule);
            }
        }

        List readOnlyFormRules = null; // answer
        Collection readOnlyIQRules = filterMgr.getReadOnlyCascadingPromptRules();
        if(!CommonUtils.isEmpty(readOnlyIQRules)) {
            Iterator roItor = readOnlyIQRules.iterator();
            while(roItor.hasNext()) {
                // read-only rules are skipped
                roItor.next();
            }
        }

        // The editable list is refilled in place and ends up empty when the manager has no
        // editable rules or none with a `FilterItem` dependent.
        fmForm.getEditableCascadingPromptRules().clear();
        if(!CommonUtils.isEmpty(editableFormRules)) fmForm.getEditableCascadingPromptRules().addAll(editableFormRules);
        fmForm.getReadOnlyCascadingPromptRules().clear();
        if(!CommonUtils.isEmpty(readOnlyFormRules)) fmForm.getReadOnlyCascadingPromptRules().addAll(readOnlyFormRules);
    }
    
    /**
     * Maps the manager's prompt order onto the form's applied prompts by inter-model ID, and drops
     * prompts the form does not apply; e.g. order [P1, P2, P3] with applied {P3, P1} gives [P1,
     * P3].
     */
    private static void _readPromptOrdering(FilterManagerForm fmForm, SessionScopeManager smgr) {
        FilterManagerInterface filterManager = fmForm.getFilterManager();
        Prompt[] orderedIQPrompts = filterManager.getPromptOrder();
        List orderedFormPrompts = null;
        if(!CommonUtils.isEmpty(orderedIQPrompts)) {
            List appliedPromptList = fmForm.getAppliedPrompts();
            int promptCount = orderedIQPrompts.length;
            orderedFormPrompts = ListFactory.newList();
            for(int p=0; p<promptCount; p++) {
                Prompt iqPrompt = orderedIQPrompts[p];
                String promptID = filterManager.getInterModelID(iqPrompt);
                FormPromptInterface formPrompt = getPromptById(appliedPromptList,promptID);
                if(formPrompt != null) {
                    orderedFormPrompts.add(formPrompt);
                }
            }
        }
        // Guarantees a non-null list, so the form's ordered prompts are empty rather than null
        // when the manager has no prompt order.
        orderedFormPrompts = CommonUtils.nonNull(orderedFormPrompts,0);
        fmForm.setOrderedPrompts(orderedFormPrompts);
    }
    
    /**
     * Builds the editable wrapper for an existing model filter. The model item is kept as the
     * committed filter so `_join` can later write label, description and expression edits back
     * onto that same item.
     */
    private static WorkingFilter _newWorkingFilter(FilterItem iqFilterItem, FilterManagerInterface filterMgr) {
        String workingId = filterMgr.getInterModelID(iqFilterItem);
        String workingLabel = iqFilterItem.getLabel();
        String workingDesc = iqFilterItem.getDescription();
        ExpressionInterface workingExpression = iqFilterItem.getExpression(); // read Only
        
        WorkingFilter workingFilter = new WorkingFilter();
        workingFilter.setCommittedFilter(iqFilterItem);
        workingFilter.setId(workingId);
        workingFilter.setLabel(workingLabel);
        workingFilter.setDecription(workingDesc);
        workingFilter.setWorkingExpression(workingExpression);
        return workingFilter;
    }
    
    /**
     * The wrapper carries only the model item and its inter-model ID; nothing is copied for
     * editing, as information-map filters are not rewritten on commit.
     */
    private static InfoMapFilter _newInfoMapFilter(FilterItem iqFilterItem, FilterManagerInterface filterMgr) {
        String filterId = filterMgr.getInterModelID(iqFilterItem);
        InfoMapFilter imFilter = new InfoMapFilter();
        imFilter.setIqFilterItem(iqFilterItem);
        imFilter.setId(filterId);
        return imFilter;
    }
    
    /**
     * Builds a graph from the applied prompts and every effective cascade rule, user-defined and
     * inherited, and adds one global error when any cyclic path exists. `_commit` calls it after
     * its three sync steps.
     */
    protected void validate(FilterManagerForm fmForm, ActionErrors errors) {
        DirectedGraph promptGraph = buildEffectiveCascadingPromptGraph(fmForm);
        if(DirectedGraphUtil.hasCyclicPath(promptGraph)) {
            errors.add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("edit.filters.manage.prompts.validate.circularCascadeDependencyDetected.txt"));
        }
    }
    
    /**
     * Locks the form so two requests on the same form cannot interleave their sync and commit
     * steps; the inner sync also locks the form, which Java monitors allow reentrantly.
     */
    public void commit(FilterManagerForm fmForm, ActionErrors errors) {
        synchronized(fmForm) {
            _commit(fmForm,errors);
        }
    }
    
    /**
     * Commits all working filter changes to the iQ Filter Manager.
     */
    private void _commit(FilterManagerForm fmForm, ActionErrors errors) {
        try {
            // The three syncs run first so that the descriptor, the cascade rules and the prompt
            // order all reflect the current applied flags before the cycle check and before the
            // request is built.
            syncComboDescriptorWithAppliedFilters(fmForm);
            syncPromptRulesWithAppliedFilters(fmForm);
            synchPromptOrderingWithAppliedFilters(fmForm);
            
            // validate
            validate(fmForm,errors);
            // Validation errors stop the commit before anything is sent to the filter manager.
            if(!errors.isEmpty()) return;
            
            FilterManagerInterface filterMgr = fmForm.getFilterManager();
            FilterRequest filterRequest = new FilterRequest();
            // process custom filter adds, removes, edits
            int workingCustomCount = fmForm.getCustomFilterCount();
            // Every custom filter is joined, so its edits land on its model item. Only filters not
            // marked applied are listed as stored filters; applied ones are covered by the
            // collection the subclass returns next.
            for(int i=0; i<workingCustomCount; i++) {
                WorkingFilter workingCustom = fmForm.getCustomFilter(i);
                FilterItem iqFilterToCommit = _join(workingCustom);
                if(!fmForm.isCustomFilterApplied(i)) {
                    filterRequest.getStoredFilters().add(iqFilterToCommit);
                }
            }
            
            // prepare filters to apply
            Collection filtersToApply = prepareFilterItemsToApply(fmForm,filterMgr);
            if(!CommonUtils.isEmpty(filtersToApply)) {
                filterRequest.getAppliedFilters().addAll(filtersToApply);
            }
            
            // The cascade rules must be converted after the join, because `_toModelCascadeRule`
            // resolves custom filters to model items through the descriptor.
            _preparePromptRuleInfo(fmForm,filterRequest);
            
            // send the filter items for persistence
            filterMgr.updateFilters(filterRequest);
            
            // set the prompt order
            Prompt[] iqPromptOrder = _getIQPromptOrder(fmForm);
            filterMgr.setPromptOrder(iqPromptOrder);
        } catch (Exception commitExc) {
            // log the exception
            _getLog(fmForm.getSessionManager()).log(Log.ERROR, commitExc);
            // configure the error message
            ActionMessage msg = new ActionMessage("edit.filters.error.requested.filter.changes.txt");
            errors.add(ActionMessages.GLOBAL_MESSAGE,msg);
        }
    }
    
    /**
     * Keeps the form's prompt order while converting each entry to its committed model prompt.
     * Every ordered prompt must be a `DefaultFormIQPrompt` for the cast to hold. An empty or null
     * order gives the shared empty array.
     */
    private static Prompt[] _getIQPromptOrder(FilterManagerForm fmForm) {
        List orderedPrompts = fmForm.getOrderedPrompts();
        Prompt[] iqPromptOrder = _EMPTY_IQ_PROMPT_ARRAY;
        if(!CommonUtils.isEmpty(orderedPrompts)) {
            iqPromptOrder = new Prompt[orderedPrompts.size()];
            int orderIndex = 0;
            Iterator idOrderItor = orderedPrompts.iterator();
            while(idOrderItor.hasNext()) {
                FormPromptInterface formPrompt = (FormPromptInterface)idOrderItor.next();
                iqPromptOrder[orderIndex] = ((DefaultFormIQPrompt)formPrompt).getCommittedPrompt();
                orderIndex++;
            }
        }
        return iqPromptOrder;
    }
    
    /**
     * Returns the filter items that are to be applied on commit.
     * 
     * @param fmForm The current FilterManagerForm object that is being processed.
     * @param filterMgr
     */
    protected abstract Collection prepareFilterItemsToApply(FilterManagerForm fmForm, FilterManagerInterface filterMgr) throws FilterRankException;
    
    /**
     * Implements changes to a WorkingFilter onto its committed form. Returns the committed FilterItem. 
     * 
     * @param workingFilter
     */
    private static FilterItem _join(WorkingFilter workingFilter) throws Exception {
        // A working filter with no committed item is new, so its pre-commit working item becomes
        // the output. After the fields are copied, that item moves into the committed slot, so a
        // later join treats the filter as existing.
        boolean joiningNewFilter = false;
        FilterItem outItem = workingFilter.getCommittedFilterItem();
        if(outItem == null) {
            outItem = workingFilter.getWorkingFilterItem();
            joiningNewFilter = true;
        }
        
        ExpressionInterface workingExpression = workingFilter.getWorkingExpression();

        // prompt replacment code here.
        if(!joiningNewFilter){
            // Only for existing filters: committed prompts are matched to prompts found in the
            // working expression by intra-model ID.
            List committedPrompts = outItem.getPrompts(1);
            List workingPrompts = workingFilter.getWorkingExpression().getResources(
                    Prompt.class,
                    65535);
            
            // Each committed prompt with a matching working prompt is replaced throughout the
            // business model by the working one and then removed from the model. Nothing is
            // replaced when either list is empty.
            if((committedPrompts.size() > 0) && (workingPrompts.size() > 0))
                for (int i = 0; i < committedPrompts.size(); i++)
                {
                    Prompt committedPrompt = (Prompt) committedPrompts.get(i);
                    for (int j = 0; j < workingPrompts.size(); j++)
                    {
                        Prompt workingPrompt = (Prompt) workingPrompts.get(j);
                        if (committedPrompt.getIntraModelID().equals(workingPrompt.getIntraModelID()))
                        {
                            outItem.getBusinessModel().replaceResource(
                                    committedPrompt, workingPrompt, true);
                            outItem.getBusinessModel().removeBusinessItem(committedPrompt);
                        }
                    }
                }
        }
        
        // Expression, label and description are always copied from the working filter, for new and
        // existing filters alike.
        outItem.setExpression(workingExpression);
        outItem.setLabel(workingFilter.getLabel());
        outItem.setDescription(workingFilter.getDescription());
        if(joiningNewFilter) {
            // pre-commited form
            workingFilter.setWorkingFilterItem(null);
            // commited form
            workingFilter.setCommittedFilter(outItem);
        }
        return outItem;
    }
    
    /**
     * Registers a new custom filter for later saving.
     */
    public void registerNewCustomFilter(FilterManagerForm fmForm, CustomFilterFormInterface customFilterForm, ActionErrors errors) {
        // Builds a new working filter from the custom filter form, with no existing filter to
        // update. Registration must come first, because the filter's index used to mark it applied
        // exists only afterward. The filter is also added to the descriptor when the form has one.
        // A `FilterRankException` becomes a global message, logged at INFO, when an errors
        // container is given; otherwise it is only logged at DEBUG.
        try {
            WorkingFilter workingFilter = toFilter(customFilterForm,null,fmForm);
            fmForm.registerCustomFilter(workingFilter);
            int indexAfterRegistration = fmForm.indexOfCustomFilter(workingFilter);
            fmForm.markCustomFilterAsApplied(indexAfterRegistration);
            CombinationDescriptor comboDescriptor = fmForm.getCombinationDescriptor();
            if(comboDescriptor != null) {
                comboDescriptor.addFilter(workingFilter);
            }
            fmForm.setLastEditedFilterId(workingFilter.getId());
        } catch (FilterRankException exc) {
            if(errors != null) {
                errors.add(ActionMessages.GLOBAL_MESSAGE,customFilterForm.transformValidationOrCreationException(exc));
                _getLog(null).log(Log.INFO,exc);
            } else {
                _getLog(null).log(Log.DEBUG,exc);
            }
        }
    }

    /**
     * Updates an edited filter.
     */
    public void updateEditedFilter(FilterManagerForm fmForm, CustomFilterFormInterface customFilterForm, ActionErrors errors) {
        try {
            // The label-edited flag is captured before conversion. When it is set, the form
            // re-checks that the filter's registration matches its new label after it is
            // re-registered.
            boolean labelEdited = customFilterForm.isLabelEdited();
            WorkingFilter workingFilter = customFilterForm.getWorkingFilter();
            workingFilter = toFilter(customFilterForm,workingFilter,fmForm);
            fmForm.registerCustomFilter(workingFilter);
            if(labelEdited) {
                fmForm.ensureRegistrationConsistentWithLabel(workingFilter);
            }
            fmForm.setLastEditedFilterId(workingFilter.getId());
        } catch (FilterRankException exc) {
            // The log level follows whether the caller supplied an errors container: INFO when the
            // message is reported to the user, DEBUG when the failure is only swallowed.
            int logLevel = Log.DEBUG;
            if(errors != null) {
                logLevel = Log.INFO;
                errors.add(ActionMessages.GLOBAL_MESSAGE,customFilterForm.transformValidationOrCreationException(exc));
            }
            _getLog(null).log(logLevel,exc);
        }
    }

    protected static CombinationDescriptor getCombinationDescriptor(FilterManagerForm fmForm) {
        return fmForm.getCombinationDescriptor();
    }

    public ComboFilterForm getEditComboFilterForm(FilterManagerForm fmForm) {
        // Syncs first, so the descriptor string shown for editing reflects the current applied
        // check boxes and the cascade rules match them.
        syncComboDescriptorWithAppliedFilters(fmForm);
        syncPromptRulesWithAppliedFilters(fmForm);

        Locale comboLocale = fmForm.getLocale();
        CombinationDescriptor fmComboDescriptor = getCombinationDescriptor(fmForm);
        String cfFormComboString = fmComboDescriptor.getCombinationDescriptorAsString(comboLocale);
        String descriptorRelation = fmComboDescriptor.getComponentRelationType();
        String cfFormRelation = _descriptorToComboFormRelation(descriptorRelation);
        
        ComboFilterForm editCfForm = new ComboFilterForm(fmForm);
        editCfForm.setRelationType(cfFormRelation);
        editCfForm.setCombinationDescriptor(cfFormComboString);
        
        return editCfForm;
    }
    
    /**
     * Passes through `RELATION_ADVANCED` and `RELATION_OR`; any other value, null included,
     * becomes `RELATION_AND`.
     */
    private static String _descriptorToComboFormRelation(String descriptorRelation){
        String cfFormRelation;
        if ("RELATION_ADVANCED".equals(descriptorRelation)) {
            cfFormRelation = "RELATION_ADVANCED";
        } else if ("RELATION_OR".equals(descriptorRelation)) {
            cfFormRelation = "RELATION_OR";
        } else {
            cfFormRelation = "RELATION_AND";
        }
        return cfFormRelation;
    }
    
    public void commitComboFilterToFilterManager(ComboFilterForm comboFilterForm,
            FilterManagerForm fmForm, ActionErrors errors) {
        String requestedComboString = comboFilterForm.getCombinationDescriptor();
        Locale comboStringLocale = fmForm.getLocale();
        CombinationDescriptor fmComboDescriptor = fmForm.getCombinationDescriptor();
        // The requested string is validated against the descriptor before any change; when
        // validation fails, the descriptor is left as it was.
        ActionMessage validationMsg = fmComboDescriptor.validateCombinationRequest(requestedComboString, comboStringLocale);
        if(validationMsg != null) {
            errors.add(ActionMessages.GLOBAL_MESSAGE,validationMsg);
            return;
        }
        
        // no error found while checking on the entered descriptor string, so update the descriptor.
        ActionMessage updateError = fmComboDescriptor.update(requestedComboString, comboStringLocale);
        // The applied id arrays are re-derived right after `update`, even when `update` reports an
        // error, so they always match whatever the descriptor now holds.
        synchAppliedFiltersWithComboDescriptor(fmForm);
        if(updateError != null) {
            errors.add(ActionMessages.GLOBAL_MESSAGE, updateError);
            return;
        }
    }
    
    /**
     * @param fmForm
     * @param formFilters The complete List of available FilterManagerForm FilterItems.
     * @param filterMgr
     */
    private static CombinationDescriptor _readComboDescriptor(FilterManagerForm fmForm,
       List formFilters, FilterManagerInterface filterMgr) {
        // With no applied filters the descriptor is empty. Otherwise the manager's applied filters
        // are turned into an element tree whose leaves are the form wrappers found in
        // `formFilters`.
        List appliedFilters = filterMgr.getAppliedFilters();
        if(CommonUtils.isEmpty(appliedFilters)) {
            return new CombinationDescriptor(fmForm);
        }
        CombinationDescriptor.CollectionBasedIQFilterItemToFormFilter filterToElement = new CombinationDescriptor.CollectionBasedIQFilterItemToFormFilter(formFilters);
        ElementInterface comboElement = AbstractFilterManager.filtersToElement(appliedFilters, filterToElement);
        return new CombinationDescriptor(fmForm,comboElement);
    }

    /**
     * Synchronizes the applied filter ids of the form with the current combination descriptor.
     * 
     * @param fmForm
     */
    static void synchAppliedFiltersWithComboDescriptor(FilterManagerForm fmForm) {
        // Collects the distinct leaf form filters of the descriptor tree, then splits them into
        // custom ids (`WorkingFilter`) and information-map ids. The first pass counts each kind so
        // the arrays can be sized exactly, and the second pass fills them. For example, a tree (A
        // AND (B OR A)) with A custom and B information-map gives custom [A] and info-map [B]. A
        // null tree gives two empty arrays.
        CombinationDescriptor comboDescriptor = fmForm.getCombinationDescriptor();
        ElementInterface comboElement = comboDescriptor.getCombinationElement();
        String[] appliedCustomIds;
        String[] appliedInfoMapIds;
        if(comboElement != null) {
            List componentFilters = ListFactory.newList();
            _extractComponentFormFilters(comboElement,componentFilters);
            // divide into custom and infomap
            int customCount = 0;
            int infoMapCount = 0;
            Iterator fItor = componentFilters.iterator();
            while(fItor.hasNext()) {
                FormFilterInterface f = (FormFilterInterface)fItor.next();
                if(f instanceof WorkingFilter) {
                    customCount++;
                } else {
                    infoMapCount++;
                }
            }
            appliedCustomIds = new String[customCount];
            appliedInfoMapIds = new String[infoMapCount];
            int infoMapIndex = 0;
            int customIndex = 0;
            Iterator fItor1 = componentFilters.iterator();
            while(fItor1.hasNext()) {
                FormFilterInterface f = (FormFilterInterface)fItor1.next();
                if(f instanceof WorkingFilter) {
                    appliedCustomIds[customIndex++] = f.getId();
                } else {
                    appliedInfoMapIds[infoMapIndex++] = f.getId();
                }
            }
        } else {
            appliedInfoMapIds = CommonUtils.EMPTY_STRING_ARRAY;
            appliedCustomIds = CommonUtils.EMPTY_STRING_ARRAY;
        }
        fmForm.setAppliedInfoMapFilterIds(appliedInfoMapIds);
        fmForm.setAppliedCustomFilterIds(appliedCustomIds);
    }
    
    /**
     * Synchronizes the combination descriptor with current working applied filters.
     * 
     * @param fmForm
     */
    static void syncComboDescriptorWithAppliedFilters(FilterManagerForm fmForm) {
        // Removes every filter whose applied flag is off from the descriptor. Applied filters the
        // descriptor does not yet use are collected and appended only after both loops,
        // information-map filters first and then custom ones, each in form order.
        synchronized(fmForm) {
            CombinationDescriptor comboDescriptor = fmForm.getCombinationDescriptor();
            // examine InfoMap
            List toAppend = null;
            int imCount = fmForm.getAvailableInfoMapFilterCount();
            for(int i=0; i<imCount; i++) {
                InfoMapFilter imFilter = fmForm.getAvailableInfoMapFilter(i);
                if(!fmForm.isAvailableInfoMapFilterApplied(i)) {
                    comboDescriptor.removeFilter(imFilter);
                } else {
                    if(!comboDescriptor.usesElement(imFilter)) {
                        toAppend = CommonUtils.nonNull(toAppend);
                        toAppend.add(imFilter);
                    }
                }
            }
            // examine Custom
            int customCount = fmForm.getCustomFilterCount();
            for(int i=0; i<customCount; i++) {
                WorkingFilter cFilter = fmForm.getCustomFilter(i);
                if(!fmForm.isCustomFilterApplied(i)) {
                    comboDescriptor.removeFilter(cFilter);
                } else {
                    if(!comboDescriptor.usesElement(cFilter)) {
                        toAppend = CommonUtils.nonNull(toAppend);
                        toAppend.add(cFilter);
                    }
                }
            }
            if(!CommonUtils.isEmpty(toAppend)) {
                Iterator toAppendItor = toAppend.iterator();
                while(toAppendItor.hasNext()) {
                    FormFilterInterface fToAppend = (FormFilterInterface)toAppendItor.next();
                    comboDescriptor.addFilter(fToAppend);
                }
            }
        }
    }
    
    /**
     * Walks the tree depth-first, left subtree before right, and adds each form-filter element
     * once, in first-seen order, using a `contains` check.
     */
    private static void _extractComponentFormFilters(ElementInterface element, List componentFilters) {
        if(element == null) return;
        if(element instanceof CompoundElement) {
            CompoundElement ce = (CompoundElement)element;
            _extractComponentFormFilters(ce.getLeftElement(),componentFilters);
            _extractComponentFormFilters(ce.getRightElement(),componentFilters);
        }
        if(element instanceof FormFilterInterface) {
            if(!componentFilters.contains(element)) {
                componentFilters.add(element);
            }
        }
    }
    
    /**
     * Builds the model first, which sorts the custom filters, so the indexes checked with
     * `isCustomFilterApplied` refer to the same sorted positions the list shows.
     */
    public static CheckBoxList newCustomFilterCheckBoxList(FilterManagerForm fmForm) {
        ComboBoxModel cblModel = newCustomFilterSelectionModel(fmForm);
        CheckBoxList customCheckBoxList = new CheckBoxList(cblModel);
        customCheckBoxList.setId("customFilterCheckBoxList");
        customCheckBoxList.setStyleClassPrefix("customFilter_");
        customCheckBoxList.setLabelSelectionEnabled(false);
        customCheckBoxList.setImagesEnabled(false);
        customCheckBoxList.setMultipleSelections(true);
        customCheckBoxList.setSize(7);
        customCheckBoxList.setLocale(fmForm.getSessionManager().getLocale());
        customCheckBoxList.setModel(cblModel);
        customCheckBoxList.setOnClick("g_filterManagerDialog.updateSelectedCustomFilterDependencies();");
        customCheckBoxList.setLabelSelectionEnabled(false);
        customCheckBoxList.setPostSelectNodeFunctionName("wrs_nodePostSelect");
        
        // set up the custom StyleInfo look for the filter list display
        StyleInfo customTextStyle = new ImmutableStyleInfo("listBoxViewListText");
        StyleInfo customSelectedTextStyle = new ImmutableStyleInfo("listBoxViewListSelectedText");
        Map styleMap = customCheckBoxList.getStyleMap();
        styleMap.put("LISTBOXVIEW_TEXT",customTextStyle);
        styleMap.put("LISTBOXVIEW_SELECTED",customSelectedTextStyle);
        
        String[] appliedCustomFilterIds = fmForm.getAppliedCustomFilterIds();
        // A null applied-id array means no boxes are selected.
        final int appliedCustomFilterCount = appliedCustomFilterIds == null ? 0 : appliedCustomFilterIds.length;
        int[] customFilterAppliedIndices = new int[appliedCustomFilterCount];
        int customFilterAppliedIndicesIndex = 0;
        
        final int filterCount = fmForm.getCustomFilterCount();
        // Collects the positions of applied filters in sorted order; collection stops once as many
        // indexes have been found as there are applied custom ids.
        for(int i=0; i<filterCount && customFilterAppliedIndicesIndex < appliedCustomFilterCount; i++) {
            if(fmForm.isCustomFilterApplied(i)) {
                customFilterAppliedIndices[customFilterAppliedIndicesIndex++] = i;
            }
        }
        
        try {
            // If the selection cannot be set, a localized warning is logged and the list is still
            // returned, without a selection.
            customCheckBoxList.setSelectedIndexes(customFilterAppliedIndices);
        } catch(IOException e) {
            // unable to set the selected values
            SessionScopeManager smgr = fmForm.getSessionManager();
            _getLog(smgr).log(Log.WARN,smgr.getL10N().getString("edit.filters.cannotSetSelectedCustom.message.txt"));
        }
        
        return customCheckBoxList;
    }
    
    /**
     * Sorts the custom filters in place on the form, then adds one node per filter with the label
     * as text and the id as value, so node positions match form indexes.
     */
    static ComboBoxModel newCustomFilterSelectionModel(FilterManagerForm fmForm) {
        DefaultComboBoxModel model = new DefaultComboBoxModel();
        fmForm.sortCustomFilters();
        final int filterCount = fmForm.getCustomFilterCount();
        for(int i=0; i<filterCount; i++) {
            JavaScriptNode node = new JavaScriptNode();
            node.setText(fmForm.getCustomFilterLabel(i));
            node.setValue(fmForm.getCustomFilterId(i));
            model.addElement(node);
        }
        return model;
    }
    
    /**
     * Sorts first so each description lines up with the check-box list's node order. Newlines
     * become spaces, and any failure for one filter yields an empty string for that position only.
     */
    public static String[] getListOfCustomFilterExpressionDescriptions(FilterManagerForm fmForm) {
        fmForm.sortCustomFilters();
        final int filterCount = fmForm.getCustomFilterCount();
        String[] filterExpressionDescriptions = new String[filterCount];
        for(int i=0; i<filterCount; i++) {
            try {
                filterExpressionDescriptions[i] = fmForm.getCustomFilterExpressionDescription(i, fmForm.getLocale());
                filterExpressionDescriptions[i] = filterExpressionDescriptions[i].replace('\n',' ');
            } catch(Exception e) {
                filterExpressionDescriptions[i] = "";
            }
        }
        return filterExpressionDescriptions;
    }
    
    /**
     * Mirrors the custom list for information-map filters: the model sorts them first, and applied
     * positions are matched with `isAvailableInfoMapFilterApplied`.
     */
    public static CheckBoxList newInfoMapFilterCheckBoxList(FilterManagerForm fmForm) {
        ComboBoxModel cblModel = newInfoMapFilterSelectionModel(fmForm);
        CheckBoxList infoMapCheckBoxList = new CheckBoxList(cblModel);
        infoMapCheckBoxList.setId("infoMapFilterCheckBoxList");
        infoMapCheckBoxList.setStyleClassPrefix("infoMapFilter_");
        infoMapCheckBoxList.setLabelSelectionEnabled(false);
        infoMapCheckBoxList.setImagesEnabled(false);
        infoMapCheckBoxList.setMultipleSelections(true);
        infoMapCheckBoxList.setSize(7);
        infoMapCheckBoxList.setLocale(fmForm.getSessionManager().getLocale());
        infoMapCheckBoxList.setOnClick("g_filterManagerDialog.updateSelectedInfoMapFilterDependencies();");
        infoMapCheckBoxList.setLabelSelectionEnabled(false);
        infoMapCheckBoxList.setPostSelectNodeFunctionName("wrs_nodePostSelect");

        // set up the custom StyleInfo look for the filter list display
        StyleInfo customTextStyle = new ImmutableStyleInfo("listBoxViewListText");
        StyleInfo customSelectedTextStyle = new ImmutableStyleInfo("listBoxViewListSelectedText");
        Map styleMap = infoMapCheckBoxList.getStyleMap();
        styleMap.put("LISTBOXVIEW_TEXT",customTextStyle);
        styleMap.put("LISTBOXVIEW_SELECTED",customSelectedTextStyle);
        
        String[] appliedInfoMapFilterIds = fmForm.getAppliedInfoMapFilterIds();
        final int appliedInfoMapFilterCount = appliedInfoMapFilterIds == null ? 0 : appliedInfoMapFilterIds.length;
        int[] infoMapFilterAppliedIndices = new int[appliedInfoMapFilterCount];
        int infoMapFilterAppliedIndicesIndex = 0;

        final int filterCount = fmForm.getAvailableInfoMapFilterCount();
        for(int i=0; i<filterCount && infoMapFilterAppliedIndicesIndex < appliedInfoMapFilterCount; i++) {
            if(fmForm.isAvailableInfoMapFilterApplied(i)) {
                infoMapFilterAppliedIndices[infoMapFilterAppliedIndicesIndex++] = i;
            }
        }
        
        try {
            infoMapCheckBoxList.setSelectedIndexes(infoMapFilterAppliedIndices);
        } catch(IOException e) {
            // unable to set the selected values
            SessionScopeManager smgr = fmForm.getSessionManager();
            _getLog(smgr).log(Log.WARN,smgr.getL10N().getString("edit.filters.cannotSetSelectedPredefined.message.txt"));
        }
        
        return infoMapCheckBoxList;
    }
    
    /**
     * Node text uses the form's unique label for each information-map filter, and node value its
     * id.
     */
    static ComboBoxModel newInfoMapFilterSelectionModel(FilterManagerForm fmForm) {
        DefaultComboBoxModel model = new DefaultComboBoxModel();
        fmForm.sortAvailableInfoMapFilters();
        final int filterCount = fmForm.getAvailableInfoMapFilterCount();
        for(int i=0; i<filterCount; i++) {
            JavaScriptNode node = new JavaScriptNode();
            node.setText(fmForm.getUniqueAvailableInfoMapFilterLabel(i));
            node.setValue(fmForm.getAvailableInfoMapFilterId(i));
            model.addElement(node);
        }
        return model;
    }
    
    /**
     * Sorted to match the information-map list order. A description that is empty, only
     * whitespace, or fails to load is replaced by the localized no-expression text.
     */
    public static String[] getListOfInfoMapDescriptions(FilterManagerForm fmForm) {
        fmForm.sortAvailableInfoMapFilters();
        final int filterCount = fmForm.getAvailableInfoMapFilterCount();
        String[] filterDescriptions = new String[filterCount];
        for(int i=0; i<filterCount; i++) {
            try {
                filterDescriptions[i] = fmForm.getAvailableInfoMapFilterDescription(i);
                filterDescriptions[i] = filterDescriptions[i].replace('\n',' ');
                if(CommonUtils.isEmptyOrWhiteSpace(filterDescriptions[i])) filterDescriptions[i] = fmForm.getSessionManager().getL10N().getString("edit.filters.noPredefinedExpression.txt");
            } catch(Exception e) {
                filterDescriptions[i] = fmForm.getSessionManager().getL10N().getString("edit.filters.noPredefinedExpression.txt");
            }
        }
        return filterDescriptions;
    }

    /**
     * Finds an auto-generated filter name that doesn't already exist.
     * 
     * @param fmForm
     */
    public static String findDefaultFilterName(FilterManagerForm fmForm) {
        // Tries the localized base name, then the formatted name with 1, 2, and so on, until no
        // custom filter label equals it. For example, if the labels include the base name and the
        // formatted name with 1, the result is the formatted name with 2. With no custom filters,
        // the base name is returned.
        SessionScopeManager smgr = fmForm.getSessionManager();
        String filterName = smgr.getL10N().getString("edit.filter.defaultFilterName.txt");
        boolean nameFound = false;
        final int filterCount = fmForm.getCustomFilterCount();
        int startingIndex = 0;
        while(true) {
            for(int i=0; i<filterCount; i++) {
                nameFound = false;
                if(fmForm.getCustomFilterLabel(i).equals(filterName)) {
                    nameFound = true;
                    break;
                }
            }
            if(nameFound) {
                startingIndex++;
                filterName = smgr.getL10N().processFormat("edit.filter.defaultFilterName.fmt.txt",new Integer(startingIndex));
            } else {
                break;
            }
        }
        return filterName;
    }

    /**
     * Finds an auto-generated prompt label that doesn't already exist.
     * 
     * @param fmForm
     */
    public static String findDefaultPromptName(FilterManagerForm fmForm) {
        // Gathers each custom filter's prompts without duplicates, then searches for an unused
        // label the same way as `findDefaultFilterName`, starting from the localized base prompt
        // name.
        SessionScopeManager smgr = fmForm.getSessionManager();
        String promptName = smgr.getL10N().getString("edit.filter.defaultPromptName.txt");
        boolean nameFound = false;
        int startingIndex = 0;
        List customFilters = fmForm.getCustomFilters();
        List outPrompts = ListFactory.newList(customFilters.size());
        Iterator filterItor = customFilters.iterator();
        while(filterItor.hasNext()) {
            FormFilterInterface filter = (FormFilterInterface)filterItor.next();
            CommonUtils.addNonDuplicates(filter.getPrompts(),outPrompts);
        }
        final int promptCount = outPrompts.size();
        while(true) {
            for(int i=0; i<promptCount; i++) {
                nameFound = false;
                FormPromptInterface fpi = (FormPromptInterface)outPrompts.get(i);
                if(fpi.getLabel().equals(promptName)) {
                    nameFound = true;
                    break;
                }
            }
            if(nameFound) {
                startingIndex++;
                promptName = smgr.getL10N().processFormat("edit.filter.defaultPromptName.fmt.txt",new Integer(startingIndex));
            } else {
                break;
            }
        }
        return promptName;
    }

    /**
     * Removes the custom filter with the specified id from the CustomFilter component of the given form. No error occurs if
     * the filter id does not exist.
     * 
     * @param fmForm
     * @param filterIdToRemove
     */
    public void removeCustomFilter(FilterManagerForm fmForm, String filterIdToRemove) {
        // Only the first filter with a matching id is unregistered, and the loop stops right away,
        // so the shift in indexes caused by removal never affects the scan.
        int workingCustomCount = fmForm.getCustomFilterCount();
        for(int i=0; i<workingCustomCount; i++) {
            WorkingFilter workingFilter = fmForm.getCustomFilter(i);
            if(workingFilter.getId().equals(filterIdToRemove)) {
                fmForm.unregisterCustomFilter(workingFilter);
                break;
            }
        }
    }
    
    private static DirectedGraph buildEffectiveCascadingPromptGraph(FilterManagerForm fmForm){
        // The graph combines the form's applied prompts with user-defined and inherited rules, so
        // a cycle across both kinds is also caught.
        return PromptManagerFormProcessor.buildEffectiveCascadingPromptGraph(fmForm.getAppliedPrompts(), _getEffectiveAggregateCascadeRules(fmForm));
    }
    
    /**
     * Returns an aggregate Collection of effective cascade rule objects, comprised of both user-defined rules
     * from fmForm.getEditableCascadingPromptRules() and those inherited from applied filters.
     * 
     * @param fmForm
     */
    private static Collection _getEffectiveAggregateCascadeRules(FilterManagerForm fmForm) {
        // User-defined form rules are converted to cascading prompt rules first, and inherited
        // rules from applied model filters are appended. The result is never null: an immutable
        // empty list stands in when neither source has rules.
        List aggregateRules = null;
        List userDefinedFilterRules = fmForm.getEditableCascadingPromptRules();
        if(!CommonUtils.isEmpty(userDefinedFilterRules)) {
            // gather user-defined cascade rules
            Collection userDefinedCascadeRules = PromptManagerFormProcessor.toCascadingPromptRules(userDefinedFilterRules, fmForm);
            aggregateRules = ListFactory.newList(userDefinedCascadeRules.size()+2);
            aggregateRules.addAll(userDefinedCascadeRules);
        }

        // now add the inherited cascade rules
        Collection inheritedRules = getEffectiveInheritedCascadeRules(fmForm);
        if(!CommonUtils.isEmpty(inheritedRules)) {
            aggregateRules = CommonUtils.nonNull(aggregateRules);
            aggregateRules.addAll(inheritedRules);
        }

        // aggregateRules will be null after the two possible additions above if there were no inherited or user-defined rules
        if(aggregateRules == null) aggregateRules = Collections.EMPTY_LIST;
        return aggregateRules;
    }

    /**
     * Returns a Collection of all effectively applied, model-provided (defaulted by containing filter) CascadingPromptRule
     * objects, or null if there are none.
     * 
     * @param fmForm
     */
    static Collection getEffectiveInheritedCascadeRules(FilterManagerForm fmForm) {
        // Only applied filters that are not user-defined contribute; each contributes its
        // self-contained rules. Returns null rather than an empty collection when none exist,
        // which the aggregator handles with `isEmpty`.
        List outRules = null; // output value

        Collection appliedFilters = fmForm.getAppliedFormFilters();
        if(!CommonUtils.isEmpty(appliedFilters)) {
            Iterator fItor = appliedFilters.iterator();
            while(fItor.hasNext()) {
                FormFilterInterface appliedFilter = (FormFilterInterface)fItor.next();
                if(!appliedFilter.isUserDefined()) {
                    CascadingPromptRuleInterface[] localFilterRules = appliedFilter.getSelfContainedCascadeRules();
                    if(!CommonUtils.isEmpty(localFilterRules)) {
                        outRules = CommonUtils.nonNull(outRules);
                        outRules.addAll(Arrays.asList(localFilterRules));
                    }
                }
            } // end while(fItor.hasNext())
        } // end if(!CommonUtils.isEmpty(appliedFilters)) 

        return outRules;
    }

    /**
     * Each editable form rule becomes a model cascade rule through the filter manager, and the
     * converted rules are added to the request's cascading prompt rules. No rules leaves the
     * request's list untouched.
     */
    private static void _preparePromptRuleInfo(FilterManagerForm fmForm, FilterRequest filterRequest) throws Exception {
        // start with the cascade rules
        Collection formRules = fmForm.getEditableCascadingPromptRules();
        Collection requestRules = null;
        if(!CommonUtils.isEmpty(formRules)) {
            requestRules = ListFactory.newList(formRules.size());
            Iterator frItor = formRules.iterator();
            while(frItor.hasNext()) {
                CascadingFilterRule formPromptRule = (CascadingFilterRule)frItor.next();
                Object modelRule = _toModelCascadeRule(formPromptRule,fmForm);
                requestRules.add(modelRule);
            }
        }
        
        // configure the request with the cascade rules
        if(!CommonUtils.isEmpty(requestRules)) {
            filterRequest.getCascadingPromptRules().addAll(requestRules);
            requestRules.clear();
        }
    }
    
    /**
     * The prompt is looked up among the form's cascadable prompts and must be a
     * `DefaultFormIQPrompt`; the root filter is found by id and mapped to its model item through
     * the descriptor. Both lookups rely on the rule having survived
     * `_syncEditablePromptRulesWithAppliedFilters`, which `_commit` runs first.
     */
    private static Object _toModelCascadeRule(CascadingFilterRule cpRule, FilterManagerForm fmForm) throws Exception {
        FilterManagerInterface filterMgr = getFilterManager(fmForm);
        
        Collection cascadableFormPrompts = fmForm.getCascadablePrompts();
        DefaultFormIQPrompt formPrompt = (DefaultFormIQPrompt)FilterManagerFormProcessor.getPromptById(cascadableFormPrompts,cpRule.getCascadingPromptId());
        Prompt iqPrompt = formPrompt.getCommittedPrompt();

        String filterId = cpRule.getRootFilterId();
        FormFilterInterface formFilter = getFormFilterById(fmForm,filterId);
        RelationalConditionHelper.ElementToFilterInterface formFilterToIqFilter = fmForm.getCombinationDescriptor().getElementToFilterInterface();
        FilterItem iqFilter = formFilterToIqFilter.toFilter(formFilter);

        return filterMgr.newCascadePromptRule(iqPrompt,iqFilter);
    }
    
    /**
     * Information-map filters are searched before custom ones, so an id present in both resolves
     * to the information-map filter.
     */
    private static FormFilterInterface getFormFilterById(FilterManagerForm fmForm, String filterId) {
        FormFilterInterface formFilter = FilterManagerFormProcessor.getFilterById(fmForm.getAvailableInfoMapFilters(),filterId);
        if(formFilter == null) formFilter = FilterManagerFormProcessor.getFilterById(fmForm.getCustomFilters(),filterId);
        return formFilter;
    }
    
    protected static void syncPromptRulesWithAppliedFilters(FilterManagerForm fmForm) {
        _syncEditablePromptRulesWithAppliedFilters(fmForm);
        _syncReadOnlyPromptRulesWithAppliedFilters(fmForm);
    }
    
    /**
     * Removes, through the iterator, every rule whose root filter is no longer applied or whose
     * prompt is no longer cascadable. Surviving rules get their filter and prompt labels
     * refreshed, so renames made since the rule was read are shown.
     */
    private static void _syncEditablePromptRulesWithAppliedFilters(FilterManagerForm fmForm) {
        List editableCascadeRules = fmForm.getEditableCascadingPromptRules();
        if(CommonUtils.isEmpty(editableCascadeRules)) return; // nothing to do
        
        List appliedFormFilters = fmForm.getAppliedFormFilters();
        List cascadablePrompts = fmForm.getCascadablePrompts();

        Iterator ruleItor = editableCascadeRules.iterator();
        while(ruleItor.hasNext()) {
            CascadingFilterRule rule = (CascadingFilterRule)ruleItor.next();
            String rootFilterId = rule.getRootFilterId();
            FormFilterInterface rootFilter = getFilterById(appliedFormFilters,rootFilterId);
            if(rootFilter == null) {
                ruleItor.remove();
            } else {
                // update the label in case there was an edit done to the filter
                rule.setRootFilterLabel(rootFilter.getLabel());
                // now resolve the prompt dependency
                FormPromptInterface resolvedDependentPrompt = getPromptById(cascadablePrompts,rule.getCascadingPromptId());
                if(resolvedDependentPrompt == null) {
                    ruleItor.remove();
                } else {
                    // update the label in case this got edited somehow
                    rule.setCascadingPromptLabel(resolvedDependentPrompt.getLabel());
                }
            }
        }
    }
    
    private static void _syncReadOnlyPromptRulesWithAppliedFilters(FilterManagerForm fmForm) {
    }
    
    /**
     * Replaces the form's prompt order with one limited to the currently applied prompts, as
     * computed below.
     */
    protected static void synchPromptOrderingWithAppliedFilters(FilterManagerForm fmForm) {
        List originalFormPromptOrder = fmForm.getOrderedPrompts();
        List synchedFormPromptOrder = _getSynchedFormPromptOrder(originalFormPromptOrder,fmForm);
        fmForm.setOrderedPrompts(synchedFormPromptOrder);
    }
    
    /**
     * With no previous order, the applied prompts are returned in their own order. Otherwise the
     * previous order is kept for prompts still applied, and newly applied prompts are appended in
     * applied order. For example, previous [P2, P1, P4] with applied [P1, P2, P3] gives [P2, P1,
     * P3]. The entries are the applied prompt objects, not the previous ones.
     */
    private static List _getSynchedFormPromptOrder(List originalOrder, FilterManagerForm fmForm) {
        if(CommonUtils.isEmpty(originalOrder)) {
            return CommonUtils.nonNull(fmForm.getAppliedPrompts());
        }
        
        List appliedFormPrompts = CommonUtils.nonNull(fmForm.getAppliedPrompts(),0);
        List synchedOrder = ListFactory.newList(appliedFormPrompts.size());
        Iterator ooItor = originalOrder.iterator();
        while(ooItor.hasNext()) {
            FormPromptInterface originalPrompt = (FormPromptInterface)ooItor.next();
            FormPromptInterface appliedPrompt = getPromptById(appliedFormPrompts,originalPrompt.getId());
            if(appliedPrompt != null) {
                synchedOrder.add(appliedPrompt);
            }
        }

        // make sure all applied prompts are 'in the mix' though ...
        Iterator apItor = appliedFormPrompts.iterator();
        while(apItor.hasNext()) {
            FormPromptInterface appliedPrompt = (FormPromptInterface)apItor.next();
            FormPromptInterface synchedPrompt = getPromptById(synchedOrder,appliedPrompt.getId());
            if(synchedPrompt == null) {
                synchedOrder.add(appliedPrompt);
            }
        }
        
        return synchedOrder;
    }
    
    /**
     * Linear search returning the first filter whose id matches, compared with
     * `CommonUtils.equalsConsiderNull`. An empty collection, or no match, returns null.
     */
    static FormFilterInterface getFilterById(Collection formFilters, String id){
        if(CommonUtils.isEmpty(formFilters)) return null;
        Iterator filterItor = formFilters.iterator();
        while(filterItor.hasNext()){
            FormFilterInterface filter = (FormFilterInterface)filterItor.next();
            if(CommonUtils.equalsConsiderNull(id, filter.getId())){
                return filter;
            }
        }
        return null;
    }

    /**
     * Same first-match linear search over form prompts; callers treat null as "not applied" or
     * "not cascadable" and drop the entry.
     */
    public static FormPromptInterface getPromptById(Collection formPrompts, String id) {
        if(CommonUtils.isEmpty(formPrompts)) return null;
        
        Iterator promptItor = formPrompts.iterator();
        while(promptItor.hasNext()){
            FormPromptInterface prompt = (FormPromptInterface)promptItor.next();
            if(CommonUtils.equalsConsiderNull(id, prompt.getId())){
                return prompt;
            }
        }
        return null;
    }

    /**
     * Runs the same three syncs as `_commit`, in the same order and under the form lock, so the
     * prompt manager form starts from state that matches the applied filters.
     */
    public PromptManagerForm getPromptManagerForm(FilterManagerForm fmForm) {
        PromptManagerForm promptManagerForm = new PromptManagerForm();
        synchronized(fmForm) {
            syncComboDescriptorWithAppliedFilters(fmForm);
            syncPromptRulesWithAppliedFilters(fmForm);
            synchPromptOrderingWithAppliedFilters(fmForm);
            PromptManagerFormProcessor.initialize(fmForm,promptManagerForm,fmForm.getSessionManager());
        }
        return promptManagerForm;
    }
    
}
