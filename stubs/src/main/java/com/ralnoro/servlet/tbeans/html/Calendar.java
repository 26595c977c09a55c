// Stand-in for the platform's servlet.tbeans.html (web component library): a month calendar (a table of the days of the month of its date).
package com.ralnoro.servlet.tbeans.html;

import java.io.IOException;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import com.ralnoro.servlet.tbeans.BaseActionTransformation;

public class Calendar extends BaseActionTransformation {
	private Date _date;
	private TimeZone _timeZone;
	private boolean _displayToday = true;
	private boolean _displayWeekNumbers = true;
	/** 1 for weeks starting on Sunday, 2 for Monday. */
	private int _weekStartingDay = 1;

	public Calendar() {
	}

	public Calendar(String id) { super(id); }

	/** Makes a short date pattern show the year with four digits ("yy" becomes "yyyy"). */
	public static void convertShortDateFormatTo4DigitYear(SimpleDateFormat format) {
		String p = format.toPattern();
		if (p.indexOf("yyyy") < 0 && p.indexOf("yy") >= 0) format.applyPattern(p.replaceFirst("y+", "yyyy"));
	}

	public Date getDate() { return _date; }
	public void setDate(Date date) { _date = date; }
	public TimeZone getTimeZone() { return _timeZone != null ? _timeZone : TimeZone.getDefault(); }
	public void setTimeZone(TimeZone timeZone) { _timeZone = timeZone; }
	public void setDisplayToday(boolean display) { _displayToday = display; }
	public void setDisplayWeekNumbers(boolean display) { _displayWeekNumbers = display; }
	public void setWeekStartingDay(int day) { _weekStartingDay = day; }

	public void write(PrintWriter out) throws IOException {
		if (!isVisible()) return;
		java.util.Calendar c = java.util.Calendar.getInstance(getTimeZone(), getLocale());
		c.setFirstDayOfWeek(_weekStartingDay == 2 ? java.util.Calendar.MONDAY : java.util.Calendar.SUNDAY);
		if (_date != null) c.setTime(_date);
		int selected = _date == null ? -1 : c.get(java.util.Calendar.DAY_OF_MONTH);
		int month = c.get(java.util.Calendar.MONTH);
		out.print("<table" + idAttributes() + getStyleInfo("CALENDAR", "calendar").toAttributes() + "><caption>"
				+ escape(new SimpleDateFormat("MMMM yyyy", getLocale()).format(c.getTime())) + "</caption>");
		c.set(java.util.Calendar.DAY_OF_MONTH, 1);
		while (c.get(java.util.Calendar.DAY_OF_WEEK) != c.getFirstDayOfWeek()) c.add(java.util.Calendar.DAY_OF_MONTH, -1);
		do {
			out.print("<tr>");
			if (_displayWeekNumbers) out.print("<th>" + c.get(java.util.Calendar.WEEK_OF_YEAR) + "</th>");
			for (int i = 0; i < 7; i++) {
				int d = c.get(java.util.Calendar.DAY_OF_MONTH);
				boolean in = c.get(java.util.Calendar.MONTH) == month;
				out.print("<td" + (in && d == selected ? " class=\"selected\"" : "") + ">" + (in ? String.valueOf(d) : "") + "</td>");
				c.add(java.util.Calendar.DAY_OF_MONTH, 1);
			}
			out.print("</tr>");
		} while (c.get(java.util.Calendar.MONTH) == month);
		if (_displayToday) out.print("<tr><td colspan=\"" + (_displayWeekNumbers ? 8 : 7) + "\">"
				+ escape(DateFormat.getDateInstance(DateFormat.SHORT, getLocale()).format(new Date())) + "</td></tr>");
		out.print("</table>");
	}
}
