package com.ralnoro.report.render.optimizer.management;

import com.ralnoro.util.ChainedException;

/**
 * Thrown to indicate an error occurred while attempting to execute a SQL
 * statement.
 */
public class StatementExecutionException extends ChainedException
{
    /**
     * Creates a new instance of StatementExecutionException with no details
     * message.
     * 
     */
    public StatementExecutionException()
    {
        super();
    }

    /**
     * Creates a new instance of StatementExecutionException with the specified
     * detail message.
     * 
     * @param message the detail message.
     */
    public StatementExecutionException(String message)
    {
        super(message);
    }

    /**
     * Creates a new instance of StatementExecutionException with the specified
     * detail message and root cause.
     * 
     * @param rootCause the root cause.
     * @param message the detailed message.
     */
    public StatementExecutionException(Throwable rootCause, String message)
    {
        super(rootCause, message);
    }
}
