package com.ralnoro.report.models;

import java.util.Locale;

/**
 * Constants of the report model.
 */
public final class ReportConstants {

	/** Numbers in report XML are written and read in this locale, whatever the user's locale. */
	public static final Locale XML_SERIALIZATION_LOCALE = Locale.US;

	private ReportConstants() {
	}
}
