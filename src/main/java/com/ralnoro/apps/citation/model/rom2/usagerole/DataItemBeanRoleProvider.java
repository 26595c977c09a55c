package com.ralnoro.apps.citation.model.rom2.usagerole;

import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;

/**
 * Tells which role a data item has in a visual element (or in a request to change one).
 */
public interface DataItemBeanRoleProvider
{
    /** The item's role; null when it has none (e.g. it is hidden). */
    UsageRole getUsageRole(DataItemBean dataItem);
}
