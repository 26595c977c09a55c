// Stand-in for the platform's iquery.metadata.expr.relational (query expressions): a condition wrapping another expression.
package com.ralnoro.iquery.metadata.expr.relational;

import com.ralnoro.iquery.metadata.expr.BaseConditionalExpression;
import com.ralnoro.iquery.metadata.expr.ExpressionInterface;
import java.util.Collections;
import java.util.List;

public class ConditionalExpressionAdapter extends BaseConditionalExpression {
	private ExpressionInterface _expression;

	public ExpressionInterface getExpression() {
		return _expression;
	}

	public void setExpression(ExpressionInterface expression) {
		_expression = expression;
	}

	protected List operands() {
		return Collections.singletonList(_expression);
	}
}
