// Stand-in for the platform's datatypes part: the text data type.
package com.ralnoro.datatypes;

import java.util.Locale;

public class StringType implements DataTypeInterface, java.io.Serializable {
	public static final StringType DEFAULT_INSTANCE = new StringType();

	public Object coerceValue(Object value, Locale locale) {
		return value == null ? null : value.toString();
	}

	public String getValueAsString(Object value, Locale locale) {
		return value == null ? "" : value.toString();
	}

	public int getSQLType() {
		return java.sql.Types.VARCHAR;
	}
}
