package com.ralnoro.report.render.optimizer.models;

import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.report.render.optimizer.OptimizationException;

/**
 * DESC
 */
public interface CountToSumTransformer
{
    void transform(DataItem dataItem) throws OptimizationException;
}
