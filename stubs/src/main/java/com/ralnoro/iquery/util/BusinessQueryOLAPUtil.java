// Stand-in for the platform's iquery.util (query engine): OLAP names of a model's items. A model made from a local table is its own cube and
// each column its own dimension and hierarchy; a model that draws from a cube (an OLAP information map over the cube's local table) is
// of that cube, whose metadata is checked out as the local cube's; a model of a relational table has no OLAP server metadata.
package com.ralnoro.iquery.util;

import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.DataSourceCube;
import com.ralnoro.storage.iquery.LocalMetadata;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.expr.ExpressionInterface;
import com.ralnoro.storage.olap.MetadataInterface;
import com.ralnoro.storage.olap.OLAPException;

public class BusinessQueryOLAPUtil {
	// A regular (not time) dimension.
	public static final int REGULAR_DIMENSION = 0;

	public static MetadataInterface getMetadataInterface(Object model) throws com.ralnoro.iquery.IQueryServicesException {
		BusinessModel businessModel = model instanceof BusinessQuery ? ((BusinessQuery) model).getBusinessModel() : (BusinessModel) model;
		String cube = cube(businessModel);
		if (cube == null) {
			throw new com.ralnoro.iquery.IQueryServicesException("A local table has no OLAP server metadata.");
		}
		return new LocalMetadata(cube, businessModel);
	}

	// The cube the model draws from, or null.
	private static String cube(BusinessModel model) {
		if (model != null) {
			for (Object o : model.getObjects(true, DataSourceCube.class)) {
				try {
					return ((DataSourceCube) o).getCube().getCubeName();
				} catch (MetadataException e) {
					throw new IllegalStateException(e.getMessage(), e);
				}
			}
		}
		return null;
	}

	public static void releaseMetadataInterface(MetadataInterface metadata) {
	}

	public static String getCubeName(BusinessModel model, DataItem item) throws MetadataException {
		return model == null ? null : cube(model) != null ? cube(model) : model.getID();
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
