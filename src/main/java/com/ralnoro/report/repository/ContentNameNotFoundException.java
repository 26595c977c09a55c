/*
 * Content error for a name that cannot be found; each constructor passes its message and optional
 * cause to ContentException.
 */
package com.ralnoro.report.repository;

public class ContentNameNotFoundException extends ContentException
{
    public ContentNameNotFoundException()
    {
        super();
    }

    public ContentNameNotFoundException(String msg)
    {
        super( msg );
    }

    public ContentNameNotFoundException( Throwable rootException, String msg )
    {
        super( rootException, msg );
    }
}
