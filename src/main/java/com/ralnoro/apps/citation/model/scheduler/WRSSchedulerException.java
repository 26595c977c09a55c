package com.ralnoro.apps.citation.model.scheduler;

import com.ralnoro.apps.citation.util.CitationException;

/**
 * A scheduling operation failed. An exception code may be attached for the caller to act on.
 */
public class WRSSchedulerException extends CitationException {

    /**
     * Stays 0 until setExceptionCode is called.
     */
    private int _exceptionCode = 0;

    public WRSSchedulerException(String message) {
        super(message);
    }

    public WRSSchedulerException(Throwable cause, String message) {
        super(cause, message);
    }

    public int getExceptionCode() {
        return _exceptionCode;
    }

    public void setExceptionCode(int code) {
        _exceptionCode = code;
        // Keeps CitationException's generic code in step as the decimal string, so 42 gives "42".
        // Only this setter updates both.
        setGenericExceptionCode(String.valueOf(code));
    }
}
