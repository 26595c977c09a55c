package com.ralnoro.report.render.optimizer.models;

/**
 * Creates parent data item resolvers.
 */
public interface ParentDataItemResolverFactory
{
    /**
     * The flag picks the resolver for a parent that aggregates or one that does not.
     */
    ParentDataItemResolver newInstance(boolean isAggregateOnParent);
}
