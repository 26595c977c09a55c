// Stand-in for the platform's iquery.metadata.expr (query expressions): ExpressionUtil helpers.
package com.ralnoro.iquery.metadata.expr;

import java.util.List;

public class ExpressionUtil {
	public static List getJdbcTypes(int i) {
		throw new UnsupportedOperationException("getJdbcTypes");
	}

	public static List getLevels(String text) {
		throw new UnsupportedOperationException("getLevels");
	}
}
