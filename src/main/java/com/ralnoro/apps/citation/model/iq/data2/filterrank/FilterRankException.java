/*
 * Keeps the reason code in a field and also passes it to CitationException as decimal text; the
 * constructors differ in whether there is a cause and where the message comes from.
 */
package com.ralnoro.apps.citation.model.iq.data2.filterrank;

import com.ralnoro.apps.citation.util.CitationException;

/**
 * A filter or rank could not be built, read or applied; the reason code tells why.
 */
public class FilterRankException extends CitationException {

    private final int _reasonCode;

    public FilterRankException(int reasonCode, String message) {
        super(message, String.valueOf(reasonCode));
        _reasonCode = reasonCode;
    }

    public FilterRankException(int reasonCode, Throwable cause) {
        // With no message given, the cause's message is used; with a null cause, a text naming the
        // code is used, e.g. code 30 gives "Filter error (reason 30)".
        this(reasonCode, cause, cause == null ? "Filter error (reason " + reasonCode + ")" : cause.getMessage());
    }

    public FilterRankException(int reasonCode, Throwable cause, String message) {
        super(cause, message, String.valueOf(reasonCode));
        _reasonCode = reasonCode;
    }

    public int getReasonCode() {
        return _reasonCode;
    }
}
