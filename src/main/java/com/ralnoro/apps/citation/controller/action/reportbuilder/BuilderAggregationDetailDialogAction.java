/*
 * Struts dialog actions for a section's aggregation details. openDialog fills the form bean from
 * the current section of the report builder form kept in the session. applyDialog answers a POT
 * deletion check with a plain-text reply. closeDialog commits the bean and turns each reason the
 * query is invalid into a global error message.
 */
package com.ralnoro.apps.citation.controller.action.reportbuilder;

import com.ralnoro.apps.citation.controller.action.CitationDialogAction;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.servlet.ServletUtils;
import com.ralnoro.apps.citation.view.beans.reportbuilder.BuilderAggregationDetailDialogFormBean;
import com.ralnoro.apps.citation.view.beans.reportbuilder.ReportBuilderFormBean;
import com.ralnoro.apps.citation.view.util.ViewUtils;
import com.ralnoro.iquery.metadata.business.Reason;

import java.io.IOException;
import java.io.Writer;
import java.util.Iterator;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

/**
 * Dialog action for the aggregation details of a section, including the POT deletion check.
 * 
 * <p>
 * 
 */
public class BuilderAggregationDetailDialogAction extends CitationDialogAction {

	/**
	 * Value of the APPLY_CMD_TYPE parameter that makes applyDialog write the plain-text POT
	 * deletion reply.
	 */
	public static final String CONFIRM_POT_DELETION = "wrs_confirm_POT_deletion";

	/**
	 * Name of the request parameter that selects what applyDialog does.
	 */
	public static final String APPLY_CMD_TYPE = "APPLY_CMD_TYPE";

	public BuilderAggregationDetailDialogAction() {
		super();
	}

	public ActionForward openDialog(ActionMapping mapping, ActionForm form, ActionErrors errors, Log logger, HttpServletRequest request, HttpServletResponse response, int index) throws IOException,
			ServletException {
		HttpSession session = request.getSession();

		// Initialize the form bean from the current section
		BuilderAggregationDetailDialogFormBean advancedForm = (BuilderAggregationDetailDialogFormBean) form;
		// Precondition: the report builder form must already be in the session under this key,
		// because its current section is used right away.
		ReportBuilderFormBean reportBuilderForm = (ReportBuilderFormBean) session.getAttribute("reportBuilderForm");

		advancedForm.initialize(reportBuilderForm.getCurrentSection());

		logger.log(Log.INFO, advancedForm);

		// Forward to the mapping's view
		return ServletUtils.makeActionForward(mapping);
	}

	public ActionForward applyDialog(ActionMapping mapping, ActionForm form, ActionErrors errors, Log logger, HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
		logger.log(Log.DEBUG, "ENTERING applyDialog()....");
		ViewUtils.deactivateHttpCacheForThisPage(request, response);

		BuilderAggregationDetailDialogFormBean advancedForm = (BuilderAggregationDetailDialogFormBean) form;
		logger.log(Log.INFO, advancedForm);

		// Get command type from request, because we can send more than one thing
		String command = request.getParameter(APPLY_CMD_TYPE);

		// Check for POT deletion warnings, and pass it back as text
		if (command.equals(CONFIRM_POT_DELETION)) {
			// The reply body is always the text [false]; the writer is kept outside the try so the
			// finally block can close it.
			Writer out = null;
			try {
				response.setContentType("text/plain;charset=UTF-8");
				out = response.getWriter();
				out.write("[" + Boolean.toString(false) + "]");
				out.flush();
			} catch (Exception reportAccessExc) {
				logger.log(Log.ERROR, "Unable to obtain POT warning information.");
			} finally {
				// Closing in finally releases the writer even when the write failed; a failed
				// close is only logged.
				try {
					if (out != null)
						out.close();
				} catch (IOException ioe) {
					logger.log(Log.ERROR, "Unable to close writer");
				}
			}
		}
		// Forward to the 'warnPOTDeletion' target.
		logger.log(Log.DEBUG, "EXITING applyDialog()....");
		// Whatever the command, control goes to the warnPOTDeletion forward, even after the check
		// reply has been written.
		return new ActionForward(mapping.findForward("warnPOTDeletion"));
	}

	public ActionForward closeDialog(ActionMapping mapping, ActionForm form, ActionErrors errors, Log logger, HttpServletRequest request, HttpServletResponse response, int index) throws IOException,
			ServletException {
		SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(request);

		// Commit the form bean to the model
		BuilderAggregationDetailDialogFormBean advancedForm = (BuilderAggregationDetailDialogFormBean) form;
		try {
			// A failed commit is only logged as a warning, so the validity check below still runs
			// and reports any problems to the user.
			advancedForm.commit();
		} catch (Exception ex) {
			logger.log(Log.WARN, ex);
		}

		// An invalid query adds one general page error, then one literal message per reason, each
		// text taken in the session locale.
		if (!advancedForm.isQueryValid()) {
			errors.add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("error.page.problem.txt"));
			Iterator reasonsInvalid = advancedForm.getReasonsQueryNotValid().iterator();
			int itCount = 0;
			while (reasonsInvalid.hasNext()) {
				Reason reason = (Reason) reasonsInvalid.next();
				String reasonAsStr = reason.getReasonString(smgr.getLocale());
				// Only the first reason gets the two-character prefix backslash-n. For example,
				// reasons A and B become the messages "\nA" and "B".
				if (itCount == 0)
					reasonAsStr = "\\n" + reasonAsStr;
				// The reason text itself is passed as literal message text, not as a key.
				errors.add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage(reasonAsStr, false));
				itCount++;
			}
		}
		logger.log(Log.INFO, advancedForm);

		// Forward to the mapping's view
		return ServletUtils.makeActionForward(mapping);
	}

}
