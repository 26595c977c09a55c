/*
 * A calculator that does nothing: calculate ignores the data selection and mapper, changes neither
 * and never throws.
 */
package com.ralnoro.report.render.optimizer.models;

import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.report.render.optimizer.OptimizationException;
import com.ralnoro.report.render.optimizer.models.collections.DataItemMapper;

public class NullDataItemCalculator
    implements DataItemCalculator
{
    public void calculate(DataSelection dataSelection, 
                          DataItemMapper dataItemMapper)
            throws OptimizationException
    {
    }
}
