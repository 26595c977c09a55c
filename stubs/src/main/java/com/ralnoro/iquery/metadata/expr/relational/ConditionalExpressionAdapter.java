// Stand-in for the platform's iquery.metadata.expr.relational (query expressions): the ConditionalExpressionAdapter interface.
package com.ralnoro.iquery.metadata.expr.relational;

import com.ralnoro.iquery.metadata.expr.ExpressionInterface;

public interface ConditionalExpressionAdapter {
	ExpressionInterface clone();
	ExpressionInterface getExpression();
	Object setExpression(ExpressionInterface expressionInterface);
}
