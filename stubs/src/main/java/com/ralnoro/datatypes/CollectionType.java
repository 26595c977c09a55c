// Stand-in for the platform's datatypes part: a collection of values of another data type.
package com.ralnoro.datatypes;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

public class CollectionType implements DataTypeInterface, java.io.Serializable {
	private final DataTypeInterface typeOfData;

	public CollectionType(DataTypeInterface typeOfData) {
		this.typeOfData = typeOfData;
	}

	public DataTypeInterface getTypeOfData() {
		return typeOfData;
	}

	/** A list of the values, each coerced to the type of data. */
	public Object coerceValue(Object value, Locale locale) {
		if (value == null) return null;
		List<Object> l = new ArrayList<>();
		if (value instanceof Collection) for (Object o : (Collection) value) l.add(typeOfData.coerceValue(o, locale));
		else l.add(typeOfData.coerceValue(value, locale));
		return l;
	}

	/** The values' texts joined by ", ". */
	public String getValueAsString(Object value, Locale locale) {
		if (value == null) return "";
		StringBuilder b = new StringBuilder();
		for (Object o : (List) coerceValue(value, locale)) b.append(b.length() > 0 ? ", " : "").append(typeOfData.getValueAsString(o, locale));
		return b.toString();
	}

	public int getSQLType() {
		return java.sql.Types.ARRAY;
	}
}
