/*
 * Builds binary operator expressions over two data items inside a data selection. Each item's text
 * is obtained, joined with the operator, and parsed back into an expression at business scope.
 * Metadata failures are rethrown as OptimizationException with the same message.
 */
package com.ralnoro.report.render.optimizer.models;

import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.iquery.metadata.expr.ExpressionInterface;
import com.ralnoro.iquery.metadata.expr.ResourceScope;
import com.ralnoro.iquery.metadata.expr.StringExpressionUtil;
import com.ralnoro.report.render.optimizer.OptimizationException;

/**
 * Creates the metadata model implementation of ExpressionInterface
 */
public class DefaultExpressionFactory implements ExpressionFactory
{

	public ExpressionInterface newOperatorExpression(String operatorId,
			DataSelection dataSelection,
			DataItem dataItem1,
			DataItem dataItem2)
		throws OptimizationException
	{
		try
		{
			String dataItem1String = StringExpressionUtil.getInstance().getText(dataItem1);
			String dataItem2String = StringExpressionUtil.getInstance().getText(dataItem2);
			
			// With spaces around the operator: items whose text is A and B with operator "/" give
			// "A / B".
			String exprString = dataItem1String + ' ' + operatorId + ' ' + dataItem2String;  // $NON-NLS-1$
			
			ExpressionInterface expr = StringExpressionUtil.getInstance().newExpression (
					dataSelection,
					exprString,
					2,
					ResourceScope.BUSINESS_SCOPE );
				
			return expr;
		}
		catch (MetadataException e)
		{
			throw new OptimizationException(e, e.getMessage());
		}
	}	
}
