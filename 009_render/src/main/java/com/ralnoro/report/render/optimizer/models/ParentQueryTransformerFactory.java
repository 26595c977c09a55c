package com.ralnoro.report.render.optimizer.models;

/**
 * DESC
 */
public interface ParentQueryTransformerFactory
{

}
