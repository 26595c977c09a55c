package com.ralnoro.report.render.drillstate;

import com.ralnoro.collection.ContentsChangedEvent;
import com.ralnoro.collection.ContentsChangedListener;
import com.ralnoro.collection.ContentsChangedSource;
import com.ralnoro.iquery.intelligentquery.BusinessQueryProviderInterface;
import com.ralnoro.iquery.metadata.business.BusinessQuery;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Provides a business query and tells its listeners when the query is replaced (refreshed), so
 * that what shows its results can be rebuilt.
 */
public class BusinessQueryProviderContentsChangedSource implements BusinessQueryProviderInterface, ContentsChangedSource
{
    private BusinessQuery _businessQuery;
    private final List _listeners = new ArrayList();

    public BusinessQueryProviderContentsChangedSource(BusinessQuery businessQuery)
    {
        _businessQuery = businessQuery;
    }

    public BusinessQuery getBusinessQuery()
    {
        return _businessQuery;
    }

    /** Replaces the query and tells the listeners (in the order they were added). */
    public void refreshBusinessQuery(BusinessQuery businessQuery)
    {
        // The query is replaced before any listener runs, so getBusinessQuery already returns the
        // new one inside contentsChanged.
        _businessQuery = businessQuery;
        // One event object, with this as its source, is shared by all listeners.
        ContentsChangedEvent event = new ContentsChangedEvent(this);
        // The loop runs over a copy, so a listener added during notification does not disturb it.
        // Such a listener is told from the next refresh on.
        for (Iterator it = new ArrayList(_listeners).iterator(); it.hasNext();)
        {
            ((ContentsChangedListener) it.next()).contentsChanged(event);
        }
    }

    public void addContentsChangedListener(ContentsChangedListener listener)
    {
        // Null and duplicate listeners are ignored, so each listener is told once per refresh.
        if (listener != null && !_listeners.contains(listener))
        {
            _listeners.add(listener);
        }
    }
}
