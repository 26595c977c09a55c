package com.ralnoro.report.render.optimizer.models;

/**
 * Creates data item resolvers.
 */
public interface DataItemResolverFactory
{

}
