// Stand-in for the platform's iquery.metadata.expr.olap (query expressions): an OLAP filter keeping the members whose values lie between a lower and an upper bound.
package com.ralnoro.iquery.metadata.expr.olap;

import com.ralnoro.iquery.metadata.expr.BaseConditionalExpression;
import com.ralnoro.iquery.metadata.expr.ExpressionInterface;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DataBasedFilterExpression_Between extends BaseConditionalExpression {
	private ExpressionInterface _whatToFilter;
	private List _lowerBound = new ArrayList();
	private List _upperBound = new ArrayList();
	private List _whatToCompare = new ArrayList();

	public List getLowerBound() {
		return _lowerBound;
	}

	public void setLowerBound(List bound) {
		_lowerBound = bound;
	}

	public List getUpperBound() {
		return _upperBound;
	}

	public void setUpperBound(List bound) {
		_upperBound = bound;
	}

	public List getWhatToCompare() {
		return _whatToCompare;
	}

	public void setWhatToCompare(List expressions) {
		_whatToCompare = expressions;
	}

	public ExpressionInterface getWhatToFilter() {
		return _whatToFilter;
	}

	public void setWhatToFilter(ExpressionInterface expression) {
		_whatToFilter = expression;
	}

	protected List operands() {
		return Arrays.asList(_whatToFilter, _whatToCompare, _lowerBound, _upperBound);
	}
}
