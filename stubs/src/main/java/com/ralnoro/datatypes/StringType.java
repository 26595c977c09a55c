// Stand-in for the platform's datatypes part: the text data type.
package com.ralnoro.datatypes;

import java.util.Locale;

public class StringType implements DataTypeInterface, java.io.Serializable {
	public static final StringType DEFAULT_INSTANCE = new StringType();

	/** The value's text; a collection of one value (the values of a request parameter) is that value. */
	public Object coerceValue(Object value, Locale locale) {
		if (value instanceof java.util.Collection && ((java.util.Collection) value).size() == 1) value = ((java.util.Collection) value).iterator().next();
		return value == null ? null : value.toString();
	}

	public String getValueAsString(Object value, Locale locale) {
		return value == null ? "" : value.toString();
	}

	public int getSQLType() {
		return java.sql.Types.VARCHAR;
	}
}
