package com.ralnoro.apps.citation.model.rom2.table;

import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.iq.data2.table.TableDataRequest;
import com.ralnoro.apps.citation.model.rom2.usagerole.DataItemBeanRoleProvider;
import com.ralnoro.apps.citation.model.rom2.usagerole.UsageRole;

/**
 * The roles a table data request gives its items: the request's column items are columns, its
 * row items rows; hidden items have no role.
 */
public class RequestBasedRoleProvider implements DataItemBeanRoleProvider
{
    private final TableDataRequest _request;

    public RequestBasedRoleProvider(TableDataRequest request)
    {
        _request = request;
    }

    public UsageRole getUsageRole(DataItemBean dataItem)
    {
        // Column items are checked first, so an item listed as both column and row counts as a
        // column.
        if (_request.getColumnItems().contains(dataItem)) return TableRoleAssignmentRules.COLUMN;
        if (_request.getRowItems().contains(dataItem)) return TableRoleAssignmentRules.ROW;
        // No role: RoleAssignments leaves such items out of every group.
        return null;
    }
}
