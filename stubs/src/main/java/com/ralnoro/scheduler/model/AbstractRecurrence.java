// Stand-in for the platform's scheduler.model: a recurrence with start and end dates and an interval; days are tested one by one.
package com.ralnoro.scheduler.model;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** Weekdays are bits: Monday 1, Tuesday 2, Wednesday 4, Thursday 8, Friday 16, Saturday 32, Sunday 64; 128 any day. */
public abstract class AbstractRecurrence implements IRecurrenceInfo {
	private Calendar _start, _end;
	private int _skipCount;

	public Calendar getStartDate() { return _start; }
	public void setStartDate(Calendar c) { _start = c; }
	public Calendar getEndDate() { return _end; }
	public void setEndDate(Calendar c) { _end = c; }
	/** The interval: every skipCount days (weeks, months, years); 0 is taken as 1. */
	public int getSkipCount() { return _skipCount; }
	public void setSkipCount(int n) { _skipCount = n; }
	protected int interval() { return Math.max(1, _skipCount); }

	/** True when the recurrence runs on the day. */
	protected abstract boolean runsOn(Calendar day);

	public List getNextDates(Calendar from, Calendar to, int max) {
		List l = new ArrayList();
		Calendar d = (Calendar) (from != null ? from : _start != null ? _start : Calendar.getInstance()).clone();
		if (_start != null && d.before(_start)) d = (Calendar) _start.clone();
		for (int i = 0; i < 366 * 20 && l.size() < max; i++, d.add(Calendar.DAY_OF_MONTH, 1)) {
			if (to != null && d.after(to) || _end != null && d.after(_end)) break;
			if (runsOn(d)) l.add(d.clone());
		}
		return l;
	}

	static int bit(Calendar d) {
		int w = d.get(Calendar.DAY_OF_WEEK);
		return w == Calendar.SUNDAY ? 64 : 1 << (w - Calendar.MONDAY);
	}
	/** Whole units between the start and the day (days, weeks, months or years by field). */
	protected long unitsFromStart(Calendar d, int field) {
		if (_start == null) return 0;
		switch (field) {
			case Calendar.YEAR: return d.get(Calendar.YEAR) - _start.get(Calendar.YEAR);
			case Calendar.MONTH: return (d.get(Calendar.YEAR) - _start.get(Calendar.YEAR)) * 12L + d.get(Calendar.MONTH) - _start.get(Calendar.MONTH);
			default:
				long days = (d.getTimeInMillis() - _start.getTimeInMillis()) / 86400000L;
				return field == Calendar.WEEK_OF_YEAR ? days / 7 : days;
		}
	}
	static final int LAST_WEEK = 6;
	/** True when the day is the whichWeek-th (1-4, 6 last) occurrence of its weekday in its month. */
	static boolean isWeekOfMonth(Calendar d, int whichWeek) {
		int dom = d.get(Calendar.DAY_OF_MONTH);
		if (whichWeek == LAST_WEEK) return dom + 7 > d.getActualMaximum(Calendar.DAY_OF_MONTH);
		return (dom - 1) / 7 + 1 == whichWeek;
	}
	public String toShortUniqueString() { return toXML(); }
	public String toXML() {
		return "<" + getClass().getSimpleName() + " start=\"" + (_start == null ? "" : _start.getTimeInMillis()) + "\" end=\""
			+ (_end == null ? "" : _end.getTimeInMillis()) + "\" skipCount=\"" + _skipCount + "\"" + xmlAttributes() + "/>";
	}
	protected abstract String xmlAttributes();
	/** In plain words: when it runs (as {@link #describe} says), from its start date, until its end date. */
	public String toString(java.util.Locale locale) {
		java.text.DateFormat f = java.text.DateFormat.getDateInstance(java.text.DateFormat.MEDIUM, locale);
		return describe(new java.text.DateFormatSymbols(locale)) + (_start == null ? "" : ", starting " + f.format(_start.getTime()))
			+ (_end == null ? "" : ", until " + f.format(_end.getTime()));
	}
	/** When it runs, as "Every 2 weeks on Monday", with the month and weekday names of the symbols. */
	protected abstract String describe(java.text.DateFormatSymbols names);
	/** "Every unit", or "Every n units" for an interval of n. */
	protected String every(String unit) { return interval() == 1 ? "Every " + unit : "Every " + interval() + " " + unit + "s"; }
	/** The names of the weekdays of the bits, joined with commas. */
	static String dayNames(int bits, java.text.DateFormatSymbols names) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < 7; i++)
			if ((bits & 1 << i) != 0) b.append(b.length() == 0 ? "" : ", ").append(names.getWeekdays()[i == 6 ? Calendar.SUNDAY : Calendar.MONDAY + i]);
		return b.toString();
	}
	/** "the first Monday" (weeks 1-4), "the last Monday" (6). */
	static String weekday(int dayOfWeek, int whichWeek, java.text.DateFormatSymbols names) {
		return "the " + (whichWeek >= 1 && whichWeek <= 4 ? new String[] { "first", "second", "third", "fourth" }[whichWeek - 1] : "last") + " " + dayNames(dayOfWeek, names);
	}
}
