package com.ralnoro.apps.citation.model.iq.data2.valuebroker.relational;

import com.ralnoro.apps.citation.model.iq.data2.valuebroker.SearchCriteria;

/**
 * Search criteria for relational data items: besides operator and text, whether the comparison
 * is case sensitive, whether formatted values are searched (and returned), and whether the
 * operator is negated ("does not contain" and so on).
 */
public class RelationalSearchCriteria extends SearchCriteria
{
    /**
     * Defaults: case-sensitive, compares raw values rather than formatted ones, and the operator
     * is not negated.
     */
    private boolean _caseSensitiveSearch = true;
    private boolean _formattedValueSearch = false;
    private boolean _operatorNegated = false;

    public boolean isCaseSensitiveSearch()
    {
        return _caseSensitiveSearch;
    }

    public void setCaseSensitiveSearch(boolean caseSensitive)
    {
        _caseSensitiveSearch = caseSensitive;
    }

    public boolean isFormattedValueSearch()
    {
        return _formattedValueSearch;
    }

    public void setFormattedValueSearch(boolean formattedValueSearch)
    {
        _formattedValueSearch = formattedValueSearch;
    }

    public boolean isOperatorNegated()
    {
        return _operatorNegated;
    }

    public void setOperatorNegated(boolean negated)
    {
        _operatorNegated = negated;
    }
}
