/*
 * Publishes the action provider of the session's current open report as request attributes before
 * the dialog page is shown, then returns the mapping's input. It never fails the request: when no
 * report is open or the provider cannot be fetched, it only logs at INFO and leaves the attributes
 * unset.
 */
package com.ralnoro.apps.citation.controller.action;

import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReport;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReportManager;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class CDDDialogAction extends CitationAction {
    /**
     * Fixed request key under which the provider is also stored, so a reader can find it without
     * knowing the provider's own name.
     */
    public static final String ACTIONPROVIDER_REQUEST_KEY = "com.ralnoro.apps.citation.controller.action.CDDDialogAction.ACTIONPROVIDER_REQUEST_KEY";

    public ActionForward doPerform(ActionMapping mapping, ActionForm form, ActionErrors errors, Log logger,
            HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {

        // Note: this code saves action provider in the request scope so that it can be
        // accessed from SelectorServlet
        SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(request);
        OpenReport openReport = OpenReportManager.getCurrentOpenReport(smgr);
        // Null when the session has no current open report.
        if (openReport != null) {
            HttpActionProvider actionProvider;
            try {
                actionProvider = openReport.getActionProvider();
                // The provider is stored twice, under its own name and under
                // ACTIONPROVIDER_REQUEST_KEY; if getActionProvider throws, neither attribute is
                // set.
                request.setAttribute(actionProvider.getName(), actionProvider);
                request.setAttribute(ACTIONPROVIDER_REQUEST_KEY, actionProvider);
            } catch (Exception apExc) {
                logger
                        .log(
                                Log.INFO,
                                "Could not acquire action provider from report. Action provider access by SelectorServlet will not be permitted.");
            }
        } else {
            logger
                    .log(
                            Log.INFO,
                            "Open report was not found. Action provider access by SelectorServlet will not be permitted.");
        }

        // Returned on every path, whether or not the attributes were set.
        return mapping.getInputForward();
    }
}
