package com.ralnoro.report.render.helpers;

import com.ralnoro.util.ChainedException;

/**
 * SASReportCreationHelperException is the base class 
 * for all SASReportCreationHelper exceptions. 
 *
 */


public class SASReportCreationHelperException extends ChainedException
{
    /**
     * Constructor. An instance will be created with the appropriate textual 
     * error message.
     * @param text Text message to be displayed when the exception object is 
     *             caught and displayed.
     */
    public SASReportCreationHelperException(String text)
    {
        super(text);
    }

    /**
     * Constructor. An instance will be created with the class name of the
     * root cause as its message.
     * @param rootCause Root cause for the exception.
     */
    public SASReportCreationHelperException(Throwable rootCause)
    {
        // The message is the root cause's class name; a null rootCause throws
        // NullPointerException.
        super(rootCause, rootCause.getClass().getName());
    }
    
    /**
     * Constructor. An instance will be created with the appropriate textual 
     * error message.
     * @param rootCause Root cause for the exception.
     * @param text Text message to be displayed when the exception object is 
     *             caught and displayed.
     */
    public SASReportCreationHelperException(Throwable rootCause, String text)
    {
        // Keeps the root cause for chaining and shows the given text as the message.
        super(rootCause, text);
    }
}
