// Stand-in for the platform's scheduler.api.oma: when a flow runs: a recurrence and a time of day.
package com.ralnoro.scheduler.api.oma;

import com.ralnoro.scheduler.api.servers.Calendar;

public class TimeEvent {
	private final Calendar _calendar;
	private final String _hours, _minutes, _scheduler;
	private final int _duration;

	public TimeEvent(Calendar calendar, String hours, String minutes, int duration, String scheduler) {
		_calendar = calendar; _hours = hours; _minutes = minutes; _duration = duration; _scheduler = scheduler;
	}
	public Calendar getCalendar() { return _calendar; }
	public String getCalendarName() { return _calendar == null ? null : _calendar.getName(); }
	public String getHours() { return _hours; }
	public String getMinutes() { return _minutes; }
	/** How long (minutes) the trigger stays open. */
	public int getDuration() { return _duration; }
	public String getScheduler() { return _scheduler; }
}
