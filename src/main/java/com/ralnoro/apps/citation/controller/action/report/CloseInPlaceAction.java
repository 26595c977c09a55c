/*
 * Closes the session's current open report, if there is one, and sends the user to the "welcome"
 * forward. It looks up the OpenReportManager for the session through the SessionScopeManager.
 */
package com.ralnoro.apps.citation.controller.action.report;

import com.ralnoro.apps.citation.controller.action.CitationAction;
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

public class CloseInPlaceAction extends CitationAction {

	@Override
	public ActionForward doPerform(ActionMapping mapping, ActionForm actionForm, ActionErrors errors,
			Log logger, HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
		
		SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(request);
		OpenReportManager reportMgr = OpenReportManager.getOpenReportManager(smgr);
		OpenReport openReport = reportMgr.getCurrentOpenReport();
		
		// With no current report there is nothing to close, and the request goes straight to the
		// welcome forward.
		if (openReport != null) {
			reportMgr.closeOpenReport();
		}
		
		// Every path, with or without a report, ends on this forward.
		return mapping.findForward("welcome");
	}

}
