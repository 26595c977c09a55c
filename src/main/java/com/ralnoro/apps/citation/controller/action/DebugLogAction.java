package com.ralnoro.apps.citation.controller.action;

import com.ralnoro.apps.citation.model.user.LogChangeManager;
import com.ralnoro.apps.citation.model.user.RoleManager;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CitationException;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * This action is used to control Logger configuration through request
 * parameters.
 *
 */
public final class DebugLogAction extends CitationAction {
    private static final String LOG_ALL_ACTIONS = "LogAllActions";
    private static final String LOG_NAME = "LogName";
    private static final String LOG_LEVEL = "LogLevel";

    /**
     * Process a request.
     *
     * @param mapping The ActionMapping used to select this instance.
     * @param form The FormBean created for the servlet.
     * @param errors The ActionErrors collection used by this action.
     * @param logger The Log to log information to.
     * @param request The current HttpServletRequest.
     * @param response The current HttpServletResponse.
     *
     * @return The ActionForward to proceed to.
     * @exception IOException if an input/output error occurs.
     * @exception ServletException if a servlet exception occurs.
     */
    public ActionForward doPerform(
            ActionMapping mapping, ActionForm form, ActionErrors errors, 
            Log logger, HttpServletRequest request,
            HttpServletResponse response)
        throws IOException, ServletException {

        // ensure the http response does not include cache information
        response.setHeader("Cache-Control", "no-cache");

        SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(request);
        // Messages go to the session's log for this action, not to the logger parameter.
        Log log = smgr.getLog(this);
        // Only users with the debug log change capability may alter logging; others get an error
        // in the log and the same forward.
        if (smgr.getCapabilities().isDebugLogChangeAllowed()) {
            boolean aRequestWasRecognized = false;

            /*
             * Parameter names are matched ignoring case.
             */
            Map requestParams = request.getParameterMap();
            // A LogAllActions value of "true" or "false" sets the flag; any other value toggles
            // it.
            String logAllActionsRequest = scanParmsCaseInsensitive(LOG_ALL_ACTIONS, requestParams);
            if (logAllActionsRequest != null) {
                aRequestWasRecognized = true;
                doAllActionsChange(log, logAllActionsRequest);
            }

            /*
             * Log changes use the parameters:
             * 
             *   LogName  for the log name and context
             *   LogLevel for the new log level
             *   
             * If LogName is present, we'll try to adjust the log.  If LogLevel
             * isn't present, we'll assume INFO.
             * 
             * If LogName isn't present, all we're doing is changing and/or
             * reporting the logAllActions value.
             */
            String logContextName = scanParmsCaseInsensitive(LOG_NAME, requestParams);
            String logLevel = scanParmsCaseInsensitive(LOG_LEVEL, requestParams);

            // A LogName with no LogLevel still changes the level, using INFO.
            if (logContextName != null) {
                aRequestWasRecognized = true;

                /*
                 * Assume the LogName is valid.  It determines the context
                 * we're changing the log for.
                 */
                try {
                    doLogLevelchange(smgr, log, logContextName, logLevel);
                } catch (CitationException e) {
                    log.log(Log.ERROR, e);
                }
            } 

            // With no recognized parameter the usage note is written and the flag is toggled, so a
            // bare request flips logging of every action.
            if (! aRequestWasRecognized) {
                logUsageStatement(smgr, log, request);
                doAllActionsChange(log, null);    // not a "LogAllActions" request; toggles the current setting
            }
        } else {
            String operation = "DebugLog";
            String msg = smgr.getL10N().processFormat("error.operationRequiresWRSAdmin.fmt.txt", operation, RoleManager.getAdminFeatureName());
            log.log(Log.ERROR, "**\n**\n**", msg, "\n**\n**");
        }

        return mapping.findForward("success");
    }

    /**
     * If a DebugLog request is received without any recognized
     * parameters, log a usage statement.
     * 
     * @param smgr
     * @param log
     * @param request
     */
    private void logUsageStatement(SessionScopeManager smgr, Log log, HttpServletRequest request) {

        /*
         * We want to produce a usage statement like the following:
         * 
         *   <req-url>?LogAllActions=<"true" or "false">&
         *             LogName=com.ralnoro.apps.citation&LogLevel=<"DEBUG" or "INFO" or ...>
         * 
         * First get the URL for this request.
         */
        String url = request.getRequestURL().toString();

        StringBuffer buf = new StringBuffer(200);
        buf.append(url).append('?');
        buf.append(LOG_ALL_ACTIONS).append('=').append("true").append('&');
        buf.append(LOG_NAME).append('=').append("com.ralnoro.apps.citation").append('&');
        buf.append(LOG_LEVEL).append('=').append("INFO");
        buf.append("  (valid levels: DEBUG, INFO, WARN, ERROR) ");

        String msg = smgr.getL10N().processFormat("usagenote.debugLogAction.fmt.txt", buf);

        log.log(Log.WARN, "**\n**\n** ", msg, "\n**\n**");
    }

    /**
     * Scan all of the parameter key values looking for target,
     * ignoring case differences between the key and the target.  If
     * found, return the first value.  If not found, return null.
     * 
     * Runtime errors during the scan are ignored and null is returned.
     * 
     * @param targetKey
     * @param requestParams
     * @return the first value of the matching parameter, or null
     */
    private String scanParmsCaseInsensitive(String targetKey, Map requestParams) {
        String value = null;

        try {
            for (Iterator iter = requestParams.keySet().iterator();  iter.hasNext(); ) {
                String key = (String)iter.next();
                if (targetKey.equalsIgnoreCase(key)) {
                    String params[] = (String[])requestParams.get(key);
                    // Only the first value is used when a parameter repeats.
                    value = params[0];
                    break;
                }
            }
        } catch (RuntimeException e) {
            // A null or malformed map, or a value that is not a String array, yields null rather
            // than an error.
            value = null;   // usage error - ignore and go on
        }

        return value;
    }

    /**
     * Handle the processing of the parameter that indicates
     * whether we should log every action.
     * 
     * @param log
     * @param logAllActionsRequest
     */
    private void doAllActionsChange(Log log, String logAllActionsRequest) {
        if ("true".equalsIgnoreCase(logAllActionsRequest)) {
            setLogEveryAction(log, true);
        } else if ("false".equalsIgnoreCase(logAllActionsRequest)) {
            setLogEveryAction(log, false);
        } else {
            // Null or unrecognized input inverts the current setting.
            setLogEveryAction(log, ! getLogEveryAction());
        }
    }

    /**
     * Apply the level change requested.  If the level is missing or
     * rejected, INFO is used.
     * 
     * @param smgr
     * @param log
     * @param logContextName
     * @param logLevel
     * @throws CitationException 
     */
    private void doLogLevelchange(SessionScopeManager smgr, Log log, 
            String logContextName, String logLevel) throws CitationException {

        LogChangeManager changeMgr = new LogChangeManager(smgr);
        String logLevelUsed;
        if (CommonUtils.isEmpty(logLevel)) {
            logLevelUsed = "INFO";  // just assume it
        } else {
            // Levels are upper-cased, so "debug" is accepted as "DEBUG".
            logLevelUsed = logLevel.toUpperCase();
        }
        try {
            changeMgr.setSystemWideLogPriority(logContextName, logLevelUsed);
        } catch (CitationException e) {
            // A rejected level falls back to INFO; if INFO is also rejected the exception reaches
            // the caller.
            logLevelUsed = "INFO";  // assume it if not specified good or valid
            changeMgr.setSystemWideLogPriority(logContextName, logLevelUsed);
        }

        // report what we did (log name and new priority)
        log.log(Log.WARN, logContextName, " --> ", logLevelUsed);
    }
}
