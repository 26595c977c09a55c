package com.ralnoro.apps.citation.controller.action.report;

import com.ralnoro.apps.citation.controller.action.CitationAction;
import com.ralnoro.apps.citation.model.bursting.BurstException;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.servlet.ServletUtils;
import com.ralnoro.apps.citation.view.beans.report.ScheduleWizardFormBean;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public final class ScheduleTestSummaryAction extends CitationAction {

	public static final String SEND_EMAIL = "SEND_EMAIL"; //$NON-NLS-1$
	public static final String NO_DIALOG = "NO_DIALOG"; //$NON-NLS-1$

	/**
	 * Constructor method for class ScheduleTestSummaryAction.
	 */
	public ScheduleTestSummaryAction() {
		super();
	}

	/**
	 * Starts the test distribution of the schedule wizard and forwards either
	 * to the test results page or back to the input page.
	 * @param mapping .
	 * @param form .
	 * @param errors .
	 * @param logger 
	 * @param request .
	 * @param response .
	 * @return ActionForward 
	 * @throws IOException 
	 * @throws ServletException 
	 */
	public ActionForward doPerform(
		ActionMapping mapping,
		ActionForm form,
		ActionErrors errors,
		Log logger,
		HttpServletRequest request,
		HttpServletResponse response)
		throws IOException, ServletException {
		
		String sendEmail = request.getParameter(SEND_EMAIL);
		// Only a case-insensitive "true" turns on the summary email; a missing parameter, "yes" or
		// "1" leaves it off.
		boolean emailSummary =
			sendEmail != null && sendEmail.compareToIgnoreCase(Boolean.TRUE.toString()) == 0;
		String noDialogSetting = request.getParameter(NO_DIALOG); 
		boolean noDialog = false;
		if (noDialogSetting != null)
			noDialog = noDialogSetting.compareToIgnoreCase(Boolean.TRUE.toString()) == 0;
		
		
		// The cast assumes the mapping binds this action to a ScheduleWizardFormBean; any other
		// form throws ClassCastException.
		ScheduleWizardFormBean wizard = (ScheduleWizardFormBean) form;

		try {
			// The send and view flags are cleared only after the distribution starts without
			// error, so a failed run leaves them as they were.
			wizard.startTestDistribution(emailSummary);
			wizard.setSendTestDistribution(false);
			wizard.setViewTestDistribution(false);
		} catch (BurstException e) {
			// A BurstException skips both the flag reset and the normal forward, going to the
			// error page instead.
			logger.log(Log.ERROR, e);
			return sendToErrorPage(e,getServlet().getServletContext(), mapping, request);
		}	
		
		// Forward depends only on NO_DIALOG: when it is "true" the results page is shown directly,
		// otherwise the wizard's input page is redisplayed.
		return (noDialog) ? ServletUtils.makeActionForward("/scheduleWizardTestResults.do") : mapping.getInputForward();
	}

}
