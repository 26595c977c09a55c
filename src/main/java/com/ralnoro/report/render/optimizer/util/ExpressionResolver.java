/*
 * Rewrites parts of an original query so they refer to a data selection: a whole expression, one
 * data item, or a list, each resolved through a DataItemMapper that relates original and optimized
 * items.
 */
package com.ralnoro.report.render.optimizer.util;

import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.iquery.metadata.expr.ExpressionInterface;
import com.ralnoro.report.render.optimizer.OptimizationException;
import com.ralnoro.report.render.optimizer.models.collections.DataItemMapper;

import java.util.List;

/**
 * Resolves the expressions of data items against an optimized data selection.
 */
public interface ExpressionResolver
{
    /**
     * The fully qualified types in these signatures are the same classes as the imported
     * ExpressionInterface, DataSelection and DataItem.
     */
    com.ralnoro.iquery.metadata.expr.ExpressionInterface resolveExpression(com.ralnoro.iquery.metadata.expr.ExpressionInterface expression, DataSelection dataSelection, DataItemMapper dataItemMapper) throws OptimizationException;

    /**
     * Takes the parent data selection, while the expression and list methods take the selection to
     * resolve into.
     */
    DataItem resolveDataItemIdentifier(DataItem dataItem, com.ralnoro.iquery.metadata.business.DataSelection parentDataSelection, DataItemMapper dataItemMapper) throws OptimizationException;

    List resolveExpressionList(List list, com.ralnoro.iquery.metadata.business.DataSelection dataSelection, DataItemMapper dataItemMapper) throws OptimizationException;

    /**
     * Unlike the other three methods, it declares no OptimizationException.
     */
    com.ralnoro.iquery.metadata.business.DataItem findInAddedResultItems(com.ralnoro.iquery.metadata.business.DataItem dataItemOfExpression, com.ralnoro.iquery.metadata.business.DataSelection dataSelection, DataItemMapper dataItemMapper);
}
