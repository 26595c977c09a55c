// Stand-in for the platform's iquery.metadata.expr (query expressions): a condition that may be negated.
package com.ralnoro.iquery.metadata.expr;

public interface ConditionalExpression extends ExpressionInterface {
	boolean isNegated();

	void setIsNegated(boolean negated);
}
