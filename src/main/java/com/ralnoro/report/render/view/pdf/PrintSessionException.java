package com.ralnoro.report.render.view.pdf;

/**
 * Exceptions originating from the PrintSession
 * 
 */
public class PrintSessionException extends PrintException {

    /* constructors */
    /**
     * Constructor for PrintSessionException.
     */
    public PrintSessionException() {
    }

    /**
     * Constructor for PrintSessionException.
     * 
     * @param message
     */
    public PrintSessionException(final String message) {
        super(message);
    }

    /**
     * Constructor for PrintSessionException.
     * 
     * @param cause
     * @param message
     */
    public PrintSessionException(final Throwable cause, final String message) {
        super(cause, message);
    }

}
