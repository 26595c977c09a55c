// Stand-in for the platform's iquery.util (query engine): query helpers. Local tables have no physical table access
// paths, and their data is never pre-formatted.
package com.ralnoro.iquery.util;

import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.iquery.metadata.business.InformationMap;
import com.ralnoro.iquery.metadata.physical.AccessPathToRelationalData;

public class DataSelectionUtilities {
	public static boolean isPreFormattedData(BusinessQuery query, DataItem item) {
		return false;
	}

	public static AccessPathToRelationalData getPhysicalTableAccessPath(InformationMap map, String tableName) throws MetadataException {
		return null;
	}

	public static DataSelection getDataSelectionForPhysicalTable(Object session, DataSelection selection,
			AccessPathToRelationalData accessPath, String tableName) throws MetadataException {
		throw new UnsupportedOperationException("Physical tables are not available in this stand-in.");
	}
}
