package com.ralnoro.report.render.view.pdf;

import com.ralnoro.report.render.ReportRenderException;

/**
 * Any exception occurring in the print process.
 */
public class PrintException extends ReportRenderException {

    /**
     * Constructor for PrintException.
     */
    public PrintException() {
    }

    /**
     * Constructor for PrintException.
     * 
     * @param message
     */
    public PrintException(final String message) {
        // The message usually comes from RenderTextResourceBundle.
        super(message);
    }

    /**
     * Constructor for PrintException.
     * 
     * @param cause
     * @param message
     */
    public PrintException(final Throwable cause, final String message) {
        // Keeps the underlying cause, such as a RemoteException or IOException, for the caller.
        super(cause, message);
    }
}
