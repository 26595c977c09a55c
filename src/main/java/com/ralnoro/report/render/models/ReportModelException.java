/*
 * Signals report model failures; each constructor hands its message and optional cause unchanged
 * to ReportRenderException.
 */
package com.ralnoro.report.render.models;

import com.ralnoro.report.render.ReportRenderException;

/**
 * Exception for the report model
 * 
 */
public class ReportModelException extends ReportRenderException
{

    public ReportModelException() {
        super();
    }

    public ReportModelException(String s) {
        super(s);
    }

    /**
     * Takes the cause first, as ReportModel does when it wraps metadata, navigation, connection
     * and optimizer errors.
     */
    public ReportModelException(Throwable cause, String msg) {
        super(cause, msg);
    }
}
