// Stand-in for the platform's iquery.dataservices (query engine): DataRetrievalUtil helpers.
package com.ralnoro.iquery.dataservices;

import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.serverprop.Function;
import com.ralnoro.iquery.metadata.business.DataSelection;

public class DataRetrievalUtil {
	public static String generateFormat(DataItem dataItem) {
		throw new UnsupportedOperationException("generateFormat");
	}
	public static boolean hasSummarizeableItems(BusinessQuery businessQuery) {
		throw new UnsupportedOperationException("hasSummarizeableItems");
	}
	public static boolean hasValidROLAPAggregation(DataItem dataItem) {
		throw new UnsupportedOperationException("hasValidROLAPAggregation");
	}
	public static boolean isItemToSummarize(DataItem dataItem) {
		throw new UnsupportedOperationException("isItemToSummarize");
	}
	public static boolean isValidROLAPAggregation(DataItem dataItem, Function function) {
		throw new UnsupportedOperationException("isValidROLAPAggregation");
	}

	public static boolean isModelGrandTotal(DataSelection dataSelection) {
		throw new UnsupportedOperationException("isModelGrandTotal");
	}
	public static boolean isModelROLAP(DataSelection dataSelection) {
		throw new UnsupportedOperationException("isModelROLAP");
	}
}
