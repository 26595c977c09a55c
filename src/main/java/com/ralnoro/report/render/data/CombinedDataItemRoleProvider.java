/*
 * Builds one QueryBasedDataItemRoleProvider for the container query and one for each non-null
 * sub-query. It then answers each role request by asking them in that order and merging their
 * lists. Each call returns a new list.
 */
package com.ralnoro.report.render.data;

import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.swing.models.DataItemRoleProvider;
import com.ralnoro.swing.models.QueryBasedDataItemRoleProvider;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The data item roles of a linked container: the hidden and slicer items of its query and of the
 * queries of its contents together, each item once, the container's first.
 */
public class CombinedDataItemRoleProvider implements DataItemRoleProvider
{
    private final DataItemRoleProvider[] _providers;

    public CombinedDataItemRoleProvider(BusinessQuery businessQuery, BusinessQuery[] subQueries)
    {
        List providers = new ArrayList();
        providers.add(new QueryBasedDataItemRoleProvider(businessQuery));
        // A null array or null entries add nothing, which leaves only the container's provider.
        for (int i = 0; subQueries != null && i < subQueries.length; i++)
        {
            if (subQueries[i] != null)
            {
                providers.add(new QueryBasedDataItemRoleProvider(subQueries[i]));
            }
        }
        // The array keeps the order in which providers were added, and that order fixes the order
        // of the merged items.
        _providers = (DataItemRoleProvider[]) providers.toArray(new DataItemRoleProvider[providers.size()]);
    }

    public List getHiddenDataItems()
    {
        List items = new ArrayList();
        for (int i = 0; i < _providers.length; i++)
        {
            addNew(items, _providers[i].getHiddenDataItems());
        }
        return items;
    }

    public List getSlicerDataItems()
    {
        List items = new ArrayList();
        for (int i = 0; i < _providers.length; i++)
        {
            addNew(items, _providers[i].getSlicerDataItems());
        }
        return items;
    }

    private static void addNew(List items, List more)
    {
        for (Iterator it = more.iterator(); it.hasNext();)
        {
            Object item = it.next();
            // Duplicates are found by equals, so [x, y] then [y, z] gives [x, y, z]; more is
            // iterated directly, so it must not be null.
            if (!items.contains(item))
            {
                items.add(item);
            }
        }
    }
}
