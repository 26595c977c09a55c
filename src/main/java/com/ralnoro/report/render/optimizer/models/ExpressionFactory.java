/*
 * Creates an operator expression whose operator is chosen by a string ID and applied to two data
 * items of the given data selection, reporting failure as OptimizationException.
 */
package com.ralnoro.report.render.optimizer.models;

import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.iquery.metadata.expr.ExpressionInterface;
import com.ralnoro.report.render.optimizer.OptimizationException;

/**
 * Creates the expressions the optimizer builds queries with.
 */
public interface ExpressionFactory
{
    ExpressionInterface newOperatorExpression(String operatorId, DataSelection dataSelection, DataItem dataItem1, DataItem dataItem2) throws OptimizationException;
}
