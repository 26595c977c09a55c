// Stand-in for the platform's scheduler.model: runs on some weekdays every n weeks.
package com.ralnoro.scheduler.model;

import java.util.Calendar;

public class WeeklyRecurrence extends AbstractRecurrence {
	private int _daysToRun;

	public WeeklyRecurrence() { }
	public int getDaysToRun() { return _daysToRun; }
	public void setDaysToRun(int days) { _daysToRun = days; }
	protected boolean runsOn(Calendar d) { return (bit(d) & _daysToRun) != 0 && unitsFromStart(d, Calendar.WEEK_OF_YEAR) % interval() == 0; }
	protected String describe(java.text.DateFormatSymbols names) { return every("week") + " on " + dayNames(_daysToRun, names); }
	protected String xmlAttributes() { return " daysToRun=\"" + _daysToRun + "\""; }
}
