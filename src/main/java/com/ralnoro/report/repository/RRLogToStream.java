package com.ralnoro.report.repository;

import java.io.PrintStream;

/**
 * Stream-based AbstractRRLog implementation. All log messages are written
 * to an output stream.  If the stream constructor is used, messages go to
 * the given stream. Otherwise, the single-argument constructor uses
 * <code>System.out</code>.
 * <P>
 * See {@link AbstractRRLog} for more details.
 * <P>
 */
class RRLogToStream extends AbstractRRLog implements RRLogInterface {

    /**
     * Prefixes are prepended to each printed line, and each ends with ": " so the text follows
     * with one space between, for example "WARN: " + message.
     */
    private static final String DEBUG           = "DEBUG: ";
    private static final String INFO            = "INFO: ";
    private static final String WARN            = "WARN: ";
    private static final String ERROR           = "ERROR: ";
    private static final String FATAL           = "FATAL: ";

    /**
     * Set once in the constructor and never null afterwards; the stream is not closed by this
     * class.
     */
    private PrintStream myStream;

    /**
     * Constructs a logger that writes log message to the specific stream.
     *
     * @param       source  a <code>Class</code> or fully qualified class name
     * @param       stream  the stream to receive log messages
     * @throws      IllegalArgumentException
     *                      when <code>stream</code> is <code>null</code>
     * @see         RepositoryResourceBundle
     */
    public RRLogToStream(Object source, PrintStream stream) {
        // The superclass is built from source before the stream is checked.
        super(source);

        // Rejecting null here lets every logging method call println without a guard.
        if (stream == null) {
            // The error text comes from the resource bundle with an empty argument array.
            throw new IllegalArgumentException(RepositoryResource.getMessageString("RRLogToStreamStreamNull.txt",
                    new Object[0]));
        }
        // The stream is kept, not copied; output and any flushing follow the PrintStream's own
        // settings.
        myStream = stream;
    }


    /**
     * Constructs a logger that writes log message to the stdout's
     * <code>System.out</code> stream.
     *
     * @param       source  a <code>Class</code> or fully qualified class name
     * @see         RepositoryResourceBundle
     */
    public RRLogToStream(Object source) {
        // Goes through the checking constructor; System.out is the default when no stream is
        // given.
        this(source, System.out);
    }


    /**
     * Returns <code>true</code> if this is a debug logger; otherwise,
     * returns <code>false</code> for an information logger.
     *
     * @return      <code>true</code>
     * @see         RRLogToStream
     */
    public boolean isDebug() {
        // Always true; this logger prints debug messages, unlike RRLogInfo.
        return true;
    }


    /**
     * Writes a debug message to the stream.
     *
     * @param       key     the key in the resource bundle
     * @param       args    an array of objects used for formatting the message
     * @see         RRLogInfo#debug(String,Object[])
     */
    public void debug(String key, Object[] args) {
        // One println per message, so each message ends with the line separator.
        myStream.println(DEBUG + getMessage(key, args));
    }


    /**
     * Writes a debug message to the stream, followed by the
     * stack trace to the throwable.
     *
     * @param       key     the key in the resource bundle
     * @param       args    an array of objects used for formatting the message
     * @param       throwable the throwable for the debug stack trace
     * @see         RRLogInfo#debug(String,Object[],Throwable)
     */
    public void debug(String key, Object[] args, Throwable throwable) {
        // The message and the trace are printed as two separate println calls, each with the same
        // prefix.
        myStream.println(DEBUG + getMessage(key, args));
        // Only the first line of the trace carries the prefix; any line breaks inside the string
        // from getTraceAsString are printed as they are.
        myStream.println(DEBUG + getTraceAsString(throwable));
    }


    /**
     * Writes a debug message to the stream.
     *
     * @param       key     the key in the resource bundle
     * @see         RRLogInfo#debug(String)
     */
    public void debug(String key) {
        // The message is looked up by key alone.
        myStream.println(DEBUG + getMessage(key));
    }


    /**
     * Writes a debug message to the stream.
     * <P>
     *
     * @param       key     the key in the resource bundle
     * @param       arg     the format argument
     * @see         RRLogInfo#debug(String,Object)
     */
    public void debug(String key, Object arg) {
        // A single argument is passed to getMessage on its own.
        myStream.println(DEBUG + getMessage(key, arg));
    }


    /**
     * Writes a debug message to the stream.
     *
     * @param       key     the key in the resource bundle
     * @param       arg     the first format argument
     * @param       arg1    the second format argument
     * @see         RRLogInfo#debug(String,Object,Object)
     */
    public void debug(String key, Object arg, Object arg1) {
        // Two arguments fill the first and second placeholders, in that order.
        myStream.println(DEBUG + getMessage(key, arg, arg1));
    }


    /**
     * Writes a debug message to the stream.
     *
     * @param       key     the key in the resource bundle
     * @param       arg     the first format argument
     * @param       arg1    the second format argument
     * @param       arg2    the third format argument
     * @see         RRLogInfo#debug(String,Object,Object,Object)
     */
    public void debug(String key, Object arg, Object arg1, Object arg2) {
        // Only debug has a three-argument form.
        myStream.println(DEBUG + getMessage(key, arg, arg1, arg2));
    }


    /**
     * Writes a debug message to the stream, followed by the
     * stack trace to the throwable.
     *
     * @param       key     the key in the resource bundle
     * @param       throwable the throwable for the debug stack trace
     * @see         RRLogInfo#debug(String,Throwable)
     */
    public void debug(String key, Throwable throwable) {
        // The message line comes before the trace line, so the trace always follows the text it
        // belongs to.
        myStream.println(DEBUG + getMessage(key));
        // The trace line uses the same prefix as the message, so a filter on the level keeps both
        // lines.
        myStream.println(DEBUG + getTraceAsString(throwable));
    }


    /**
     * Writes a debug message to the stream.
     *
     * @param       key     the key in the resource bundle
     * @param       arg     the format argument
     * @param       throwable the throwable for the debug stack trace
     * @see         RRLogInfo#debug(String,Object,Throwable)
     */
    public void debug(String key, Object arg, Throwable throwable) {
        myStream.println(DEBUG + getMessage(key, arg));
        myStream.println(DEBUG + getTraceAsString(throwable));
    }


    /**
     * Writes a debug message to the stream.
     *
     * @param       key     the key in the resource bundle
     * @param       arg     the first format argument
     * @param       arg1    the second format argument
     * @param       throwable the throwable for the debug stack trace
     * @see         RRLogInfo#debug(String,Object,Object,Throwable)
     */
    public void debug(String key, Object arg, Object arg1, Throwable throwable) {
        myStream.println(DEBUG + getMessage(key, arg, arg1));
        myStream.println(DEBUG + getTraceAsString(throwable));
    }

    /**
     * Writes a informational message to the stream.
     *
     * @param       key     the key in the resource bundle
     * @param       args    an array of objects used for formatting the message
     * @see         RRLogInfo#info(String,Object[])
     */
    public void info(String key, Object[] args) {
        // Info lines get the "INFO: " prefix.
        myStream.println(INFO + getMessage(key, args));
    }


    /**
     * Writes a informational message to the stream, followed by the
     * stack trace to the throwable.
     *
     * @param       key     the key in the resource bundle
     * @param       args    an array of objects used for formatting the message
     * @param       throwable the throwable for the debug stack trace
     * @see         RRLogInfo#info(String,Object[],Throwable)
     */
    public void info(String key, Object[] args, Throwable throwable) {
        // The message is printed before the trace; both lines carry the info prefix.
        myStream.println(INFO + getMessage(key, args));
        // The trace text from getTraceAsString is printed as one println call.
        myStream.println(INFO + getTraceAsString(throwable));
    }


    /**
     * Writes a informational message to the stream.
     *
     * @param       key     the key in the resource bundle
     * @see         RRLogInfo#info(String)
     */
    public void info(String key) {
        myStream.println(INFO + getMessage(key));
    }


    /**
     * Writes a informational message to the stream.
     *
     * @param       key     the key in the resource bundle
     * @param       arg     the format argument
     * @see         RRLogInfo#info(String,Object)
     */
    public void info(String key, Object arg) {
        myStream.println(INFO + getMessage(key, arg));
    }


    /**
     * Writes a informational message to the stream.
     *
     * @param       key     the key in the resource bundle
     * @param       arg     the first format argument
     * @param       arg1    the second format argument
     * @see         RRLogInfo#info(String,Object,Object)
     */
    public void info(String key, Object arg, Object arg1) {
        myStream.println(INFO + getMessage(key, arg, arg1));
    }


    /**
     * Writes a informational message to the stream, followed by the
     * stack trace to the throwable.
     *
     * @param       key     the key in the resource bundle
     * @param       throwable the throwable for the debug stack trace
     * @see         RRLogInfo#info(String,Throwable)
     */
    public void info(String key, Throwable throwable) {
        myStream.println(INFO + getMessage(key));
        myStream.println(INFO + getTraceAsString(throwable));
    }


    /**
     * Writes a informational message to the stream.
     *
     * @param       key     the key in the resource bundle
     * @param       arg     the format argument
     * @param       throwable the throwable for the debug stack trace
     * @see         RRLogInfo#info(String,Object,Throwable)
     */
    public void info(String key, Object arg, Throwable throwable){
        myStream.println(INFO + getMessage(key, arg));
        myStream.println(INFO + getTraceAsString(throwable));
    }


    /**
     * Writes a informational message to the stream.
     *
     * @param       key     the key in the resource bundle
     * @param       arg     the first format argument
     * @param       arg1    the second format argument
     * @param       throwable the throwable for the debug stack trace
     * @see         RRLogInfo#info(String,Object,Object,Throwable)
     */
    public void info(String key, Object arg, Object arg1, Throwable throwable) {
        myStream.println(INFO + getMessage(key, arg, arg1));
        myStream.println(INFO + getTraceAsString(throwable));
    }

    /**
     * Writes a warning message to the stream.
     *
     * @param       key     the key in the resource bundle
     * @param       args    an array of objects used for formatting the message
     * @see         RRLogInfo#warn(String,Object[])
     */
    public void warn(String key, Object[] args) {
        // Warning lines get the "WARN: " prefix.
        myStream.println(WARN + getMessage(key, args));
    }


    /**
     * Writes a warning message to the stream, followed by the
     * stack trace to the throwable.
     *
     * @param       key     the key in the resource bundle
     * @param       args    an array of objects used for formatting the message
     * @param       throwable the throwable for the debug stack trace
     * @see         RRLogInfo#warn(String,Object[],Throwable)
     */
    public void warn(String key, Object[] args, Throwable throwable) {
        // The message is printed first, then the trace, both with the warning prefix.
        myStream.println(WARN + getMessage(key, args));
        myStream.println(WARN + getTraceAsString(throwable));
    }


    /**
     * Writes a warning message to the stream.
     *
     * @param       key     the key in the resource bundle
     * @see         RRLogInfo#warn(String)
     */
    public void warn(String key) {
        myStream.println(WARN + getMessage(key));
    }


    /**
     * Writes a warning message to the stream.
     *
     * @param       key     the key in the resource bundle
     * @param       arg     the format argument
     * @see         RRLogInfo#info(String,Object)
     */
    public void warn(String key, Object arg) {
        myStream.println(WARN + getMessage(key, arg));
    }


    /**
     * Writes a warning message to the stream.
     *
     * @param       key     the key in the resource bundle
     * @param       arg     the first format argument
     * @param       arg1    the second format argument
     * @see         RRLogInfo#info(String,Object,Object)
     */
    public void warn(String key, Object arg, Object arg1) {
        myStream.println(WARN + getMessage(key, arg, arg1));
    }


    /**
     * Writes a warning message to the stream, followed by the
     * stack trace to the throwable.
     *
     * @param       key     the key in the resource bundle
     * @param       throwable the throwable for the debug stack trace
     * @see         RRLogInfo#warn(String,Throwable)
     */
    public void warn(String key, Throwable throwable) {
        myStream.println(WARN + getMessage(key));
        myStream.println(WARN + getTraceAsString(throwable));
    }


    /**
     * Writes a warning message to the stream.
     *
     * @param       key     the key in the resource bundle
     * @param       arg     the format argument
     * @param       throwable the throwable for the debug stack trace
     * @see         RRLogInfo#warn(String,Object,Throwable)
     */
    public void warn(String key, Object arg, Throwable throwable){
        myStream.println(WARN + getMessage(key, arg));
        myStream.println(WARN + getTraceAsString(throwable));
    }


    /**
     * Writes a warning message to the stream.
     *
     * @param       key     the key in the resource bundle
     * @param       arg     the first format argument
     * @param       arg1    the second format argument
     * @param       throwable the throwable for the debug stack trace
     * @see         RRLogInfo#warn(String,Object,Object,Throwable)
     */
    public void warn(String key, Object arg, Object arg1, Throwable throwable) {
        myStream.println(WARN + getMessage(key, arg, arg1));
        myStream.println(WARN + getTraceAsString(throwable));
    }

    /**
     * Writes an error message to the stream.
     *
     * @param       key     the key in the resource bundle
     * @param       args    an array of objects used for formatting the message
     * @see         RRLogInfo#error(String,Object[])
     */
    public void error(String key, Object[] args) {
        // Error lines get the "ERROR: " prefix.
        myStream.println(ERROR + getMessage(key, args));
    }


    /**
     * Writes an error message to the stream, followed by the
     * stack trace to the throwable.
     *
     * @param       key     the key in the resource bundle
     * @param       args    an array of objects used for formatting the message
     * @param       throwable the throwable for the debug stack trace
     * @see         RRLogInfo#error(String,Object[],Throwable)
     */
    public void error(String key, Object[] args, Throwable throwable) {
        // The message is printed first, then the trace, both with the error prefix.
        myStream.println(ERROR + getMessage(key, args));
        myStream.println(ERROR + getTraceAsString(throwable));
    }


    /**
     * Writes an error message to the stream.
     *
     * @param       key     the key in the resource bundle
     * @see         RRLogInfo#error(String)
     */
    public void error(String key) {
        myStream.println(ERROR + getMessage(key));
    }


    /**
     * Writes an error message to the stream.
     *
     * @param       key     the key in the resource bundle
     * @param       arg     the format argument
     * @see         RRLogInfo#info(String,Object)
     */
    public void error(String key, Object arg) {
        myStream.println(ERROR + getMessage(key, arg));
    }


    /**
     * Writes an error message to the stream.
     *
     * @param       key     the key in the resource bundle
     * @param       arg     the first format argument
     * @param       arg1    the second format argument
     * @see         RRLogInfo#info(String,Object,Object)
     */
    public void error(String key, Object arg, Object arg1) {
        myStream.println(ERROR + getMessage(key, arg, arg1));
    }


    /**
     * Writes an error message to the stream, followed by the
     * stack trace to the throwable.
     *
     * @param       key     the key in the resource bundle
     * @param       throwable the throwable for the debug stack trace
     * @see         RRLogInfo#error(String,Throwable)
     */
    public void error(String key, Throwable throwable) {
        myStream.println(ERROR + getMessage(key));
        myStream.println(ERROR + getTraceAsString(throwable));
    }


    /**
     * Writes an error message to the stream.
     *
     * @param       key     the key in the resource bundle
     * @param       arg     the format argument
     * @param       throwable the throwable for the debug stack trace
     * @see         RRLogInfo#error(String,Object,Throwable)
     */
    public void error(String key, Object arg, Throwable throwable){
        myStream.println(ERROR + getMessage(key, arg));
        myStream.println(ERROR + getTraceAsString(throwable));
    }


    /**
     * Writes an error message to the stream.
     *
     * @param       key     the key in the resource bundle
     * @param       arg     the first format argument
     * @param       arg1    the second format argument
     * @param       throwable the throwable for the debug stack trace
     * @see         RRLogInfo#error(String,Object,Object,Throwable)
     */
    public void error(String key, Object arg, Object arg1, Throwable throwable) {
        myStream.println(ERROR + getMessage(key, arg, arg1));
        myStream.println(ERROR + getTraceAsString(throwable));
    }

    /**
     * Writes a fatal error message to the stream.
     *
     * @param       key     the key in the resource bundle
     * @param       args    an array of objects used for formatting the message
     * @see         RRLogInfo#fatal(String,Object[])
     */
    public void fatal(String key, Object[] args) {
        // Fatal lines get the "FATAL: " prefix; nothing here stops execution.
        myStream.println(FATAL + getMessage(key, args));
    }


    /**
     * Writes a fatal error message to the stream, followed by the
     * stack trace to the throwable.
     *
     * @param       key     the key in the resource bundle
     * @param       args    an array of objects used for formatting the message
     * @param       throwable the throwable for the debug stack trace
     * @see         RRLogInfo#fatal(String,Object[],Throwable)
     */
    public void fatal(String key, Object[] args, Throwable throwable) {
        // The message is printed first, then the trace, both with the fatal prefix.
        myStream.println(FATAL + getMessage(key, args));
        myStream.println(FATAL + getTraceAsString(throwable));
    }


    /**
     * Writes a fatal error message to the stream.
     *
     * @param       key     the key in the resource bundle
     * @see         RRLogInfo#fatal(String)
     */
    public void fatal(String key) {
        myStream.println(FATAL + getMessage(key));
    }


    /**
     * Writes a fatal error message to the stream.
     *
     * @param       key     the key in the resource bundle
     * @param       arg     the format argument
     * @see         RRLogInfo#info(String,Object)
     */
    public void fatal(String key, Object arg) {
        myStream.println(FATAL + getMessage(key, arg));
    }


    /**
     * Writes a fatal error message to the stream.
     *
     * @param       key     the key in the resource bundle
     * @param       arg     the first format argument
     * @param       arg1    the second format argument
     * @see         RRLogInfo#info(String,Object,Object)
     */
    public void fatal(String key, Object arg, Object arg1) {
        myStream.println(FATAL + getMessage(key, arg, arg1));
    }


    /**
     * Writes a fatal error message to the stream, followed by the
     * stack trace to the throwable.
     *
     * @param       key     the key in the resource bundle
     * @param       throwable the throwable for the debug stack trace
     * @see         RRLogInfo#fatal(String,Throwable)
     */
    public void fatal(String key, Throwable throwable) {
        myStream.println(FATAL + getMessage(key));
        myStream.println(FATAL + getTraceAsString(throwable));
    }


    /**
     * Writes a fatal error message to the stream.
     *
     * @param       key     the key in the resource bundle
     * @param       arg     the format argument
     * @param       throwable the throwable for the debug stack trace
     * @see         RRLogInfo#info(String,Object,Throwable)
     */
    public void fatal(String key, Object arg, Throwable throwable){
        myStream.println(FATAL + getMessage(key, arg));
        myStream.println(FATAL + getTraceAsString(throwable));
    }


    /**
     * Writes a fatal error message to the stream.
     *
     * @param       key     the key in the resource bundle
     * @param       arg     the first format argument
     * @param       arg1    the second format argument
     * @param       throwable the throwable for the debug stack trace
     * @see         RRLogInfo#info(String,Object,Object,Throwable)
     */
    public void fatal(String key, Object arg, Object arg1, Throwable throwable) {
        myStream.println(FATAL + getMessage(key, arg, arg1));
        myStream.println(FATAL + getTraceAsString(throwable));
    }

}
