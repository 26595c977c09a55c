// Stand-in for the platform's scheduler.model: runs every n days, or on weekdays.
package com.ralnoro.scheduler.model;

import java.util.Calendar;

public class DailyRecurrence extends AbstractRecurrence {
	private boolean _weekDays;

	public DailyRecurrence() { }
	public boolean isWeekDays() { return _weekDays; }
	public void setWeekDays(boolean b) { _weekDays = b; }
	protected boolean runsOn(Calendar d) {
		if (_weekDays) return (bit(d) & 31) != 0;
		return unitsFromStart(d, Calendar.DAY_OF_MONTH) % interval() == 0;
	}
	protected String describe(java.text.DateFormatSymbols names) { return _weekDays ? "Every weekday" : every("day"); }
	protected String xmlAttributes() { return " weekDays=\"" + _weekDays + "\""; }
}
