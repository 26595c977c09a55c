// Stand-in for the platform's swing.visuals (desktop components): turns text into a date with a format in a time zone.
package com.ralnoro.swing.visuals;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Locale;
import java.util.TimeZone;

public class DateFormatter {
	private final DateFormat _format;
	private final int _dateType;
	private final Object _nullValue;
	private final Locale _locale;

	/** A formatter of the format, date type (DateTypes), value for empty text, time zone and locale. */
	public DateFormatter(DateFormat format, int dateType, Object nullValue, TimeZone timeZone, Locale locale) {
		_format = (DateFormat) format.clone();
		_format.setLenient(false);
		if (timeZone != null) _format.setTimeZone(timeZone);
		_dateType = dateType;
		_nullValue = nullValue;
		_locale = locale;
	}

	public int getDateType() { return _dateType; }
	public Locale getLocale() { return _locale; }

	/** The date the text stands for; the value for empty text when the text is empty. */
	public Object stringToValue(String text) throws ParseException {
		if (text == null || text.trim().length() == 0) return _nullValue;
		return _format.parse(text.trim());
	}
}
