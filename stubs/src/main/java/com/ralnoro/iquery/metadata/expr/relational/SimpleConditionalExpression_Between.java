// Stand-in for the platform's iquery.metadata.expr.relational (query expressions): "what to compare" lies between a left (lower) and a right (upper) bound.
package com.ralnoro.iquery.metadata.expr.relational;

import com.ralnoro.iquery.metadata.expr.BaseConditionalExpression;
import com.ralnoro.iquery.metadata.expr.ExpressionInterface;
import java.util.Arrays;
import java.util.List;

public class SimpleConditionalExpression_Between extends BaseConditionalExpression {
	private ExpressionInterface _whatToCompare;
	private ExpressionInterface _leftExpression;
	private ExpressionInterface _rightExpression;

	public ExpressionInterface getWhatToCompare() {
		return _whatToCompare;
	}

	public void setWhatToCompare(ExpressionInterface expression) {
		_whatToCompare = expression;
	}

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

	protected List operands() {
		return Arrays.asList(_whatToCompare, _leftExpression, _rightExpression);
	}
}
