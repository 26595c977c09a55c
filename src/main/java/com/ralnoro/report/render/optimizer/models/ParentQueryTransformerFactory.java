package com.ralnoro.report.render.optimizer.models;

/**
 * Creates parent query transformers.
 */
public interface ParentQueryTransformerFactory
{
    /** A transformer for a parent query that aggregates (or not) on the parent. */
    ParentQueryTransformer newInstance(boolean aggregationOnParent);
}
