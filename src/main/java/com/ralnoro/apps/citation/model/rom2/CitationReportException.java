package com.ralnoro.apps.citation.model.rom2;

import com.ralnoro.apps.citation.util.CitationException;

/**
 * This class is the thrown exception for any problems encountered during authortime processing.
 */
public class CitationReportException extends CitationException
{
    /**
     * Flag to note whether the exception is expected.
     */
    private boolean _expected;

    /**
     * The _expected flag is never set by either constructor, so it stays false.
     */
    public CitationReportException(Throwable rootException, String message)
    {
        super(rootException,message);
    }

    public CitationReportException(String message)
    {
        super(message);
    }
}
