/*
 * Opens and commits the print page setup dialog for the current open report. openDialog fills the
 * form bean from the report's web renderer, the user's preferences and the request. closeDialog
 * commits the edited form back to that renderer, the preferences and the citation report. With no
 * current report, opening forwards to the request error page, and closing returns to the input
 * page without a result code.
 */
package com.ralnoro.apps.citation.controller.action;

import com.ralnoro.apps.citation.model.report.RenderingInterface;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.model.user.UserPreferences;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.servlet.ServletUtils;
import com.ralnoro.apps.citation.view.beans.PrintPageSetupFormBean;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReport;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReportManager;
import com.ralnoro.apps.citation.webreport.RendererException;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public final class PrintPageSetupAction extends CitationDialogAction {

	public ActionForward openDialog( ActionMapping mapping, ActionForm form, ActionErrors errors, Log logger,
			HttpServletRequest request, HttpServletResponse response, int index) throws IOException, ServletException {

		PrintPageSetupFormBean printPageSetupFormBean = (PrintPageSetupFormBean) form;				
		SessionScopeManager sessionScopeManager = SessionScopeManager.getSessionScopeManager( request );
		UserPreferences prefs = sessionScopeManager.getUserPreferences();
		
		// The renderer used to initialize the print page setup form comes from the current OpenReport.
		OpenReport openReport = OpenReportManager.getCurrentOpenReport( sessionScopeManager );
	    
		if ( openReport != null )
		{
			try {
			
				RenderingInterface reportRenderer = openReport.getWebReport();
	    
				// Initialization can throw RendererException, which leads to the request error
				// page instead of the dialog.
				printPageSetupFormBean.initialize( reportRenderer, prefs, request );

			} catch ( RendererException cre ) {
				sendToErrorPage( cre, null, mapping, request );
				return ServletUtils.makeActionForward( "/requestError.jsp" );
			}
			
			logger.log( Log.INFO, printPageSetupFormBean );			
			
			// The dialog is shown by forwarding to the mapping's input path.
			return new ActionForward( mapping.getInput() );
		}	
		
		// Reached only when there is no current open report.
		return ServletUtils.makeActionForward( "/requestError.jsp" );
	}
	
	public ActionForward closeDialog( ActionMapping mapping, ActionForm form, ActionErrors errors, Log logger,
			HttpServletRequest request, HttpServletResponse response, int index) throws IOException, ServletException {


		PrintPageSetupFormBean printPageSetupFormBean = (PrintPageSetupFormBean) form;		
		logger.log( Log.INFO, printPageSetupFormBean );	
		
		SessionScopeManager sessionScopeManager = SessionScopeManager.getSessionScopeManager( request );
		UserPreferences prefs = sessionScopeManager.getUserPreferences();
		
		// The renderer the print page setup is committed to comes from the current OpenReport.
		OpenReport openReport = OpenReportManager.getCurrentOpenReport( sessionScopeManager );
	    
		if ( openReport != null )
		{
			try {
				RenderingInterface reportRenderer = openReport.getWebReport();
	    
				printPageSetupFormBean.commit( reportRenderer, prefs, openReport.getCitationReport(), request );

				// RC_SUCCESS is set only after commit returns normally; an exception is logged,
				// and the attribute stays unset.
				request.setAttribute( RESULT_CODE_KEY, RC_SUCCESS );

			} catch ( Exception cre ) {
				logger.log( Log.ERROR, cre );
			}
		}	
		
		return mapping.getInputForward();
	}
}
