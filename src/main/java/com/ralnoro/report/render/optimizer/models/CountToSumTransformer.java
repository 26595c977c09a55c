package com.ralnoro.report.render.optimizer.models;

import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.report.render.optimizer.OptimizationException;

/**
 * Turns the counts of a child query into sums of the counts of its parent query.
 */
public interface CountToSumTransformer
{
    /**
     * Returns nothing, so any change is made to the given data item.
     */
    void transform(DataItem dataItem) throws OptimizationException;
}
