// Stand-in for the platform's entities: the type of an entity attribute (name and SQL type).
package com.ralnoro.entities;

public interface AttributeTypeInterface {
	String getName();
	void setName(String name);
	String getType();
	int getSQLType();
	/** The Java class name of the values. */
	String getObjectType();
	void setSQLType(int sqlType);
}
