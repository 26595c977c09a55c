// Stand-in for the platform's iquery.util (query engine): DataSelectionUtilities helpers.
package com.ralnoro.iquery.util;

import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.InformationMap;
import com.ralnoro.iquery.metadata.physical.AccessPathToRelationalData;
import com.ralnoro.iquery.metadata.business.DataSelection;

public class DataSelectionUtilities {
	public static boolean isPreFormattedData(BusinessQuery businessQuery, DataItem dataItem) {
		throw new UnsupportedOperationException("isPreFormattedData");
	}

	public static AccessPathToRelationalData getPhysicalTableAccessPath(InformationMap informationMap, String text) {
		throw new UnsupportedOperationException("getPhysicalTableAccessPath");
	}

	public static DataSelection getDataSelectionForPhysicalTable(Object value, DataSelection dataSelection, AccessPathToRelationalData accessPathToRelationalData, String text) {
		throw new UnsupportedOperationException("getDataSelectionForPhysicalTable");
	}
}
