package com.ralnoro.svcs.backup.client;

/**
 * One weekly time at which a scheduled backup runs.
 */
public class BackupSchedule {
	/** Days in cron order: the first (ordinal 0) is Sunday. */
	public enum DayOfWeek {
		/**
		 * Reordering these constants changes every ordinal.
		 */
		SUNDAY, MONDAY, TUESDAY, WEDNESDAY, THURSDAY, FRIDAY, SATURDAY
	}

	private DayOfWeek dayOfWeek;
	/**
	 * Hour and minute default to 0 and are not range-checked here.
	 */
	private int hour;
	private int minute;

	public DayOfWeek getDayOfweek() {
		return dayOfWeek;
	}

	public void setDayOfWeek(DayOfWeek dayOfWeek) {
		this.dayOfWeek = dayOfWeek;
	}

	public int getHour() {
		return hour;
	}

	public void setHour(int hour) {
		this.hour = hour;
	}

	public int getMinute() {
		return minute;
	}

	public void setMinute(int minute) {
		this.minute = minute;
	}
}
