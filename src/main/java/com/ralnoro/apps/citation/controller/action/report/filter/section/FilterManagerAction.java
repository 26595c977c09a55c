/*
 * Builds, edits and commits the filter manager form for the report section that is currently open
 * in the user's session. openDialog picks an OLAP or relational form according to the section
 * type. It has the form's processor initialize the form from the section's filter manager, then
 * stores the form in the session under the mapping's form name. The other dialog actions in this
 * package read it from the session as "filterManagerForm". applyDialog removes a custom filter by
 * id on one path, and closeDialog either forwards to a callback or commits the form and records a
 * result code.
 */
package com.ralnoro.apps.citation.controller.action.report.filter.section;

import com.ralnoro.apps.citation.controller.action.CitationDialogAction;
import com.ralnoro.apps.citation.model.iq.data2.section.FilterManagerInterface;
import com.ralnoro.apps.citation.model.rom2.CitationSection;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.beans.filterrank.section.FilterManagerForm;
import com.ralnoro.apps.citation.view.beans.filterrank.section.FilterManagerFormProcessorInterface;
import com.ralnoro.apps.citation.view.beans.filterrank.section.olap.OLAPFilterManagerForm;
import com.ralnoro.apps.citation.view.beans.filterrank.section.relational.RelationalFilterManagerForm;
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

public final class FilterManagerAction extends CitationDialogAction
{
    /**
     * Mapping parameter value that makes closeDialog return the "callback" forward instead of
     * committing.
     */
    public static final String CALLBACK_INVOKED = "CALLBACK";
    /**
     * Name of the request parameter that carries the id of the custom filter to remove on the
     * /removeCustomFilter path.
     */
    public static final String FILTER_TO_REMOVE = "FILTERMANAGERACTION_FILTER_TO_REMOVE";    
    
	
	public ActionForward openDialog(ActionMapping mapping,
			ActionForm form,
			ActionErrors errors,
            Log logger,
            HttpServletRequest request,
            HttpServletResponse response,
			int uiType) 
throws IOException, ServletException
	{		
        final SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(request);

        final OpenReport openReport = OpenReportManager.getCurrentOpenReport(smgr);
        
        try {	
        	final CitationSection section = openReport.getCurrentCitationSection();
            FilterManagerInterface filterManager = section.getFilterManager();
			FilterManagerForm filterManagerForm = null;
			// Only the relational form is given a custom filter handler here, and it is the shared
			// instance from RelationalCustomFilterActionHandler.
			if (section.isOLAP()) {
				filterManagerForm = new OLAPFilterManagerForm();
			} else {
				filterManagerForm = new 
					RelationalFilterManagerForm();
				filterManagerForm.setCustomFilterActionHandler(
					RelationalCustomFilterActionHandler.INSTANCE);
			}
            
            if (filterManagerForm != null) {
                // Initialization needs the form's type-specific processor, the section's filter
                // manager and the session scope manager, in that order of arguments.
                filterManagerForm.getFormProcessor().initialize(filterManagerForm, filterManager, smgr);
            }
       
		logger.log(Log.INFO, filterManagerForm);
		request.getSession().setAttribute(mapping.getName(), filterManagerForm);
            
        return mapping.getInputForward();
        		
        } catch (Exception exc) {
        	SessionScopeManager.getLog(request, this).log(Log.ERROR, exc);
            return sendToErrorPage(exc, null, mapping, request);
        }
	}
	
	public ActionForward applyDialog(ActionMapping mapping,
			ActionForm form,
			ActionErrors errors,
            Log logger,
            HttpServletRequest request,
            HttpServletResponse response) 
throws IOException, ServletException
    {	
		logger.log(Log.DEBUG, "ENTERING applyDialog()....");        
		FilterManagerForm filterManagerForm = (FilterManagerForm) form;
        
		// One action serves several mappings, and the request path decides whether this call
		// removes a filter or only logs the form.
		if (mapping.getPath().equals("/removeCustomFilter")){
			// remove custom filter and refresh filter manager form
			String filterIdToRemove = request.getParameter(FILTER_TO_REMOVE);
            // A missing or empty id leaves the form unchanged, and the input forward is returned
            // either way.
            if ((filterIdToRemove != null) && (filterIdToRemove.length() > 0)){
                FilterManagerFormProcessorInterface formProcessor = filterManagerForm.getFormProcessor();                
                formProcessor.removeCustomFilter(filterManagerForm, filterIdToRemove);
            }
		} else {

			
			logger.log(Log.INFO, filterManagerForm);
			logger.log(Log.DEBUG, "EXITING applyDialog()....");	
				
		}

		return mapping.getInputForward();
	}

	public ActionForward closeDialog(ActionMapping mapping,
			ActionForm form,
			ActionErrors errors,
            Log logger,
            HttpServletRequest request,
            HttpServletResponse response, 
			int uiType) 
throws IOException, ServletException
	{		
		FilterManagerForm filterManagerForm = (FilterManagerForm) form;
		logger.log(Log.INFO, filterManagerForm);
		
        // determine if we are doing a 'CALLBACK' for a custom filter
        final String command = mapping.getParameter();
        // For example, a mapping whose parameter is "CALLBACK" returns the "callback" forward
        // without committing or touching the session.
        if (command != null && CALLBACK_INVOKED.equals(command)) {
            return mapping.findForward("callback"); 
        }

        FilterManagerFormProcessorInterface formProcessor = filterManagerForm.getFormProcessor();
        // With no processor nothing is committed and no result code is set, but the input forward
        // is still returned.
        if (formProcessor != null){
            formProcessor.commit(filterManagerForm, errors);
		// Success removes the form from the session and records RC_SUCCESS; on failure the form is
		// kept and RC_FAILURE is recorded.
		if (errors.isEmpty()){
			request.getSession().removeAttribute(mapping.getName());
			request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", RC_SUCCESS);		
		} else {
			request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", RC_FAILURE);		
		}
        }
		return mapping.getInputForward();		
	}
	
}
