package com.ralnoro.apps.citation.controller;

import com.ralnoro.apps.citation.controller.action.CitationAction;
import com.ralnoro.apps.citation.model.user.MultiSessionManager;
import com.ralnoro.apps.citation.model.user.RequestScopeManager;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.model.user.WorkRequest;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Formatter;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.apps.citation.util.servlet.ServletUtils;
import com.ralnoro.apps.citation.view.beans.LogonFormBean;
import com.ralnoro.apps.citation.view.util.PageErrorProcessor;
import com.ralnoro.servlet.tbeans.TemplateSupport;
import com.ralnoro.servlet.tbeans.html.TreeView;

import java.io.IOException;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.InvalidCancelException;
import org.apache.struts.tiles.TilesRequestProcessor;

/**
 * A sublcass of the TilesRequestProcessor.  The behaviour for this processor 
 * can be extended and tailored to handle additional functionalities on every request e.g. 
 * validations, auditing, security checks .
 */
public class ApplicationRequestProcessor extends TilesRequestProcessor {

    /**
     * Captured once when the class loads; later changes to the JVM default locale do not affect
     * it.
     */
    private static Locale defaultLocale = Locale.getDefault();

    /**
     * When <code>true</code>, all cached template pages are cleared on every
     * request so that they get recompiled.
     */
    private static final boolean _DEFEAT_CDD_TEMPLATE_CACHING = 
        PropertyHelper.getPropertyAsBool("webreportstudio.cdd.defeat.template.caching", false);

    /**
     * Standard request handler.
     * 
     * <p>Sets the proper locale and other ThreadLocal data, clears out old template
     * data as needed, and then passes on to the next stage of request handling.
     * 
     * @param request the incoming request
     * @param response the associated response
     * @throws IOException things are  wrong
     * @throws ServletException other things are wrong
     */
    public void process(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
        // When the flag is on, the template cache is cleared on every request, which is costly;
        // the flag is read once at startup.
        if (_DEFEAT_CDD_TEMPLATE_CACHING) {
            TemplateSupport.clearTemplateCache();
        }
        
        // apply the parameters of a pending work request, if any
        request = _wrapRequestAsNeeded(request);
        
        Locale locale = getLocale (request);
        // The thread locale is set before super.process so that the messages produced during the
        // action use this request's locale.
        L10N.setThreadLocale (locale);

        // Called only for its side effect of making sure the request-scoped manager exists; the
        // result is not used.
        RequestScopeManager.getRequestScopeManager(request);
        SessionScopeManager smgr = CitationAction.getSessionScopeManager(request);
        smgr.setLocale (locale);

        // The thread-local flag is reset on every request because pooled threads keep the previous
        // request's value.
        TreeView.setThreadLocalTrimURL(false);
        super.process (request, response);        
    }

    protected ActionForward processActionPerform(HttpServletRequest request, HttpServletResponse response,
                                                 Action action, ActionForm form, ActionMapping mapping)
        throws IOException, ServletException {
        
        SessionScopeManager smgr = CitationAction.getSessionScopeManager(request);

        Log localLog = smgr.getLog(this);
        localLog.log (Log.DEBUG, "Request => ", request.getServletPath());

        // first, reestablish user if possible
        _reestablishPortalUserIfNecessary(smgr);

        _beginProgressTransaction(request, localLog);
        
        // wipe out old report errors, except for the error, dialog and progress pages
        String pagePath = request.getServletPath();
        // Error, dialog, progress and error-detail pages must not clear the errors they are there
        // to show.
        if ((pagePath != null) && !"".equals(pagePath) &&
            !pagePath.equals("/dialogFeatures.do") && !pagePath.equals("/progressQuery.do") &&
            !"/error.do".equals(pagePath) && !"/errorWithForcedClose.do".equals(pagePath) &&
            !"/errorDetails.do".equals(pagePath)) {
            
            localLog.log(Log.INFO, "Clearing report errors for:", pagePath);
            PageErrorProcessor.clearReportErrors(request.getSession());
        }

        ActionForward rval;
        try {
            rval = super.processActionPerform (request, response, action, form, mapping);
        } finally {
            // the request's progress transaction ends with its action
            CitationAction.getRequestScopeManager(request).endTransaction();
        }

        // Runs after the action, so that errors the action stored are copied to the
        // sas_wrs_web_errors attribute, which is set to null when there are none.
        noteActionErrors(request);
        
        if (localLog.willLog(Log.DEBUG)) {
            String forwardNotes = (rval != null) ?
                (rval.getName() + ": " + rval.getPath()) :
                "null (no response sent)";
            localLog.log(Log.DEBUG, "Action forward => ", forwardNotes);
        }
        return rval;
    }
    
    private HttpServletRequest _wrapRequestAsNeeded(HttpServletRequest request) {
        HttpServletRequest outRequest = request;
        SessionScopeManager smgr = CitationAction.getSessionScopeManager(request);
        WorkRequest workRequest = smgr.getWorkRequest();
        // Replay happens only when there is work to do and it has been acknowledged. reset runs
        // even when there are no parameters, so a work request is consumed at most once.
        if ((workRequest != null) && workRequest.isWorkToDo() && workRequest.isAcknowledged()) {
            Map deferredParms = workRequest.getDeferredRequestParameters();
            if ((deferredParms != null) && !deferredParms.isEmpty()) {
                WorkBasedServletRequest wrappedRequest = new WorkBasedServletRequest(request);
                Iterator dpItor = deferredParms.entrySet().iterator();
                while (dpItor.hasNext()) {
                    Map.Entry dpEntry = (Map.Entry)dpItor.next();
                    String parmName = (String)dpEntry.getKey();
                    String[] parmValues = null;
                    Object valueObj = dpEntry.getValue();
                    if (valueObj instanceof String[]) {
                        parmValues = (String[])valueObj;
                    } else if (valueObj instanceof String) {
                        parmValues = new String[] {(String)valueObj};
                    } else if (valueObj != null) {
                        // Values that are neither String nor String[] are converted with toString;
                        // a null value removes the parameter.
                        parmValues = new String[] {valueObj.toString()};
                    }
                    wrappedRequest.setParameter(parmName, parmValues);
                }
                outRequest = wrappedRequest;
            }
            workRequest.reset();
        }
        return outRequest;
    }

    /**
     * Get best guess Locale for overall session (ignoring actions).
     *
     * @param request the incoming request
     * @return a pre-existing instance of <code>Locale</code>
     */
    public static Locale getLocale (HttpServletRequest request)
    {
        // getSession() with no argument creates a session when there is none.
        return getLocale (request.getSession ());
    }

    /**
     * Get the Locale for the supplied session, or the default Locale if it
     * hasn't yet been set for the session.
     * 
     * @param session the session for which the Locale will be returned
     * @return the session's Locale, or the default Locale
     */
    public static Locale getLocale (HttpSession session)
    {
        Locale locale = (Locale) session.getAttribute ("org.apache.struts.action.LOCALE");
        if (locale == null)
        {
            locale = defaultLocale;
        }
        return locale;
    }

    /**
     * If available, note action errors in the request.
     * 
     * @param request the incoming request
     */
    public static void noteActionErrors(HttpServletRequest request) {
        Object errObjs = request.getAttribute("org.apache.struts.action.ERROR");
        ActionErrors actionErrors = (errObjs instanceof ActionErrors) ?
            (ActionErrors)errObjs : null;
        request.setAttribute("sas_wrs_web_errors", actionErrors);
    }

    /**
     * If appropriate, reestablish the portal user as needed.
     * 
     * @param mgr the session-local or request-local data store
     */
    private void _reestablishPortalUserIfNecessary(SessionScopeManager mgr) {
        if (mgr.isOnMultiManagerShortTimeoutList()) {
            MultiSessionManager.instance().reactivateSessionFromShortTimeoutList(mgr);
        }
    }

    /*
     * A plain GET of the log-on mapping (where log-off and the checkLogon tag lead) shows its page: nothing was typed to check yet.
     */
    protected boolean processValidate(HttpServletRequest request, HttpServletResponse response, ActionForm form, ActionMapping mapping)
        throws IOException, ServletException, InvalidCancelException {
        if (form instanceof LogonFormBean && "GET".equals(request.getMethod()) && request.getParameter("username") == null) {
            processForwardConfig(request, response, mapping.getInputForward());
            return false;
        }
        return super.processValidate(request, response, form, mapping);
    }

    /*
     * Delegates to the default preprocessing.
     */
    protected boolean processPreprocess(HttpServletRequest request, HttpServletResponse response) {
        return super.processPreprocess(request, response);
    }
    
    private void _beginProgressTransaction(HttpServletRequest request, Log localLog) {
        if (CitationAction.SUPPRESS_PROGRESS) {
            return;
        }
        try {
            String progressInquiryKey = getProgressInquiryKey(request);
            if (CommonUtils.isNotEmpty(progressInquiryKey)) {
                if (localLog.willLog(Log.DEBUG)) {
                    localLog.log(Log.DEBUG, "BEGIN Progress Tracking for: ", progressInquiryKey,
                                 " (request (", request, "))");
                    if (CitationAction.LOG_REQUEST) {
                        localLog.log(Log.DEBUG, Formatter.toString(request));
                    }
                }
                // Any RuntimeException from starting the transaction is logged and ignored, so
                // progress tracking never fails the request.
                CitationAction.getRequestScopeManager(request).beginTransaction(progressInquiryKey);
            }
        } catch (RuntimeException e) {
            localLog.log(Log.INFO, "Ignoring unexpected exception in ProgressMeter:", e);
        }
    }
    
    private String getProgressInquiryKey(HttpServletRequest request) {
        
        // the progress transaction key is carried in a cookie
        String rval = ServletUtils.getCookieValue("sas_wrs_currentUniqueProgressID", request);
        // A missing cookie is logged only; the method still returns the empty or null value, and
        // no transaction is started.
        if (CommonUtils.isEmpty(rval)) {
            SessionScopeManager smgr = CitationAction.getSessionScopeManager(request);
            Log localLog = smgr.getLog (this);
            if (localLog.willLog(Log.INFO)) {
                localLog.log(Log.INFO, L10N.getL10N(smgr).processFormat("wrs.controller.action.appRequest.fmt.txt", Formatter.toString(request)));
            }
        }
        return rval;
    }

}
