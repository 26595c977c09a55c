// Stand-in for the platform's storage.iquery (query engine adapters): the database metadata of the OLAP data set of a local
// table: its one cube, named as its information map, whose cells' detail rows are the table's rows (drill-through enabled).
// A local table has no OLAP server: it has no schemas, dimensions or measures to list, a lookup of its hierarchies or
// levels is refused, and of its members only one by its unique name is answered. Each text column of the cube's table is
// a level (its own one-level hierarchy, named as the column); a level's members have the intrinsic member properties,
// computed from the member's value in the table.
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
import com.ralnoro.iquery.dataretrieval.LocalTable;
import com.ralnoro.iquery.metadata.business.BusinessModel;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class LocalMetadata implements MetadataInterface, CubeInterface {
	private static final String NO_SERVER = "A local table has no OLAP server metadata.";
	// The intrinsic properties of every level's members.
	private static final String[] INTRINSIC_PROPERTIES = { "MEMBER_CAPTION", "MEMBER_NAME", "MEMBER_UNIQUE_NAME", "LEVEL_NUMBER",
			"CHILDREN_CARDINALITY" };
	private final String _cubeName;
	private final BusinessModel _model;
	private Object _connection;
	private Locale _locale;

	public LocalMetadata(String cubeName, BusinessModel model) {
		_cubeName = cubeName;
		_model = model;
	}

	// The values of the named properties of the member (its value in the level's column): its value as caption and name, its
	// unique name [level].[value], the number of its level (0: the top of its one-level hierarchy) and its count of children
	// (a one-level hierarchy has none below its members).
	static Map<String, String> memberProperties(String level, String member, List<String> names) {
		Map<String, String> values = new LinkedHashMap<String, String>();
		for (String name : names) {
			values.put(name, "MEMBER_CAPTION".equals(name) || "MEMBER_NAME".equals(name) ? member
					: "MEMBER_UNIQUE_NAME".equals(name) ? "[" + level + "].[" + member + "]"
					: "LEVEL_NUMBER".equals(name) || "CHILDREN_CARDINALITY".equals(name) ? "0" : null);
		}
		return values;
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

	// The member of the filter's unique name: [level].[value], or the value alone (as the data set's tuple elements name it,
	// looked up in each level), when the value is in the level's column of the cube's table; a level is its own one-level
	// hierarchy, so the member has no ancestor. Any other lookup is refused.
	public MemberInterface[] getMembers(Filter filter, int start, int count) throws OLAPException {
		final String name = filter.getUniqueMemberName();
		if (name == null || getCube(filter) == null) {
			throw new OLAPException(NO_SERVER);
		}
		int split = name.startsWith("[") && name.endsWith("]") ? name.indexOf("].[") : -1;
		final String value = split < 0 ? name : name.substring(split + 3, name.length() - 1);
		LocalTable table = table();
		int level = split < 0 ? -1 : column(table, name.substring(1, split));
		for (String[] row : table.getRows()) {
			for (int column = 0; column < row.length; column++) {
				if (value.equals(row[column]) && (level < 0 ? !table.isNumeric(column) : column == level)) {
					return new MemberInterface[] { new MemberInterface() {
						public MemberInterface[] getChildren() {
							return new MemberInterface[0];
						}

						public String getLabel() {
							return value;
						}

						public LevelInterface getLevel() {
							return null;
						}

						public String getName() {
							return value;
						}

						public String getUniqueName() {
							return name;
						}

						public int getChildCount() {
							return 0;
						}

						public MemberInterface getParentMember() {
							return null;
						}

						public int getType() {
							return 1;
						}
					} };
				}
			}
		}
		throw new OLAPException("No member " + name + " in the cube " + _cubeName);
	}

	// The member properties of the filter's level (or of the one level of its hierarchy): a text column of the cube's table.
	public PropertyInterface[] getProperties(Filter filter) throws OLAPException {
		String level = filter.getUniqueLevelName() != null ? filter.getUniqueLevelName() : filter.getUniqueHierarchyName();
		if (getCube(filter) == null) {
			throw new OLAPException("No cube " + filter.getCubeName());
		}
		column(table(), level);
		List<PropertyInterface> properties = new ArrayList<PropertyInterface>();
		for (final String name : INTRINSIC_PROPERTIES) {
			properties.add(new PropertyInterface() {
				public String getName() {
					return name;
				}

				public String getLabel() {
					return name;
				}
			});
		}
		return properties.toArray(new PropertyInterface[0]);
	}

	private LocalTable table() throws OLAPException {
		try {
			return LocalTable.forModel(_model);
		} catch (IOException e) {
			throw new OLAPException(e.getMessage(), e);
		}
	}

	// The column of the level in the cube's table: a text column named as the level.
	private int column(LocalTable table, String level) throws OLAPException {
		int column = table.getHeader().indexOf(level);
		if (column < 0 || table.isNumeric(column)) {
			throw new OLAPException("No level " + level + " in the cube " + _cubeName);
		}
		return column;
	}
}
