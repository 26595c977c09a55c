// Stand-in for the platform's iquery.metadata.expr (query expressions): StringExpressionUtil helpers.
package com.ralnoro.iquery.metadata.expr;

public class StringExpressionUtil {
	public static StringExpressionUtil getInstance() {
		return new StringExpressionUtil();
	}
}
