// Stand-in for the platform's scheduler.model: the error for a recurrence that cannot be read.
package com.ralnoro.scheduler.model;

public class InvalidRecurrenceException extends SchedulerException {
	public InvalidRecurrenceException(String message) { super(message); }
}
