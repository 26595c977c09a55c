package com.ralnoro.apps.citation.model.iq.data2.valuebroker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The values (ValueNode) a search found, in the order the engine returned them.
 */
public class SearchResults
{
    private final List _results;

    public SearchResults(List results)
    {
        // A null list becomes an empty one. Any other list is kept as given, not copied, so later
        // changes by the caller show in the results.
        _results = (results == null) ? new ArrayList(0) : results;
    }

    /** The results; the list cannot be changed. */
    public List getResultsAsList()
    {
        // A read-only view: it follows the list but cannot change it.
        return Collections.unmodifiableList(_results);
    }

    public int size()
    {
        return _results.size();
    }
}
