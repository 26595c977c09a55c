package com.ralnoro.apps.citation.controller.action;

import com.ralnoro.apps.citation.model.user.RequestScopeManager;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.apps.citation.util.servlet.ServletUtils;
import com.ralnoro.apps.citation.view.util.PageErrorProcessor;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

/**
 * The base of every Action of the application. execute() hands the request to doPerform() with
 * an error collection and the session's log, and saves the errors doPerform() added.
 */
public abstract class CitationAction extends Action {

    /** Request attribute under which an action leaves its result code (RC_SUCCESS or RC_FAILURE). */
    public static final String RESULT_CODE_KEY = "com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY";

    /** Request attribute holding the confirmation messages of the last action. */
    public static final String CONFIRMATION_MESSAGES_KEY =
        "com.ralnoro.apps.citation.controller.action.CitationAction.CONFIRMATION_MESSAGES_KEY";

    /**
     * The values stored under RESULT_CODE_KEY. sendToErrorPage always stores RC_FAILURE.
     */
    public static final String RC_SUCCESS = "success";
    public static final String RC_FAILURE = "failure";

    /** The request's path of the error page. */
    private static final String ERROR_PAGE_PATH = "/" + PageErrorProcessor.ERROR_PAGE;

    /** When true, no progress transaction is tracked for requests. */
    public static final boolean SUPPRESS_PROGRESS = PropertyHelper.getPropertyAsBool("wrs.action.suppressProgress", false);

    /** When true, the whole request is written to the debug log. */
    public static final boolean LOG_REQUEST = PropertyHelper.getPropertyAsBool("wrs.action.logRequest", false);

    public static SessionScopeManager getSessionScopeManager(HttpServletRequest request) {
        return SessionScopeManager.getSessionScopeManager(request);
    }

    public static RequestScopeManager getRequestScopeManager(HttpServletRequest request) {
        return RequestScopeManager.getRequestScopeManager(request);
    }

    /** Whether every action request is logged; starts from LOG_REQUEST, changed from the debug log page. */
    private static volatile boolean _logEveryAction = LOG_REQUEST;

    /** Switches the logging of every action request on or off, noting the change in the log. */
    protected void setLogEveryAction(Log log, boolean logEveryAction) {
        // This is static and volatile, so a change applies at once to every action and every
        // session.
        _logEveryAction = logEveryAction;
        if (log != null) {
            log.log(Log.WARN, "Logging of every action request is now ", logEveryAction ? "on" : "off");
        }
    }

    protected boolean getLogEveryAction() {
        return _logEveryAction;
    }

    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request,
            HttpServletResponse response) throws Exception {
        // A fresh collection per request. doPerform adds to it and execute saves it afterwards.
        ActionErrors errors = new ActionErrors();
        Log logger = getSessionScopeManager(request).getLog(this);
        if (_logEveryAction) {
            logger.log(Log.WARN, "Action ", getClass().getName(), " for request ", request.getServletPath(),
                    "?", request.getQueryString());
        }
        // Struts' saveErrors removes the stored errors when given an empty collection. Saving only
        // a non-empty one keeps errors already stored in this request.
        ActionForward rval = doPerform(mapping, form, errors, logger, request, response);
        if (!errors.isEmpty()) {
            saveErrors(request, errors);
        }
        // A null forward tells Struts the response is already complete.
        return rval;
    }

    /**
     * Processes the request.
     *
     * @param errors the errors found; they are saved in the request when doPerform returns
     * @return the forward to proceed to, or null when the response is complete
     */
    public abstract ActionForward doPerform(ActionMapping mapping, ActionForm form, ActionErrors errors, Log logger,
            HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException;

    /**
     * Stores the error (an ActionMessage, or a Throwable whose message and stack trace are shown)
     * for the error page, marks the request as failed and returns the forward to the error page.
     * A null error leaves the error page to show what is stored already.
     */
    protected ActionForward sendToErrorPage(Object error, ServletContext servletContext, ActionMapping mapping,
            HttpServletRequest request) {
        // Any other type, and null, only marks the request failed and forwards to the error page.
        if (error instanceof ActionMessage) {
            PageErrorProcessor.storeErrorPageInfo((ActionMessage) error, request, servletContext);
        } else if (error instanceof Throwable) {
            Throwable t = (Throwable) error;
            StringWriter trace = new StringWriter();
            t.printStackTrace(new PrintWriter(trace));
            // Some exceptions carry no message. toString then gives at least the class name.
            String summary = t.getLocalizedMessage() != null ? t.getLocalizedMessage() : t.toString();
            // the error pages show the summary and the details as HTML
            PageErrorProcessor.storeErrorPageInfo(request, StringEscapeUtils.escapeHtml(summary),
                    "<pre>" + StringEscapeUtils.escapeHtml(trace.toString()) + "</pre>");
            // The exception is also written at ERROR level to the session's log with the failing
            // path.
            getSessionScopeManager(request).getLog(this).log(Log.ERROR, "Request ", request.getServletPath(),
                    " failed: ", t);
        }
        // This is set even for a null error, so the caller always sees a failure.
        request.setAttribute(RESULT_CODE_KEY, RC_FAILURE);
        return ServletUtils.makeActionForward(ERROR_PAGE_PATH);
    }
}
