// Stand-in for the platform's iquery.metadata.expr.relational (query expressions): a left expression compared with a right one.
package com.ralnoro.iquery.metadata.expr.relational;

import com.ralnoro.iquery.metadata.expr.BaseConditionalExpression;
import com.ralnoro.iquery.metadata.expr.ComparisonOperator;
import com.ralnoro.iquery.metadata.expr.ExpressionInterface;
import java.util.Arrays;
import java.util.List;

public class SimpleConditionalExpression_Comparison extends BaseConditionalExpression {
	private ExpressionInterface _leftExpression;
	private ExpressionInterface _rightExpression;

	private ComparisonOperator _comparisonOperator = ComparisonOperator.COMPARE_EQ;

	public ExpressionInterface getLeftExpression() {
		return _leftExpression;
	}

	public void setLeftExpression(ExpressionInterface expression) {
		_leftExpression = expression;
	}

	public ExpressionInterface getRightExpression() {
		return _rightExpression;
	}

	public void setRightExpression(ExpressionInterface expression) {
		_rightExpression = expression;
	}

	public ComparisonOperator getComparisonOperator() {
		return _comparisonOperator;
	}

	public void setComparisonOperator(ComparisonOperator operator) {
		_comparisonOperator = operator;
	}

	protected List operands() {
		return Arrays.asList(_leftExpression, _rightExpression);
	}
}
