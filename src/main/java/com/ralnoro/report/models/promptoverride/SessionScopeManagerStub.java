package com.ralnoro.report.models.promptoverride;

import java.util.Locale;

/**
 * Session scope of prompt processing outside a user session (batch prompt overrides): it gives
 * the locale that values are converted in and the log of the prompt classes.
 */
public class SessionScopeManagerStub {

	/**
	 * A single static log is shared by every instance.
	 */
	private static final Log _log = new Log("com.ralnoro.report.models.promptoverride");

	private final Locale _locale;

	public SessionScopeManagerStub() {
		// Takes the JVM default locale once, at construction; later changes to the default do not
		// reach this stub.
		this(Locale.getDefault());
	}

	public SessionScopeManagerStub(Locale locale) {
		_locale = locale;
	}

	public Locale getLocale() {
		return _locale;
	}

	public static Log getLog() {
		return _log;
	}
}
