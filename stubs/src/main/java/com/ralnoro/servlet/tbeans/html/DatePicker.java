// Stand-in for the platform's servlet.tbeans.html (web component library): a date field with a calendar ("TEXT_ENTRY_COMPONENT", "CALENDAR_COMPONENT").
package com.ralnoro.servlet.tbeans.html;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import com.ralnoro.servlet.tbeans.BaseCompositeTransformation;
import com.ralnoro.servlet.tbeans.BaseTransformation;
import com.ralnoro.servlet.tbeans.form.html.TextEntry;
import com.ralnoro.servlet.tbeans.util.validators.InputValidator;

public class DatePicker extends BaseCompositeTransformation {
	private Date _date;
	private TimeZone _timeZone;
	private final InputValidator _validator = new InputValidator("validateDate");

	public DatePicker() { this(null); }

	public DatePicker(String id) {
		super(id);
		setComponent("TEXT_ENTRY_COMPONENT", new TextEntry(id));
		setComponent("CALENDAR_COMPONENT", new Calendar(id == null ? null : id + "_calendar"));
	}

	/** The check of the typed date. */
	public Object getValidator() { return _validator; }

	public Date getDate() { return _date; }

	public void setDate(Date date) {
		_date = date;
		TextEntry t = (TextEntry) getComponent("TEXT_ENTRY_COMPONENT");
		if (t != null) t.setText(date == null ? null : getFormat().format(date));
		Calendar c = (Calendar) getComponent("CALENDAR_COMPONENT");
		if (c != null) c.setDate(date);
	}

	public TimeZone getTimeZone() { return _timeZone; }

	public void setTimeZone(TimeZone timeZone) {
		_timeZone = timeZone;
		Calendar c = (Calendar) getComponent("CALENDAR_COMPONENT");
		if (c != null) c.setTimeZone(timeZone);
	}

	public void setLocale(Locale locale) {
		super.setLocale(locale);
		for (Object c : getComponents().values()) if (c instanceof BaseTransformation) ((BaseTransformation) c).setLocale(locale);
	}

	/** The short date format of the locale, in the time zone. */
	public DateFormat getFormat() {
		DateFormat f = DateFormat.getDateInstance(DateFormat.SHORT, getLocale());
		if (_timeZone != null) f.setTimeZone(_timeZone);
		return f;
	}
}
