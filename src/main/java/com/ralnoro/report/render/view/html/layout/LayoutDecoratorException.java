package com.ralnoro.report.render.view.html.layout;

import com.ralnoro.report.render.ReportRenderException;

/**
 * Generic exception class for com.ralnoro.report.render.view.html.layout package
 * providers and decorators.
 *
 */
public class LayoutDecoratorException extends ReportRenderException {

    /**
     * Default constructor
     */
    public LayoutDecoratorException() {
        // A ReportRenderException so that layout failures pass through the same render error
        // handling.
        super();
    }

    /**
     * Constructor that takes a message string to be stored along with exception
     *
     * @param message - String to be stored with exception
     */
    public LayoutDecoratorException(String message) {
        super(message);
    }

    /**
     * Constructor that takes a nested exception to be stored along with exception
     *
     * @param cause - nested exception
     * @param message - String to be stored with exception
     */
    public LayoutDecoratorException(Throwable cause, String message) {
        super(cause, message);
    }
}
