package com.ralnoro.apps.citation.model.bursting;

import com.ralnoro.apps.citation.util.CitationException;

/**
 * A burst definition or burst set could not be read, written or tested.
 */
public class BurstException extends CitationException {

    public BurstException(String message) {
        super(message);
    }

    /**
     * The cause comes before the message, the reverse of Throwable's own constructors.
     */
    public BurstException(Throwable cause, String message) {
        super(cause, message);
    }
}
