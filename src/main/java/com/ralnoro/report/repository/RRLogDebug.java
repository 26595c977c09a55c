package com.ralnoro.report.repository;

/**
 * Plug-In Framework based AbstractRRLog implementation. All log messages are
 * written to the Plug-In Framework.
 * <P>
 * See {@link AbstractRRLog} for more details.
 * <P>
 */
class RRLogDebug extends AbstractRRLog implements RRLogInterface {

    /**
     * Single-letter level codes passed as the first argument of PFServices.setLogMessage;
     * RRLogInfo uses the same codes, so the two loggers tag messages alike.
     */
    private static final String DEBUG           = "D";
    private static final String INFO            = "I";
    private static final String WARN            = "W";
    private static final String ERROR           = "E";
    private static final String FATAL           = "F";

    /**
     * Set once in the constructor and never null afterwards, so the logging methods call it
     * without checking.
     */
    private PFServices                  myPfs;

    /**
     * Constructs a DEBUG logger.  All log messages are written to the
     * PFService referenced by <code>myPfs</code>.
     *
     * @param       source  a <code>Class</code> or fully qualified class name
     * @param       pfs     the active plug-in framework
     * @throws      IllegalArgumentException
     *                      when <code>pfs</code> is <code>null</code>
     * @see         RepositoryResourceBundle
     */
    public RRLogDebug(Object source, PFServices pfs) {
        // The superclass is built from source before pfs is checked, so a null pfs still fails
        // only after super(source) has run.
        super(source);
        // Rejecting null here is what lets every logging method dereference myPfs without a guard.
        if (pfs == null) {
            // The exception text itself comes from the repository resource bundle, with an empty
            // argument array since the message takes no arguments.
            throw new IllegalArgumentException(RepositoryResource.getMessageString("RRLogPfsNull.txt", new Object[0]));
        }
        // The framework reference is kept, not copied; all output from this logger goes through
        // it.
        myPfs = pfs;
    }


    /**
     * Returns <code>true</code> if this is a debug logger; otherwise,
     * returns <code>false</code> for an information logger.
     *
     * @return      <code>true</code>
     * @see         RRLogInfo
     */
    public boolean isDebug() {
        // Always true, because every debug overload here writes to the framework; callers can test
        // this before building costly debug arguments.
        return true;
    }


    /**
     * Writes a debug message to the plug-in framework log.
     *
     * @param       key     the key in the resource bundle
     * @param       args    an array of objects used for formatting the message
     * @see         RRLogInfo#debug(String,Object[])
     */
    public void debug(String key, Object[] args) {
        // The message text is resolved from the resource bundle by key and formatted with args
        // before it is handed to the framework.
        myPfs.setLogMessage(DEBUG, getMessage(key, args));
    }


    /**
     * Writes a debug message to the plug-in framework log, followed by the
     * stack trace to the throwable.
     *
     * @param       key     the key in the resource bundle
     * @param       args    an array of objects used for formatting the message
     * @param       throwable the throwable for the debug stack trace
     * @see         RRLogInfo#debug(String,Object[],Throwable)
     */
    public void debug(String key, Object[] args, Throwable throwable) {
        // The throwable is passed through to the framework, not formatted here, so how the stack
        // trace appears depends on setLogMessage.
        myPfs.setLogMessage(DEBUG, getMessage(key, args), throwable);
    }


    /**
     * Writes a debug message to the plug-in framework log.
     *
     * @param       key     the key in the resource bundle
     * @see         RRLogInfo#debug(String)
     */
    public void debug(String key) {
        // With no arguments, the message is looked up by key alone.
        myPfs.setLogMessage(DEBUG, getMessage(key));
    }


    /**
     * Writes a debug message to the plug-in framework log.
     * <P>
     *
     * @param       key     the key in the resource bundle
     * @param       arg     the format argument
     * @see         RRLogInfo#debug(String,Object)
     */
    public void debug(String key, Object arg) {
        // A single argument is passed to getMessage on its own, without wrapping it in an array
        // here.
        myPfs.setLogMessage(DEBUG, getMessage(key, arg));
    }


    /**
     * Writes a debug message to the plug-in framework log.
     *
     * @param       key     the key in the resource bundle
     * @param       arg     the first format argument
     * @param       arg1    the second format argument
     * @see         RRLogInfo#debug(String,Object,Object)
     */
    public void debug(String key, Object arg, Object arg1) {
        // Two arguments are passed separately; their order matches the first and second
        // placeholders of the bundle message.
        myPfs.setLogMessage(DEBUG, getMessage(key, arg, arg1));
    }


    /**
     * Writes a debug message to the plug-in framework log.
     *
     * @param       key     the key in the resource bundle
     * @param       arg     the first format argument
     * @param       arg1    the second format argument
     * @param       arg2    the third format argument
     * @see         RRLogInfo#debug(String,Object,Object,Object)
     */
    public void debug(String key, Object arg, Object arg1, Object arg2) {
        // Only the debug level has a three-argument form; the other levels stop at two separate
        // arguments.
        myPfs.setLogMessage(DEBUG, getMessage(key, arg, arg1, arg2));
    }


    /**
     * Writes a debug message to the plug-in framework log, followed by the
     * stack trace to the throwable.
     *
     * @param       key     the key in the resource bundle
     * @param       throwable the throwable for the debug stack trace
     * @see         RRLogInfo#debug(String,Throwable)
     */
    public void debug(String key, Throwable throwable) {
        // Same as the key-only form, with the throwable added as a third argument to
        // setLogMessage.
        myPfs.setLogMessage(DEBUG, getMessage(key), throwable);
    }


    /**
     * Writes a debug message to the plug-in framework log.
     *
     * @param       key     the key in the resource bundle
     * @param       arg     the format argument
     * @param       throwable the throwable for the debug stack trace
     * @see         RRLogInfo#debug(String,Object,Throwable)
     */
    public void debug(String key, Object arg, Throwable throwable) {
        // The throwable is not one of the format arguments; only arg fills the message.
        myPfs.setLogMessage(DEBUG, getMessage(key, arg), throwable);
    }


    /**
     * Writes a debug message to the plug-in framework log.
     *
     * @param       key     the key in the resource bundle
     * @param       arg     the first format argument
     * @param       arg1    the second format argument
     * @param       throwable the throwable for the debug stack trace
     * @see         RRLogInfo#debug(String,Object,Object,Throwable)
     */
    public void debug(String key, Object arg, Object arg1, Throwable throwable) {
        // The throwable goes to the framework separately from the two format arguments.
        myPfs.setLogMessage(DEBUG, getMessage(key, arg, arg1), throwable);
    }


    /**
     * Writes a informational message to the plug-in framework log.
     *
     * @param       key     the key in the resource bundle
     * @param       args    an array of objects used for formatting the message
     * @see         RRLogInfo#info(String,Object[])
     */
    public void info(String key, Object[] args) {
        // Info messages use the "I" code; unlike RRLogInfo, this class writes every level, debug
        // included.
        myPfs.setLogMessage(INFO, getMessage(key, args));
    }


    /**
     * Writes a informational message to the plug-in framework log, followed by the
     * stack trace to the throwable.
     *
     * @param       key     the key in the resource bundle
     * @param       args    an array of objects used for formatting the message
     * @param       throwable the throwable for the debug stack trace
     * @see         RRLogInfo#info(String,Object[],Throwable)
     */
    public void info(String key, Object[] args, Throwable throwable) {
        // The throwable is handed to the framework alongside the info message.
        myPfs.setLogMessage(INFO, getMessage(key, args), throwable);
    }


    /**
     * Writes a informational message to the plug-in framework log.
     *
     * @param       key     the key in the resource bundle
     * @see         RRLogInfo#info(String)
     */
    public void info(String key) {
        // The info message is looked up by key alone, with no format arguments.
        myPfs.setLogMessage(INFO, getMessage(key));
    }


    /**
     * Writes a informational message to the plug-in framework log.
     *
     * @param       key     the key in the resource bundle
     * @param       arg     the format argument
     * @see         RRLogInfo#info(String,Object)
     */
    public void info(String key, Object arg) {
        myPfs.setLogMessage(INFO, getMessage(key, arg));
    }


    /**
     * Writes a informational message to the plug-in framework log.
     *
     * @param       key     the key in the resource bundle
     * @param       arg     the first format argument
     * @param       arg1    the second format argument
     * @see         RRLogInfo#info(String,Object,Object)
     */
    public void info(String key, Object arg, Object arg1) {
        myPfs.setLogMessage(INFO, getMessage(key, arg, arg1));
    }


    /**
     * Writes a informational message to the plug-in framework log, followed by the
     * stack trace to the throwable.
     *
     * @param       key     the key in the resource bundle
     * @param       throwable the throwable for the debug stack trace
     * @see         RRLogInfo#info(String,Throwable)
     */
    public void info(String key, Throwable throwable) {
        myPfs.setLogMessage(INFO, getMessage(key), throwable);
    }


    /**
     * Writes a informational message to the plug-in framework log.
     *
     * @param       key     the key in the resource bundle
     * @param       arg     the format argument
     * @param       throwable the throwable for the debug stack trace
     * @see         RRLogInfo#info(String,Object,Throwable)
     */
    public void info(String key, Object arg, Throwable throwable) {
        myPfs.setLogMessage(INFO, getMessage(key, arg), throwable);
    }


    /**
     * Writes a informational message to the plug-in framework log.
     *
     * @param       key     the key in the resource bundle
     * @param       arg     the first format argument
     * @param       arg1    the second format argument
     * @param       throwable the throwable for the debug stack trace
     * @see         RRLogInfo#info(String,Object,Object,Throwable)
     */
    public void info(String key, Object arg, Object arg1, Throwable throwable) {
        myPfs.setLogMessage(INFO, getMessage(key, arg, arg1), throwable);
    }


    /**
     * Writes a warning message to the plug-in framework log.
     *
     * @param       key     the key in the resource bundle
     * @param       args    an array of objects used for formatting the message
     * @see         RRLogInfo#warn(String,Object[])
     */
    public void warn(String key, Object[] args) {
        // Warnings use the "W" code with the same lookup as the other levels.
        myPfs.setLogMessage(WARN, getMessage(key, args));
    }


    /**
     * Writes a warning message to the plug-in framework log, followed by the
     * stack trace to the throwable.
     *
     * @param       key     the key in the resource bundle
     * @param       args    an array of objects used for formatting the message
     * @param       throwable the throwable for the debug stack trace
     * @see         RRLogInfo#warn(String,Object[],Throwable)
     */
    public void warn(String key, Object[] args, Throwable throwable) {
        // The throwable is forwarded with the warning message for the framework to report.
        myPfs.setLogMessage(WARN, getMessage(key, args), throwable);
    }


    /**
     * Writes a warning message to the plug-in framework log.
     *
     * @param       key     the key in the resource bundle
     * @see         RRLogInfo#warn(String)
     */
    public void warn(String key) {
        myPfs.setLogMessage(WARN, getMessage(key));
    }


    /**
     * Writes a warning message to the plug-in framework log.
     *
     * @param       key     the key in the resource bundle
     * @param       arg     the format argument
     * @see         RRLogInfo#info(String,Object)
     */
    public void warn(String key, Object arg) {
        myPfs.setLogMessage(WARN, getMessage(key, arg));
    }


    /**
     * Writes a warning message to the plug-in framework log.
     *
     * @param       key     the key in the resource bundle
     * @param       arg     the first format argument
     * @param       arg1    the second format argument
     * @see         RRLogInfo#info(String,Object,Object)
     */
    public void warn(String key, Object arg, Object arg1) {
        myPfs.setLogMessage(WARN, getMessage(key, arg, arg1));
    }


    /**
     * Writes a warning message to the plug-in framework log, followed by the
     * stack trace to the throwable.
     *
     * @param       key     the key in the resource bundle
     * @param       throwable the throwable for the debug stack trace
     * @see         RRLogInfo#warn(String,Throwable)
     */
    public void warn(String key, Throwable throwable) {
        myPfs.setLogMessage(WARN, getMessage(key), throwable);
    }


    /**
     * Writes a warning message to the plug-in framework log.
     *
     * @param       key     the key in the resource bundle
     * @param       arg     the format argument
     * @param       throwable the throwable for the debug stack trace
     * @see         RRLogInfo#warn(String,Object,Throwable)
     */
    public void warn(String key, Object arg, Throwable throwable) {
        myPfs.setLogMessage(WARN, getMessage(key, arg), throwable);
    }


    /**
     * Writes a warning message to the plug-in framework log.
     *
     * @param       key     the key in the resource bundle
     * @param       arg     the first format argument
     * @param       arg1    the second format argument
     * @param       throwable the throwable for the debug stack trace
     * @see         RRLogInfo#warn(String,Object,Object,Throwable)
     */
    public void warn(String key, Object arg, Object arg1, Throwable throwable) {
        myPfs.setLogMessage(WARN, getMessage(key, arg, arg1), throwable);
    }


    /**
     * Writes an error message to the plug-in framework log.
     *
     * @param       key     the key in the resource bundle
     * @param       args    an array of objects used for formatting the message
     * @see         RRLogInfo#error(String,Object[])
     */
    public void error(String key, Object[] args) {
        // Errors use the "E" code.
        myPfs.setLogMessage(ERROR, getMessage(key, args));
    }


    /**
     * Writes an error message to the plug-in framework log, followed by the
     * stack trace to the throwable.
     *
     * @param       key     the key in the resource bundle
     * @param       args    an array of objects used for formatting the message
     * @param       throwable the throwable for the debug stack trace
     * @see         RRLogInfo#error(String,Object[],Throwable)
     */
    public void error(String key, Object[] args, Throwable throwable) {
        // The throwable is forwarded with the error message.
        myPfs.setLogMessage(ERROR, getMessage(key, args), throwable);
    }


    /**
     * Writes an error message to the plug-in framework log.
     *
     * @param       key     the key in the resource bundle
     * @see         RRLogInfo#error(String)
     */
    public void error(String key) {
        myPfs.setLogMessage(ERROR, getMessage(key));
    }


    /**
     * Writes an error message to the plug-in framework log.
     *
     * @param       key     the key in the resource bundle
     * @param       arg     the format argument
     * @see         RRLogInfo#info(String,Object)
     */
    public void error(String key, Object arg) {
        myPfs.setLogMessage(ERROR, getMessage(key, arg));
    }


    /**
     * Writes an error message to the plug-in framework log.
     *
     * @param       key     the key in the resource bundle
     * @param       arg     the first format argument
     * @param       arg1    the second format argument
     * @see         RRLogInfo#info(String,Object,Object)
     */
    public void error(String key, Object arg, Object arg1) {
        myPfs.setLogMessage(ERROR, getMessage(key, arg, arg1));
    }


    /**
     * Writes an error message to the plug-in framework log, followed by the
     * stack trace to the throwable.
     *
     * @param       key     the key in the resource bundle
     * @param       throwable the throwable for the debug stack trace
     * @see         RRLogInfo#error(String,Throwable)
     */
    public void error(String key, Throwable throwable) {
        myPfs.setLogMessage(ERROR, getMessage(key), throwable);
    }


    /**
     * Writes an error message to the plug-in framework log.
     *
     * @param       key     the key in the resource bundle
     * @param       arg     the format argument
     * @param       throwable the throwable for the debug stack trace
     * @see         RRLogInfo#error(String,Object,Throwable)
     */
    public void error(String key, Object arg, Throwable throwable) {
        myPfs.setLogMessage(ERROR, getMessage(key, arg), throwable);
    }


    /**
     * Writes an error message to the plug-in framework log.
     *
     * @param       key     the key in the resource bundle
     * @param       arg     the first format argument
     * @param       arg1    the second format argument
     * @param       throwable the throwable for the debug stack trace
     * @see         RRLogInfo#error(String,Object,Object,Throwable)
     */
    public void error(String key, Object arg, Object arg1, Throwable throwable) {
        myPfs.setLogMessage(ERROR, getMessage(key, arg, arg1), throwable);
    }


    /**
     * Writes a fatal error message to the plug-in framework log.
     *
     * @param       key     the key in the resource bundle
     * @param       args    an array of objects used for formatting the message
     * @see         RRLogInfo#fatal(String,Object[])
     */
    public void fatal(String key, Object[] args) {
        // Fatal messages use the "F" code; nothing here stops execution after logging.
        myPfs.setLogMessage(FATAL, getMessage(key, args));
    }


    /**
     * Writes a fatal error message to the plug-in framework log, followed by the
     * stack trace to the throwable.
     *
     * @param       key     the key in the resource bundle
     * @param       args    an array of objects used for formatting the message
     * @param       throwable the throwable for the debug stack trace
     * @see         RRLogInfo#fatal(String,Object[],Throwable)
     */
    public void fatal(String key, Object[] args, Throwable throwable) {
        // The throwable is forwarded with the fatal message.
        myPfs.setLogMessage(FATAL, getMessage(key, args), throwable);
    }


    /**
     * Writes a fatal error message to the plug-in framework log.
     *
     * @param       key     the key in the resource bundle
     * @see         RRLogInfo#fatal(String)
     */
    public void fatal(String key) {
        myPfs.setLogMessage(FATAL, getMessage(key));
    }


    /**
     * Writes a fatal error message to the plug-in framework log.
     *
     * @param       key     the key in the resource bundle
     * @param       arg     the format argument
     * @see         RRLogInfo#info(String,Object)
     */
    public void fatal(String key, Object arg) {
        myPfs.setLogMessage(FATAL, getMessage(key, arg));
    }


    /**
     * Writes a fatal error message to the plug-in framework log.
     *
     * @param       key     the key in the resource bundle
     * @param       arg     the first format argument
     * @param       arg1    the second format argument
     * @see         RRLogInfo#info(String,Object,Object)
     */
    public void fatal(String key, Object arg, Object arg1) {
        myPfs.setLogMessage(FATAL, getMessage(key, arg, arg1));
    }


    /**
     * Writes a fatal error message to the plug-in framework log, followed by the
     * stack trace to the throwable.
     *
     * @param       key     the key in the resource bundle
     * @param       throwable the throwable for the debug stack trace
     * @see         RRLogInfo#fatal(String,Throwable)
     */
    public void fatal(String key, Throwable throwable) {
        myPfs.setLogMessage(FATAL, getMessage(key), throwable);
    }


    /**
     * Writes a fatal error message to the plug-in framework log.
     *
     * @param       key     the key in the resource bundle
     * @param       arg     the format argument
     * @param       throwable the throwable for the debug stack trace
     * @see         RRLogInfo#info(String,Object,Throwable)
     */
    public void fatal(String key, Object arg, Throwable throwable) {
        myPfs.setLogMessage(FATAL, getMessage(key, arg), throwable);
    }


    /**
     * Writes a fatal error message to the plug-in framework log.
     *
     * @param       key     the key in the resource bundle
     * @param       arg     the first format argument
     * @param       arg1    the second format argument
     * @param       throwable the throwable for the debug stack trace
     * @see         RRLogInfo#info(String,Object,Object,Throwable)
     */
    public void fatal(String key, Object arg, Object arg1, Throwable throwable) {
        myPfs.setLogMessage(FATAL, getMessage(key, arg, arg1), throwable);
    }

}
