package com.ralnoro.report.render.optimizer.models;

import com.ralnoro.report.render.optimizer.OptimizationException;

/**
 * Decides whether child queries can aggregate on their parent query.
 */
public interface ChildQueryAnalyzer
{
    /**
     * Both checks take all the child models at once, as a single array.
     */
    boolean canAggregateOnParentWithoutSplitDataItems(LookThroughQueryModelInterface[] childSectionQueryModels) throws OptimizationException;

    boolean canAggregateOnParentWithSplitDataItems(LookThroughQueryModelInterface[] childSectionQueryModels) throws OptimizationException;
}
