// Stand-in for the platform's util part: a logger.
package com.ralnoro.util.log;

public interface CommonLoggerInterface {
	String getName();

	boolean isDebugEnabled();

	void debug(Object message);

	void debug(Object message, Throwable t);

	/** Logs the message followed by the arguments. */
	void debug(String message, Object... args);

	void info(Object message);

	void info(Object message, Throwable t);

	void warn(Object message);

	void warn(Object message, Throwable t);

	void error(Object message);

	void error(Object message, Throwable t);
}
