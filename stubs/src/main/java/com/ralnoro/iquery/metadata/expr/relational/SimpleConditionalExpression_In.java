// Stand-in for the platform's iquery.metadata.expr.relational (query expressions): "what to compare" is one of a list of values.
package com.ralnoro.iquery.metadata.expr.relational;

import com.ralnoro.iquery.metadata.expr.BaseConditionalExpression;
import com.ralnoro.iquery.metadata.expr.ExpressionInterface;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SimpleConditionalExpression_In extends BaseConditionalExpression {
	private ExpressionInterface _whatToCompare;

	private List _comparisonList = new ArrayList();

	public ExpressionInterface getWhatToCompare() {
		return _whatToCompare;
	}

	public void setWhatToCompare(ExpressionInterface expression) {
		_whatToCompare = expression;
	}

	public List getComparisonList() {
		return _comparisonList;
	}

	public void setComparisonList(List list) {
		_comparisonList = list;
	}

	protected List operands() {
		return Arrays.asList(_whatToCompare, _comparisonList);
	}
}
