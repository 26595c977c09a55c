// Stand-in for the platform's scheduler.model: the error a scheduling call reports.
package com.ralnoro.scheduler.model;

public class SchedulerException extends Exception {
	public SchedulerException() { super(); }
	public SchedulerException(String message) { super(message); }
	public SchedulerException(String message, Throwable cause) { super(message, cause); }
	/** The message for the locale: the message as given (it is not translated). */
	public String getLocalizedMessage(java.util.Locale locale) { return getLocalizedMessage(); }
}
