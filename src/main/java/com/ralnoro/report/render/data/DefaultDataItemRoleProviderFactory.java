/*
 * Chooses the role provider that describes the data items of a report element. An element that is
 * itself a linked container, or whose parent is a linked container that is also a data view
 * element, gets a CombinedDataItemRoleProvider. That provider is built from the container's first
 * business query plus the first query of each Table or Graph inside it. Any other element gets a
 * QueryBasedDataItemRoleProvider over its own first query. Both combined paths need a non-null
 * container query and throw IllegalArgumentException without one.
 */
package com.ralnoro.report.render.data;

import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.report.models.DataViewElement;
import com.ralnoro.report.models.LinkedContainer;
import com.ralnoro.report.models.VisualElement;
import com.ralnoro.report.models.data.IQData;
import com.ralnoro.report.models.graph.Graph;
import com.ralnoro.report.models.table.Table;
import com.ralnoro.swing.models.DataItemRoleProvider;
import com.ralnoro.swing.models.QueryBasedDataItemRoleProvider;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 *
 * Default implementation of {@link DataItemRoleProviderFactory}.
 *
 */
public class DefaultDataItemRoleProviderFactory implements DataItemRoleProviderFactory
{

    /*
     * (non-Javadoc)
     *
     * @see
     * com.ralnoro.report.render.data.DataItemRoleProviderFactory#newDataItemRoleProvider
     * (com.ralnoro.report.models.DataViewElement)
     */
    public DataItemRoleProvider newDataItemRoleProvider(DataViewElement visualElement)
    {
        DataItemRoleProvider ret;
        // Read up front for the first and last branches; the parent branch replaces it with the
        // parent's query.
        BusinessQuery businessQuery = getBusinessQuery(visualElement);
        if (visualElement instanceof LinkedContainer)
        {
            if (businessQuery == null)
            {
                final String message = RB
                    .getStringResource("DefaultDataItemRoleProviderFactory.newDataItemRoleProvider.null.BusinessQuery.exception.txt");
                // A linked container with no effective data has no query and is rejected here.
                throw new IllegalArgumentException(message);
            }
            BusinessQuery[] subQueries = getSubQueries((LinkedContainer) visualElement);
            ret = new CombinedDataItemRoleProvider(businessQuery, subQueries);
        }
        else if (visualElement.getParent() instanceof LinkedContainer && visualElement.getParent() instanceof DataViewElement)
        {
            // The parent is cast to DataViewElement only after the instanceof check above confirms
            // it.
            businessQuery = getBusinessQuery((DataViewElement) visualElement.getParent());
            if (businessQuery == null)
            {
                final String message = RB
                    .getStringResource("DefaultDataItemRoleProviderFactory.newDataItemRoleProvider.null.BusinessQuery.exception.txt");
                throw new IllegalArgumentException(message);
            }
            BusinessQuery[] subQueries = getSubQueries((LinkedContainer) visualElement.getParent());
            ret = new CombinedDataItemRoleProvider(businessQuery, subQueries);
        }
        else
        {
            // The query may be null here when the element has no effective data; it is passed on
            // unchanged.
            ret = new QueryBasedDataItemRoleProvider(businessQuery);
        }
        return ret;
    }

    private BusinessQuery getBusinessQuery(DataViewElement element)
    {
        BusinessQuery businessQuery = null;

        // The effective data is cast to IQData, so any other data type raises ClassCastException;
        // only the query at index 0 is read.
        IQData iqData = (IQData) element.getEffectiveData();
        if (iqData != null)
        {
            try
            {
                businessQuery = iqData.getBusinessQuery(0);
            }
            catch (MetadataException e)
            {
                // Can't get the business query.  Throw run time exception.
                throw new RuntimeException(e);
            }
        }

        return businessQuery;
    }

    private BusinessQuery[] getSubQueries(LinkedContainer linkedContainer)
    {
        List subQueries = new ArrayList();
        List visualElements = linkedContainer.getVisualElements();

        for( Iterator iter = visualElements.iterator(); iter.hasNext(); )
        {
            final VisualElement element = (VisualElement)iter.next();
            // Only Table and Graph children contribute, in the container's list order; other
            // elements are skipped.
            if(element instanceof Table || element instanceof Graph)
            {
                final BusinessQuery q = getBusinessQuery(element);
                // A child with no effective data adds a null entry, so the returned array can hold
                // nulls.
                subQueries.add(q);
            }
        }

        return (BusinessQuery[])subQueries.toArray(new BusinessQuery[subQueries.size()]);
    }
}
