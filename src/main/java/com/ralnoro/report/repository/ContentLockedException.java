/*
 * Signals that a content entry is locked; like the other content exceptions it carries a message
 * and an optional root cause, and it declares a fixed serialVersionUID.
 */
package com.ralnoro.report.repository;

public class ContentLockedException extends ContentException {

	private static final long serialVersionUID = -84526385845328590L;

    public  ContentLockedException()
    {
        super();
    }

    public ContentLockedException(final String msg)
    {
        super(msg);
    }

    public ContentLockedException(final Throwable rootException, final String msg)
    {
        super(rootException, msg);
    }

}
