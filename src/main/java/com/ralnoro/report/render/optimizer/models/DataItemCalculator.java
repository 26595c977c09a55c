package com.ralnoro.report.render.optimizer.models;

import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.report.render.optimizer.OptimizationException;
import com.ralnoro.report.render.optimizer.models.collections.DataItemMapper;

/**
 * Calculates the value of a data item from the values of a parent query.
 */
public interface DataItemCalculator
{
    /**
     * Returns nothing; the results go into the given data selection or mapper.
     */
    void calculate(DataSelection dataSelection,DataItemMapper dataItemMapper) throws OptimizationException;
}
