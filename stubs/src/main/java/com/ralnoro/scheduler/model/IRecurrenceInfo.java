// Stand-in for the platform's scheduler.model: when something recurs: the dates it runs on.
package com.ralnoro.scheduler.model;

import java.util.Calendar;
import java.util.List;

public interface IRecurrenceInfo {
	/** The dates (Calendars) on which it runs between from and to, at most max of them. */
	List getNextDates(Calendar from, Calendar to, int max) throws InvalidRecurrenceException;
	String toShortUniqueString();
	String toXML();
	/** A description for people, dates in the locale's form. */
	String toString(java.util.Locale locale);
}
