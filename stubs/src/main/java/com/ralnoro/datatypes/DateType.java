// Stand-in for the platform's datatypes part: the date data type in a time zone.
package com.ralnoro.datatypes;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateType implements DataTypeInterface, java.io.Serializable {
	private final TimeZone timeZone;
	// java.sql.Types.DATE, TIME or TIMESTAMP: which part of the moment the values stand for.
	private final int sqlType;

	public DateType(TimeZone timeZone) {
		this(timeZone, java.sql.Types.DATE);
	}

	public DateType(TimeZone timeZone, int sqlType) {
		this.timeZone = timeZone == null ? TimeZone.getDefault() : timeZone;
		this.sqlType = sqlType;
	}

	public int getSQLType() {
		return sqlType;
	}

	/** The formatter of the pattern (the locale's medium date, time or date-time format when null), in this type's time zone. */
	public DateFormat getDateFormatter(String pattern, Locale locale) {
		Locale l = locale == null ? Locale.getDefault() : locale;
		DateFormat f = pattern != null ? new SimpleDateFormat(pattern, l)
				: sqlType == java.sql.Types.TIME ? DateFormat.getTimeInstance(DateFormat.MEDIUM, l)
				: sqlType == java.sql.Types.TIMESTAMP ? DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, l)
				: DateFormat.getDateInstance(DateFormat.MEDIUM, l);
		f.setTimeZone(timeZone);
		return f;
	}

	public Object coerceValue(Object value, Locale locale) {
		if (value == null || value instanceof Date) return value;
		if (value instanceof Number) return new Date(((Number) value).longValue());
		try {
			return getDateFormatter(null, locale).parse(value.toString().trim());
		} catch (ParseException e) {
			throw new IllegalArgumentException("not a date: " + value);
		}
	}

	public String getValueAsString(Object value, Locale locale) {
		return value == null ? "" : getDateFormatter(null, locale).format(coerceValue(value, locale));
	}
}
