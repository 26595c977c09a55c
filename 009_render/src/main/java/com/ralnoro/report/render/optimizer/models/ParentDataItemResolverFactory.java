package com.ralnoro.report.render.optimizer.models;

/**
 * DESC
 */
public interface ParentDataItemResolverFactory
{
    ParentDataItemResolver newInstance(boolean isAggregateOnParent);
}
