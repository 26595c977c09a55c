// Stand-in for the platform's scheduler.model: runs on a day of the month, or on a weekday of a week of the month, every n months.
package com.ralnoro.scheduler.model;

import java.util.Calendar;

public class MonthlyRecurrence extends AbstractRecurrence {
	private int _dayOfMonth, _dayOfWeek, _whichWeek;

	public MonthlyRecurrence() { }
	public int getDayOfMonth() { return _dayOfMonth; }
	public void setDayOfMonth(int day) { _dayOfMonth = day; _dayOfWeek = 0; _whichWeek = -1; }
	public int getDayOfWeek() { return _dayOfWeek; }
	public int getWhichWeek() { return _whichWeek; }
	/** The weekday bit (128: any day, with week 6 the last day) of week whichWeek (1-4, 6 last); a day of the month has week -1. */
	public void setRecurringDay(int dayOfWeek, int whichWeek) { _dayOfWeek = dayOfWeek; _whichWeek = whichWeek; _dayOfMonth = 0; }
	protected boolean runsOn(Calendar d) {
		if (unitsFromStart(d, Calendar.MONTH) % interval() != 0) return false;
		if (_dayOfMonth > 0) return d.get(Calendar.DAY_OF_MONTH) == Math.min(_dayOfMonth, d.getActualMaximum(Calendar.DAY_OF_MONTH));
		if (_dayOfWeek == 128 && _whichWeek == LAST_WEEK) return d.get(Calendar.DAY_OF_MONTH) == d.getActualMaximum(Calendar.DAY_OF_MONTH);
		return (bit(d) & _dayOfWeek) != 0 && isWeekOfMonth(d, _whichWeek);
	}
	protected String describe(java.text.DateFormatSymbols names) {
		return every("month") + " on " + (_dayOfMonth > 0 ? "day " + _dayOfMonth : _dayOfWeek == 128 && _whichWeek == LAST_WEEK ? "the last day" : weekday(_dayOfWeek, _whichWeek, names));
	}
	protected String xmlAttributes() { return " dayOfMonth=\"" + _dayOfMonth + "\" dayOfWeek=\"" + _dayOfWeek + "\" whichWeek=\"" + _whichWeek + "\""; }
}
