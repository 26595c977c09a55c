package com.ralnoro.report.models.promptoverride;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Logger of the prompt override classes. Levels are the log4j level numbers (10000 debug, 20000
 * info, 30000 warn, 40000 error); the message parts are joined, a trailing Throwable is logged
 * with its stack trace.
 */
public class Log {

	private final Logger _logger;

	public Log(String name) {
		_logger = Logger.getLogger(name);
	}

	public boolean willLog(int level) {
		// log4j turns a number it does not know, such as 25000, into DEBUG.
		return _logger.isEnabledFor(Level.toLevel(level));
	}

	public void log(int level, Object... parts) {
		Level lvl = Level.toLevel(level);
		// Returns before joining the parts, so a disabled level costs no string building.
		if (!_logger.isEnabledFor(lvl))
			return;
		Throwable thrown = null;
		int count = parts.length;
		// Only the last part is taken as the Throwable; an earlier Throwable is appended as text
		// through its toString.
		if (count > 0 && parts[count - 1] instanceof Throwable) {
			thrown = (Throwable) parts[--count];
		}
		StringBuffer msg = new StringBuffer();
		for (int i = 0; i < count; i++)
			msg.append(parts[i]);
		// With only a Throwable, its message becomes the text: log(40000, e) logs e.getMessage()
		// at ERROR. With no parts, the text is empty and nothing is thrown along.
		_logger.log(lvl, count == 0 && thrown != null ? thrown.getMessage() : msg.toString(), thrown);
	}

	public String toString(int value) {
		return String.valueOf(value);
	}
}
