// Stand-in for the platform's datatypes part: a data type that turns values into its own kind.
package com.ralnoro.datatypes;

import java.util.Locale;

public interface DataTypeInterface {
	/** The value as this type (text is parsed in the locale, the default locale if null); IllegalArgumentException if it cannot be. */
	Object coerceValue(Object value, Locale locale);

	/** The value as text in the locale. */
	String getValueAsString(Object value, Locale locale);

	/** The value as text shown to a user in the locale. */
	default String getDisplayString(Object value, Locale locale) {
		return getValueAsString(value, locale);
	}

	/** The java.sql.Types code of this type. */
	int getSQLType();
}
