/*
 * Adapts a resolved prompt that belongs to a report item into a prompt component model. The
 * constructor passes the resolved prompt's definition and value store to the parent and copies its
 * annotations. Endorsement state, the dynamic value context and the filter expressions are all
 * read from the session item's prompt context. Endorsement falls back to the inherited flag when
 * that context or its state tracker is null. Value-provider queries go to a helper that the report
 * item builds for the stored resolved prompt, and value errors are logged as warnings.
 */
package com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen.report;

import com.ralnoro.apps.citation.model.iq.data2.valuebroker.ValueException;
import com.ralnoro.apps.citation.model.iq.data2.valuebroker.relational.ValueBrokerHelper;
import com.ralnoro.apps.citation.model.prompts.rom.PromptedReportItem;
import com.ralnoro.apps.citation.model.prompts.rom.RomBasedPromptServices;
import com.ralnoro.apps.citation.model.prompts.sas.ResolvedPromptInterface;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen.DefaultWRSPromptComponentModel;
import com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen.PromptedResourceState;
import com.ralnoro.apps.citation.view.tbeans.model.prompts.secondgen.WRSPromptContext;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.prompts.DynamicPromptValueContextInterface;
import com.ralnoro.prompts.IQBasedPromptViewInterface;
import com.ralnoro.prompts.components.webapp.visuals.model.PromptGroupPanelModelInterface;
import com.ralnoro.report.models.PromptIdReference;

import java.util.Collection;
import java.util.Collections;

import org.apache.struts.action.ActionMessage;
import com.ralnoro.apps.citation.util.Log;

public class ReportItemBasedPromptComponentModel
   extends DefaultWRSPromptComponentModel
   implements ReportBasedPromptComponentModelInterface, IQBasedPromptViewInterface {
    // ///////////////////
    // Member Variables
    // ///////////////////
    private ResolvedPromptInterface _resolvedPrompt;

    private PromptedReportItem _promptedReportItem;
    
    /**
     * Supplies the prompt context that endorsement and the dynamic-value methods use.
     */
    private PromptedSessionReportItem _promptedSessionItem;


    // ////////////////
    // Boilerplate construction.
    // ///////////////
    ReportItemBasedPromptComponentModel (
        ResolvedPromptInterface resolvedPrompt, PromptGroupPanelModelInterface parentGroup,
        PromptedReportItem promptedReportItem, PromptedSessionReportItem promptedSessionItem
        ) {
        // resolvedPrompt must be non-null, because it is dereferenced here before any field is
        // assigned.
        super(resolvedPrompt.getPromptDefinition(),
            resolvedPrompt.getValueStore(), parentGroup);
        _resolvedPrompt = resolvedPrompt;
        _promptedReportItem = promptedReportItem;
        _promptedSessionItem = promptedSessionItem;

        ActionMessage [] annotations = resolvedPrompt.getAnnotations();
        // Annotations are added in array order, and only when CommonUtils reports the array as
        // non-empty.
        if (!CommonUtils.isEmpty(annotations)) {
            for (int i = 0; i < annotations.length; i++)
                addAnnotation(annotations[i]);
        }


    }
    
    protected void initialize ()
            throws Exception {
        super.initialize();

    }

    private PromptedSessionReportItem _getPromptedSessionReportItem () {
        return _promptedSessionItem;
    }

    private PromptedReportItem _getPromptedReportItem () {
        return _promptedReportItem;
    }
    
    /**
     * Looks up this prompt's reference inside the report item's element and returns null when none
     * maps, rather than failing.
     */
    public String getReportScopedIdentifier () {
        PromptIdReference pid 
            = RomBasedPromptServices.getPromptIdReference(getPromptDefinition(), 
                                            _getPromptedReportItem().getReportElement());
        if (pid != null)
            return pid.getIdRefString();
        else return null;
    }

    // //////////////////
    // public API
    // //////////////////

    public DynamicPromptValueContextInterface getDynamicPromptValuesContext () {
        return getWRSDynamicPromptValuesContext();
    }

    /**
     * The context comes from the session item. isEndorsed and setEndorsed fall back to inherited
     * state when this returns null.
     */
    protected WRSPromptContext getWRSDynamicPromptValuesContext () {
        return _getPromptedSessionReportItem().getPromptContext();
    }

    /**
     * Resolves the prompt registered for this component in the context, not the stored
     * _resolvedPrompt. It returns an empty list when no prompt is found or it has no filters, so
     * callers never get null.
     */
    public Collection getPromptViewFilterExpressions () {
        ResolvedPromptInterface resolvedPrompt
                = getWRSDynamicPromptValuesContext().lookupResolvedPrompt(this);
        if (resolvedPrompt == null)
            return Collections.EMPTY_LIST;
        Collection outFilters
            = resolvedPrompt.getAggregateChoiceFilterExpressions();
        return outFilters == null ? Collections.EMPTY_LIST : outFilters;
    }

    /**
     * Tracker state takes precedence. For example, if the context is present but its tracker is
     * null, the inherited flag answers.
     */
    public boolean isEndorsed () {
        WRSPromptContext promptContext = getWRSDynamicPromptValuesContext();
        if (promptContext != null) {
            PromptedResourceState promptStateTracker
                    = promptContext.getPromptResourceState();
            if (promptStateTracker != null)
                return promptStateTracker.isEndorsed(this);
        }
        return super.isEndorsed();
    }

    /**
     * Writes to the same place isEndorsed reads from, either the tracker or the inherited flag, so
     * the two stay consistent.
     */
    public void setEndorsed (boolean endorsed) {
        PromptedResourceState promptStateTracker = null;
        WRSPromptContext promptContext = getWRSDynamicPromptValuesContext();
        if (promptContext != null)
            promptStateTracker = promptContext.getPromptResourceState();
        if (promptStateTracker == null)
            super.setEndorsed(endorsed);
        else
            promptStateTracker.setEndorsed(this, endorsed);
    }
    
    public void processValueProviderQuery (BusinessQuery query) {
        ValueBrokerHelper vpHelper
            = _getPromptedReportItem().newValueProviderHelper(_resolvedPrompt);
        // A null helper means the query is left unmodified. A ValueException is logged at WARN and
        // swallowed, so the caller gets no failure signal.
        if (vpHelper != null) {
            try {
                vpHelper.processValueBrokerQuery(query);
            }
            catch (ValueException e) {
                getLog().log(Log.WARN, e);
            }
        }
    }
    
    
}
