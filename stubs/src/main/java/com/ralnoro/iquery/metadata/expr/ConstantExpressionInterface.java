// Stand-in for the platform's iquery.metadata.expr (query expressions): a constant expression.
package com.ralnoro.iquery.metadata.expr;

public interface ConstantExpressionInterface extends ExpressionInterface {
	String getValue();
}
