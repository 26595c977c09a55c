/*
 * Backs the select data dialog for the section that is current in the open report. openDialog
 * builds a new form bean from that section and stores it in the session under
 * "builderSelectDataDialogForm"; if that fails, it sends the user to an error page. applyDialog
 * validates calculated items for the add and modify commands and always forwards to APPLY_FORWARD.
 * closeDialog commits the form's selections and copies any errors into the request before
 * returning to the input page.
 */
package com.ralnoro.apps.citation.controller.action.reportbuilder;

import com.ralnoro.apps.citation.controller.action.CitationDialogAction;
import com.ralnoro.apps.citation.model.iq.data2.DataSelectionException;
import com.ralnoro.apps.citation.model.rom2.CitationReportException;
import com.ralnoro.apps.citation.model.rom2.CitationSection;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.beans.reportbuilder.BuilderSelectDataDialogFormBean;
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
import org.apache.struts.action.ActionMessage;

/**
 * BuilderSelectDataDialogAction is responsible for supporting the select data dialog box.
 * 
 */
public class BuilderSelectDataDialogAction extends CitationDialogAction {
	
	/**
	 * Names the request parameter that applyDialog reads to choose a command. The two CMD
	 * constants are the only values it acts on.
	 */
	public static final String APPLY_CMD_KEY = "APPLY_CMD_KEY";
	public static final String CMD_CALCULATED_ITEM_ADD	= "CMD_CALCULATED_ITEM_ADD";
	public static final String CMD_CALCULATED_ITEM_MODIFY	= "CMD_CALCULATED_ITEM_MODIFY";
	
	/**
	 * Names the forward that applyDialog looks up in the mapping.
	 */
	public static final String APPLY_FORWARD = "APPLY_FORWARD";
	
	public ActionForward openDialog(	ActionMapping mapping,
									   	ActionForm form,
									   	ActionErrors errors,
										Log logger,
										HttpServletRequest request,
									   	HttpServletResponse response,
									   	int clickedOnAppMapIndex) throws IOException, ServletException {

		SessionScopeManager sessionScopeManager = SessionScopeManager.getSessionScopeManager(request);
		
		// action form is created fresh on each open
		
			BuilderSelectDataDialogFormBean dataSelectionForm	= new BuilderSelectDataDialogFormBean();	
			
		// The form passed in is not used. The session attribute is set only after initialize
		// succeeds, so a failure leaves any earlier bean under that key in place.
		try {	

			//--> open dialog means a known section ... use the current open report's section
			OpenReport openReport = OpenReportManager.getCurrentOpenReport(sessionScopeManager);

			CitationSection section = openReport.getCurrentCitationSection();
			dataSelectionForm.initialize(section, sessionScopeManager);
		
			request.getSession().setAttribute("builderSelectDataDialogForm",dataSelectionForm);
						
		} catch (DataSelectionException dse) { 
			
			// DataSelectionException is caught before the general Exception so that it is first
			// turned into the form's own message. Both paths end on the error page instead of the
			// dialog.
			return sendToErrorPage(dataSelectionForm.transformDataSelectionException(dse), this.getServlet().getServletContext(), mapping, request);
			
		} catch ( Exception e ) {
		
			return sendToErrorPage(e, this.getServlet().getServletContext(), mapping, request);
		
		}
		
		logger.log(Log.INFO, dataSelectionForm);
		
		// On success the method returns the mapping's input forward, not one made by ServletUtils.
		return mapping.getInputForward();			
	}
	
	public ActionForward applyDialog(ActionMapping mapping,
	   								   	ActionForm form,
	   								   	ActionErrors errors,
	   								  	Log logger,
	   								  	HttpServletRequest request,
	   								 	HttpServletResponse response) throws IOException, ServletException {
	   								 	
	   	logger.log(Log.DEBUG, "ENTERING applyDialog()....");
	   	// The forward is resolved before the command is read, so every request goes to the same
	   	// destination, whether or not the command is known and whether or not validation fails.
	   	ActionForward	   actionForward		= mapping.findForward(APPLY_FORWARD );
					
		//--> builder...data selection apply forwards to data selection dialog
		BuilderSelectDataDialogFormBean dataSelectionForm = (BuilderSelectDataDialogFormBean)form;
		
		// using apply action key to determine what command the user issued ....
		String command = request.getParameter(APPLY_CMD_KEY);
		// Commands must match exactly; a missing parameter gives null and falls to the else
		// branch.
		if ( CMD_CALCULATED_ITEM_ADD.equals(command) || CMD_CALCULATED_ITEM_MODIFY.equals(command) ) {

		if (logger.willLog(Log.INFO)) {
			logger.log(Log.INFO,"processing CMD -->", command);
		} 

		// validateCalculatedItem returns null when the item is valid; otherwise its message
		// becomes a global error.
		ActionMessage validationError = dataSelectionForm.validateCalculatedItem();
		if (validationError != null) {
			errors.add("org.apache.struts.action.GLOBAL_MESSAGE",
							   		   validationError
							   		   );
		}					
	   								 		
	   	} else {
	   		logger.log(Log.DEBUG,"unrecognized command");
	   	}
	   	
			logger.log(Log.DEBUG, "EXITING applyDialog()....");
	   	return actionForward;
	   									 
	}
	
	public ActionForward closeDialog(ActionMapping mapping,
									   	ActionForm form,
									   	ActionErrors errors,
									   	Log logger,
									   	HttpServletRequest request,
									   	HttpServletResponse response,
									   	int clickedOnAppMapIndex) throws IOException, ServletException {
		
		logger.log(Log.INFO, "Entering close dialog...");
			
		BuilderSelectDataDialogFormBean dataSelectionForm = (BuilderSelectDataDialogFormBean)form;
		
		try {
			
			// A DataSelectionException becomes a form-specific message, and a
			// CitationReportException becomes a fixed message.
			dataSelectionForm.commit();
			
		} catch(DataSelectionException exc) {

			errors.add("org.apache.struts.action.GLOBAL_MESSAGE",
						dataSelectionForm.transformDataSelectionException(exc)
						);
						
		} catch(CitationReportException e) {
			
			errors.add("org.apache.struts.action.GLOBAL_MESSAGE",
				new ActionMessage("error.selectData.loadSelectedItems.txt"));
			
		}
		
		// Errors are also placed in the request under "sas_wrs_web_errors". The method returns the
		// input forward whether or not commit succeeded.
		if ( !errors.isEmpty() ) { 
			request.setAttribute("sas_wrs_web_errors",errors);
		}
									   		
	logger.log(Log.INFO, "Exiting close dialog...");
	return mapping.getInputForward();
									   	
	}


}
