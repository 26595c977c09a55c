package com.ralnoro.report.repository;

/**
 * Thrown for file-level content failures.
 */
public class ContentFileException extends ContentException {

public
ContentFileException ()
{
    super();
}

public
ContentFileException (String msg)
{
    super (msg);
}

public
ContentFileException (Throwable rootException,
                      String msg)
{
    super (rootException, msg);
}
}
