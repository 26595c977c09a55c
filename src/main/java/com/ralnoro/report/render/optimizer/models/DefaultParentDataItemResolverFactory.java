/*
 * Maps the aggregate-on-parent flag to a parent item resolver, returning a new instance per call.
 */
package com.ralnoro.report.render.optimizer.models;

public class DefaultParentDataItemResolverFactory implements ParentDataItemResolverFactory
{
	public ParentDataItemResolver newInstance(boolean isAggregateOnParent)
	{
		if (isAggregateOnParent) {
			return new AggregationParentDataItemResolver();
		}
		return new DefaultParentDataItemResolver();
	}
}
