// Stand-in for the platform's iquery.strategies.sas.oma (query engine): FractionOfTotalUtil helpers.
package com.ralnoro.iquery.strategies.sas.oma;

import com.ralnoro.iquery.metadata.business.DataItem;

public class FractionOfTotalUtil {
	public static boolean isFractionOfTotalItem(DataItem dataItem) {
		throw new UnsupportedOperationException("isFractionOfTotalItem");
	}
}
