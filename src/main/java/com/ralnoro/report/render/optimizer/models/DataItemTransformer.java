package com.ralnoro.report.render.optimizer.models;

import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.report.render.optimizer.OptimizationException;

/**
 * Transforms a data item of a child query into one over the parent query.
 */
public interface DataItemTransformer
{
    /**
     * Returns a calculator to be run later through calculate, rather than a transformed data item.
     */
    DataItemCalculator transform(DataSelection dataSelection, DataItem originalDataItem) throws OptimizationException;
}
