// Stand-in for the platform's services.logging: a logger of the logging service, writing through log4j.
package com.ralnoro.services.logging;

import com.ralnoro.services.session.SessionContextInterface;
import java.io.IOException;
import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.FileAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;

public class Log4jLogger implements LoggerInterface {
	private final String _context;
	private boolean _chained = true, _counting;
	private MessageCount _count = new MessageCount();
	private SessionContextInterface _session;

	public Log4jLogger(String context) { _context = context == null ? "root" : context; }

	private Logger logger(String category) { return Logger.getLogger(category != null ? category : _context); }
	static Level level(int l) {
		return l >= Level.FATAL_INT ? Level.FATAL : l >= Level.ERROR_INT ? Level.ERROR : l >= Level.WARN_INT ? Level.WARN : l >= Level.INFO_INT ? Level.INFO : Level.DEBUG;
	}
	private static int priority(Level l) {
		return l == null ? 0 : l.isGreaterOrEqual(Level.FATAL) ? Level.FATAL_INT : l.isGreaterOrEqual(Level.ERROR) ? Level.ERROR_INT : l.isGreaterOrEqual(Level.WARN) ? Level.WARN_INT : l.isGreaterOrEqual(Level.INFO) ? Level.INFO_INT : Level.DEBUG_INT;
	}

	public void log(int level, Object msg) { log(level, msg, null, null); }
	public void log(int level, Object msg, Throwable t) { log(level, msg, null, t); }
	public void log(int level, Object msg, String category) { log(level, msg, category, null); }
	public void log(int level, Object msg, String category, Throwable t) {
		if (_counting) _count.count(level);
		logger(category).log(level(level), msg, t);
	}
	public boolean isLevelEnabled(int level) { return isLevelEnabled(level, null); }
	public boolean isLevelEnabled(int level, String category) { return logger(category).isEnabledFor(level(level)); }
	public void debug(Object msg) { log(Level.DEBUG_INT, msg, null, null); }
	public void debug(Object msg, Throwable t) { log(Level.DEBUG_INT, msg, null, t); }
	public void debug(Object msg, String category) { log(Level.DEBUG_INT, msg, category, null); }
	public void debug(Object msg, String category, Throwable t) { log(Level.DEBUG_INT, msg, category, t); }
	public boolean isDebugEnabled() { return isLevelEnabled(Level.DEBUG_INT); }
	public boolean isDebugEnabled(String category) { return isLevelEnabled(Level.DEBUG_INT, category); }
	public void info(Object msg) { log(Level.INFO_INT, msg, null, null); }
	public void info(Object msg, Throwable t) { log(Level.INFO_INT, msg, null, t); }
	public void info(Object msg, String category) { log(Level.INFO_INT, msg, category, null); }
	public void info(Object msg, String category, Throwable t) { log(Level.INFO_INT, msg, category, t); }
	public boolean isInfoEnabled() { return isLevelEnabled(Level.INFO_INT); }
	public boolean isInfoEnabled(String category) { return isLevelEnabled(Level.INFO_INT, category); }
	public void warn(Object msg) { log(Level.WARN_INT, msg, null, null); }
	public void warn(Object msg, Throwable t) { log(Level.WARN_INT, msg, null, t); }
	public void warn(Object msg, String category) { log(Level.WARN_INT, msg, category, null); }
	public void warn(Object msg, String category, Throwable t) { log(Level.WARN_INT, msg, category, t); }
	public void error(Object msg) { log(Level.ERROR_INT, msg, null, null); }
	public void error(Object msg, Throwable t) { log(Level.ERROR_INT, msg, null, t); }
	public void error(Object msg, String category) { log(Level.ERROR_INT, msg, category, null); }
	public void error(Object msg, String category, Throwable t) { log(Level.ERROR_INT, msg, category, t); }
	public void fatal(Object msg) { log(Level.FATAL_INT, msg, null, null); }
	public void fatal(Object msg, Throwable t) { log(Level.FATAL_INT, msg, null, t); }
	public void fatal(Object msg, String category) { log(Level.FATAL_INT, msg, category, null); }
	public void fatal(Object msg, String category, Throwable t) { log(Level.FATAL_INT, msg, category, t); }

	public void addConsoleOutput(String category) { addConsoleOutput("%d %-5p [%c] %m%n", category); }
	public void addConsoleOutput(String format, String category) {
		ConsoleAppender a = new ConsoleAppender(new PatternLayout(format));
		a.setName("console:" + format);
		logger(category).addAppender(a);
	}
	public void removeConsoleOutput(String format) { logger(null).removeAppender("console:" + format); }
	public void addFileOutput(String file) throws IOException {
		addFileOutput(file, file);
	}
	public void addFileOutput(String file, String name) throws IOException {
		FileAppender a = new FileAppender(new PatternLayout("%d %-5p [%c] %m%n"), file, true);
		a.setName("file:" + name);
		logger(null).addAppender(a);
	}
	public void removeFileOutput(String name) { logger(null).removeAppender("file:" + name); }
	public void addSocketOutput(String address, int hint) { throw new UnsupportedOperationException("socket output is not available in this stand-in"); }
	public void addSocketOutput(String address, int hint, String name) { throw new UnsupportedOperationException("socket output is not available in this stand-in"); }
	public void removeSocketOutput(String address, int hint) { }
	public void removeAllOutputs() { logger(null).removeAllAppenders(); }
	public void setChained(boolean value) { _chained = value; logger(null).setAdditivity(value); }
	public boolean isChained() { return _chained; }
	public void setSessionContext(SessionContextInterface context) { _session = context; }
	public void setPriority(int p) { logger(null).setLevel(level(p)); }
	public int getPriority() { return priority(logger(null).getEffectiveLevel()); }
	public MessageCount getMessageCount() { return _count; }
	public void setMessageCounting(boolean value) { _counting = value; if (value) _count = new MessageCount(); }
	public boolean isMessageCounting() { return _counting; }
	public void destroy() { }
}
