// Stand-in for the platform's iquery.metadata.expr (query expressions): a list of conditions joined by AND or OR.
package com.ralnoro.iquery.metadata.expr;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MultipleConditionalExpression extends BaseConditionalExpression {
	private List _expressionList = new ArrayList();
	private ConditionalRelationType _relationType = ConditionalRelationType.AND;

	public List getExpressionList() {
		return _expressionList;
	}

	public void setExpressionList(List expressions) {
		_expressionList = expressions;
	}

	public ConditionalRelationType getRelationType() {
		return _relationType;
	}

	public void setRelationType(ConditionalRelationType relationType) {
		_relationType = relationType;
	}

	protected List operands() {
		return Collections.singletonList(_expressionList);
	}
}
