// Stand-in for the platform's util part: turns an object into its text in a locale (dates by the date formatter,
// numbers by the locale's number format, missing values by their symbol).
package com.ralnoro.util.transforms;

import com.ralnoro.MissingValues;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.Date;
import java.util.Locale;

public class ObjectToStringTransform implements TransformInterface {
	private final Locale locale;
	private DateFormat dateFormatter;

	public ObjectToStringTransform() {
		this(Locale.getDefault());
	}

	public ObjectToStringTransform(Locale locale) {
		this.locale = locale == null ? Locale.getDefault() : locale;
	}

	public void setDateFormatter(DateFormat dateFormatter) {
		this.dateFormatter = dateFormatter;
	}

	public Object transform(Object value) {
		if (value == null) return "";
		if (value instanceof String) return value;
		if (value instanceof MissingValues) return value.toString();
		if (value instanceof Date) return (dateFormatter != null ? dateFormatter : DateFormat.getDateInstance(DateFormat.MEDIUM, locale)).format((Date) value);
		if (value instanceof Number) return NumberFormat.getInstance(locale).format(value);
		return value.toString();
	}
}
