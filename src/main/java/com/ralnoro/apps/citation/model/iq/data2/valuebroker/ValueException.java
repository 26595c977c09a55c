package com.ralnoro.apps.citation.model.iq.data2.valuebroker;

import com.ralnoro.apps.citation.util.CitationException;

/**
 * The values of a data item could not be retrieved.
 */
public class ValueException extends CitationException {

    public ValueException(String message) {
        super(message);
    }

    /**
     * The cause comes before the message.
     */
    public ValueException(Throwable cause, String message) {
        super(cause, message);
    }
}
