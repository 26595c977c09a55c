package com.ralnoro.apps.citation.model.iq.data2.graph;

import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.iq.data2.DataRequest;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Which data items a graph-like element (graph, tile, geomap) shows in which role, plus the
 * hidden items.  It is also the data request the element's data model resolves.  Subclasses hold
 * the roles of their element kind.
 */
public abstract class GraphElementDataSettings implements DataRequest
{
    /** The hidden items; never null, changes go to the settings. */
    public abstract List getHiddenItems();

    /** The items in some role and, when asked, the hidden items, each once. */
    protected abstract Collection getResultItems(boolean includeHiddenItems);

    /** Removes the items from every role and from the hidden items; true if anything was removed. */
    public abstract boolean deleteItems(Collection itemsToDelete);

    /** The category that is outermost on the horizontal axis (the first filterable one), or null. */
    public abstract DataItemBean getOutermostHorizontalCategoryItem();

    /** Every item, hidden ones included. */
    public Collection getResultItems()
    {
        return getResultItems(true);
    }

    /** The items that are in some role. */
    public Collection getVisibleResultItems()
    {
        return getResultItems(false);
    }

    /** An item in a role is not also hidden: such items are taken off the hidden items. */
    public void checkHidden()
    {
        List hidden = getHiddenItems();
        // With nothing hidden, the visible items need not be computed.
        if (hidden.isEmpty()) return;
        // Removes every hidden entry equal to a visible item, directly in the settings' live list.
        hidden.removeAll(getVisibleResultItems());
    }

    /**
     * A relative time measure (e.g. a previous period) needs a time category: when no category
     * in a role is a time or date item, such measures leave their roles and become hidden.
     */
    public void hideRelativeTimeMeasuresIfNoTimeCategory()
    {
        Collection visible = getVisibleResultItems();
        List relativeTime = new ArrayList();
        for (Iterator it = visible.iterator(); it.hasNext();) {
            DataItemBean dib = (DataItemBean) it.next();
            // One time or date category among the visible items leaves everything unchanged, even
            // if relative time items were already collected.
            if (dib.isCategory() && (dib.isTimeDimension() || dib.isDateOrTime())) return;
            if (dib.isRelativeTimeItem()) relativeTime.add(dib);
        }
        if (relativeTime.isEmpty()) return;
        // Roles are cleared first: deleteItems also clears the hidden items, so adding to hidden
        // beforehand would be undone.
        deleteItems(relativeTime);
        List hidden = getHiddenItems();
        for (Iterator it = relativeTime.iterator(); it.hasNext();) {
            Object dib = it.next();
            // Keeps each item in the hidden list once.
            if (!hidden.contains(dib)) hidden.add(dib);
        }
    }
}
