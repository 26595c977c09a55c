package com.ralnoro.report.repository;

/**
 * An abstract class to send messages to a logging device, like System.err.
 * Different derived classes can wrap messages differently, for example,
 * prepending a time and date stamp, or formating the message for a web browser
 * to diplay.
 *
 */
public abstract class RepositoryMessager {
    public abstract void debug( String message );
    public abstract void debug( String message, Throwable t );
    public abstract void error( String message );
    public abstract void error( String message, Throwable t );
    public abstract void warn( String message );
    public abstract void warn( String message, Throwable t );
    public abstract void fatal( String message );
    public abstract void fatal( String message, Throwable t );
    public abstract void info( String message );

}
