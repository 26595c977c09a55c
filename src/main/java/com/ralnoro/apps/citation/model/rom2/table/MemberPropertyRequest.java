package com.ralnoro.apps.citation.model.rom2.table;

import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;

import java.util.ArrayList;
import java.util.List;

/**
 * A request to show member properties of an OLAP hierarchy in a table: the hierarchy's data
 * item and the names of the member properties to show (an empty list shows none).
 */
public class MemberPropertyRequest
{
    private DataItemBean _dataItem = null;
    private List _memberPropertyNames = new ArrayList(0);

    public DataItemBean getDataItem()
    {
        return _dataItem;
    }

    public void setDataItem(DataItemBean dataItem)
    {
        _dataItem = dataItem;
    }

    /** Names of the member properties to show, in the order given. */
    public List getMemberPropertyNames()
    {
        return _memberPropertyNames;
    }

    public void setMemberPropertyNames(List names)
    {
        // The list is copied, so later changes to the caller's list do not reach the request. Null
        // becomes an empty list, so the getter never returns null.
        _memberPropertyNames = (names == null) ? new ArrayList(0) : new ArrayList(names);
    }

    public String toString()
    {
        return "MemberPropertyRequest[" + (_dataItem == null ? null : _dataItem.getResultSetId()) + ": " + _memberPropertyNames + "]";
    }
}
