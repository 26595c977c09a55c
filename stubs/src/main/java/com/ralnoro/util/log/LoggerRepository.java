// Stand-in for the platform's util part: keeps the loggers by name, made by the given factory (log4j when none is given).
package com.ralnoro.util.log;

import com.ralnoro.util.log.log4j.Log4JFactory;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LoggerRepository {
	private static final Map<String, CommonLoggerInterface> loggers = new ConcurrentHashMap<>();

	public static CommonLoggerInterface getLogger(String name, LoggerFactoryInterface factory) {
		return loggers.computeIfAbsent(name, n -> (factory != null ? factory : new Log4JFactory()).newLogger(n));
	}
}
