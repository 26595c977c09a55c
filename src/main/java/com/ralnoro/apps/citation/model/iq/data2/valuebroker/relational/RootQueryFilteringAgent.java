package com.ralnoro.apps.citation.model.iq.data2.valuebroker.relational;

import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.prompts.PromptValuesInterface;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Filtering agent that makes a value search honour the filters of the query the searched item
 * comes from: the query's filters are added to the search query, with the query's prompt
 * values.
 */
public class RootQueryFilteringAgent implements RelationalFilteringAgentInterface
{
    private final BusinessQuery _query;

    public RootQueryFilteringAgent(BusinessQuery query)
    {
        _query = query;
    }

    public Collection getFilters()
    {
        // Without a query there are no filters to add.
        if (_query == null) return new ArrayList(0);
        List filters = _query.getFilters();
        // Returns a copy, so callers may change it without touching the query's own list.
        return (filters == null) ? new ArrayList(0) : new ArrayList(filters);
    }

    public PromptValuesInterface getValuesForFilterPrompts()
    {
        // Without a query there are no prompt values: null.
        return (_query == null) ? null : _query.getPromptValues();
    }

    /** The child-query helper for a query under a parent query, the root-query helper otherwise. */
    public ValueBrokerHelper getValueBrokerHelper()
    {
        // A null query counts as a root query.
        boolean isChild = _query != null && _query.getParentQuery() != null;
        return isChild ? ValueBrokerHelper.getChildQueryInstance() : ValueBrokerHelper.getRootQueryInstance();
    }
}
