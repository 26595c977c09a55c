package com.ralnoro.report.render;

import com.ralnoro.services.logging.LoggerInterface;
import com.ralnoro.services.logging.MessageCount;
import com.ralnoro.services.session.SessionContextInterface;

import java.io.IOException;
import java.rmi.RemoteException;

/**
 * A null logging provider. This logging provider doesn't do anything. This is
 * used for redirecting the logging requests from the rendering logger.
 */
public class NullLogger implements LoggerInterface {

    /**
     * One shared instance suffices because the object has no state; the private constructor keeps
     * it the only one.
     */
    private static final LoggerInterface _logger = new NullLogger();

    /**
     * Hide constructor.
     */
    private NullLogger() {
    }

    /**
     * Return a reference to the singleton.
     * @return an instance of the NullLogger.
     */
    public static LoggerInterface getInstance() {
        // Logger uses this instance when the logging service cannot be found, so every logging
        // call becomes a no-op.
        return _logger;
    }

    /**
     * Log a message to the specified category.
     * @param level The severity level for the message. Fatal = highest most
     *        severe and Debug = lowest severity.
     * @param msg The message to log.
     */
    public void log(int level, Object msg) {
    }

    /**
     * Log a message to the specified category.
     * @param level The severity level for the message. Fatal = highest most
     *        severe and Debug = lowest severity.
     * @param msg The message to log.
     * @param t The exception to log.
     */
    public void log(int level, Object msg, Throwable t) {
    }

    /**
     * Log a message to the specified category.
     * @param level The severity level for the message. Fatal = highest most
     *        severe and Debug = lowest severity.
     * @param msg The message to be logged.
     * @param category The category within which to log this message. null means
     *        a category is not specified.
     */
	public void log(int level, Object msg, String category) {
	}
	
    /**
     * Log a message to the specified category.
     * @param level The severity level for the message. Fatal = highest most
     *        severe and Debug = lowest severity.
     * @param msg The message to be logged.
     * @param category The category within which to log this message. null means
     *        a category is not specified.
     * @param t The exception to log.
     */
	public void log(int level, Object msg, String category, Throwable t) {
	}

    /**
     * Decide if the given level is already enabled for the default category
     * @return true if Level && (given-level, NotSet) are enabled for this
     *         category
     */
    public boolean isLevelEnabled(int level) {
        // Every level check reports disabled, so callers that guard on these checks skip message
        // building entirely.
        return false;
    }

    /**
     * Decide if the given level is already enabled for a specific category.
     * @param category The category to check. null means a category is not
     *        specified.
     * @return true if Levelmax(category, *) && (given-level, NotSet) are
     *         enabled for this category.
     */
    public boolean isLevelEnabled(int level, String category) {
        // The category is ignored; the answer is false for null and for any name.
        return false;
    }

    /**
     * Log a message to the debug category.
     * @param msg The message to be logged.
     */
    public void debug(Object msg) {
    }

    /**
     * Log a message to the debug category.
     * @param msg The message to be logged.
     * @param t The exception to log.
     */
    public void debug(Object msg, Throwable t) {
    }
    
    /**
     * Log a message to the debug category.
     * @param msg The message to be logged.
     * @param category The category within which to log this message.
     *            	null means a category is not specified.
     */
    public void debug(Object msg, String category) {
    }

    /**
     * Log a message to the debug category.
     * @param msg The message to be logged.
     * @param category The category within which to log this message.
     *            	null means a category is not specified.
     * @param t The exception to log.
     */
    public void debug(Object msg, String category, Throwable t) {
    }

    /**
     * Decide if debugging is enabled for the default category.
     * @return true if Debug && (Debug, NotSet) are enabled for this category.
     */
    public boolean isDebugEnabled() {
        // Kept false so debug-only work guarded by this check is skipped when logging is
        // unavailable.
        return false;
    }

    /**
     * Decide if debugging is enabled for a specifically named category.
     * @param category The category within which to log this message.
     *            null means a category is not specified.
     * @return true if Debugmax(category, *) && (Debug, NotSet) are enabled for
     *         this category.
     */
    public boolean isDebugEnabled(String category) {
        // False for any category, matching the no-arg form.
        return false;
    }

    /**
     * Log a message to the information category. Use the Logger to apply
     * category names
     * @param msg The message to be logged.
     */
    public void info(Object msg) {
    }
    
    /**
     * Log a message to the information category. Use the Logger to apply
     * category names
     * @param msg The message to be logged.
     * @param t The exception to log.
     */
    public void info(Object msg, Throwable t) {
    }

    /**
     * Log a message to the information category.
     * @param msg The message to be logged.
     * @param category The category within which to log this message.
     *            	null means a category is not specified.
     */
    public void info(Object msg, String category) {
    }
    
    /**
     * Log a message to the information category.
     * @param msg The message to be logged.
     * @param category The category within which to log this message.
     *            	null means a category is not specified.
     * @param t The exception to log.
     */
    public void info(Object msg, String category, Throwable t) {
    }

    /**
     * Decide if informational logging is enabled for the default category.
     * @return true if Info && (Info, NotSet) are enabled for this category.
     */
    public boolean isInfoEnabled() {
        // Informational checks also report disabled, the same as every other level.
        return false;
    }

    /**
     * Decide if informational logging is enabled for a specifically named
     * category.
     * @param category The category within which to log this message. null means
     *        a category is not specified.
     * @return true if Infomax(category, *) && (Info, NotSet) are enabled for
     *         this category.
     */
    public boolean isInfoEnabled(String category) {
        // False whatever category is passed, including null.
        return false;
    }

    /**
     * Log a message to the warning category. Use the Logger to apply category
     * names
     * @param msg The message to be logged.
     */
    public void warn(Object msg) {
    }
    
    /**
     * Log a message to the warning category. Use the Logger to apply category
     * names
     * @param msg The message to be logged.
     * @param t The exception to log.
     */
    public void warn(Object msg, Throwable t) {
    }

    /**
     * Log a message to the warning category.
     * @param msg The message to be logged.
     * @param category The category within which to log this message. null means
     *        a category is not specified.
     */
    public void warn(Object msg, String category) {
    }
    
    /**
     * Log a message to the warning category.
     * @param msg The message to be logged.
     * @param category The category within which to log this message. null means
     *        a category is not specified.
     * @param t The exception to log.
     */
    public void warn(Object msg, String category, Throwable t) {
    }

    /**
     * Log a message to the error category. Use the Logger to apply category
     * names
     * @param msg The message to be logged.
     */
    public void error(Object msg) {
    }
    
    /**
     * Log a message to the error category. Use the Logger to apply category
     * names
     * @param msg The message to be logged.
     * @param t The exception to log.
     */
    public void error(Object msg, Throwable t) {
    }

    /**
     * Log a message to the error category.
     * @param msg The message to be logged.
     * @param category The category within which to log this message. null means
     *        a category is not specified.
     */
    public void error(Object msg, String category) {
    }
    
    /**
     * Log a message to the error category.
     * @param msg The message to be logged.
     * @param category The category within which to log this message. null means
     *        a category is not specified.
     * @param t The exception to log.
     */
    public void error(Object msg, String category, Throwable t) {
    }

    /**
     * Log a message to the fatal category. Use the Logger to apply category
     * names
     * @param msg The message to be logged.
     */
    public void fatal(Object msg) {
    }
    
    /**
     * Log a message to the fatal category. Use the Logger to apply category
     * names
     * @param msg The message to be logged.
     * @param t The exception to log.
     */
    public void fatal(Object msg, Throwable t) {
    }

    /**
     * Log a message to the fatal category.
     * @param msg The message to be logged.
     * @param category The category within which to log this message. null means
     *        a category is not specified.
     */
    public void fatal(Object msg, String category) {
    }
    
    /**
     * Log a message to the fatal category.
     * @param msg The message to be logged.
     * @param category The category within which to log this message. null means
     *        a category is not specified.
     * @param t The exception to log.
     */
    public void fatal(Object msg, String category, Throwable t) {
    }

    /**
     * Send log output to the system output stream.
     * @param category Output goes to this category
     */
    public void addConsoleOutput(String category) {
    }

    /**
     * Send log output to the system output stream.
     * @param format Output goes to this format
     * @param category Output goes to this category
     */
    public void addConsoleOutput(String format, String category) {
    }

    /**
     * Remove output to the system output stream.
     * @param format Output goes to this format
     */
    public void removeConsoleOutput(String format) {
    }

    /**
     * Send log output to a file.
     * @param category Output goes to this category
     */
    public void addFileOutput(String category) {
    }

    /**
     * Send log output to files.
     * @param template template used for naming output file
     * @param name name for output
     */
    public void addFileOutput(String template, String name)
            throws RemoteException,
                IOException {
    }

    /**
     * Remove output to a file.
     * @param category Output goes to this category
     */
    public void removeFileOutput(String category) {
    }

    /**
     * Send log output to a socket.
     * @param address Output goes to this address i.e. "host:port"
     */
    public void addSocketOutput(String address, int hint) {
    }

    /**
     * Send log output to a socket.
     * @param address Output goes to this address i.e. "host:port"
     * @param name Output goes to this name
     */
    public void addSocketOutput(String address, int hint, String name) {
    }

    /**
     * Remove output to a socket.
     * @param address Output goes to this address i.e. "host:port"
     */
    public void removeSocketOutput(String address, int hint) {
    }

    /**
     * Remove all outputs.
     */
    public void removeAllOutputs() {
    }

    /**
     * Controls this logger to pass the logging values to its parent.
     * @param value true means pass logging values to its parent, false otherwise.
     */
    public void setChained(boolean value) {
    }

    /**
     * Returns true if this logger can pass the logging values to its parent,
     * false otherwise
     * @return value true means pass logging values to its parent, false
     *         otherwise
     */
    public boolean isChained() {
        // Reports no chaining, which matches setChained ignoring its argument.
        return false;
    }

    /**
     * Sets the specified context information
     * @param context SessionContextInterface object
     */
    public void setSessionContext(SessionContextInterface context) {
    }

    /**
     * Sets the priority
     * @param p priority
     */
    public void setPriority(int p) {
    }

    /**
     * Gets the priority
     * @return priority
     */
    public int getPriority() {
        // A fixed priority of 0 is returned whatever setPriority was given.
        return 0;
    }

    /**
     * Gets the message counter
     * @return message counter
     */
    public MessageCount getMessageCount() {
        // Returns null rather than a counter, so callers must check before use; setMessageCounting
        // has no effect.
        return null;
    }

    /**
     * Turns on or off the message count
     * @param value true if message counter is turned on, false otherwise
     */
    public void setMessageCounting(boolean value) {
    }

    /**
     * Returns the message counting status
     * @return value true if message counter is on, false otherwise
     */
    public boolean isMessageCounting() {
        // Always false, since counting can never be turned on.
        return false;
    }

    /**
     * Destroys this logger
     */
    public void destroy() {
    }
}
