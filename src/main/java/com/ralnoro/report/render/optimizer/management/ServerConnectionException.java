package com.ralnoro.report.render.optimizer.management;

import com.ralnoro.util.ChainedException;

/**
 * Thrown to indicate an error connecting to an <b>WorkspaceServer </b>
 * LogicalServer occurred during the management of the SAS WORK directory.
 */
public class ServerConnectionException extends ChainedException
{
    /**
     * Creates a new instance of ServerConnectionException with no details
     * message.
     * 
     */
    public ServerConnectionException()
    {
        super();
    }

    /**
     * Creates a new instance of ServerConnectionException with the specified
     * detail message.
     * 
     * @param message the detail message.
     */
    public ServerConnectionException(String message)
    {
        super(message);
    }

    /**
     * Creates a new instance of ServerConnectionException with the specified
     * detail message and root cause.
     * 
     * @param rootCause the root cause.
     * @param message the detailed message.
     */
    public ServerConnectionException(Throwable rootCause, String message)
    {
        super(rootCause, message);
    }
}
