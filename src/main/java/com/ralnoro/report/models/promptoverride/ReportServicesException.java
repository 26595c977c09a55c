package com.ralnoro.report.models.promptoverride;

/**
 * Base of the report service exceptions; keeps the root exception apart from the cause so that
 * subclasses may still call initCause.
 */
public class ReportServicesException extends Exception {

	private final Throwable _rootException;

	public ReportServicesException(Throwable rootException, String message) {
		super(message);
		// The root exception is not passed as the cause. getCause stays null, so a subclass may
		// still call initCause once.
		_rootException = rootException;
	}

	public Throwable getRootException() {
		return _rootException;
	}
}
