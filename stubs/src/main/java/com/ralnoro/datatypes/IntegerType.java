// Stand-in for the platform's datatypes part: the integer data type.
package com.ralnoro.datatypes;

import java.util.Locale;

public class IntegerType implements DataTypeInterface, java.io.Serializable {
	public static final IntegerType DEFAULT_INSTANCE = new IntegerType();

	public Object coerceValue(Object value, Locale locale) {
		if (value == null || value instanceof Integer) return value;
		if (value instanceof Number) return ((Number) value).intValue();
		try {
			return Integer.valueOf(value.toString().trim());
		} catch (NumberFormatException e) {
			throw new IllegalArgumentException("not an integer: " + value);
		}
	}

	public String getValueAsString(Object value, Locale locale) {
		return value == null ? "" : coerceValue(value, locale).toString();
	}

	public int getSQLType() {
		return java.sql.Types.INTEGER;
	}
}
