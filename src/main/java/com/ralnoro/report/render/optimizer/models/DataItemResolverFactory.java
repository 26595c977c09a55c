package com.ralnoro.report.render.optimizer.models;

import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.report.render.optimizer.OptimizationException;

/**
 * Creates data item resolvers.
 */
public interface DataItemResolverFactory
{
    /** A resolver of the look-through model's data items into the optimized data selection. */
    DataItemResolver newInstance(DataSelection optimizedDataSelection, OptimizationDataModel optimizationDataModel,
            LookThroughQueryModelInterface lookThroughQueryModel) throws OptimizationException;
}
