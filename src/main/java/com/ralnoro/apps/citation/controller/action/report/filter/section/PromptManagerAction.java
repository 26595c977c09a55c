/*
 * Opens and closes the prompt manager dialog that belongs to the filter manager form held in the
 * session under "filterManagerForm". Opening gets the prompt form from the filter manager's
 * processor and saves it in the session under the mapping's form name. Closing commits it through
 * PromptManagerFormProcessor against that same filter manager form and sets the result code that
 * the page reads.
 */
package com.ralnoro.apps.citation.controller.action.report.filter.section;

import com.ralnoro.apps.citation.controller.action.CitationDialogAction;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.beans.filterrank.section.FilterManagerForm;
import com.ralnoro.apps.citation.view.beans.filterrank.section.PromptManagerForm;
import com.ralnoro.apps.citation.view.beans.filterrank.section.PromptManagerFormProcessor;

import java.io.IOException;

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
 * Struts action for the prompt manager dialog; commits the
 * prompt manager form to the filter manager form on close.
 */
public class PromptManagerAction extends CitationDialogAction 
{

	public ActionForward openDialog(ActionMapping mapping, ActionForm form,
			ActionErrors errors, Log logger, HttpServletRequest request,
			HttpServletResponse response, int uiType) throws IOException,
			ServletException {
        HttpSession session = request.getSession();

        // get the Filter Manager Form
        FilterManagerForm filterManagerForm = (FilterManagerForm) session.getAttribute("filterManagerForm");
        
        // The prompt form is derived from the current filter manager form, so the filter manager
        // dialog has to have stored its form first.
        PromptManagerForm promptManagerForm = filterManagerForm.getFormProcessor().getPromptManagerForm(filterManagerForm);
        
		logger.log(Log.INFO, promptManagerForm);
        
		request.getSession().setAttribute(mapping.getName(), promptManagerForm);
        return mapping.getInputForward();
	}

	public ActionForward closeDialog(ActionMapping mapping, ActionForm form,
			ActionErrors errors, Log logger, HttpServletRequest request,
			HttpServletResponse response, int uiType) throws IOException,
			ServletException {
		PromptManagerForm promptManagerForm = (PromptManagerForm) form;
		logger.log(Log.INFO, promptManagerForm);

        HttpSession session = request.getSession();
        // The session scope manager is passed to the commit together with both forms.
        SessionScopeManager sessionManager = SessionScopeManager.getSessionScopeManager(request);
        FilterManagerForm filterManagerForm = (FilterManagerForm) session.getAttribute("filterManagerForm");
        // The commit returns a single message, with null meaning success, and that message is
        // added to errors so that errors already passed in also count.
        ActionMessage error = PromptManagerFormProcessor.commit(promptManagerForm, filterManagerForm, sessionManager);
		if (error != null) {
			errors.add(ActionErrors.GLOBAL_MESSAGE, error);
		}
		// Any error, whether from this commit or already present, keeps the prompt form in the
		// session and records RC_FAILURE.
		if (errors.isEmpty()){
			session.removeAttribute(mapping.getName());
			request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", RC_SUCCESS);		
		} else {
			request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", RC_FAILURE);		
		}
		return mapping.getInputForward();		
	}

}
