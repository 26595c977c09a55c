package com.ralnoro.apps.citation.config;

/**
 * Writes the messages of the property loaders to the standard error stream, filtered by a
 * log level that the property "com.ralnoro.apps.citation.util.propertyhelper.debuglevel" can set.
 * A message is written when its level is at or below the current level.
 */
final class PropertyLogger {
	/**
	 * Levels rise with verbosity: a message is written when its level is at or below _logLevel.
	 */
	static final int _LOG_LEVEL_CRITICAL = 0;
	static final int _LOG_LEVEL_ERRORS = 1;
	static final int _LOG_LEVEL_COLLISIONS = 2;
	static final int _LOG_LEVEL_SETS = 3;
	static final int _LOG_LEVEL_GETS = 4;
	static final int _LOG_LEVEL_BEFORE_SUMMARY = 5;
	/**
	 * Both summaries share level 5, so one setting turns on both.
	 */
	static final int _LOG_LEVEL_AFTER_SUMMARY = 5;
	static final int _LOG_LEVEL_BLATHERING = 6;

	private static volatile int _logLevel = _LOG_LEVEL_ERRORS;

	private PropertyLogger() {
	}

	/**
	 * Sets the log level from the text of a property; text that is no number leaves it unchanged.
	 * @param level the new level as text
	 */
	static void setLogLevel(final String level) {
		try {
			// A null level becomes the text "null", fails to parse and leaves the level unchanged.
			// A negative number is accepted and silences even critical messages.
			_logLevel = Integer.parseInt(String.valueOf(level).trim());
		} catch (final NumberFormatException e) {
			log(_LOG_LEVEL_ERRORS, "Invalid property log level: " + level);
		}
	}

	static boolean wouldLog(final int level) {
		// With the default level 1, levels 0 and 1 are written and level 2 and above are dropped.
		return level <= _logLevel;
	}

	static void log(final int level, final String message) {
		if (wouldLog(level)) {
			System.err.println(message);
		}
	}
}
