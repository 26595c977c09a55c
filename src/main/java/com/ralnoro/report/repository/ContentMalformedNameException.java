/*
 * Signals a malformed content entry name, as a ContentException subtype carrying a message and an
 * optional root cause.
 */
package com.ralnoro.report.repository;

public class ContentMalformedNameException extends ContentException {

public
ContentMalformedNameException ()
{
    super();
}

public
ContentMalformedNameException (String msg)
{
    super (msg);
}

public
ContentMalformedNameException (Throwable rootException,
                               String msg)
{
    super (rootException, msg);
}
}
