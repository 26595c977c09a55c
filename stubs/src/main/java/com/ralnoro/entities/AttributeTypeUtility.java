// Stand-in for the platform's entities: conversions of attribute values by type.
package com.ralnoro.entities;

import java.sql.Types;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AttributeTypeUtility {
	public static final String COLOR_NAME = "Color";

	/** Parses a date written as yyyy-MM-dd (optionally with HH:mm:ss) or as milliseconds. */
	public static Date convertToDate(String s) throws ParseException {
		if (s == null) return null;
		s = s.trim();
		if (s.matches("-?\\d{9,}")) return new Date(Long.parseLong(s));
		String[] fmts = { "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd" };
		for (int i = 0; i < fmts.length; i++) {
			SimpleDateFormat f = new SimpleDateFormat(fmts[i]);
			f.setLenient(false);
			try { return f.parse(s); } catch (ParseException e) { if (i == fmts.length - 1) throw e; }
		}
		return null;
	}
	public static Date convertValueToDate(String s) throws ParseException { return convertToDate(s); }

	/** The value of a default written as text, for the attribute type given. */
	public static Object transformDefaultValue(String s, AttributeTypeInterface type) throws ParseException {
		if (s == null || type == null) return s;
		switch (type.getSQLType()) {
			case Types.DATE: case Types.TIME: case Types.TIMESTAMP: return convertToDate(s);
			case Types.INTEGER: case Types.SMALLINT: case Types.TINYINT: return Integer.valueOf(s.trim());
			case Types.BIGINT: return Long.valueOf(s.trim());
			case Types.DOUBLE: case Types.FLOAT: case Types.REAL: case Types.NUMERIC: case Types.DECIMAL: return Double.valueOf(s.trim());
			case Types.BOOLEAN: case Types.BIT: return Boolean.valueOf(s.trim());
			default: return s;
		}
	}

	/** Only object types (text, dates) accept a null value; primitive numbers and booleans do not. */
	public static boolean isNullValidForAttributeType(int sqlType) {
		switch (sqlType) {
			case Types.INTEGER: case Types.SMALLINT: case Types.TINYINT: case Types.BIGINT:
			case Types.DOUBLE: case Types.FLOAT: case Types.REAL: case Types.BOOLEAN: case Types.BIT: return false;
			default: return true;
		}
	}

	public static boolean isColor(AttributeDescriptorInterface d) {
		return d != null && d.getType() != null && COLOR_NAME.equals(d.getType().getName());
	}

	static String sqlTypeName(int sqlType) {
		for (java.lang.reflect.Field f : Types.class.getFields()) {
			try { if (f.getInt(null) == sqlType) return f.getName(); } catch (IllegalAccessException e) { }
		}
		return String.valueOf(sqlType);
	}
}
