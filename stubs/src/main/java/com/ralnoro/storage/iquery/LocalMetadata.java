// Stand-in for the platform's storage.iquery (query engine adapters): the database metadata of the OLAP data set of a local
// table: its one cube, named as its information map, whose cells' detail rows are the table's rows (drill-through enabled).
// A local table has no OLAP server: it has no schemas, dimensions or measures to list, and a lookup of its hierarchies,
// levels, members or properties is refused.
package com.ralnoro.storage.iquery;

import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.storage.olap.CubeInterface;
import com.ralnoro.storage.olap.DimensionInterface;
import com.ralnoro.storage.olap.Filter;
import com.ralnoro.storage.olap.HierarchyInterface;
import com.ralnoro.storage.olap.LevelInterface;
import com.ralnoro.storage.olap.MeasureInterface;
import com.ralnoro.storage.olap.MemberInterface;
import com.ralnoro.storage.olap.MetadataInterface;
import com.ralnoro.storage.olap.OLAPException;
import com.ralnoro.storage.olap.PropertyInterface;
import com.ralnoro.storage.olap.SchemaInterface;
import java.util.Locale;

class LocalMetadata implements MetadataInterface, CubeInterface {
	private static final String NO_SERVER = "A local table has no OLAP server metadata.";
	private final String _cubeName;
	private Object _connection;
	private Locale _locale;

	LocalMetadata(String cubeName) {
		_cubeName = cubeName;
	}

	public boolean isDrillThroughEnabled() {
		return true;
	}

	public CubeInterface getCube(Filter filter) {
		return _cubeName != null && _cubeName.equals(filter.getCubeName()) ? this : null;
	}

	public CubeInterface[] getCubes(Filter filter) {
		CubeInterface cube = getCube(filter);
		return cube == null ? new CubeInterface[0] : new CubeInterface[] { cube };
	}

	public Object getConnection() {
		return _connection;
	}

	public void setConnection(Object connection) {
		_connection = connection;
	}

	public Locale getLocale() {
		return _locale;
	}

	public void setLocale(Locale locale) {
		_locale = locale;
	}

	public SchemaInterface[] getSchemas() {
		return new SchemaInterface[0];
	}

	public SchemaInterface[] getSchemas(Filter filter) {
		return new SchemaInterface[0];
	}

	public SchemaInterface getSchema(Filter filter) {
		return null;
	}

	public DimensionInterface[] getDimensions(Filter filter) {
		return new DimensionInterface[0];
	}

	public DimensionInterface getDimension(Filter filter) {
		return null;
	}

	public MeasureInterface[] getMeasures(Filter filter) {
		return new MeasureInterface[0];
	}

	public MeasureInterface getMeasure(Filter filter) {
		return null;
	}

	public PropertyInterface getProperty(Filter filter) {
		return null;
	}

	public HierarchyInterface[] getHierarchies(Filter filter) throws MetadataException {
		throw new MetadataException(NO_SERVER);
	}

	public HierarchyInterface getHierarchy(Filter filter) throws OLAPException {
		throw new OLAPException(NO_SERVER);
	}

	public LevelInterface[] getLevels(Filter filter) throws MetadataException {
		throw new MetadataException(NO_SERVER);
	}

	public LevelInterface getLevel(Filter filter) throws OLAPException {
		throw new OLAPException(NO_SERVER);
	}

	public MemberInterface[] getMembers(Filter filter, int start, int count) throws OLAPException {
		throw new OLAPException(NO_SERVER);
	}

	public PropertyInterface[] getProperties(Filter filter) throws MetadataException, OLAPException {
		throw new OLAPException(NO_SERVER);
	}
}
