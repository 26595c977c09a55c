// Stand-in for the platform's util part: a date, time or timestamp value with its kind, time zone and locale.
package com.ralnoro.util;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DatePeriod implements java.io.Serializable {
	private final Date date;
	private final int type;
	private final TimeZone timeZone;
	private final Locale locale;

	public DatePeriod(Date date, int type, TimeZone timeZone, Locale locale) {
		this.date = date;
		this.type = type;
		this.timeZone = timeZone;
		this.locale = locale;
	}

	public Date getDate() {
		return date;
	}

	public int getType() {
		return type;
	}

	/** The value formatted for its kind in its locale and time zone. */
	public String toString() {
		Locale l = locale == null ? Locale.getDefault() : locale;
		DateFormat f = type == DateTypes.TIME ? DateFormat.getTimeInstance(DateFormat.MEDIUM, l)
			: type == DateTypes.TIMESTAMP ? DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, l)
			: DateFormat.getDateInstance(DateFormat.MEDIUM, l);
		if (timeZone != null) f.setTimeZone(timeZone);
		return date == null ? "" : f.format(date);
	}
}
