package com.ralnoro.report.render.util;

import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.report.models.DataViewElement;

import java.util.List;

/**
 * Helpers that adapters and factories use to read the data of view elements (data type, business query, data items).
 */
public interface AdapterUtilsInterface
{
    /**
     * Finds the data item whose result set ID matches among the given result items.
     */
    DataItem retrieveDataItemByID(List resultItems, String resultSetID);

    int getDataType(DataViewElement dataViewElement) throws MetadataException;

    boolean hasValidData(DataViewElement dataViewElement);

    /**
     * The query behind the view element's data; a metadata failure surfaces as MetadataException.
     */
    BusinessQuery getBusinessQuery(DataViewElement dataViewElement) throws MetadataException;
}
