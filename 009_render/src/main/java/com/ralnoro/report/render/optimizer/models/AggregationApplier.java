package com.ralnoro.report.render.optimizer.models;

import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.DataItem;

/**
 * DESC
 */
public interface AggregationApplier
{
    void apply(DataItem originalDataItem, DataItem optimizedDataItem) throws MetadataException;
}
