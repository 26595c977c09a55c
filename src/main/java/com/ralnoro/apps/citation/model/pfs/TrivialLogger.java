package com.ralnoro.apps.citation.model.pfs;

import com.ralnoro.services.logging.LoggerInterface;
import com.ralnoro.services.logging.MessageCount;
import com.ralnoro.services.session.SessionContextInterface;

/**
 * A minimal logger that writes enabled messages to standard output, prefixed with a fixed
 * prefix and the message level. Output management, chaining and message counting are not supported.
 * 
 **/
public class TrivialLogger implements LoggerInterface {

    /**
     * Prepended verbatim to every line; a null prefix prints as "null".
     */
    private String _prefix;
    /**
     * Minimum level that is printed; messages below it are dropped. The level constants run from
     * 10000 (DEBUG) to 50000 (FATAL), so any value up to 10000 prints them all and a value above
     * 50000 prints nothing.
     */
    private int _priority;

    public TrivialLogger(String prefix, int priority) {
        _prefix = prefix;
        _priority = priority;
    }

    // ---------------------------------------------------------------------

    private void output(Object buf) {
        // Goes to System.out, not System.err, and flushes no buffer of its own; nothing here
        // limits or redirects output.
        System.out.println(buf);
    }

    /**
     * Starts each line as "<prefix> [LEVEL] ", e.g. prefix "Unit Testing" at 20000 gives "Unit
     * Testing [INFO ] ". The 100 is only the starting capacity, not a length limit.
     */
    private StringBuffer bufWLevel(int level) {
        StringBuffer rval = new StringBuffer(100);
        rval.append(_prefix).append(" [").append( levelToString(level) ).append("] ");
        return rval;
    }

	/**
	 * Maps only the five exact level values; anything in between, such as 25000, falls through to
	 * the "Unrecognized level" text rather than rounding to a neighbour.
	 */
	private static String levelToString(int level) {
		switch(level) {
	    case 10000:
	        return "DEBUG";
	    case 20000:
	        // Padded with a trailing space so all names are five characters wide and messages line
	        // up in the output.
	        return "INFO ";
	    case 30000:
	        return "WARN ";
	    case 40000:
	        return "ERROR";
	    case 50000:
	        return "FATAL";
	}    
	    // Unknown levels are still printed, with the number shown, so a call at level 0 on a
	    // logger with priority 0 produces "[Unrecognized level (0)]".
	    return new StringBuffer().append("Unrecognized level (").append(level).append(")").toString();
	}

    public String toString() {
        return new StringBuffer().append("TrivialLogger (").append(_prefix).append(")").toString();
    }

    /**
     * Log a message at a particular level, if that level is enabled.
     *
     */
    public void log(int level, Object message) {
        // The level check comes first so that no buffer is built for messages that are dropped.
        if ( ! isLevelEnabled( level )) {
            return;
        }
        // A null message is appended as the text "null" rather than throwing.
        output( bufWLevel( level).append(message)  );        
    }

    /**
     * Log a message+exception at a particular level.
     * 
     * @see #log(int,Object)
     */
    public void log(int level, Object message, Throwable t) {
        if ( ! isLevelEnabled( level )) {
            return;
        }
        // Only the throwable's toString() is printed; no stack trace is written. A null t prints
        // "null".
        output(  bufWLevel( level).append(message).append(" Exception :").append(t)   );        
    }

    /*
     * Logging calls with a logging context
     */

    /**
     * @see #log(int,Object)
     */
    public void log(int level, Object message, String loggingContext) {
        // The logging context is ignored, so messages with different contexts are filtered and
        // printed alike.
        log(level, message); // same for this minimal case
    }

    /**
     * @see #log(int,Object,String)
     */
    public void log(int level, Object message, String loggingContext, Throwable t) {
        log(level, message, t); // same for this minimal case
    }

    /**
     * Determine whether messages at the given level are logged, i.e. whether the level
     * is at least this logger's priority.
     *
     */
    public boolean isLevelEnabled(int level) {
        // A higher number means more severe; a message passes when its level is at or above the
        // priority. With priority 30000, WARN, ERROR and FATAL print, while DEBUG and INFO do not.
        return  _priority <= level;
    }

    /**
     * Determine whether messages at the given level are logged.
     *
     * @see #isLevelEnabled(int)
     */
    public boolean isLevelEnabled(int level, String loggingContext) {
        return isLevelEnabled(level); // no context, so same
    }


    /**
     * Find out if it's appropriate to send a 'debug' message.
     */
    public boolean isDebugEnabled() {
         return isLevelEnabled( 10000 );
    }

    /**
     * @see #isDebugEnabled
     */
    public boolean isDebugEnabled(String loggingContext) {
         // Ignores the context, so it always gives the same answer as isDebugEnabled().
         return isLevelEnabled( 10000 );
    }

    /**
     * Find out if it's appropriate to send an 'info' message.
     */
    public boolean isInfoEnabled() {
         return isLevelEnabled( 20000 );
    }
    /**
     * @see #isInfoEnabled
     */
    public boolean isInfoEnabled(String loggingContext) {
         return isLevelEnabled( 20000 );
    }





    /**
     * No-op.
     * @see com.ralnoro.services.logging.LoggerInterface#addConsoleOutput(String)
     */
    public void addConsoleOutput(String destination) {
    }

    /**
     * No-op.
     * @see com.ralnoro.services.logging.LoggerInterface#addConsoleOutput(String, String)
     */
    public void addConsoleOutput(String destination, String pattern) {
    }

    /**
     * No-op.
     * @see com.ralnoro.services.logging.LoggerInterface#removeConsoleOutput(String)
     */
    public void removeConsoleOutput(String destination) {
    }

    /**
     * No-op.
     * @see com.ralnoro.services.logging.LoggerInterface#addFileOutput(String)
     */
    public void addFileOutput(String filename) {
    }

    /**
     * No-op.
     * @see com.ralnoro.services.logging.LoggerInterface#addFileOutput(String, String)
     */
    public void addFileOutput(String filename, String pattern) {
    }

    /**
     * No-op.
     * @see com.ralnoro.services.logging.LoggerInterface#removeFileOutput(String)
     */
    public void removeFileOutput(String filename) {
    }

    /**
     * No-op.
     * @see com.ralnoro.services.logging.LoggerInterface#addSocketOutput(String, int)
     */
    public void addSocketOutput(String host, int port) {
    }

    /**
     * No-op.
     * @see com.ralnoro.services.logging.LoggerInterface#addSocketOutput(String, int, String)
     */
    public void addSocketOutput(String host, int port, String pattern) {
    }

    /**
     * No-op.
     * @see com.ralnoro.services.logging.LoggerInterface#removeSocketOutput(String, int)
     */
    public void removeSocketOutput(String host, int port) {
    }

    /**
     * No-op.
     * @see com.ralnoro.services.logging.LoggerInterface#removeAllOutputs()
     */
    public void removeAllOutputs() {
    }

    /**
     * No-op.
     * @see com.ralnoro.services.logging.LoggerInterface#setChained(boolean)
     */
    public void setChained(boolean chained) {
    }

    /**
     * No-op.
     * @see com.ralnoro.services.logging.LoggerInterface#isChained()
     */
    public boolean isChained() {
        // Chaining is never supported, so this stays false even after setChained(true).
        return false;
    }

    /**
     * No-op.
     * @see com.ralnoro.services.logging.LoggerInterface#setSessionContext(SessionContextInterface)
     */
    public void setSessionContext(SessionContextInterface sessionContext) {
    }

    /**
     * @see com.ralnoro.services.logging.LoggerInterface#setPriority(int)
     */
    public void setPriority(int level) {
    	// Takes effect for the very next call; it is not synchronized, so another thread may see
    	// the change late.
    	_priority = level;
    }

    /**
     * Get this logger's logging level.
     *
     */
    public int getPriority() {
        return _priority;
    }
    

    /**
     * Message counting is not supported, so this always returns null.
     *
     */
    public MessageCount getMessageCount() {
        // Callers must handle null, because counting is never available here.
        return null;
    }

    /**
     * No-op.
     * @see com.ralnoro.services.logging.LoggerInterface#setMessageCounting(boolean)
     */
    public void setMessageCounting(boolean messageCounting) {
    }

    /**
     * No-op.
     * @see com.ralnoro.services.logging.LoggerInterface#isMessageCounting()
     */
    public boolean isMessageCounting() {
        return false;
    }

    public void destroy() {
    }

    //----------------------------------------------------------------------
    // arm functions (no-ops)
    //----------------------------------------------------------------------

    public void addArmOutput() {
    }

    public void removeArmOutput() {
    }

    /**
     * Manual smoke test: with priority 10000 all five level messages print.
     */
    public static void main(String[] args) {

        TrivialLogger me = new TrivialLogger( "Unit Testing", 10000 );

        me.debug( "debug message" );
        me.info(  "info  message" );
        me.warn(  "warn  message" );
        me.error( "error message" );
        me.fatal( "fatal message" );

        // Level 0 is below the priority of 10000, so this line is never printed.
        me.log( 0, new StringBuffer().append("log level is currently ").append( me.getPriority() ).toString()  );

        me.info( "goodbye" );
    }


    /**
     * Logs a debug message; the logging context is ignored.
     * <br><br>
     * @param message The message object to be logged. <BR><BR>
     *
     * @param loggingContext The context string (internal identifier) associated with the message. <BR><BR>
     */
    public void debug(Object message, String loggingContext) {
        // All level-specific methods delegate to log(...) with a fixed level, so filtering and
        // formatting stay in one place.
        log(10000, message, loggingContext);
    }

    /**
     * Logs a debug message with an exception; the logging context is ignored.
     * <br><br>
     * @param message The message object to be logged. <BR><BR>
     * @param t the exception to log.  
     * @param loggingContext The context string (internal identifier) associated with the message. <BR><BR>
     */
    public void debug(Object message, String loggingContext, Throwable t) {
        log(10000, message, loggingContext, t);
    }

    /**
     * Allows a debug message to be logged.
     *
     * @param message Message to log.
     */
    public void debug(Object message) {
        log(10000, message);
    }

    /**
     * Allows a debug message to be logged.
     *
     * @param message Message to log.
     * @param t the exception to log.

     */
    public void debug(Object message, Throwable t) {
        log(10000, message, t);
    }



    /**
     * Logs an information message; the logging context is ignored.
     * <br><br>
     * @param message The message object to be logged. <BR><BR>
     * @param loggingContext The context string (internal identifier) associated with the message. <BR><BR>
     */
    public void info(Object message,String loggingContext) {
        log(20000, message, loggingContext);
    }

    /**
     * Logs an information message with an exception; the logging context is ignored.
     * <br><br>
     * @param message The message object to be logged. <BR><BR>
     * @param loggingContext The context string (internal identifier) associated with the message. <BR><BR>
     * @param t the exception to log.

     */
    public void info(Object message,String loggingContext, Throwable t) {
        log(20000, message, loggingContext, t);
    }

    /**
     * Allows an information message to be logged.
     *
     * @param message Object to be logged.
     */
    public void info(Object message) {
        log(20000, message);
    }

    /**
     * Allows an information message to be logged.
     *
     * @param message Object to be logged.
     */
    public void info(Object message, Throwable t) {
        log(20000, message, t);
    }

    /**
     * Logs a warning message; the logging context is ignored.
     * <br><br>
     * @param message The message object to be logged. <BR><BR>
     * @param loggingContext The context string (internal identifier) associated with the message. <BR><BR>
     */
    public void warn(Object message,String loggingContext) {
        log(30000, message, loggingContext);
    }

    /**
     * Logs a warning message with an exception; the logging context is ignored.
     * <br><br>
     * @param message The message object to be logged. <BR><BR>
     * @param t The exception to be logged. <BR><BR>
     * @param loggingContext The context string (internal identifier) associated with the message. <BR><BR>
     */
    public void warn(Object message,String loggingContext, Throwable t) {
        log(30000, message, loggingContext, t);
    }

    /**
     * Allows a warning message to be logged.
     *
     * @param message Object to be logged.
     */
    public void warn(Object message) {
        log(30000, message);
    }

    /**
     * Allows a warning message to be logged.
     *
     * @param message Object to be logged.
     */
    public void warn(Object message, Throwable t) {
        log(30000, message, t);
    }

    /**
     * Logs an error message; the logging context is ignored.
     * <br><br>
     * @param message The message object to be logged. <BR><BR>
     * @param loggingContext The context string (internal identifier) associated with the message. <BR><BR>
     */
    public void error(Object message,String loggingContext) {
        log(40000, message, loggingContext);
    }

    /**
     * Logs an error message with an exception; the logging context is ignored.
     * <br><br>
     * @param message The message object to be logged. <BR><BR>
     * @param t The exception to be logged. <BR><BR>
     * @param loggingContext The context string (internal identifier) associated with the message. <BR><BR>
     */
    public void error(Object message,String loggingContext, Throwable t) {
        log(40000, message, loggingContext, t);
    }

    /**
     * Allows an error message to be logged.
     *
     * @param message Object to be logged.
     */
    public void error(Object message) {
        log(40000, message);
    }

    /**
     * Allows an error message (message or exception) to be logged.
     *
     * @param message Object to be logged.
     * @param t exception to be logged.
     */
    public void error(Object message, Throwable t) {
        log(40000, message, t);
    }

    /**
     * Logs a fatal error message; the logging context is ignored.
     * <br><br>
     * @param message The message object to be logged. <BR><BR>
     * @param loggingContext The context string (internal identifier) associated with the message. <BR><BR>
     */
    public void fatal(Object message,String loggingContext) {
        log(50000, message, loggingContext);
    }

    /**
     * Logs a fatal error message with an exception; the logging context is ignored.
     * <br><br>
     * @param message The message object to be logged. <BR><BR>
     * @param t The exception to be logged. <BR><BR>
     * @param loggingContext The context string (internal identifier) associated with the message. <BR><BR>
     */
    public void fatal(Object message,String loggingContext, Throwable t)  {
        log(50000, message, loggingContext, t);
    }

    /**
     * Allows a fatal error message to be logged.
     *
     * @param message Object to be logged.
     */
    public void fatal(Object message) {
        log(50000, message);
    }

    /**
     * Allows a fatal error message to be logged.
     *
     * @param message Object to be logged.
     * @param t exception to be logged.
     */
    public void fatal(Object message, Throwable t) {
        log(50000, message, t);
    }


}
