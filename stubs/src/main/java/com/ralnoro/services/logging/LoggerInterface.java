// Stand-in for the platform's services.logging: a logger with levels 10000 (debug) to 50000 (fatal).
package com.ralnoro.services.logging;

import com.ralnoro.services.session.SessionContextInterface;
import java.io.IOException;
import java.rmi.RemoteException;

public interface LoggerInterface {
	void log(int level, Object msg);
	void log(int level, Object msg, Throwable t);
	void log(int level, Object msg, String category);
	void log(int level, Object msg, String category, Throwable t);
	boolean isLevelEnabled(int level);
	boolean isLevelEnabled(int level, String category);
	void debug(Object msg);
	void debug(Object msg, Throwable t);
	void debug(Object msg, String category);
	void debug(Object msg, String category, Throwable t);
	boolean isDebugEnabled();
	boolean isDebugEnabled(String category);
	void info(Object msg);
	void info(Object msg, Throwable t);
	void info(Object msg, String category);
	void info(Object msg, String category, Throwable t);
	boolean isInfoEnabled();
	boolean isInfoEnabled(String category);
	void warn(Object msg);
	void warn(Object msg, Throwable t);
	void warn(Object msg, String category);
	void warn(Object msg, String category, Throwable t);
	void error(Object msg);
	void error(Object msg, Throwable t);
	void error(Object msg, String category);
	void error(Object msg, String category, Throwable t);
	void fatal(Object msg);
	void fatal(Object msg, Throwable t);
	void fatal(Object msg, String category);
	void fatal(Object msg, String category, Throwable t);
	void addConsoleOutput(String category);
	void addConsoleOutput(String format, String category);
	void removeConsoleOutput(String format);
	void addFileOutput(String category) throws IOException;
	void addFileOutput(String template, String name) throws RemoteException, IOException;
	void removeFileOutput(String category);
	void addSocketOutput(String address, int hint);
	void addSocketOutput(String address, int hint, String name);
	void removeSocketOutput(String address, int hint);
	void removeAllOutputs();
	void setChained(boolean value);
	boolean isChained();
	void setSessionContext(SessionContextInterface context);
	void setPriority(int p);
	int getPriority();
	MessageCount getMessageCount();
	void setMessageCounting(boolean value);
	boolean isMessageCounting();
	void destroy();
}
