package com.ralnoro.apps.citation.model.iq.data2.valuebroker.relational;

import com.ralnoro.prompts.PromptValuesInterface;

import java.util.Collection;

/**
 * Supplies the extra filtering a relational value search is to honour: filters (FilterItem) to
 * add to the search query, the values of the prompts those filters use, and the helper that
 * finishes the search query.
 */
public interface RelationalFilteringAgentInterface
{
    /**
     * These filters are added to the value query so the values offered respect them. The prompts
     * they use are answered with getValuesForFilterPrompts.
     */
    Collection getFilters();

    PromptValuesInterface getValuesForFilterPrompts();

    ValueBrokerHelper getValueBrokerHelper();
}
