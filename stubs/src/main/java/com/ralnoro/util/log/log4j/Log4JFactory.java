// Stand-in for the platform's util part: makes loggers that write to log4j 1.2.
package com.ralnoro.util.log.log4j;

import com.ralnoro.util.log.CommonLoggerInterface;
import com.ralnoro.util.log.LoggerFactoryInterface;
import org.apache.log4j.Logger;

public class Log4JFactory implements LoggerFactoryInterface {
	public CommonLoggerInterface newLogger(String name) {
		final Logger l = Logger.getLogger(name);
		return new CommonLoggerInterface() {
			public String getName() { return l.getName(); }
			public boolean isDebugEnabled() { return l.isDebugEnabled(); }
			public void debug(Object m) { l.debug(m); }
			public void debug(Object m, Throwable t) { l.debug(m, t); }
			public void debug(String m, Object... a) { if (l.isDebugEnabled()) l.debug(m + " " + java.util.Arrays.toString(a)); }
			public void info(Object m) { l.info(m); }
			public void info(Object m, Throwable t) { l.info(m, t); }
			public void warn(Object m) { l.warn(m); }
			public void warn(Object m, Throwable t) { l.warn(m, t); }
			public void error(Object m) { l.error(m); }
			public void error(Object m, Throwable t) { l.error(m, t); }
		};
	}
}
