/*
 * Signals a directory failure in content storage, as a ContentException subtype carrying a message
 * and an optional root cause.
 */
package com.ralnoro.report.repository;

public class ContentDirectoryException extends ContentException {

public
ContentDirectoryException ()
{
    super();
}

public
ContentDirectoryException (String msg)
{
    super (msg);
}

public
ContentDirectoryException (Throwable rootException,
                           String msg)
{
    super (rootException, msg);
}
}
