// Stand-in for the platform's iquery.metadata.expr.relational (query expressions): "what to compare" contains "what to contain".
package com.ralnoro.iquery.metadata.expr.relational;

import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.expr.BaseConditionalExpression;
import com.ralnoro.iquery.metadata.expr.ExpressionInterface;
import java.util.Arrays;
import java.util.List;

public class SimpleConditionalExpression_Contains extends BaseConditionalExpression {
	private final BusinessModel _model;
	private ExpressionInterface _whatToCompare;
	private ExpressionInterface _whatToContain;

	public SimpleConditionalExpression_Contains(BusinessModel model) throws MetadataException {
		_model = model;
	}

	public ExpressionInterface getWhatToCompare() {
		return _whatToCompare;
	}

	public void setWhatToCompare(ExpressionInterface expression) {
		_whatToCompare = expression;
	}

	public ExpressionInterface getWhatToContain() {
		return _whatToContain;
	}

	public void setWhatToContain(ExpressionInterface expression) {
		_whatToContain = expression;
	}

	protected List operands() {
		return Arrays.asList(_whatToCompare, _whatToContain);
	}
}
