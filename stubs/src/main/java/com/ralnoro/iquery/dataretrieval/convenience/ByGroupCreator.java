// Stand-in for the platform's iquery.dataretrieval.convenience (query data retrieval): ByGroupCreator helpers.
package com.ralnoro.iquery.dataretrieval.convenience;

import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.FilterItem;
import java.util.Map;
import com.ralnoro.iquery.metadata.business.DataSelection;
import java.util.List;

public class ByGroupCreator {
	public static boolean isByGroupFilter(BusinessQuery businessQuery, FilterItem filterItem) {
		throw new UnsupportedOperationException("isByGroupFilter");
	}
	public static DataItem returnBaseDataItem(DataItem dataItem) {
		throw new UnsupportedOperationException("returnBaseDataItem");
	}
	public static void setByGroupValues(BusinessQuery businessQuery, Map map) {
		throw new UnsupportedOperationException("setByGroupValues");
	}

	public static void addByGroupToBusinessQuery(DataSelection dataSelection, List list) {
		throw new UnsupportedOperationException("addByGroupToBusinessQuery");
	}
}
