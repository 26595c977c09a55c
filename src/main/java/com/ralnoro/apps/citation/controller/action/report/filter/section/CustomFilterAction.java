package com.ralnoro.apps.citation.controller.action.report.filter.section;

import com.ralnoro.apps.citation.controller.action.CitationDialogAction;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.beans.filterrank.section.CustomFilterFormInterface;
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

/**
 * Struts action that handles requests for the custom filter dialog,
 * delegating to the custom filter action handler of the filter manager form.
 */
public final class CustomFilterAction extends CitationDialogAction 
{
	
	/**
	 * Delegates to the handler picked when the filter manager form was built, so the same action
	 * serves each report kind.
	 */
	public ActionForward openDialog(ActionMapping mapping,
			ActionForm actionForm,
			ActionErrors errors,
			Log logger,
			HttpServletRequest request,
			HttpServletResponse response,
			int uiType) 
throws ServletException
	{		
        final HttpSession session = request.getSession();

        // get the Filter Manager Form
        FilterManagerForm filterManagerForm = 
		(FilterManagerForm) session.getAttribute("filterManagerForm");
        
        // get the action handler that is appropriate for the open 
	//report (ala OLAP/relational)
        AbstractCustomFilterActionHandler actionHandler = 
		filterManagerForm.getCustomFilterActionHandler();
        // The handler reports problems through errors rather than by throwing.
        ActionForward outForward = 
		actionHandler.processOpenDialog(mapping, errors, request, uiType);        
        if (!errors.isEmpty()) {
            // Only the first error is shown; any others in errors are not displayed.
            return sendToErrorPage(errors.get().next(), getServlet().getServletContext(), mapping, request);
        }

        return outForward;
	}
	
	/**
	 * Handles repeat navigation and Submission of the 
	 * Custom Filter dialog
    */
	public ActionForward applyDialog(ActionMapping mapping,
			ActionForm form,
			ActionErrors errors,
            Log logger,
            HttpServletRequest request,
            HttpServletResponse response) 
throws IOException, ServletException
    {	

		logger.log(Log.DEBUG, "ENTERING applyDialog()....");
        
		// The bound form must implement CustomFilterFormInterface, and it carries its own link
		// back to the filter manager form, so no session lookup is needed here.
		CustomFilterFormInterface customFilterForm = (CustomFilterFormInterface) form;
        
        FilterManagerForm filterManagerForm = customFilterForm.getFilterManagerForm();
        
        // get the action handler that is appropriate for the open report (ala OLAP/relational)
        AbstractCustomFilterActionHandler actionHandler = filterManagerForm.getCustomFilterActionHandler();
   
        // The forward is chosen by the handler; this method only adds logging around it.
        ActionForward outForward = actionHandler.processApplyDialog(customFilterForm, mapping, errors, request, response);
		
		logger.log(Log.INFO, customFilterForm);
		
		logger.log(Log.DEBUG, "EXITING applyDialog()....");		

        
        return outForward;
	}

    /**
    * Handles OK/Cancel of the Custom Filter dialog
    */
	public ActionForward closeDialog(ActionMapping mapping,
			ActionForm form,
			ActionErrors errors,
            Log logger,
            HttpServletRequest request,
            HttpServletResponse response, 
			int uiType) 
throws ServletException
	{		
		// On close the handler also decides the forward, including any commit and error handling.
		CustomFilterFormInterface customFilterForm = (CustomFilterFormInterface) form;
        
        FilterManagerForm filterManagerForm = customFilterForm.getFilterManagerForm();
        
        // get the action handler that is appropriate for the open report (ala OLAP/relational)
        AbstractCustomFilterActionHandler actionHandler = filterManagerForm.getCustomFilterActionHandler();

        return actionHandler.processCloseDialog(customFilterForm, mapping, errors, request, uiType);        
	}
}
