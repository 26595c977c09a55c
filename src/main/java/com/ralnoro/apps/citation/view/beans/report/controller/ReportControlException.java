package com.ralnoro.apps.citation.view.beans.report.controller;

/**
 * A failure while controlling (initializing, rendering, commanding) a report, with a reason code
 * and the exception that caused it.
 */
public class ReportControlException extends Exception {

    /**
     * Reason code kept apart from the message; callers read it with getReason.
     */
    private final int _reason;

    public ReportControlException(int reason, Throwable rootException) {
        this(reason, rootException, null);
    }

    public ReportControlException(int reason, Throwable rootException, String explanation) {
        // The message is the explanation if given, else the root exception's message; with
        // neither, it is null.
        super(explanation != null ? explanation : (rootException != null ? rootException.getMessage() : null), rootException);
        _reason = reason;
    }

    public int getReason() {
        return _reason;
    }
}
