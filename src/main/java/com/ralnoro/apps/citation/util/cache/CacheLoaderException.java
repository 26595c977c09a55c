package com.ralnoro.apps.citation.util.cache;

import com.ralnoro.apps.citation.util.CitationException;

/**
 * A cache loader could not load the value asked for.
 */
public class CacheLoaderException extends CitationException {

    public CacheLoaderException(String message) {
        super(message);
    }

    /**
     * The cause comes first here, then the message, unlike the usual Java order.
     */
    public CacheLoaderException(Throwable cause, String message) {
        super(cause, message);
    }
}
