// Stand-in for the platform's iquery.strategies.sas.oma (query engine): fraction-of-total items.
package com.ralnoro.iquery.strategies.sas.oma;

import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.expr.FractionOfTotalExpression;

public class FractionOfTotalUtil {
	public static boolean isFractionOfTotalItem(DataItem item) {
		return item.getExpression() instanceof FractionOfTotalExpression;
	}
}
