// Stand-in for the platform's iquery.util (query engine): OLAP names of a model's items. A model made from a local table is its own cube and
// each column its own dimension and hierarchy; there is no OLAP server metadata to check out.
package com.ralnoro.iquery.util;

import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.expr.ExpressionInterface;
import com.ralnoro.storage.olap.MetadataInterface;
import com.ralnoro.storage.olap.OLAPException;

public class BusinessQueryOLAPUtil {
	// A regular (not time) dimension.
	public static final int REGULAR_DIMENSION = 0;

	public static MetadataInterface getMetadataInterface(Object model) throws com.ralnoro.iquery.IQueryServicesException {
		throw new com.ralnoro.iquery.IQueryServicesException("A local table has no OLAP server metadata.");
	}

	public static void releaseMetadataInterface(MetadataInterface metadata) {
	}

	public static String getCubeName(BusinessModel model, DataItem item) throws MetadataException {
		return model == null ? null : model.getID();
	}

	public static String getDimensionName(BusinessModel model, DataItem item) throws MetadataException {
		return item.getLabel();
	}

	public static String getHierarchyName(BusinessModel model, DataItem item) throws MetadataException {
		return item.getLabel();
	}

	public static int getDimensionType(BusinessModel model, ExpressionInterface expression) throws MetadataException {
		return REGULAR_DIMENSION;
	}
}
