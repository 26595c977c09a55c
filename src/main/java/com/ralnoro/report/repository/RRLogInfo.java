package com.ralnoro.report.repository;

/**
 * Plug-In Framework based AbstractRRLog implementation. All log messages are
 * written to the Plug-In Framework.  In this implemenation,
 * the <code>debug({@link #debug(String,Object[]) ... }</code> methods are
 * no-ops and never call methods on the PFServices Referenced by
 * <code>myPfs</code>.
 * <P>
 * See {@link AbstractRRLog} for more details.
 * <P>
 */
class RRLogInfo extends AbstractRRLog implements RRLogInterface {

    /**
     * The same single-letter codes as RRLogDebug, so output at non-debug levels looks the same
     * from both loggers. DEBUG is never used here because every debug method is empty.
     */
    private static final String DEBUG           = "D";
    private static final String INFO            = "I";
    private static final String WARN            = "W";
    private static final String ERROR           = "E";
    private static final String FATAL           = "F";

    /**
     * Set once in the constructor and never null afterwards.
     */
    private PFServices                  myPfs;

    /**
     * Constructs a non-DEBUG logger.  All log messages are written to the
     * PFService referenced by <code>myPfs</code>.

     * @param       source  a <code>Class</code> or fully qualified class name
     * @param       pfs     the active plug-in framework
     * @throws      IllegalArgumentException
     *                               when <code>pfs</code> is <code>null</code>
     * @see         RepositoryResourceBundle
     */
    public RRLogInfo(Object source, PFServices pfs) {
        // The superclass is built from source before pfs is checked.
        super(source);
        // A null framework is rejected even though the debug methods never use it, because every
        // other level does.
        if (pfs == null) {
            throw new IllegalArgumentException(RepositoryResource.getMessageString("RRLogPfsNull.txt", new Object[0]));
        }
        // The framework reference is kept, not copied, and is used for all levels except debug.
        myPfs = pfs;
    }


    /**
     * Returns <code>true</code> if this is a debug logger; otherwise,
     * returns <code>false</code> for an information logger.
     *
     * @return      <code>false</code>
     * @see         RRLogDebug
     */
    public boolean isDebug() {
        // Always false; callers can test this and skip building debug arguments that would be
        // thrown away.
        return false;
    }


    /**
     * {@inheritDoc}
     * This method is a no-op
     *
     * @param       key
     * @param       args
     * @see         RRLogDebug#debug(String,Object[])
     */
    public void debug(String key, Object[] args) {
    }


    /**
     * {@inheritDoc}
     * This method is a no-op
     *
     * @param       key
     * @param       args
     * @param       throwable
     * @see         RRLogDebug#debug(String,Object[],Throwable)
     */
    public void debug(String key, Object[] args, Throwable throwable) {
    }


    /**
     * {@inheritDoc}
     * This method is a no-op
     *
     * @param       key
     * @see         RRLogDebug#debug(String)
     */
    public void debug(String key) {
    }


    /**
     * {@inheritDoc}
     * This method is a no-op
     *
     * @param       key
     * @param       arg
     * @see         RRLogDebug#debug(String,Object)
     */
    public void debug(String key, Object arg) {
    }


    /**
     * {@inheritDoc}
     * This method is a no-op
     *
     * @param       key
     * @param       arg
     * @param       arg1
     * @see         RRLogDebug#debug(String,Object,Object)
     */
    public void debug(String key, Object arg, Object arg1) {
    }


    /**
     * {@inheritDoc}
     * This method is a no-op
     *
     * @param       key
     * @param       arg
     * @param       arg1
     * @param       arg2
     * @see         RRLogDebug#debug(String,Object,Object,Object)
     */
    public void debug(String key, Object arg, Object arg1, Object arg2) {
    }


    /**
     * {@inheritDoc}
     * This method is a no-op
     *
     * @param       key
     * @param       throwable
     * @see         RRLogDebug#debug(String,Throwable)
     */
    public void debug(String key, Throwable throwable) {
    }


    /**
     * {@inheritDoc}
     * This method is a no-op
     *
     * @param       key
     * @param       arg
     * @param       throwable
     * @see         RRLogDebug#debug(String,Object,Throwable)
     */
    public void debug(String key, Object arg, Throwable throwable) {
    }


    /**
     * {@inheritDoc}
     * This method is a no-op
     *
     * @param       key
     * @param       arg
     * @param       arg1
     * @param       throwable
     * @see         RRLogDebug#debug(String,Object,Object,Throwable)
     */
    public void debug(String key, Object arg, Object arg1, Throwable throwable) {
    }


    /**
     * {@inheritDoc}
     *
     * @param       key
     * @param       args
     * @see         RRLogDebug#info(String,Object[])
     */
    public void info(String key, Object[] args) {
        // The message is resolved from the bundle and sent with the "I" code, the same as in
        // RRLogDebug.
        myPfs.setLogMessage(INFO, getMessage(key, args));
    }


    /**
     * {@inheritDoc}
     *
     * @param       key
     * @param       args
     * @param       throwable
     * @see         RRLogDebug#info(String,Object[],Throwable)
     */
    public void info(String key, Object[] args, Throwable throwable) {
        // The throwable goes to the framework unformatted, together with the info message.
        myPfs.setLogMessage(INFO, getMessage(key, args), throwable);
    }


    /**
     * {@inheritDoc}
     *
     * @param       key
     * @see         RRLogDebug#info(String)
     */
    public void info(String key) {
        // The info message is looked up by key alone.
        myPfs.setLogMessage(INFO, getMessage(key));
    }


    /**
     * {@inheritDoc}
     *
     * @param       key
     * @param       arg
     * @see         RRLogDebug#info(String,Object)
     */
    public void info(String key, Object arg) {
        myPfs.setLogMessage(INFO, getMessage(key, arg));
    }


    /**
     * {@inheritDoc}
     *
     * @param       key
     * @param       arg
     * @param       arg1
     * @see         RRLogDebug#info(String,Object,Object)
     */
    public void info(String key, Object arg, Object arg1) {
        myPfs.setLogMessage(INFO, getMessage(key, arg, arg1));
    }


    /**
     * {@inheritDoc}
     *
     * @param       key
     * @param       throwable
     * @see         RRLogDebug#info(String,Throwable)
     */
    public void info(String key, Throwable throwable) {
        myPfs.setLogMessage(INFO, getMessage(key), throwable);
    }


    /**
     * {@inheritDoc}
     *
     * @param       key
     * @param       arg
     * @param       throwable
     * @see         RRLogDebug#info(String,Object,Throwable)
     */
    public void info(String key, Object arg, Throwable throwable) {
        myPfs.setLogMessage(INFO, getMessage(key, arg), throwable);
    }


    /**
     * {@inheritDoc}
     *
     * @param       key
     * @param       arg
     * @param       arg1
     * @param       throwable
     * @see         RRLogDebug#info(String,Object,Object,Throwable)
     */
    public void info(String key, Object arg, Object arg1, Throwable throwable) {
        myPfs.setLogMessage(INFO, getMessage(key, arg, arg1), throwable);
    }


    /**
     * {@inheritDoc}
     *
     * @param       key
     * @param       args
     * @see         RRLogDebug#warn(String,Object[])
     */
    public void warn(String key, Object[] args) {
        // Warnings are written the same way as in RRLogDebug; only debug output differs between
        // the two classes.
        myPfs.setLogMessage(WARN, getMessage(key, args));
    }


    /**
     * {@inheritDoc}
     *
     * @param       key
     * @param       args
     * @param       throwable
     * @see         RRLogDebug#warn(String,Object[],Throwable)
     */
    public void warn(String key, Object[] args, Throwable throwable) {
        // The throwable is forwarded with the warning.
        myPfs.setLogMessage(WARN, getMessage(key, args), throwable);
    }


    /**
     * {@inheritDoc}
     *
     * @param       key
     * @see         RRLogDebug#warn(String)
     */
    public void warn(String key) {
        myPfs.setLogMessage(WARN, getMessage(key));
    }


    /**
     * {@inheritDoc}
     *
     * @param       key
     * @param       arg
     * @see         RRLogDebug#info(String,Object)
     */
    public void warn(String key, Object arg) {
        myPfs.setLogMessage(WARN, getMessage(key, arg));
    }


    /**
     * {@inheritDoc}
     *
     * @param       key
     * @param       arg
     * @param       arg1
     * @see         RRLogDebug#info(String,Object,Object)
     */
    public void warn(String key, Object arg, Object arg1) {
        myPfs.setLogMessage(WARN, getMessage(key, arg, arg1));
    }


    /**
     * {@inheritDoc}
     *
     * @param       key
     * @param       throwable
     * @see         RRLogDebug#warn(String,Throwable)
     */
    public void warn(String key, Throwable throwable) {
        myPfs.setLogMessage(WARN, getMessage(key), throwable);
    }


    /**
     * {@inheritDoc}
     *
     * @param       key
     * @param       arg
     * @param       throwable
     * @see         RRLogDebug#warn(String,Object,Throwable)
     */
    public void warn(String key, Object arg, Throwable throwable) {
        myPfs.setLogMessage(WARN, getMessage(key, arg), throwable);
    }


    /**
     * {@inheritDoc}
     *
     * @param       key
     * @param       arg
     * @param       arg1
     * @param       throwable
     * @see         RRLogDebug#warn(String,Object,Object,Throwable)
     */
    public void warn(String key, Object arg, Object arg1, Throwable throwable) {
        myPfs.setLogMessage(WARN, getMessage(key, arg, arg1), throwable);
    }


    /**
     * {@inheritDoc}
     *
     * @param       key
     * @param       args
     * @see         RRLogDebug#error(String,Object[])
     */
    public void error(String key, Object[] args) {
        // Errors use the "E" code.
        myPfs.setLogMessage(ERROR, getMessage(key, args));
    }


    /**
     * {@inheritDoc}
     *
     * @param       key
     * @param       args
     * @param       throwable
     * @see         RRLogDebug#error(String,Object[],Throwable)
     */
    public void error(String key, Object[] args, Throwable throwable) {
        // The throwable is forwarded with the error.
        myPfs.setLogMessage(ERROR, getMessage(key, args), throwable);
    }


    /**
     * {@inheritDoc}
     *
     * @param       key
     * @see         RRLogDebug#error(String)
     */
    public void error(String key) {
        myPfs.setLogMessage(ERROR, getMessage(key));
    }


    /**
     * {@inheritDoc}
     *
     * @param       key
     * @param       arg
     * @see         RRLogDebug#info(String,Object)
     */
    public void error(String key, Object arg) {
        myPfs.setLogMessage(ERROR, getMessage(key, arg));
    }


    /**
     * {@inheritDoc}
     *
     * @param       key
     * @param       arg
     * @param       arg1
     * @see         RRLogDebug#info(String,Object,Object)
     */
    public void error(String key, Object arg, Object arg1) {
        myPfs.setLogMessage(ERROR, getMessage(key, arg, arg1));
    }


    /**
     * {@inheritDoc}
     *
     * @param       key
     * @param       throwable
     * @see         RRLogDebug#error(String,Throwable)
     */
    public void error(String key, Throwable throwable) {
        myPfs.setLogMessage(ERROR, getMessage(key), throwable);
    }


    /**
     * {@inheritDoc}
     *
     * @param       key
     * @param       arg
     * @param       throwable
     * @see         RRLogDebug#error(String,Object,Throwable)
     */
    public void error(String key, Object arg, Throwable throwable) {
        myPfs.setLogMessage(ERROR, getMessage(key, arg), throwable);
    }


    /**
     * {@inheritDoc}
     *
     * @param       key
     * @param       arg
     * @param       arg1
     * @param       throwable
     * @see         RRLogDebug#error(String,Object,Object,Throwable)
     */
    public void error(String key, Object arg, Object arg1, Throwable throwable) {
        myPfs.setLogMessage(ERROR, getMessage(key, arg, arg1), throwable);
    }


    /**
     * {@inheritDoc}
     *
     * @param       key
     * @param       args
     * @see         RRLogDebug#fatal(String,Object[])
     */
    public void fatal(String key, Object[] args) {
        // Fatal messages use the "F" code; logging does not stop execution.
        myPfs.setLogMessage(FATAL, getMessage(key, args));
    }


    /**
     * {@inheritDoc}
     *
     * @param       key
     * @param       args
     * @param       throwable
     * @see         RRLogDebug#fatal(String,Object[],Throwable)
     */
    public void fatal(String key, Object[] args, Throwable throwable) {
        // The throwable is forwarded with the fatal message.
        myPfs.setLogMessage(FATAL, getMessage(key, args), throwable);
    }


    /**
     * {@inheritDoc}
     *
     * @param       key
     * @see         RRLogDebug#fatal(String)
     */
    public void fatal(String key) {
        myPfs.setLogMessage(FATAL, getMessage(key));
    }


    /**
     * {@inheritDoc}
     *
     * @param       key
     * @param       arg
     * @see         RRLogDebug#info(String,Object)
     */
    public void fatal(String key, Object arg) {
        myPfs.setLogMessage(FATAL, getMessage(key, arg));
    }


    /**
     * {@inheritDoc}
     *
     * @param       key
     * @param       arg
     * @param       arg1
     * @see         RRLogDebug#info(String,Object,Object)
     */
    public void fatal(String key, Object arg, Object arg1) {
        myPfs.setLogMessage(FATAL, getMessage(key, arg, arg1));
    }


    /**
     * {@inheritDoc}
     *
     * @param       key
     * @param       throwable
     * @see         RRLogDebug#fatal(String,Throwable)
     */
    public void fatal(String key, Throwable throwable) {
        myPfs.setLogMessage(FATAL, getMessage(key), throwable);
    }


    /**
     * {@inheritDoc}
     *
     * @param       key
     * @param       arg
     * @param       throwable
     * @see         RRLogDebug#fatal(String,Object,Throwable)
     */
    public void fatal(String key, Object arg, Throwable throwable) {
        myPfs.setLogMessage(FATAL, getMessage(key, arg), throwable);
    }


    /**
     * {@inheritDoc}
     *
     * @param       key
     * @param       arg
     * @param       arg1
     * @param       throwable
     * @see         RRLogDebug#fatal(String,Object,Object,Throwable)
     */
    public void fatal(String key, Object arg, Object arg1, Throwable throwable) {
        myPfs.setLogMessage(FATAL, getMessage(key, arg, arg1), throwable);
    }

}
