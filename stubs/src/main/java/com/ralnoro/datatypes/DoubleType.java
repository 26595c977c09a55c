// Stand-in for the platform's datatypes part: the double data type.
package com.ralnoro.datatypes;

import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.Locale;

public class DoubleType implements DataTypeInterface, java.io.Serializable {
	public static final DoubleType DEFAULT_INSTANCE = new DoubleType();

	public Object coerceValue(Object value, Locale locale) {
		if (value == null || value instanceof Double) return value;
		if (value instanceof Number) return ((Number) value).doubleValue();
		String s = value.toString().trim();
		try {
			return Double.valueOf(s);
		} catch (NumberFormatException e) {
			ParsePosition p = new ParsePosition(0);
			Number n = NumberFormat.getInstance(locale == null ? Locale.getDefault() : locale).parse(s, p);
			if (n == null || p.getIndex() != s.length()) throw new IllegalArgumentException("not a number: " + s);
			return n.doubleValue();
		}
	}

	public String getValueAsString(Object value, Locale locale) {
		return value == null ? "" : NumberFormat.getInstance(locale == null ? Locale.getDefault() : locale).format(coerceValue(value, locale));
	}

	public int getSQLType() {
		return java.sql.Types.DOUBLE;
	}
}
