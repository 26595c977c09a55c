// Stand-in for the platform's iquery.metadata.expr (query expressions): the ComparisonOperator values.
package com.ralnoro.iquery.metadata.expr;

public enum ComparisonOperator {
	COMPARE_EQ, COMPARE_GE, COMPARE_GT, COMPARE_LE, COMPARE_LT, COMPARE_NEQ;


	public String getPersistentForm() {
		throw new UnsupportedOperationException("getPersistentForm");
	}
}
