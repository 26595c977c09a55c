/*
 * Answers a request with a bare text token telling whether the session's current open report holds
 * changes that could be saved, without committing anything to the server. It takes the session's
 * SessionScopeManager, reaches the OpenReportManager through it, checks the current OpenReport,
 * and writes either NOCHANGE or CHANGE to the response writer before returning the "checked"
 * forward.
 */
package com.ralnoro.apps.citation.controller.action.report;

import com.ralnoro.apps.citation.controller.action.CitationAction;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReport;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReportManager;

import java.io.IOException;
import java.io.Writer;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Supports the ability to check if the current report is using unsaved changes without committing to server
 */
public final class CheckUnsavedChangesAction extends CitationAction {

    /**
     * Communicate no changes exist to the current report.
     */
    public static final String NOCHANGE = "noReportAlteration";

    /**
     * Communicate changes exist to the current report.
     */
    public static final String CHANGE = "reportAltered";

    public static final String BEFORE_ACTION = "before_action";

    public static final String UNSAVED_CHANGES = "unsaved_changes";

    @Override
    public ActionForward doPerform(ActionMapping mapping, ActionForm actionForm, ActionErrors errors, Log logger,
            HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
        SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(request);
        OpenReportManager openReportMgr = OpenReportManager.getOpenReportManager(smgr);
        OpenReport currentReport = openReportMgr.getCurrentOpenReport();
        Writer out = null;
        try {
            // The content type and charset are set before getWriter is called, since the servlet
            // API applies the charset to the writer only when it is set first.
            response.setContentType("text/plain;charset=UTF-8");
            out = response.getWriter();
        } catch (IOException ioe) {
            smgr.getLog(this).log(Log.ERROR, "Cannot obtain a writer from response.");
        }
        try {  // Centralize flush and close ability!
            // Only a logged-on user whose capabilities allow saving can ever be told CHANGE; every
            // other session gets NOCHANGE whatever the report holds.
            if (smgr.isLoggedOn() && smgr.getCapabilities().isSaveAllowed()) {
                // No current report counts the same as a saved one, so an empty session answers
                // NOCHANGE.
                if (currentReport == null || !currentReport.savableChangesExist()) {
                    logger.log(Log.INFO, "Report is saved, no changes.");
                    out.write(NOCHANGE);
                } else {
                    logger.log(Log.INFO, "model reports Unsaved Report.");
                    out.write(CHANGE);
                }
            } else {
                logger.log(Log.INFO, "Not logged on, no changes.");
                out.write(NOCHANGE);
            }
            out.flush();
        } catch (RuntimeException rex) {
            // A runtime failure anywhere in the check is logged and answered with the NOCHANGE
            // token, so the caller still receives one of the two tokens.
            logger.log(Log.ERROR, "Report status unclear, exception caught while checking.");
            // This should not dirty the status of the report. Not writting may dirty status.
            out.write(NOCHANGE);
        } finally {
            // Closing sits in the finally block so the writer is closed after the normal write and
            // after the fallback write alike; a failure to close is only logged.
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException ioe) {
                smgr.getLog(this).log(Log.ERROR, "Unable to close writer");
            }
        }
        // The token has already been written to the response, and the request ends on the
        // "checked" forward from the mapping.
        return mapping.findForward("checked");
    }
}
