package com.ralnoro.report.render.optimizer.models;

/**
 * Creates parent query transformers.
 */
public interface ParentQueryTransformerFactory
{

}
