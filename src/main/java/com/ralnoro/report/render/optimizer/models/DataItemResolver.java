package com.ralnoro.report.render.optimizer.models;

import com.ralnoro.report.render.optimizer.OptimizationException;

import java.util.Map;

/**
 * Resolves the data items of a child query against its parent query.
 */
public interface DataItemResolver
{
    /**
     * Takes no arguments; what it resolves is fixed when the factory creates it.
     */
    Map resolveDataItems() throws OptimizationException;
}
