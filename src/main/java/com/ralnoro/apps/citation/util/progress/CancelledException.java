/*
 * A CitationException whose isCancelled always returns true, marking a cancelled operation.
 */
package com.ralnoro.apps.citation.util.progress;

import com.ralnoro.apps.citation.util.CitationException;

public class CancelledException extends CitationException {

    public CancelledException(final String message) {
        super(message);
    }

    public boolean isCancelled() {
        return true;
    }


}
