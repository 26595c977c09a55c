// Stand-in for the platform's iquery.metadata.expr (query expressions): expression helpers. Expression types of the local
// table engine: 2 numeric, 3 character (as the project reads them: DataItemWrapper.isNumeric, isCharacterBased).
package com.ralnoro.iquery.metadata.expr;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ExpressionUtil {
	public static final int NUMERIC = 2;
	public static final int CHARACTER = 3;

	// The JDBC types that hold values of the expression type, the preferred one last.
	public static List getJdbcTypes(int expressionType) {
		switch (expressionType) {
		case NUMERIC:
			return new ArrayList(List.of(Types.INTEGER, Types.DOUBLE));
		case CHARACTER:
			return new ArrayList(Collections.singletonList(Types.VARCHAR));
		default:
			throw new IllegalArgumentException("Unknown expression type " + expressionType);
		}
	}
}
