package com.ralnoro.report.render.optimizer.models;

import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.report.render.optimizer.OptimizationException;
import com.ralnoro.report.render.optimizer.models.collections.DataItemMapper;

/**
 * Transforms the data items of a parent query for its child queries.
 */
public interface ParentQueryTransformer
{
    /**
     * Works on the cloned parent selection, not the original one.
     */
    void transform(DataSelection clonedParentDataSelection) throws OptimizationException;

    /**
     * Runs on the optimized parent selection, with the mapper from original to optimized items.
     */
    void calculate(DataSelection optimizedParentDataSelection, DataItemMapper dataItemMapper) throws OptimizationException;
}
