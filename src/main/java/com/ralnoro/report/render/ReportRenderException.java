package com.ralnoro.report.render;

import com.ralnoro.util.ChainedException;

/**
 * Chained Exception that may be thrown while rendering the report.
 * It is very appropriate to chain exceptions when one exception causes another exception to be thrown. In this way
 * all of the exception information is preserved and can later be displayed. One example would be a numeric exception, such as a
 * divide by zero, followed by the eventual failure of a report that was trying to format data.
 */
public class ReportRenderException extends ChainedException {

    /**
     * Default Constructor
     */
    public ReportRenderException() { super(); }

    /**
     * Constructor with a user-defined message that describes the exception.
     * @param msg - a user-defined message
     */
    public ReportRenderException(String msg) { super(msg); }

    /**
     * Constructor with the original exception that is being chained and a user-defined message.
     * @param cause - the original exception
     * @param msg - a user-defined message
     */
    public ReportRenderException(Throwable cause, String msg)
    {
        // The cause is passed to the superclass and also set through initCause, so getCause()
        // returns it.
        super(cause, msg);
        // initCause throws IllegalStateException if a cause was already set, so this line needs a
        // superclass that has not set one.
        initCause(cause);
    }
}
