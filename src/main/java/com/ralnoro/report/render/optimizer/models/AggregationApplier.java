package com.ralnoro.report.render.optimizer.models;

import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.DataItem;

/**
 * Applies the aggregations of data items to an optimized query.
 */
public interface AggregationApplier
{
    /**
     * Takes both data items, the original first, and may throw MetadataException.
     */
    void apply(DataItem originalDataItem, DataItem optimizedDataItem) throws MetadataException;
}
