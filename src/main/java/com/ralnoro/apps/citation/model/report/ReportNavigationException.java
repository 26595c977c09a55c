package com.ralnoro.apps.citation.model.report;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CitationException;
import com.ralnoro.apps.citation.webreport.RendererException;

/**
 * Moving through a rendered report (sections, pages, table of contents) failed. The factories
 * name the step that failed; makeRendererException turns the failure into the renderer's error.
 */
public class ReportNavigationException extends CitationException {

    /** Reason code of RendererException for a failure while rendering. */
    private static final int RENDERING_FAILED = 9;

    private ReportNavigationException(Throwable cause, String message) {
        super(cause, message);
    }

    /**
     * For example, a session-less failure to get the page count reads "Report navigation failed:
     * could not get the page count". The user is appended only when the session has an effective
     * name.
     */
    private static ReportNavigationException make(Throwable cause, String step, SessionScopeManager session) {
        String user = session == null ? null : session.getEffectiveName();
        return new ReportNavigationException(cause, "Report navigation failed: could not " + step
                + (user == null ? "" : " (user " + user + ")"));
    }

    public static ReportNavigationException makeCouldNotGetDataException(Throwable cause, SessionScopeManager session) {
        return make(cause, "get the report data", session);
    }

    public static ReportNavigationException makeCouldNotRetrieveDataException(Throwable cause, SessionScopeManager session) {
        return make(cause, "retrieve the report data", session);
    }

    public static ReportNavigationException makeCouldNotGetPageCountException(Throwable cause, SessionScopeManager session) {
        return make(cause, "get the page count", session);
    }

    public static ReportNavigationException makeCouldNotGetPageLocatorException(Throwable cause, SessionScopeManager session) {
        return make(cause, "get the page locator", session);
    }

    public static ReportNavigationException makeCouldNotSetPageLocatorException(Throwable cause, SessionScopeManager session) {
        return make(cause, "set the page locator", session);
    }

    /** The renderer's exception for this failure, with the model's session, report and URL. */
    public RendererException makeRendererException(RenderedReportModel model) {
        // Every navigation failure maps to the same reason code, with this exception as the cause
        // and its message reused.
        return new RendererException(this, RENDERING_FAILED, getMessage(), model.makeRendererExceptionParams());
    }
}
