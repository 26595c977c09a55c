// Stand-in for the platform's scheduler.model: runs on a date, or on a weekday of a week of a month, every n years.
package com.ralnoro.scheduler.model;

import java.util.Calendar;

public class YearlyRecurrence extends AbstractRecurrence {
	private int _month, _day, _dayOfWeek, _whichWeek;

	public YearlyRecurrence() { }
	/** Month 1-12 and day of month. */
	public void setDate(int month, int day) { _month = month; _day = day; _dayOfWeek = 0; _whichWeek = -1; }
	public void setFloatingDay(int month, int dayOfWeek, int whichWeek) { _month = month; _dayOfWeek = dayOfWeek; _whichWeek = whichWeek; _day = 0; }
	public int getMonth() { return _month; }
	public int getDay() { return _day; }
	public int getDayOfWeek() { return _dayOfWeek; }
	public int getWhichWeek() { return _whichWeek; }
	protected boolean runsOn(Calendar d) {
		if (d.get(Calendar.MONTH) + 1 != _month || unitsFromStart(d, Calendar.YEAR) % interval() != 0) return false;
		if (_day > 0) return d.get(Calendar.DAY_OF_MONTH) == _day;
		return (bit(d) & _dayOfWeek) != 0 && isWeekOfMonth(d, _whichWeek);
	}
	protected String describe(java.text.DateFormatSymbols names) {
		String month = names.getMonths()[Math.max(0, Math.min(11, _month - 1))];
		return every("year") + " on " + (_day > 0 ? month + " " + _day : weekday(_dayOfWeek, _whichWeek, names) + " of " + month);
	}
	protected String xmlAttributes() { return " month=\"" + _month + "\" day=\"" + _day + "\" dayOfWeek=\"" + _dayOfWeek + "\" whichWeek=\"" + _whichWeek + "\""; }
}
