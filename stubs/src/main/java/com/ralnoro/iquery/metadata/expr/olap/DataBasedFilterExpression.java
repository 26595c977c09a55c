// Stand-in for the platform's iquery.metadata.expr.olap (query expressions): an OLAP filter on the members of "what to filter" whose values (left) compare with the right values.
package com.ralnoro.iquery.metadata.expr.olap;

import com.ralnoro.iquery.metadata.expr.BaseConditionalExpression;
import com.ralnoro.iquery.metadata.expr.ComparisonOperator;
import com.ralnoro.iquery.metadata.expr.ExpressionInterface;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DataBasedFilterExpression extends BaseConditionalExpression {
	private ExpressionInterface _whatToFilter;

	private List _leftExpression = new ArrayList();
	private List _rightExpression = new ArrayList();
	private ComparisonOperator _comparisonOperator = ComparisonOperator.COMPARE_EQ;

	public List getLeftExpression() {
		return _leftExpression;
	}

	public void setLeftExpression(List expressions) {
		_leftExpression = expressions;
	}

	public List getRightExpression() {
		return _rightExpression;
	}

	public void setRightExpression(List expressions) {
		_rightExpression = expressions;
	}

	public ComparisonOperator getComparisonOperator() {
		return _comparisonOperator;
	}

	public void setComparisonOperator(ComparisonOperator operator) {
		_comparisonOperator = operator;
	}

	public ExpressionInterface getWhatToFilter() {
		return _whatToFilter;
	}

	public void setWhatToFilter(ExpressionInterface expression) {
		_whatToFilter = expression;
	}

	protected List operands() {
		return Arrays.asList(_whatToFilter, _leftExpression, _rightExpression);
	}
}
