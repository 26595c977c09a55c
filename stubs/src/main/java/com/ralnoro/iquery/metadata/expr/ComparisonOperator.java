// Stand-in for the platform's iquery.metadata.expr (query expressions): the comparison operators.
package com.ralnoro.iquery.metadata.expr;

public enum ComparisonOperator {
	COMPARE_EQ, COMPARE_NEQ, COMPARE_GT, COMPARE_GE, COMPARE_LT, COMPARE_LE;

	public String getPersistentForm() {
		return name();
	}
}
