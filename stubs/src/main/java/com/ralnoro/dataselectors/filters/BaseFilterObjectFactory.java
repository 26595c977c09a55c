// Stand-in for the platform's dataselectors part: filter object helpers.
package com.ralnoro.dataselectors.filters;

import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.expr.ExpressionInterface;
import com.ralnoro.iquery.metadata.expr.FunctionCall;
import com.ralnoro.iquery.metadata.expr.StringExpressionUtil;

public class BaseFilterObjectFactory {
	/** The call as text: the function's label (or syntax token) and its arguments as a person reads them, e.g. "UPCASE(Name)". */
	public static String formatFunctionCall(FunctionCall call) {
		String name = call.getFunction() == null ? "" : call.getFunction().getLabel() != null ? call.getFunction().getLabel() : call.getFunction().getSyntaxToken();
		StringBuilder b = new StringBuilder(name == null ? "" : name).append('(');
		if (call.getArguments() != null)
			for (int i = 0; i < call.getArguments().size(); i++) b.append(i > 0 ? ", " : "").append(readable(call.getArguments().get(i)));
		return b.append(')').toString();
	}

	private static String readable(Object argument) {
		try {
			return StringExpressionUtil.getInstance().getReadableText((ExpressionInterface) argument);
		} catch (MetadataException e) {
			return String.valueOf(argument);
		}
	}
}
