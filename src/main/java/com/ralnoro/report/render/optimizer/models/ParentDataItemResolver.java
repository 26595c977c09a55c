/*
 * Maps one data item of the original query to a data item of the optimized child selection, using
 * the item mapper and an ExpressionResolver; ParentDataItemResolverFactory picks an implementation
 * by whether aggregation is on the parent.
 */
package com.ralnoro.report.render.optimizer.models;

import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.report.render.optimizer.OptimizationException;
import com.ralnoro.report.render.optimizer.models.collections.DataItemMapper;
import com.ralnoro.report.render.optimizer.util.ExpressionResolver;

/**
 * Resolves the data items of a parent query.
 */
public interface ParentDataItemResolver
{
    DataItem resolve(DataItem originalDataItem, DataSelection optimizedChildDataSelection, DataItemMapper dataItemMapper, ExpressionResolver expressionResolver) throws OptimizationException;
}
