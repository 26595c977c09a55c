package com.ralnoro.report.render.optimizer.management;

import com.ralnoro.util.ChainedException;

/**
 * Thrown to indicate an error occurred during the management of the SAS WORK
 * directory.
 */
public class ManagementException extends ChainedException
{
    /**
     * Creates a new instance of ManagementException with no details message.
     * 
     */
    public ManagementException()
    {
        super();
    }

    /**
     * Creates a new instance of ManagementException with the specified detail
     * message.
     * 
     * @param message the detail message.
     */
    public ManagementException(String message)
    {
        super(message);
    }

    /**
     * Creates a new instance of ManagementException with the specified detail
     * message and root cause.
     * 
     * @param rootCause the root cause.
     * @param message the detailed message.
     */
    public ManagementException(Throwable rootCause, String message)
    {
        super(rootCause, message);
    }
}
