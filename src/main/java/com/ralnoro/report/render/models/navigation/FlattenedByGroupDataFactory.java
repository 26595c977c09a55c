/*
 * Builds flattened by-group data from parallel arrays of by-group data items and row data,
 * together with the index of the last non-flattened by group, or with no arguments.
 */
package com.ralnoro.report.render.models.navigation;

import com.ralnoro.iquery.metadata.InvalidIDException;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.report.render.models.navigation.data.ByGroupRowDataInterface;

/**
 * Creates the data of flattened by groups.
 */
public interface FlattenedByGroupDataFactory
{
    FlattenedByGroupData newInstance(DataItem[] byGroupDataItems, ByGroupRowDataInterface[] byGroupDatas, int lastNonFlattenedIndex) throws InvalidIDException;

    FlattenedByGroupData newInstance();
}
