/*
 * A parent query transformer whose transform and calculate both do nothing, leaving the data
 * selection and data item mapper as they are and throwing no exception.
 */
package com.ralnoro.report.render.optimizer.models;

import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.report.render.optimizer.OptimizationException;
import com.ralnoro.report.render.optimizer.models.collections.DataItemMapper;

public class NullParentQueryTransformer implements ParentQueryTransformer {
	
	public void transform(DataSelection dataSelection) throws OptimizationException {
	}

	public void calculate(DataSelection dataSelection, DataItemMapper dataItemMapper) throws OptimizationException
    {
    }

}
