/*
 * Drives the dialog that edits a combined filter for the filter manager form kept in the session
 * under "filterManagerForm". Opening asks that manager's form processor for an edit form and
 * stores it in the session under the mapping's form name. Closing commits the submitted form back
 * into the manager and records success or failure as a request attribute. The filter manager form
 * must already be in the session before either method runs, because both cast and use it directly.
 */
package com.ralnoro.apps.citation.controller.action.report.filter.section;

import com.ralnoro.apps.citation.controller.action.CitationDialogAction;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.beans.filterrank.section.ComboFilterForm;
import com.ralnoro.apps.citation.view.beans.filterrank.section.FilterManagerForm;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class CombineFiltersAction extends CitationDialogAction {

	@Override
	public ActionForward openDialog(ActionMapping mapping, ActionForm form,
			ActionErrors errors, Log logger, HttpServletRequest request,
			HttpServletResponse response, int uiType) throws IOException,
			ServletException {

        HttpSession session = request.getSession();

        // get the Filter Manager Form
        FilterManagerForm filterManagerForm = (FilterManagerForm) session.getAttribute("filterManagerForm");
        
        // The edit form is derived from the current filter manager form, so any combined-filter
        // state the dialog starts with comes from that manager.
        ComboFilterForm editComboForm = 
	filterManagerForm.getFormProcessor().getEditComboFilterForm(filterManagerForm);
        
		logger.log(Log.INFO, editComboForm);
        
		// The form is saved under the mapping's form name, which is the key Struts uses to look up
		// the form bean for this mapping on later requests.
		request.getSession().setAttribute(mapping.getName(), editComboForm);
        return mapping.getInputForward();
	}

	@Override
	public ActionForward closeDialog(ActionMapping mapping, ActionForm form,
			ActionErrors errors, Log logger, HttpServletRequest request,
			HttpServletResponse response, int uiType) throws IOException,
			ServletException {
        HttpSession session = request.getSession();
		ComboFilterForm comboFilterForm = (ComboFilterForm) form;
		logger.log(Log.INFO, comboFilterForm);
		FilterManagerForm filterManagerForm = (FilterManagerForm) session.getAttribute("filterManagerForm");
		
		// The commit reports its problems by adding them to errors, so the emptiness check below
		// covers both these errors and any already present.
		filterManagerForm.getFormProcessor().commitComboFilterToFilterManager(comboFilterForm, filterManagerForm, errors);
		// Only a clean commit removes the edit form from the session; on errors it stays there and
		// RC_FAILURE is recorded instead.
		if (errors.isEmpty()){
			request.getSession().removeAttribute(mapping.getName());
			request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", RC_SUCCESS);		
		} else {
			request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", RC_FAILURE);		
		}


		return mapping.getInputForward();		
	}
}
