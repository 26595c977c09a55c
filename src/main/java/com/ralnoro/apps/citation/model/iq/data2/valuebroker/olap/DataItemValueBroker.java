package com.ralnoro.apps.citation.model.iq.data2.valuebroker.olap;

import com.ralnoro.apps.citation.model.iq.data2.valuebroker.ValueNode;
import com.ralnoro.storage.valueprovider.ValueProviderUtil;

import java.util.List;

/**
 * Values of an OLAP data item: members, whose values are their unique names (such as
 * [Geo].[Region].[East]).
 */
public class DataItemValueBroker {

    /**
     * The names of the ancestors of the member the node holds, from the top down: the parts of
     * its unique name but the last.
     */
    public static String[] getParentPath(ValueNode valueNode) {
        Object value = valueNode.getValue();
        List parts = ValueProviderUtil.splitOLAPName(value == null ? null : value.toString());
        if (parts.size() < 2) {
            return new String[0];
        }
        List parents = parts.subList(0, parts.size() - 1);
        return (String[]) parents.toArray(new String[parents.size()]);
    }
}
