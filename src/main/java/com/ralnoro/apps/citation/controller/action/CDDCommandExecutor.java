package com.ralnoro.apps.citation.controller.action;

import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.apps.citation.controller.action.report.OpenReportTransactionAssembler;
import com.ralnoro.apps.citation.util.Log;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Runs a command on an action provider kept in the session under the name given by the APNAME
 * request parameter.
 */
public class CDDCommandExecutor extends CitationAction {
    public ActionForward doPerform(ActionMapping mapping, ActionForm form, ActionErrors errors, Log logger,
            HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
        String actionProviderName = request.getParameter("APNAME");
        HttpSession session = request.getSession();
        HttpActionProvider actionProvider = (HttpActionProvider) session.getAttribute(actionProviderName);
        // Commands on one provider run one at a time. A missing APNAME or an unknown name gives a
        // null provider, and synchronizing on null throws.
        synchronized (actionProvider) {
            actionProvider.executeCommand(request, response, response);
        }
        // A Struts error attribute set while the command ran selects the failure forward; once the command ran, the
        // dialog's OK returns to the open report (the page it was opened from) as the command left it.
        if (request.getAttribute("org.apache.struts.action.ERROR") != null) {
            return mapping.findForward("failure");
        }
        return new ActionForward(OpenReportTransactionAssembler.createLinkToOpenCurrentReportInCurrentMode(request), true);
    }
}
