package com.ralnoro.apps.citation.model.rom2.usagerole;

import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The data items of an element grouped by role, each role's items in the order given.
 */
public class RoleAssignments
{
    /** List of DataItemBean by UsageRole, roles in order of first use. */
    private final Map _itemsByRole = new LinkedHashMap();

    public RoleAssignments(Collection dataItems, DataItemBeanRoleProvider roleProvider)
    {
        // A null collection gives assignments with no roles.
        if (dataItems == null) return;
        for (Iterator it = dataItems.iterator(); it.hasNext();) {
            DataItemBean dib = (DataItemBean) it.next();
            UsageRole role = roleProvider.getUsageRole(dib);
            // Items without a role are left out, so getRoles never contains null.
            if (role == null) continue;
            // UsageRole keeps Object's equals, so roles group by identity. Two roles with the same
            // name are separate keys.
            List items = (List) _itemsByRole.get(role);
            if (items == null) {
                items = new ArrayList();
                _itemsByRole.put(role, items);
            }
            // Duplicates are kept: an item given twice appears twice in its role.
            items.add(dib);
        }
    }

    /** The items in the role, in order; an empty list when there are none. */
    public List getItemsInRole(UsageRole role)
    {
        List items = (List) _itemsByRole.get(role);
        // A copy is returned, so callers cannot change the grouping.
        return (items == null) ? new ArrayList(0) : new ArrayList(items);
    }

    /** The roles that have items. */
    public Collection getRoles()
    {
        return new ArrayList(_itemsByRole.keySet());
    }
}
