/*
 * Base exception for content storage errors; it chains an optional root cause, passed before the
 * message, through ChainedException.
 */
package com.ralnoro.report.repository;

import com.ralnoro.util.ChainedException;

public class ContentException extends com.ralnoro.util.ChainedException {

public
ContentException ()
{
    super();
}

public
ContentException (String msg)
{
    super (msg);
}

public
ContentException (Throwable rootException,
                          String msg)
{
    super (rootException, msg);
}
}
