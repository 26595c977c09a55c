package com.ralnoro.apps.citation.model.pfs.profile;

import com.ralnoro.apps.citation.util.CitationException;

/**
 * A user profile could not be read or written; the code tells why.
 */
public class WRSProfileException extends CitationException {

    private final int _code;

    public WRSProfileException(int code, String message) {
        // The code also goes to the superclass as text: code 12 is passed as "12".
        super(message, String.valueOf(code));
        _code = code;
    }

    public WRSProfileException(int code, Throwable cause, String message) {
        // Same as the constructor above, but it also keeps the cause.
        super(cause, message, String.valueOf(code));
        _code = code;
    }

    public int getCode() {
        return _code;
    }
}
