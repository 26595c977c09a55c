// Stand-in for the platform's iquery.metadata.expr.relational (query expressions): "what to compare" matches a pattern ('%' matches many characters).
package com.ralnoro.iquery.metadata.expr.relational;

import com.ralnoro.iquery.metadata.expr.BaseConditionalExpression;
import com.ralnoro.iquery.metadata.expr.ExpressionInterface;
import java.util.Arrays;
import java.util.List;

public class SimpleConditionalExpression_Like extends BaseConditionalExpression {
	private ExpressionInterface _whatToCompare;
	private ExpressionInterface _patternExpression;

	public ExpressionInterface getWhatToCompare() {
		return _whatToCompare;
	}

	public void setWhatToCompare(ExpressionInterface expression) {
		_whatToCompare = expression;
	}

	public ExpressionInterface getPatternExpression() {
		return _patternExpression;
	}

	public void setPatternExpression(ExpressionInterface pattern) {
		_patternExpression = pattern;
	}

	public Character getMatchManyCharacter() {
		return Character.valueOf('%');
	}

	protected List operands() {
		return Arrays.asList(_whatToCompare, _patternExpression);
	}
}
