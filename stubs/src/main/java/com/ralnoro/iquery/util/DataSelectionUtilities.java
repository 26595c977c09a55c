// Stand-in for the platform's iquery.util (query engine): DataSelectionUtilities helpers.
package com.ralnoro.iquery.util;

import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.DataItem;

public class DataSelectionUtilities {
	public static boolean isPreFormattedData(BusinessQuery businessQuery, DataItem dataItem) {
		throw new UnsupportedOperationException("isPreFormattedData");
	}
}
