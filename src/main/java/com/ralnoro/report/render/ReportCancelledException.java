package com.ralnoro.report.render;

/**
 * Exception class thrown when report rendering was cancelled.
 */
public class ReportCancelledException extends ReportRenderException {

    public ReportCancelledException() {
        // Each constructor passes straight to ReportRenderException, so a cancellation can be
        // caught as a render failure.
        super();
    }

    public ReportCancelledException(String msg) {
        super(msg);
    }

    public ReportCancelledException(Throwable t, String msg) {
        super(t, msg);
    }
}
