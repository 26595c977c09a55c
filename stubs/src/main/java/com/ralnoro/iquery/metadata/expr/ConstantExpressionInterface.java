// Stand-in for the platform's iquery.metadata.expr (query expressions): the ConstantExpressionInterface interface.
package com.ralnoro.iquery.metadata.expr;

public interface ConstantExpressionInterface extends ExpressionInterface {
	String getValue();
}
