package com.ralnoro.apps.citation.model.iq.data2;

import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.FilterItem;
import com.ralnoro.iquery.util.BusinessQueryOLAPUtil;

import java.util.List;

/**
 * Helpers for OLAP data.
 */
public final class OLAPDataUtils
{
    /** Reason code of the DataSelectionExceptions thrown here: the filter names no data item. */
    public static final int REASON_NO_FILTERED_ITEM = 2;

    /**
     * Only static helpers; no instances.
     */
    private OLAPDataUtils()
    {
    }

    /**
     * The name of the dimension an OLAP filter is on: that of the first data item the filter's
     * expression uses.
     *
     * @throws DataSelectionException when the filter uses no data item
     */
    public static String getDimensionName(FilterItem filter) throws DataSelectionException
    {
        List items = (filter == null) ? null : filter.getDataItems(65535);
        // A null filter, a filter with no items, or a first item that is not a DataItem all fail
        // with the filter as context.
        if (items == null || items.isEmpty() || !(items.get(0) instanceof DataItem))
            throw new DataSelectionException(REASON_NO_FILTERED_ITEM, null, filter);
        // Only the first data item counts; any others are ignored.
        DataItem item = (DataItem) items.get(0);
        try {
            return BusinessQueryOLAPUtil.getDimensionName(item.getBusinessModel(), item);
        } catch (com.ralnoro.iquery.metadata.MetadataException me) {
            // A metadata failure gets the same reason code, with the cause kept.
            throw new DataSelectionException(REASON_NO_FILTERED_ITEM, me, filter);
        }
    }
}
