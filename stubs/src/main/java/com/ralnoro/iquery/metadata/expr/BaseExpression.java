// Stand-in for the platform's iquery.metadata.expr (query expressions): common base of the expression classes; holds the expression type and answers the resources held as operands.
package com.ralnoro.iquery.metadata.expr;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class BaseExpression implements ExpressionInterface {
	private int _expressionType;

	private List _listeners = new ArrayList();

	public int getExpressionType() {
		return _expressionType;
	}

	public void setExpressionType(int expressionType) {
		_expressionType = expressionType;
	}

	// The listeners registered on this expression (the live list).
	public List getListeners() {
		return _listeners;
	}

	// The objects this expression holds as its operands.
	protected List operands() {
		return Collections.EMPTY_LIST;
	}

	// The operands (and, below depth 1, their own resources) that are of the given type.
	public List getResources(Class type, int depth) {
		List result = new ArrayList();
		for (Object o : operands()) {
			if (o instanceof List) {
				for (Object e : (List) o) {
					collect(e, type, depth, result);
				}
			} else {
				collect(o, type, depth, result);
			}
		}
		return result;
	}

	private static void collect(Object o, Class type, int depth, List result) {
		if (o == null) {
			return;
		}
		if (type == null || type.isInstance(o)) {
			result.add(o);
		}
		if (depth > 1 && o instanceof ExpressionInterface) {
			result.addAll(((ExpressionInterface) o).getResources(type, depth - 1));
		}
	}

	public Object clone() throws CloneNotSupportedException {
		BaseExpression copy = (BaseExpression) super.clone();
		copy._listeners = new ArrayList();
		return copy;
	}
}
