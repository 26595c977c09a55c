package com.ralnoro.report.render.optimizer.models;

import com.ralnoro.report.render.optimizer.OptimizationException;
import com.ralnoro.report.render.util.DataSelectionInfo;

/**
 * Creates the transformers that turn counts into sums of counts.
 */
public interface CountToSumTransformerFactory
{
    /** A transformer for the child data selection (one that changes nothing if not aggregating on the parent). */
    CountToSumTransformer newInstance(boolean aggregationOnParent, DataSelectionInfo childDataSelection) throws OptimizationException;
}
