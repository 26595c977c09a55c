// Stand-in for the platform's dataselectors part: helpers for exception highlighting rule expressions.
package com.ralnoro.dataselectors.exceptionhighlighting;

import com.ralnoro.rpf.exception.ParseException;
import com.ralnoro.rpf.expr.Expression;
import java.util.List;

public class ExpressionUtil {
	/** The unique level names that the expression's LEVEL tests name. */
	public static List getLevels(String expression) throws ParseException {
		return new Expression(expression).getLevels();
	}
}
