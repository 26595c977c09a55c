// Stand-in for the platform's iquery.metadata.expr.relational (query expressions): "what to compare" is missing (null).
package com.ralnoro.iquery.metadata.expr.relational;

import com.ralnoro.iquery.metadata.expr.BaseConditionalExpression;
import com.ralnoro.iquery.metadata.expr.ExpressionInterface;
import java.util.Collections;
import java.util.List;

public class SimpleConditionalExpression_TestForNull extends BaseConditionalExpression {
	private ExpressionInterface _whatToCompare;

	public ExpressionInterface getWhatToCompare() {
		return _whatToCompare;
	}

	public void setWhatToCompare(ExpressionInterface expression) {
		_whatToCompare = expression;
	}

	protected List operands() {
		return Collections.singletonList(_whatToCompare);
	}
}
