package com.ralnoro.report.output.management.distributiongenerator;

/**
 * Checks and converts the values of distribution generator options.
 */
final class DistributionGeneratorHandlerUtil {

	private DistributionGeneratorHandlerUtil() {
	}

	/** True for "true" or "false" in any case. */
	static boolean isBooleanString(String value) {
		return value != null && (value.trim().equalsIgnoreCase("true") || value.trim().equalsIgnoreCase("false"));
	}

	/**
	 * Call only after isBooleanString; a null value throws NullPointerException. Case is ignored,
	 * so "TRUE" gives true.
	 */
	static Boolean getBooleanString(String value) {
		return Boolean.valueOf(value.trim());
	}

	/** True for "pdf" or "html" in any case. */
	static boolean isValidReportFormat(String value) {
		return value != null && (DistributionGeneratorExecutionArguments.FORMAT_PDF.equalsIgnoreCase(value.trim())
			|| DistributionGeneratorExecutionArguments.FORMAT_HTML.equalsIgnoreCase(value.trim()));
	}

	/** True for a whole number that is not negative. */
	static boolean isNumberString(String value) {
		// "+1", "-1" and "1.5" fail, and "007" passes. Only ASCII digits match.
		return value != null && value.trim().matches("[0-9]+");
	}
}
