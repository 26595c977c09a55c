/*
 * Wraps a data view report element as a prompted item and builds its resolved prompts with the
 * business query's cascade rules applied. extractResolvedPrompts first gathers resolved prompts
 * from the inherited value store and prompt groups. It then walks each cascade rule and finds the
 * resolved prompt the rule cascades from. That prompt gets the rule's dependent filters and is
 * linked to each resolved dependent item. assignDependents then finishes the wiring.
 * newValueProviderHelper chooses a root-query or child-query helper for relational data item
 * prompts, depending on whether the element's IQ data names a parent.
 */
package com.ralnoro.apps.citation.model.prompts.rom;

import com.ralnoro.apps.citation.model.iq.data2.DataItemWrapper;
import com.ralnoro.apps.citation.model.iq.data2.valuebroker.relational.ValueBrokerHelper;
import com.ralnoro.apps.citation.model.prompts.sas.ResolvedPrompt;
import com.ralnoro.apps.citation.model.prompts.sas.ResolvedPromptInterface;
import com.ralnoro.apps.citation.model.prompts.sas.SASPromptUtil;
import com.ralnoro.apps.citation.model.rom2.CitationReport;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.CascadeRule;
import com.ralnoro.iquery.metadata.business.CascadeRuleItem;
import com.ralnoro.iquery.metadata.business.CascadeRuleSet;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.prompts.PromptValuesInterface;
import com.ralnoro.prompts.groups.PromptGroupInterface;
import com.ralnoro.prompts.valueprovider.dynamic.iq.DataItemValueProvider;
import com.ralnoro.report.models.DataViewElement;
import com.ralnoro.report.models.PromptedElementInterface;
import com.ralnoro.report.models.data.DataElement;
import com.ralnoro.report.models.data.IQData;
import com.ralnoro.storage.valueprovider.ValueProviderInterface;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import com.ralnoro.apps.citation.util.Log;

public class PromptedDataViewElement extends PromptedReportItem
{
    /**
     * The superclass constructor reads the value store and initializes, so this element is fully
     * set up once super returns.
     */
    PromptedDataViewElement(DataViewElement reportElement,
        PromptedElementInterface promptSource,
        SessionScopeManager sessionManager)
    {
        super(reportElement, promptSource, sessionManager);
    }


    /**
     * The cast holds because every constructor in this hierarchy takes a DataViewElement or a
     * subtype of it.
     */
    final DataViewElement getDataViewElement()
    {
        return (DataViewElement)getReportElement();
    }


    /**
     * May return null, in which case extractResolvedPrompts skips the cascade pass entirely.
     */
    protected BusinessQuery getBusinessQuery()
    {
        return CitationReport.getBusinessQuery(getDataViewElement());
    }


    /**
     * Builds the resolved prompt list, adds cascade filters and dependency links from the query's
     * rules, then assigns the remaining dependents; the returned collection is that same mutated
     * list.
     */
    public Collection extractResolvedPrompts()
    {
        PromptValuesInterface valueStore = getValueStore();
        PromptGroupInterface[] promptGroups = getPromptGroups();
        //  get all resolved prompts for this data view element.
        List resolvedPromptAccummulator = extractResolvedPrompts(promptGroups,
            valueStore);
        // reference the existing business query
        BusinessQuery query = getBusinessQuery();
        // represent the query's cascade relationships on the resolved prompts
        if (query != null)
        {
            try
            {
                // A MetadataException anywhere in this block stops the rule pass and is only
                // logged. Links added before the failure stay, and later rules are skipped.
                CascadeRuleSet ruleSet = query.getCascadeRuleSet();
                Collection rules = ruleSet.getRules();
                if (!CommonUtils.isEmpty(rules))
                {
                    Iterator ruleItor = rules.iterator();
                    while (ruleItor.hasNext())
                    {
                        CascadeRule rule = (CascadeRule)ruleItor.next();
                        // Rules whose cascading prompt has no matching resolved prompt are
                        // ignored, along with their filters and dependents.
                        CascadeRuleItem ruleCascadingPrompt = rule.getItem();
                        ResolvedPrompt resolvedCascadingPrompt =
                        (ResolvedPrompt)_lookupResolvedPrompt(resolvedPromptAccummulator, ruleCascadingPrompt);
                        if (resolvedCascadingPrompt != null)
                        {
                            //  add dependent item filters to resolved prompt.
                            resolvedCascadingPrompt.addDirectChoiceFilters(rule.getDependentFilters());
                            //  add cascading dependent items to preceding.
                            Collection ruleItemDependencies = rule.getDependentItems();
                            if (!CommonUtils.isEmpty(ruleItemDependencies))
                            {
                                Iterator ridItor = ruleItemDependencies.iterator();
                                while (ridItor.hasNext())
                                {
                                    CascadeRuleItem ruleItemDependency =
                                    (CascadeRuleItem)ridItor.next();
                                    ResolvedPromptInterface resolvedPromptDependency =
                                        _lookupResolvedPrompt(resolvedPromptAccummulator, ruleItemDependency);
                                    // Each dependency is added on its own as a singleton list, and
                                    // dependent items that did not resolve are skipped silently.
                                    if (resolvedPromptDependency != null)
                                        resolvedCascadingPrompt.addDirectPromptDependencies(Collections.singletonList(resolvedPromptDependency));
                                }
                            }
                        }
                    }
                }
            }
            catch (MetadataException me)
            {
                getLog().log(Log.WARN, me);
            }
        }
        // assign the remaining dependents among the resolved prompts.
        assignDependents(resolvedPromptAccummulator);
        return resolvedPromptAccummulator;
    }


    /**
     * Matches on the rule item's prompt definition and the rule item's own prompt values, not on
     * this element's value store; returns null when nothing matches.
     */
    private ResolvedPromptInterface _lookupResolvedPrompt(
        List resolvedPrompts, CascadeRuleItem ruleCascadingPrompt)
    {
        ResolvedPrompt resolvedCascadingPrompt =
        (ResolvedPrompt)ResolvedPrompt.findResolvedPrompt(resolvedPrompts, ruleCascadingPrompt.getPrompt(), ruleCascadingPrompt.getPromptValues());
        return resolvedCascadingPrompt;
    }


    /**
     * Returns null unless the prompt's value provider is a DataItemValueProvider over a non-OLAP
     * data item, so callers must handle null. For a relational data item, an element whose IQ data
     * names a parent gets the child-query helper; otherwise it gets the root-query helper.
     */
    public ValueBrokerHelper newValueProviderHelper(
        ResolvedPromptInterface prompt)
    {
        ValueProviderInterface valueProvider =
            SASPromptUtil.getValueProvider(prompt.getPromptDefinition());
        if(valueProvider instanceof DataItemValueProvider)
        {
            DataItemValueProvider diVp = (DataItemValueProvider)valueProvider;
            DataItem dataItem = diVp.getDataItem();
            if(!DataItemWrapper.isOLAP(dataItem))
            {
                boolean isChildQueryPrompt = _hasParentQuery(getDataViewElement());
                return isChildQueryPrompt ? ValueBrokerHelper.getChildQueryInstance() : ValueBrokerHelper.getRootQueryInstance();
            }
        }
        return null;
    }


    /**
     * Only IQData can name a parent, so any other data element type counts as a root query.
     */
    private static boolean _hasParentQuery(DataViewElement viewElement)
    {
        DataElement dataDef = viewElement.getData();
        if (dataDef instanceof IQData)
        {
            IQData iqData = (IQData)dataDef;
            return CommonUtils.isNotEmpty(iqData.getDataParent());
        }
        return false;
    }
}
