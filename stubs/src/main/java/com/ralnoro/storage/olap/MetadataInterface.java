// Stand-in for the platform's storage.olap (OLAP data set model): the metadata of an OLAP data source (schemas, cubes, dimensions, hierarchies, levels, members, measures, properties) looked up by filter.
package com.ralnoro.storage.olap;

import com.ralnoro.iquery.metadata.MetadataException;
import java.util.Locale;

public interface MetadataInterface {
	Object getConnection();

	void setConnection(Object connection);

	Locale getLocale();

	void setLocale(Locale locale);

	SchemaInterface[] getSchemas();

	SchemaInterface[] getSchemas(Filter filter);

	SchemaInterface getSchema(Filter filter);

	CubeInterface[] getCubes(Filter filter);

	CubeInterface getCube(Filter filter);

	DimensionInterface[] getDimensions(Filter filter);

	DimensionInterface getDimension(Filter filter);

	HierarchyInterface[] getHierarchies(Filter filter) throws MetadataException;

	HierarchyInterface getHierarchy(Filter filter) throws OLAPException;

	LevelInterface[] getLevels(Filter filter) throws MetadataException;

	LevelInterface getLevel(Filter filter) throws OLAPException;

	MemberInterface[] getMembers(Filter filter, int start, int count) throws OLAPException;

	MeasureInterface[] getMeasures(Filter filter);

	MeasureInterface getMeasure(Filter filter);

	PropertyInterface[] getProperties(Filter filter) throws MetadataException, OLAPException;

	PropertyInterface getProperty(Filter filter);
}
