package com.ralnoro.apps.citation.controller.action.reportbuilder;

import com.ralnoro.apps.citation.controller.action.CitationDialogAction;
import com.ralnoro.apps.citation.model.rom2.CitationSection;
import com.ralnoro.apps.citation.model.rom2.stp.CitationProcessContainer;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReport;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReportManager;
import com.ralnoro.apps.citation.view.beans.storedprocess.AssignGroupBreaksToStoredProcessForm;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

/*
Process form for end users.
*/
public class AssignGroupBreaksToStoredProcessAction extends CitationDialogAction {

    public AssignGroupBreaksToStoredProcessAction() {
    }

    
    /**
     * Open up the Assign Group Breaks dialog.
     * @param mapping The <code>ActionMapping</code> corresponding to the dialog that called this action.
     * @param form The <code>ActionForm</code> object representing the form on this HTML page.
     * @param errors Errors discovered in the form already.
     * @param logger General error log.
     * @param request Request that has started this action.
     * @param response Response that will display a result of this action on the client's computer.
     * @param index A citation object number identifying the stored process element.
     * 
     */
    public ActionForward openDialog(ActionMapping mapping, ActionForm form, ActionErrors errors, Log logger, HttpServletRequest request, HttpServletResponse response, int index) throws IOException, ServletException 
	{
	    // Every lookup in this block can throw or return null; any exception is routed to the
	    // error page instead of leaving the dialog half open.
	    try {
	    SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(request);
	    OpenReport openReport = OpenReportManager.getCurrentOpenReport(smgr);
	    CitationSection currentSection = openReport.getCurrentCitationSection();
	    // The index is the element number the dialog was opened for; the cast throws
	    // ClassCastException if that element is not a stored process container, which the catch
	    // below turns into an error page.
	    CitationProcessContainer citationProcessContainer = (CitationProcessContainer)currentSection.getVisualElement(index);
	    if (citationProcessContainer == null) {
           // The element for some reason is not found.
           return sendToErrorPage(new ActionMessage("error.report.element.not.found.txt"), getServlet().getServletContext(), mapping, request);
	    } else {
			// Create and initialize a form bean
			AssignGroupBreaksToStoredProcessForm assignGroupBreaksToStoredProcessForm = new AssignGroupBreaksToStoredProcessForm(); // Not initialized yet, but let's put it in scope
			// Initialization happens before the bean is stored in the session, so a failure here
			// leaves no bean in session scope under the mapping name.
			assignGroupBreaksToStoredProcessForm.initialize(citationProcessContainer, smgr);
			// Put the form bean where others can find it.
			request.getSession().setAttribute(mapping.getName(), assignGroupBreaksToStoredProcessForm);
		}
	    } catch (Exception accessExc) {
			// Drop the partially set up form bean and show the error
			request.getSession().removeAttribute(mapping.getName());
			// The attribute removal above runs first, so a later request for this mapping never
			// reuses a bean from a failed open.
			return sendToErrorPage(accessExc, getServlet().getServletContext(), mapping, request);
	    }
		// Reached only when the bean was stored; the input forward renders the dialog against the
		// session bean.
		return mapping.getInputForward();
    }

    /**
     * Close the Assign Group Breaks dialog, and write to the model.
     * @param mapping The <code>ActionMapping</code> corresponding to the dialog that called this action.
     * @param form The <code>ActionForm</code> object representing the form on this HTML page.
     * @param errors Errors discovered in the form already.
     * @param logger General error log.
     * @param request Request that has started this action.
     * @param response Response that will display a result of this action on the client's computer.
     * @param index A citation object number, not used.
     * 
     */
    public ActionForward closeDialog(ActionMapping mapping, ActionForm form, ActionErrors errors, Log logger, HttpServletRequest request, HttpServletResponse response, int index) 
        throws IOException, ServletException 
    {
        // Write to the report model...
		AssignGroupBreaksToStoredProcessForm assignGroupBreaksToStoredProcessForm = (AssignGroupBreaksToStoredProcessForm)form;
		// The form is logged before commit so its submitted state is recorded even if the commit
		// fails.
		logger.log(Log.INFO, assignGroupBreaksToStoredProcessForm);
		try {
		    // The session bean is removed only after a successful commit; on failure it stays in
		    // session so the dialog can be shown again with the user's values.
		    assignGroupBreaksToStoredProcessForm.commit();
			// Remove it when done, it's a one-time-use affair
			request.getSession().removeAttribute(mapping.getName());
			request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", RC_SUCCESS);
		} catch (Exception e) {
			logger.log(Log.ERROR, e);
			// The result code tells the caller the dialog failed, and the global message shows on
			// the same input page.
			request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", RC_FAILURE);
			errors.add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("error.on.page.txt"));
		}
		// Both success and failure return to the input page; the result code attribute is what
		// separates them.
		return mapping.getInputForward();    
    }

}
