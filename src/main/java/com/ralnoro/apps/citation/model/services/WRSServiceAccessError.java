/*
 * Unchecked exception whose four constructors hand the message and cause straight to
 * RuntimeException, so callers may throw it without declaring it.
 */
package com.ralnoro.apps.citation.model.services;

public class WRSServiceAccessError extends RuntimeException {

    public WRSServiceAccessError() {
        super();
    }

    public WRSServiceAccessError(String message) {
        super(message);
    }

    public WRSServiceAccessError(String message, Throwable cause) {
        super(message, cause);
    }

    public WRSServiceAccessError(Throwable cause) {
        super(cause);
    }
}
