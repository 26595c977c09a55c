// Stand-in for the platform's iquery.util (query engine): BusinessQueryOLAPUtil helpers.
package com.ralnoro.iquery.util;

import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.storage.olap.MetadataInterface;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.expr.ExpressionInterface;

public class BusinessQueryOLAPUtil {
	public static MetadataInterface getMetadataInterface(Object model) {
		throw new UnsupportedOperationException("getMetadataInterface");
	}
	public static void releaseMetadataInterface(MetadataInterface metadataInterface) {
		throw new UnsupportedOperationException("releaseMetadataInterface");
	}

	public static String getCubeName(BusinessModel businessModel, DataItem dataItem) {
		throw new UnsupportedOperationException("getCubeName");
	}
	public static int getDimensionType(BusinessModel businessModel, ExpressionInterface expressionInterface) {
		throw new UnsupportedOperationException("getDimensionType");
	}
	public static String getHierarchyName(BusinessModel businessModel, DataItem dataItem) {
		throw new UnsupportedOperationException("getHierarchyName");
	}

	public static String getDimensionName(BusinessModel businessModel, DataItem dataItem) {
		throw new UnsupportedOperationException("getDimensionName");
	}
}
