// Stand-in for the platform's dataselectors part: filter object helpers.
package com.ralnoro.dataselectors.filters;

import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.expr.FunctionCall;
import com.ralnoro.iquery.metadata.expr.StringExpressionUtil;

public class BaseFilterObjectFactory {
	/** The call as text: the function and its arguments as a person reads them, e.g. "UPCASE(Name)". */
	public static String formatFunctionCall(FunctionCall call) {
		try {
			return StringExpressionUtil.getInstance().getReadableText(call);
		} catch (MetadataException e) {
			return String.valueOf(call);
		}
	}
}
