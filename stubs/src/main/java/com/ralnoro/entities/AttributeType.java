// Stand-in for the platform's entities: an attribute type holding its name and SQL type.
package com.ralnoro.entities;

import java.io.Serializable;

public class AttributeType implements AttributeTypeInterface, Serializable {
	private String _name;
	private int _sqlType = java.sql.Types.VARCHAR;

	public AttributeType() { }
	public AttributeType(String name, int sqlType) { _name = name; _sqlType = sqlType; }

	public String getName() { return _name; }
	public void setName(String name) { _name = name; }
	/** The type name; the name given, else the name of the SQL type. */
	public String getType() { return _name != null ? _name : AttributeTypeUtility.sqlTypeName(_sqlType); }
	public int getSQLType() { return _sqlType; }
	public String getObjectType() {
		switch (_sqlType) {
			case java.sql.Types.DATE: case java.sql.Types.TIME: case java.sql.Types.TIMESTAMP: return "java.util.Date";
			case java.sql.Types.INTEGER: case java.sql.Types.SMALLINT: case java.sql.Types.TINYINT: return "java.lang.Integer";
			case java.sql.Types.BIGINT: return "java.lang.Long";
			case java.sql.Types.DOUBLE: case java.sql.Types.FLOAT: case java.sql.Types.REAL: case java.sql.Types.NUMERIC: case java.sql.Types.DECIMAL: return "java.lang.Double";
			case java.sql.Types.BOOLEAN: case java.sql.Types.BIT: return "java.lang.Boolean";
			default: return "java.lang.String";
		}
	}
	public void setSQLType(int sqlType) { _sqlType = sqlType; }
	public String toString() { return getType(); }
}
