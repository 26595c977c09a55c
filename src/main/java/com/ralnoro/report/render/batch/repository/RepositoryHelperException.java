package com.ralnoro.report.render.batch.repository;

import com.ralnoro.util.ChainedException;

/**
 * Error type for repository helper calls. The cause is chained and carries either an explicit
 * message or the cause's class name.
 */
public class RepositoryHelperException extends ChainedException {
    /**
     * Construct a new exception with the specified exception message.
     * 
     * @param msg
     *            String containing exception message
     */
    public RepositoryHelperException(String msg) {
        super(msg);
    }

    /**
     * Construct a new exception with the exception in the throwable argument.
     * The class name of the throwable is used as the message.
     * 
     * @param throwable
     *            Throwable object causing this exception
     */
    public RepositoryHelperException(Throwable throwable) {
        // The message is the cause's class name. A null throwable fails here with
        // NullPointerException.
        super(throwable, throwable.getClass().getName());
    }

    /**
     * Construct a new exception with the exception in the throwable argument
     * and a specific exception message.
     * 
     * @param throwable
     *            Throwable object to save
     * @param msg
     *            String containing exception message
     */
    public RepositoryHelperException(Throwable throwable, String msg) {
        super(throwable, msg);
    }
}
