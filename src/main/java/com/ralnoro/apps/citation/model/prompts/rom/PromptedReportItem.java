/*
 * Base prompted item that binds a report element and its prompt source to the inherited
 * DefaultPromptedItem machinery. The constructor stores both, sets the session manager and takes
 * the value store from the prompt source, in that order, before calling initialize. Local prompts
 * for the element come from RomBasedPromptServices using the session manager. The label and the
 * value-provider helper default to null, and subclasses override them.
 */
package com.ralnoro.apps.citation.model.prompts.rom;

import com.ralnoro.apps.citation.model.iq.data2.valuebroker.relational.ValueBrokerHelper;
import com.ralnoro.apps.citation.model.prompts.sas.AbstractPromptedItem;
import com.ralnoro.apps.citation.model.prompts.sas.DefaultPromptedItem;
import com.ralnoro.apps.citation.model.prompts.sas.ResolvedPromptInterface;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.prompts.PromptValuesInterface;
import com.ralnoro.report.models.PromptedElementInterface;
import com.ralnoro.report.models.ReportElement;

import java.util.List;

public class PromptedReportItem extends DefaultPromptedItem

{
    private PromptedElementInterface _promptSource;
    private ReportElement _reportElement;

    /**
     * Both fields, the session manager and the value store are set before initialize, so anything
     * initialize reads back through this object is already in place.
     */
    PromptedReportItem(ReportElement reportElement,
        PromptedElementInterface promptSource,
        SessionScopeManager sessionManager)
    {
        this._reportElement = reportElement;
        this._promptSource = promptSource;
        setSessionManager(sessionManager);
        PromptValuesInterface valueStore = extractValueStore();
        setValueStore(valueStore);
        initialize();
    }


    public String getLabel()
    {
        return null;
    }


    /**
     * Overridden only to pass through to the superclass.
     */
    protected void addChild(AbstractPromptedItem child)
    {
        super.addChild(child);
    }


    public ReportElement getReportElement()
    {
        return _reportElement;
    }


    final PromptedElementInterface getPromptSource()
    {
        return _promptSource;
    }


    /**
     * A null prompt source yields a null value store instead of an exception.
     */
    protected PromptValuesInterface extractValueStore()
    {
        PromptedElementInterface promptSource = getPromptSource();
        if (promptSource == null)
            return null;
        else
            return promptSource.getPromptValues();
    }


    /**
     * Collects the prompts local to this element for the current session and passes them through
     * CommonUtils.getSizeVariantList.
     */
    protected List accummulatePromptInterfaces()
    {
        return CommonUtils.getSizeVariantList(RomBasedPromptServices.
            getLocalPrompts(getReportElement(), getSessionManager()));
    }


    public ValueBrokerHelper newValueProviderHelper(
        ResolvedPromptInterface prompt)
    {
        return null;
    }
}
