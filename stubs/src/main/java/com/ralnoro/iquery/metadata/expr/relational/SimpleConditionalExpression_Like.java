// Stand-in for the platform's iquery.metadata.expr.relational (query expressions): "what to compare" matches a pattern.
package com.ralnoro.iquery.metadata.expr.relational;

import com.ralnoro.iquery.metadata.expr.ExpressionInterface;

public interface SimpleConditionalExpression_Like extends RelationalConditionalExpression {
	ExpressionInterface getWhatToCompare();

	ExpressionInterface getPatternExpression();

	void setPatternExpression(ExpressionInterface pattern);

	Character getMatchManyCharacter();
	void setWhatToCompare(ExpressionInterface expressionInterface);
}
