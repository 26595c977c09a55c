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
	public void setSQLType(int sqlType) { _sqlType = sqlType; }
	public String toString() { return getType(); }
}
