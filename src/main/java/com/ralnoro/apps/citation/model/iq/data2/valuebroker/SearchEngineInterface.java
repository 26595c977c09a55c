package com.ralnoro.apps.citation.model.iq.data2.valuebroker;

/**
 * Searches the values of a data item (or the members of a category) that meet search criteria.
 */
public interface SearchEngineInterface
{
    /**
     * Finds the values that meet the criteria; failures to get them come as ValueException.
     */
    SearchResults doSearch(SearchCriteriaInterface searchCriteria) throws ValueException;
}
