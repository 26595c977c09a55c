// Stand-in for the platform's storage.simplesqlmodel (simple SQL model): the where clause of a query: its condition.
package com.ralnoro.storage.simplesqlmodel;

public class WhereClause {
	private final OperandInterface _condition;

	public WhereClause(OperandInterface condition) {
		_condition = condition;
	}

	public OperandInterface getCondition() {
		return _condition;
	}
}
