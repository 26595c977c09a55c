/*
 * Prompted item for a stored process container, where a prompt can take its value from a by-group
 * section instead of the user. A prompt counts as a by-group recipient when
 * ByGroupValuePassingHelper finds a by-group source for it in this container. isSurfacable hides a
 * recipient unless a cascade neighbour is not a recipient. extractResolvedPrompts annotates every
 * prompt whose cascade mixes recipients and non-recipients. Both checks depend on the cascade
 * links built by the base extraction.
 */
package com.ralnoro.apps.citation.model.prompts.rom;

import com.ralnoro.apps.citation.model.prompts.sas.ResolvedPrompt;
import com.ralnoro.apps.citation.model.prompts.sas.ResolvedPromptInterface;
import com.ralnoro.apps.citation.model.rom2.stp.ByGroupValuePassingHelper;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.prompts.definitions.PromptDefinitionInterface;
import com.ralnoro.report.models.ByGroupSection;
import com.ralnoro.report.models.PromptedElementInterface;
import com.ralnoro.report.models.SASProcessContainer;

import java.util.Collection;
import java.util.Iterator;

import org.apache.struts.action.ActionMessage;

public class PromptedStoredProcessContainer extends PromptedReportItem
{
    PromptedStoredProcessContainer(SASProcessContainer reportElement,
        PromptedElementInterface promptSource, SessionScopeManager sessionManager)
    {
        super(reportElement, promptSource, sessionManager);
    }


    final SASProcessContainer getStoredProcessContainer()
    {
        return (SASProcessContainer)getReportElement();
    }


    public String getLabel()
    {
        return getStoredProcessContainer().getLabel();
    }


    /**
     * The prompt is a recipient exactly when a by-group value source is found for it.
     */
    boolean _isByGroupValueRecipient(PromptDefinitionInterface prompt)
    {
        ByGroupSection byGroup = ByGroupValuePassingHelper.getByGroupValueSource(prompt,
            getStoredProcessContainer());
        return byGroup != null;
    }


    /**
     * Non-recipients that pass the base check are surfacable, and so is a recipient that cannot be
     * found among the resolved prompts. A found recipient is surfacable only when a direct
     * neighbour is not a recipient: with dependents A (recipient) and B (not), it returns true,
     * and with no dependents and no dependencies it returns false.
     */
    public boolean isSurfacable(PromptDefinitionInterface promptDefinition)
    {
        if (!super.isSurfacable(promptDefinition))
            return false;
        if (_isByGroupValueRecipient(promptDefinition))
        {
            // This dispatches to the overriding extractResolvedPrompts below, so the extraction
            // also adds annotations.
            Collection resolvedPrompts = extractResolvedPrompts();
            if (!CommonUtils.isEmpty(resolvedPrompts))
            {
                ResolvedPromptInterface resolvedPrompt =
                ResolvedPrompt.findResolvedPrompt(resolvedPrompts,
                    promptDefinition, getValueStore());
                if (resolvedPrompt != null)
                    return _isSurfacableByGroupValueRecipient(resolvedPrompt);
            }
        }
        return true;
    }


    /**
     * Dependents are checked first, and dependencies only when there are no dependents. A
     * recipient whose dependents are all recipients returns false even if one of its dependencies
     * is not a recipient.
     */
    private boolean _isSurfacableByGroupValueRecipient(
        ResolvedPromptInterface resolvedPrompt)
    {
        PromptDefinitionInterface promptDefinition =
        resolvedPrompt.getPromptDefinition();
        if (_isByGroupValueRecipient(promptDefinition))
        {
            // check the direct prompt dependents, else dependencies, for a non by-group recipient.
            Collection dependents = resolvedPrompt.getDirectPromptDependents();
            Collection dependencies = resolvedPrompt.
                getDirectPromptDependencies();
            if (!CommonUtils.isEmpty(dependents))
            {
                Iterator dItor = dependents.iterator();
                while (dItor.hasNext())
                {
                    ResolvedPromptInterface rp =
                    (ResolvedPromptInterface)dItor.next();
                    if (!_isByGroupValueRecipient(rp.getPromptDefinition()))
                        return true;
                }
            }
            else if (!CommonUtils.isEmpty(dependencies))
            {
                Iterator dItor = dependencies.iterator();
                while (dItor.hasNext())
                {
                    ResolvedPromptInterface rp =
                    (ResolvedPromptInterface)dItor.next();
                    if (!_isByGroupValueRecipient(rp.getPromptDefinition()))
                        return true;
                }
            }
        }
        return false;
    }


    /**
     * Each resolved prompt that is a recipient with a non-recipient direct neighbour gets an
     * annotation message saying its cascade is not wholly assigned to the by-group.
     */
    public Collection extractResolvedPrompts()
    {
        Collection outItems = super.extractResolvedPrompts();
        if (!CommonUtils.isEmpty(outItems))
        {
            Iterator rpItor = outItems.iterator();
            while (rpItor.hasNext())
            {
                ResolvedPromptInterface resolvedPrompt =
                (ResolvedPromptInterface)rpItor.next();
                if (_isSurfacableByGroupValueRecipient(resolvedPrompt))
                {
                    ActionMessage annotation = new ActionMessage(
                        "prompts.annotation.notAllPromptsInCascadeAssignedtoByGroup.txt");
                    resolvedPrompt.addAnnotation(annotation);
                }
            }
        }
        return outItems;
    }
}
