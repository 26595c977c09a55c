package com.ralnoro.apps.citation.controller.action.reportbuilder;

import com.ralnoro.apps.citation.controller.action.CitationAction;
import com.ralnoro.apps.citation.controller.action.report.OpenReportTransactionAssembler;
import com.ralnoro.apps.citation.model.rom2.CitationReportException;
import com.ralnoro.apps.citation.model.rom2.CitationSection;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.servlet.ServletUtils;
import com.ralnoro.apps.citation.view.beans.PagePropertyBean;
import com.ralnoro.apps.citation.view.beans.reportbuilder.ReportBuilderFormBean;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReport;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReportManager;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

/**
 * Struts action behind the report builder page. The form bean holds the report being edited, and
 * each request runs one builder command against it.
 */
public final class ReportBuilderAction extends CitationAction {
	
	//ACTION PROCESSING MODES...

	/************************************************************/
	/*
	 *	Name of the request parameter that carries the command to be processed by the BUILDER.
	 */
	static public final String BUILD_REPORT_CMD = "BUILD_REPORT_CMD";

	/************************************************************/
	/*
	 *	Used to inform the server to collapse/expand the data area of the page. The command
	 *	is directed to the server so that the server can "remember" the state of this flag.
	 */
	static public final String COLLAPSE_DATA = "COLLAPSE_DATA_FLAG";
	
	/************************************************************/
	/*
	 *	Key for a blank report request.
	 */
	static public final String BLANK_REPORT_KEY = "BLANK_REPORT_KEY";

	/************************************************************/
	/*
	 *	Key for the report that is currently being viewed.
	 */
	static public final String CURRENTLY_VIEWED_REPORT_KEY = "CURRENTLY_VIEWED_REPORT_KEY";

	/************************************************************/
	/*
	 *	Command indicating that the CURRENT report section needs to be renamed.
	 */
	static public final String RENAME_CURRENT_SECTION_KEY = "RENAME_CURRENT_SECTION_KEY";

	/************************************************************/
	/*
	 *	Command indicating that the CURRENT report section needs to be deleted from the
	 *	current report being edited.
	 */
	static public final String DELETE_CURRENT_SECTION_KEY = "DELETE_CURRENT_SECTION_KEY";

	/************************************************************/
	/*
	 *	Command indicating that the CURRENT report should switch to another section, given by
	 *	the TARGET_SECTION_INDEX request parameter.
	 */
	static public final String SWITCH_SECTION_KEY = "CHANGE_REPORT_KEY";

	/************************************************************/
	/************************************************************/
	/*
	 *	This request mode forwards to the "callback" page so that client side data can be
	 *	transmitted back to the server.
	 */
	static public final String BUILDER_CALLBACK = "BUILDER_CALLBACK";
	
	/************************************************************/
	/************************************************************/
	/*
	 *	This request mode forwards to the "replace" page.
	 *
	 *	This mechanism is to handle GRID view calculations
	 */
	static public final String BUILDER_GET_LAYOUT_GRID = "BUILDER_GET_LAYOUT_GRID";

	/************************************************************/
	/************************************************************/
	/*
	 *	This request mode forwards to the "replace" page.
	 *
	 *	This mechanism is to handle HEADER view calculations
	 */
	static public final String BUILDER_GET_LAYOUT_HEADER = "BUILDER_GET_LAYOUT_HEADER";

	/************************************************************/
	/************************************************************/
	/*
	 *	This request mode forwards to the "replace" page.
	 *
	 *	This mechanism is to handle FOOTER view calculations
	 */
	static public final String BUILDER_GET_LAYOUT_FOOTER = "BUILDER_GET_LAYOUT_FOOTER";

	
	/************************************************************/
	/************************************************************/
	/*
	 *	This mode indicates that the user wants to synchronize the current section. 
	 */
	static public final String SYNCHRONIZE_CURRENT_SECTION_KEY = "SYNCHRONIZE_CURRENT_SECTION_KEY";

	/************************************************************/
	/************************************************************/
	/*
	 *	This mode indicates that the user wants to unsynchronize the current section. 
	 */
	static public final String UNSYNCHRONIZE_CURRENT_SECTION_KEY = "UNSYNCHRONIZE_CURRENT_SECTION_KEY";

	/************************************************************/
	/************************************************************/
	/*
	 *	This mode indicates that the user wants to go from the Builder to the Viewer. 
	 */
	static public final String BUILDER_TO_VIEWER_KEY = "BUILDER_TO_VIEWER_KEY";

	/************************************************************/
	/************************************************************/
	/*
	 *	This mode indicates that the user wants to know if the current section's mode (synched
	 *	or unsynched) can be changed. 
	 */
	static public final String BUILDER_CAN_SECTION_MODE_CHANGE_KEY = "BUILDER_CAN_SECTION_MODE_CHANGE_KEY";

	/************************************************************/
	/************************************************************/
	/*	This mode indicates that the user has issued a request through a URL string to edit a report.
	 */
	static public final String URL_BASED_REPORT_EDIT = "URL_BASED_REPORT_EDIT";

	/************************************************************/
	/************************************************************/
	/*	This mode indicates that the user is trying to remove the stored process (if any) that is 
	 *	attached to the current section.
	 */
	static public final String RMV_STD_PROCESS_CURRENT_SECTION_KEY = "RMV_STD_PROCESS_CURRENT_SECTION_KEY";

	/************************************************************/
	/************************************************************/
	/*	Request parameter holding the new section name.  */
	static public final String SECTION_NAME = "SECTION_NAME";
	static public final String REPORT_ID = "REPORT_ID";

	/**
	 * Entry point. It rejects users without the authoring capability and requests without a form,
	 * then does all the work under the form's locks.
	 */
	public ActionForward doPerform
		(
		final ActionMapping mapping
		,final ActionForm form
		,final ActionErrors actionErrors
		,final Log logger
		,final HttpServletRequest request
		,final HttpServletResponse response ) throws IOException, ServletException
		{
		final SessionScopeManager sessionScopeManager = SessionScopeManager.getSessionScopeManager(request);
		
		// The authoring capability is checked before the form is even looked at, so users without
		// it never reach any builder command.
		if (!sessionScopeManager.getCapabilities().isCreateReportAllowed())
			{
			actionErrors.add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("error.editor.user.is.not.author.txt"));
			return mapping.findForward("welcome");
			}
		
		//Establish the form that will be used for input/output.
		final ReportBuilderFormBean builderForm = (ReportBuilderFormBean) form;
		// A form with no open report (no builder opened in this session) has no lock to take.
		if (builderForm == null || !builderForm.isInitialized()) 
			{
			//We should never arrive at this point if there are no beans to be found!
			logger.log(Log.WARN, "Invalid entry point into builder detected. Redirecting to \"WELCOME\" page.");
			return mapping.findForward("welcome");
			}
		
		// Both monitors are taken, the form first and then its lock object, so requests in the
		// same session are handled one at a time. Any other code that holds both must take them in
		// this same order, or two threads could deadlock.
		synchronized (builderForm)
			{
			synchronized (builderForm.getLock())
				{
				return _doPerformMain(builderForm, mapping, actionErrors, request, response);
				}
			}
		}
	
	/**
	 * Dispatches on the command named by BUILD_REPORT_CMD while both locks are held. Section
	 * edits, synchronization and section switches fall through to the input forward so the builder
	 * page is shown again. Callback, layout, stored process removal and builder-to-viewer requests
	 * pick their own forward instead.
	 */
	private ActionForward _doPerformMain
		(
		final ReportBuilderFormBean builderForm
		,final ActionMapping mapping
		,final ActionErrors actionErrors
		,final HttpServletRequest request
		,final HttpServletResponse response ) 
		{
		final SessionScopeManager sessionScopeManager = SessionScopeManager.getSessionScopeManager(request);
		
		final Log logger = sessionScopeManager.getLog(this);
		
		ActionForward outForward = mapping.getInputForward();
		
		if (!builderForm.isInitialized())
			{
			logger.log(Log.WARN, "Invalid entry point into builder detected. Redirecting to \"WELCOME\" page.");
			return mapping.findForward("welcome");
			}
		
		//Pick up the directives from the client.
		String requestKey = request.getParameter(BUILD_REPORT_CMD);
		// An absent or empty command falls back to the parameter configured on the action mapping.
		if ((requestKey == null) || (requestKey.length() == 0))
			{
			//A non-specified action directive simply means that the default action should occur.
			requestKey = mapping.getParameter();
			}

		String localCollapseDataArea = request.getParameter(COLLAPSE_DATA);
		if (localCollapseDataArea != null)			
			{
			// The flag changes only when the parameter is present. Any value other than "true", in
			// any letter case, stores FALSE.
			sessionScopeManager.setEditPageCollapseData( 
				/*Parse the incoming result and set the new state for the "collapse" flag...*/
				(localCollapseDataArea.equalsIgnoreCase("true")) ? Boolean.TRUE : Boolean.FALSE 
				);
			}

		logger.log(Log.INFO,"Processing command type=", requestKey);

		// If the mapping supplies no default either, the input page is redisplayed with no command
		// run.
		if (CommonUtils.isEmptyOrWhiteSpace(requestKey)) return outForward;
		
		if (BUILDER_CALLBACK.equals(requestKey))
			{
			return mapping.findForward("callback");
			}
		else if ( (BUILDER_GET_LAYOUT_GRID.equals(requestKey)) || (BUILDER_GET_LAYOUT_HEADER.equals(requestKey)) || (BUILDER_GET_LAYOUT_FOOTER.equals(requestKey)) )
			{
			// All three layout requests share the one "replace" forward, and no form state changes
			// here.
			return mapping.findForward("replace");
			}

		else if (BUILDER_TO_VIEWER_KEY.equals(requestKey)) 
			{
			outForward = _processBuilderToViewerRequest(builderForm, request, mapping);
			}

		else if (BUILDER_CAN_SECTION_MODE_CHANGE_KEY.equals(requestKey)) 
			{
			outForward = _processCanCurrentSectionModeChangeRequest(builderForm, request, response, mapping);
			}

		else if (RMV_STD_PROCESS_CURRENT_SECTION_KEY.equals(requestKey))
			{
			// Returns at once, so the forward comes from the success or failure mapping rather
			// than the input page.
			return _processRemoveStoredProcessFromCurrentSectionRequest(builderForm, request, mapping);
			}

		else
			{
			if (RENAME_CURRENT_SECTION_KEY.equals(requestKey))
				{
				final String sectionNameParamVal = request.getParameter(SECTION_NAME);
				logger.log(Log.INFO,"Renaming existing section name=", sectionNameParamVal);
				// A blank or whitespace-only name is ignored silently and the section keeps its
				// name.
				if (!CommonUtils.isEmptyOrWhiteSpace(sectionNameParamVal))
					{
					builderForm.renameSection(sectionNameParamVal);
					}
				}

			else if (DELETE_CURRENT_SECTION_KEY.equals(requestKey))
				{
				logger.log(Log.INFO,"Deleting existing section");
				
				builderForm.deleteSection();
				}

			else if (SYNCHRONIZE_CURRENT_SECTION_KEY.equals(requestKey))
				{
				_processSynchronizeSectionRequest(builderForm, request, actionErrors);
				}

			else if (UNSYNCHRONIZE_CURRENT_SECTION_KEY.equals(requestKey))
				{
				_processUnsynchronizeSectionRequest(builderForm, request, actionErrors);
				}

			else if (SWITCH_SECTION_KEY.equals(requestKey))
				{
				_processSwitchSectionRequest(builderForm, request, actionErrors);
				}

			else
				{
				logger.log(Log.INFO,"Unrecognized command detected. COMMAND=", requestKey);
				}
			}
		
		return outForward;
		}

	/**
	 * 	Internal routine used to initiate a view request to the VIEWER. The BUILDER is being replaced by the
	 *	VIEWER.
	 *
	 * @param form
	 * @param request
	 * @param mapping
	 */
	private ActionForward _processBuilderToViewerRequest(
		final ReportBuilderFormBean form
		,final HttpServletRequest request
		,final ActionMapping mapping) 
		{
		// Replaces the builder with the viewer on the report currently open, by forwarding to a
		// generated action URL.
		String actionUrlStr = OpenReportTransactionAssembler.createLinkToOpenCurrentReportInViewer();
		return ServletUtils.makeActionForward(actionUrlStr);
		}
	
	private void _processSwitchSectionRequest(
		final ReportBuilderFormBean form
		,final HttpServletRequest request
		,final ActionErrors actionErrors) 
		{
		final SessionScopeManager sessionScopeManager = SessionScopeManager.getSessionScopeManager(request);

		// -1 is the marker for "no usable index". A missing or non-numeric TARGET_SECTION_INDEX
		// leaves it at -1, and the range check below rejects it.
		int lp_targetSectionIndex = -1;
		final String lp_targetSectionIndexAsStr = request.getParameter("TARGET_SECTION_INDEX");
		if (lp_targetSectionIndexAsStr != null)
			{
			try
				{
				lp_targetSectionIndex = Integer.parseInt(lp_targetSectionIndexAsStr);
				}
			catch (NumberFormatException nfExc)
				{
				final Log lgr = sessionScopeManager.getLog(this);
				lgr.log(	Log.DEBUG
						,"Invalid numeric index for target section was detected. Target section index requested was --> "
						,lp_targetSectionIndexAsStr);
				}
			}

		//Make sure that the target section index is valid.
		if ( (lp_targetSectionIndex < 0) || (lp_targetSectionIndex >= form.getSectionCount()) )
			{
			// Reached for a negative index or one at or past getSectionCount(). With 3 sections,
			// only 0 to 2 are accepted. The request is ignored and no error is added to
			// actionErrors.
			sessionScopeManager.getLog(this).log(	
				Log.DEBUG
				,"Invalid index for target section was detected. Target section index requested was --> "
				,lp_targetSectionIndexAsStr);
			
			//TODO: Figure out if we need to do more with this problem...
			return;
			}
		
		//If we change the section, we must change its index. If the target section is already the current one,
		//nothing needs to be done.
		if (lp_targetSectionIndex != form.getCurrentSectionIndex())
			{
			sessionScopeManager.getLog(this).log(Log.DEBUG, "Processing request to switch sections..."
					, "\n\ttarget section := ", lp_targetSectionIndexAsStr);

			// Cell and element selections below refer to the old section. They are cleared only
			// when the section really changes, so reselecting the current section keeps them.
			form.setCurrentSectionIndex(lp_targetSectionIndex);
			
			//Now anything that has been selected should be cleared.
			//By clearing out the CELLs/ELEMENTs selected, we are assuring safe transition
			//from one section to the other...
			form.setLayoutSelectedCells("");
			form.setLayoutSelectedElements("");
			}
		}

	/**
	 * 	Internal routine used to unsynchronize the current section of the report.
	 *
	 * @param form
	 * @param request
	 * @param actionErrors
	 */
	private void _processUnsynchronizeSectionRequest(
		final ReportBuilderFormBean form
		,final HttpServletRequest request
		,final ActionErrors actionErrors) 
		{
		final SessionScopeManager sessionScopeManager = SessionScopeManager.getSessionScopeManager(request);
		final CitationSection citationSection = form.getCurrentSection();
		// With no current section the request is only logged. No error reaches the user.
		if (citationSection == null) 
			{
			final Log lgr = sessionScopeManager.getLog(this);
			lgr.log(Log.INFO, "No section exists so synchronization can be done");
			}
		else
			{
			try {
				citationSection.unsynchronize();
			} 
			catch (final CitationReportException e) 
				{
				// A failure adds a global message for the page and leaves the section as the
				// exception left it.
				actionErrors.add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("error.reportbuilder.unsynchronize.section.request.failed.txt"));
				
				final Log lgr = sessionScopeManager.getLog(this);
				lgr.log(Log.WARN,"Section un-synchronization failed.",e);
				}
			}
		}

	/**
	 * 	Internal routine used to synchronize the current section of the report. This process undoes
	 *	what the process does -- unsynchronize.
	 *
	 * @param form
	 * @param request
	 * @param actionErrors
	 */
	private void _processSynchronizeSectionRequest(
		final ReportBuilderFormBean form
		,final HttpServletRequest request
		,final ActionErrors actionErrors) 
		{
		final SessionScopeManager sessionScopeManager = SessionScopeManager.getSessionScopeManager(request);
		final CitationSection citationSection = form.getCurrentSection();
		if (citationSection == null) 
			{
			final Log lgr = sessionScopeManager.getLog(this);
			lgr.log(Log.WARN, "No section exists so synchronization can be done");
			}
		else
			{
			try {
				citationSection.synchronize();
			} 
			catch (final CitationReportException e) 
				{
				actionErrors.add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("error.reportbuilder.synchronize.section.request.failed.txt"));
				
				final Log lgr = sessionScopeManager.getLog(this);
				lgr.log(Log.WARN,"Section synchronization failed.",e);
				}
			}
		}
	
	/**
	 * Answers an asynchronous query from the client about whether the current section can be
	 * switched between synchronized and unsynchronized. The answer is written straight to the
	 * response.
	 */
	private ActionForward _processCanCurrentSectionModeChangeRequest(ReportBuilderFormBean form, 
			HttpServletRequest request,HttpServletResponse response, ActionMapping mapping)
		{
		final SessionScopeManager sessionScopeManager = SessionScopeManager.getSessionScopeManager(request);
		boolean canSectionModeChange = false;
		
		final CitationSection citationSection = form.getCurrentSection();
		if (null != citationSection) 
			{
			//Formulate the response to the incoming request and tell the client whether the mode
			//of the current section can be changed.
			PrintWriter _out = null;
	        try
	        	{
				// The body is a plain-text script fragment the client evaluates, for example
				// wrs_SectionModeInfo = {canSectionModeChange: "false"}. When there is no current
				// section, nothing is written at all.
				response.setContentType ("text/plain;charset=UTF-8");
				_out = response.getWriter();
				boolean isEditable = form.isSectionEditable();
				OpenReport openReport = OpenReportManager.getCurrentOpenReport(sessionScopeManager);
				boolean reportLoadedFlag = (openReport != null);
				// reportLoadedFlag is tested before openReport is dereferenced, so a missing open
				// report gives false through short-circuit evaluation rather than a
				// NullPointerException.
				canSectionModeChange = isEditable && reportLoadedFlag && (openReport.canSectionBeSynchronized(openReport.getCurrentSection()) 
						||  openReport.canSectionBeUnsynchronized(openReport.getCurrentSection()));

				//Send the section mode information to the browser.
				final StringBuffer resp = new StringBuffer("wrs_SectionModeInfo = {")
					.append("canSectionModeChange: \"").append(Boolean.toString(canSectionModeChange)).append("\"")
					.append("}");
				
				_out.flush();
				_out.write(resp.toString());
	        	}
	        catch (Exception exc)
	        	{
	        	final Log lgr = sessionScopeManager.getLog(this);
	        	lgr.log(Log.WARN, "Cannot determine section mode information." ,exc);
	        	}
	        finally
	        	{
	        	if (_out != null) _out.close();
	        	}
			}
		// "success" is returned whether or not the response body was written, and even if writing
		// threw.
		return mapping.findForward("success");
		}
	
	/**
	 * Removes any stored process attached to the current section. A CitationReportException is
	 * logged and turns the forward into "failure".
	 */
	private ActionForward _processRemoveStoredProcessFromCurrentSectionRequest(
		 final ReportBuilderFormBean reportBuilder
		,final HttpServletRequest request
		,final ActionMapping mapping)
		{ 
		boolean success = true;
		try
			{
			reportBuilder.removeStoredProcessFromCurrentSection();
			}
		catch (final CitationReportException cre)
			{
			final SessionScopeManager sessionScopeManager = SessionScopeManager.getSessionScopeManager(request);
			final Log lgr = sessionScopeManager.getLog(this);
			lgr.log(Log.WARN, cre );
			success = false;
			}
		return _getActionForward(mapping, success);
		}
	
	private static ActionForward _getActionForward(final ActionMapping mapping, boolean actionSuccess)
		{
		// Picks the "success" or "failure" forward by outcome.
		ActionForward retval = ( actionSuccess == true ) ? mapping.findForward("success") : mapping.findForward("failure") ;
		
		// If it is not found then make one...
		if ( null == retval )
			{
			// Used when the mapping defines no forward with that name, so a forward is still
			// returned.
			retval = ServletUtils.makeActionForward(mapping);
			}
		return retval;
		}
	
	
	/**
	 * Builds the link prefix the client uses to switch sections.
	 */
	public static String getChangeSectionUrl() {
		StringBuilder buffer = new StringBuilder();
		// The URL ends with "TARGET_SECTION_INDEX=", and the caller must append the index.
		// Appending 2 gives the link page followed by
		// ?BUILD_REPORT_CMD=CHANGE_REPORT_KEY&TARGET_SECTION_INDEX=2. The value of
		// SWITCH_SECTION_KEY is "CHANGE_REPORT_KEY", not its constant name.
		buffer.append(PagePropertyBean.findPageLink(11)).append("?")	
              .append(BUILD_REPORT_CMD).append("=").append(SWITCH_SECTION_KEY)
              .append("&").append("TARGET_SECTION_INDEX")
              .append("=");
        
        return buffer.toString();
	}
}
