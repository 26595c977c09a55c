// Stand-in for the platform's iquery.metadata.expr (query expressions): two conditions joined by AND or OR.
package com.ralnoro.iquery.metadata.expr;

import java.util.Arrays;
import java.util.List;

public class CompoundConditionalExpression extends BaseConditionalExpression {
	private ExpressionInterface _leftExpression;
	private ExpressionInterface _rightExpression;

	private ConditionalRelationType _relationType = ConditionalRelationType.AND;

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

	public ConditionalRelationType getRelationType() {
		return _relationType;
	}

	public void setRelationType(ConditionalRelationType relationType) {
		_relationType = relationType;
	}

	protected List operands() {
		return Arrays.asList(_leftExpression, _rightExpression);
	}
}
