/*
 * Builds a DefaultDataItemResolver for an optimized data selection and look-through query model.
 * The mapper and aggregate-on-parent flag are taken from the optimization data model at creation
 * time, so later changes to that model's flag do not reach an already built resolver.
 */
package com.ralnoro.report.render.optimizer.models;

import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.report.render.optimizer.OptimizationException;

public class DefaultDataItemResolverFactory implements DataItemResolverFactory
{
	/* (non-Javadoc)
	 * @see com.ralnoro.report.render.optimizer.models.DataItemResolverFactory#newInstance(com.ralnoro.iquery.metadata.business.DataSelection, com.ralnoro.report.render.optimizer.models.OptimizationDataModel, com.ralnoro.report.render.optimizer.models.LookThroughQueryModelInterface)
	 */
	public DataItemResolver newInstance(final DataSelection optimizedDataSelection,
			final OptimizationDataModel optimizationDataModel,
			final LookThroughQueryModelInterface lookThroughQueryModel) throws OptimizationException
	{
		return new DefaultDataItemResolver(optimizedDataSelection, optimizationDataModel.getDataItemMapper(), lookThroughQueryModel, 
				optimizationDataModel.isAggregateOnParent());
	}

}
