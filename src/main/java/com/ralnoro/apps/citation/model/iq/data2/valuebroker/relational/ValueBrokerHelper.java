package com.ralnoro.apps.citation.model.iq.data2.valuebroker.relational;

import com.ralnoro.apps.citation.model.iq.data2.valuebroker.ValueException;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.BusinessQueryProperty;

/**
 * Finishes a query that retrieves the values of a data item (for a prompt or a filter value
 * list).  A value query for an item of a root query looks at the item's own rows only; one for
 * an item of a child query (a query under a parent query) keeps the parent query's items, so
 * the values offered are those the child query can actually return.
 */
public class ValueBrokerHelper
{
    /**
     * Two shared instances, one per kind. Their single field never changes, so sharing them is
     * harmless.
     */
    private static final ValueBrokerHelper ROOT_QUERY_INSTANCE = new ValueBrokerHelper(false);
    private static final ValueBrokerHelper CHILD_QUERY_INSTANCE = new ValueBrokerHelper(true);

    private final boolean _childQuery;

    private ValueBrokerHelper(boolean childQuery)
    {
        _childQuery = childQuery;
    }

    public static ValueBrokerHelper getRootQueryInstance()
    {
        return ROOT_QUERY_INSTANCE;
    }

    public static ValueBrokerHelper getChildQueryInstance()
    {
        return CHILD_QUERY_INSTANCE;
    }

    public boolean isChildQueryHelper()
    {
        return _childQuery;
    }

    /** Sets whether the query takes the items of its parent query into account. */
    public void processValueBrokerQuery(BusinessQuery query) throws ValueException
    {
        if (query == null) return;
        try {
            // Root query: parent items are ignored (true). Child query: they are kept (false).
            query.setQueryProperty(BusinessQueryProperty.EFFECTIVE_RESULT_ITEMS_IGNORE_PARENT_ITEMS, !_childQuery);
        } catch (com.ralnoro.iquery.metadata.MetadataException | RuntimeException re) {
            throw new ValueException(re, re.getMessage());
        }
    }
}
