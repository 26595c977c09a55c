// Stand-in for the platform's entities: the shared attribute types.
package com.ralnoro.entities;

import java.sql.Types;

public class AttributeTypeFactory {
	public static final AttributeTypeInterface BOOLEAN_ATTRIBUTE_TYPE = new AttributeType("Boolean", Types.BOOLEAN);
	public static final AttributeTypeInterface DATE_ATTRIBUTE_TYPE = new AttributeType("Date", Types.DATE);
	public static final AttributeTypeInterface DOUBLE_ATTRIBUTE_TYPE = new AttributeType("Double", Types.DOUBLE);
	public static final AttributeTypeInterface FLOAT_ATTRIBUTE_TYPE = new AttributeType("Float", Types.FLOAT);
	public static final AttributeTypeInterface INT_ATTRIBUTE_TYPE = new AttributeType("Integer", Types.INTEGER);
	public static final AttributeTypeInterface STRING_ATTRIBUTE_TYPE = new AttributeType("String", Types.VARCHAR);
}
