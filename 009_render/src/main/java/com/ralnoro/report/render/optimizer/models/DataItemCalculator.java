package com.ralnoro.report.render.optimizer.models;

import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.report.render.optimizer.OptimizationException;
import com.ralnoro.report.render.optimizer.models.collections.DataItemMapper;

/**
 * DESC
 */
public interface DataItemCalculator
{
    void calculate(DataSelection dataSelection,DataItemMapper dataItemMapper) throws OptimizationException;
}
