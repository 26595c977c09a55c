/*
 * Runs the Save Report dialog for the report that is currently open. It saves the report in one of
 * three ways: as a static publication, as a template, or as a report in the folder the chooser
 * shows. openDialog builds a SaveOptionFormBean, points its destination-folder chooser at an
 * initial folder, fills the bean from the open report and keeps it in the session under the
 * mapping's name. applyDialog handles folder navigation in the chooser while the dialog is open.
 * closeDialog validates the form, runs the save variant picked by the refresh option and reports
 * the outcome through request attributes. openDialog and closeDialog both throw
 * IllegalStateException when no report is open.
 */
package com.ralnoro.apps.citation.controller.action.report;

import com.ralnoro.apps.citation.controller.action.CitationDialogAction;
import com.ralnoro.apps.citation.model.filechooser.FileChooserModel;
import com.ralnoro.apps.citation.model.repository.adapter.AdapterFactory;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.repository.adapter.reporttemplate.TemplateManager;
import com.ralnoro.apps.citation.model.rom2.editor.LayoutHelper;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.beans.report.SaveOptionFormBean;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReport;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReportManager;
import com.ralnoro.apps.citation.view.tbeans.html.filechooser.report.ReportDestinationFolderChooser;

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

public class SaveReportAction extends CitationDialogAction
{
	public static final String ACTION_ERRORS_PROPERTY_OPEN_DIALOG = "ACTION_ERRORS_PROPERTY_OPEN_DIALOG";
	public static final String ACTION_ERRORS_PROPERTY_CLOSE_DIALOG = "ACTION_ERRORS_PROPERTY_CLOSE_DIALOG";
	/**
	 * Request attribute name; closeDialog sets it to APPLY_COMMAND_TYPE_NAVIGATE when a save fails
	 * or needs confirmation, and applyDialog sets it after each navigation.
	 */
	public static final String APPLY_COMMAND = "applyCommand";
	public static final String APPLY_COMMAND_TYPE_NAVIGATE = "processNavigateRequest";
	/**
	 * Request attributes set only after a successful close: the refresh conversion type as a
	 * decimal string and the report name.
	 */
	public static final String WRS_REFRESH_CONVERSION_TYPE = "wrsRefreshConversionType";
	public static final String WRS_REPORT_NAME = "wrsReportName";

	/**
	 * Sets up the chooser before populateBean runs. Any exception from the chooser setup sends the
	 * user to the error page instead of the dialog. The finished bean goes into the session, not
	 * the request, so later apply and close requests can find it under the mapping's form-bean
	 * name.
	 */
	public ActionForward openDialog(
		ActionMapping mapping,
		ActionForm form,
		ActionErrors errors,
		Log logger,
		HttpServletRequest request,
		HttpServletResponse response,
		int index)
			throws IOException, ServletException
	{
		logger.log(Log.DEBUG, "ENTERING openDialog........\n\n");
		
		HttpSession session = request.getSession();
		ActionMessage error   = null;
		
		SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(request);

        SaveOptionFormBean saveOptionsForm = new SaveOptionFormBean();
        saveOptionsForm.setSessionScopeManager(smgr);

		OpenReport currentReport = OpenReportManager.getCurrentOpenReport(smgr);
		if (currentReport != null)
		{
			try
			{
				// The form works out the initial folder and the chooser model is then loaded for
				// it; openDialog ignores the URL the chooser helper returns.
				CitationUrl folderUrl = saveOptionsForm.updateInitialSelectedFolderForSelector(smgr);
				_updateReportDestinationFolderChooserModel(smgr, saveOptionsForm, folderUrl, request, response);
			}
			catch (Exception cre)
			{
				return sendToErrorPage(cre, null, mapping, request);
			}
			
			// populateBean reports problems as a returned message instead of throwing; a non-null
			// message means the form could not be filled from the report.
			error = _initializeSaveOptions(saveOptionsForm, currentReport, smgr);			
			if (error != null)
				return sendToErrorPage(error, getServlet().getServletContext(), mapping, request);
			
			logger.log(Log.DEBUG, "EXITING openDialog.........\n\n");
			
			/*
			 * set the form bean in the session
			 */
			session.setAttribute(mapping.getName(), saveOptionsForm);
			return mapping.getInputForward();
		}
		else
			throw new IllegalStateException(smgr.getL10N().getString("error.save.report.no.report.currently.open.to.save.txt"));		    
	}
	
	/**
	 * Validation runs first, so invalid input returns to the input page with RC_FAILURE before the
	 * report is touched. After that, the refresh option picks the variant: REFRESH_STATIC
	 * publishes, REFRESH_TEMPLATE saves a template, and any other value saves into the folder the
	 * chooser shows.
	 */
	public ActionForward closeDialog(
		ActionMapping mapping,
		ActionForm form,
		ActionErrors errors,
		Log logger,
		HttpServletRequest request,
		HttpServletResponse response,
		int index)
			throws IOException, ServletException
	{
		logger.log(Log.DEBUG, "ENTERING closeDialog.........\n\n");		
		HttpSession session = request.getSession();
		SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(request);
		ActionMessage error  = null;

		SaveOptionFormBean saveForm = (SaveOptionFormBean) form;
		logger.log(Log.INFO, saveForm);
		
		ActionErrors validationErrors = saveForm.validate(mapping, request);
		if(!validationErrors.isEmpty())
		{
			errors.add(validationErrors);
			request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", RC_FAILURE);
			return mapping.getInputForward();
		}
		
		OpenReport currentReport = OpenReportManager.getCurrentOpenReport(smgr);
		if (currentReport != null)
		{
			// The before and after layout adjustments bracket the save, and each branch that
			// returns normally passes through both. This includes the branch that catches a
			// missing destination folder.
			LayoutHelper.adjustLayoutBeforeDisplay(smgr, logger, currentReport);
			
			if (saveForm.getRefreshOption().equals("REFRESH_STATIC"))
				error = saveForm.publish(currentReport);
			else if (saveForm.getRefreshOption().equals("REFRESH_TEMPLATE"))
			{
				Object location;
				// PERSONAL_FOLDERS maps to the personal template area; every other value maps to
				// the shared area.
				if (saveForm.getFolderSelectionArea().equals("PERSONAL_FOLDERS"))
					location = TemplateManager.PERSONAL;
				else
					location = TemplateManager.SHARED;
				error = saveForm.saveTemplate(currentReport, location);
			}
			else
			{
				ReportDestinationFolderChooser reportDestinationFolderChooser = saveForm.getReportDestinationFolderChooser(smgr);
				FileChooserModel chooserModel = reportDestinationFolderChooser.getFileChooserModel();

				// The destination is the chooser's current location string, which can be any value
				// the user navigated to.
				String parentUrlStr = chooserModel.getLocation();
				try
				{
					// fails when no valid destination folder is selected
					new CitationUrl(parentUrlStr);
					error = saveForm.save(currentReport, parentUrlStr);
				}
				catch (CitationRepositoryException re)
					{
					// The folder problem is recorded in errors while error stays null, so the
					// result block below does nothing and the dialog returns with RC_FAILURE.
					ActionMessage folderError =new ActionMessage("error.save.report.no.folder.selected.to.save.txt");
					errors.add("saveReportFailed",  folderError);
					request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", RC_FAILURE);
					}
			}
		
			LayoutHelper.adjustLayoutAfterDisplay(smgr, logger, currentReport);

			// Only reached with an empty errors collection when validation and the folder check
			// both passed.
			if (errors.isEmpty())
			{
				if (error != null)
				{
					// The two "already exists" keys are treated as confirmation prompts rather
					// than errors: the message goes under the confirmation key instead of errors.
					// The result code is still RC_FAILURE and the navigate apply command is still
					// set.
					if (error.getKey().equals("confirm.report.already.exists.fmt.txt") ||
						error.getKey().equals("confirm.template.already.exists.fmt.txt"))
					{
						// set the confirmation message
						request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.CONFIRMATION_MESSAGES_KEY", error);
					}
					else
						errors.add("saveReportFailed", error);
												
					request.setAttribute(APPLY_COMMAND, APPLY_COMMAND_TYPE_NAVIGATE);
					request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", RC_FAILURE);					
				}
				else
				{
					// On success the bean moves from the session to the request: this response can
					// still render it, and the next openDialog starts from a new bean.
					request.setAttribute("dialogCommand", "okDialog");
					request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", RC_SUCCESS);
										
					String reportName = saveForm.getReportName();
					// The int is passed on as text; for example, 2 becomes the attribute value
					// "2".
					int refreshConverionType = saveForm.getRefreshConversionTypeOnSave();
					request.setAttribute(WRS_REFRESH_CONVERSION_TYPE, Integer.toString(refreshConverionType));
					request.setAttribute(WRS_REPORT_NAME, reportName);
					request.setAttribute(mapping.getName(), saveForm);
					session.removeAttribute(mapping.getName());
				}
			}
			logger.log(Log.DEBUG, "EXITING closeDialog.........\n\n");
			return mapping.getInputForward();
		}
		else
			throw new IllegalStateException(smgr.getL10N().getString("error.save.report.no.report.currently.open.to.save.txt"));
	
	}

	/**
	 * Handles navigation without saving. The chooser processes its own parameters only when
	 * canProcessRequest accepts the request. The model is then reloaded as its flags ask, and the
	 * folder selection area is derived from the new location, which closeDialog later uses to
	 * choose the template area.
	 */
	public ActionForward applyDialog(ActionMapping mapping, ActionForm form, ActionErrors errors, Log logger, HttpServletRequest request, HttpServletResponse response)
		throws IOException, ServletException
	{
	    SaveOptionFormBean saveOptionFormBean = (SaveOptionFormBean) form;
        logger.log(Log.DEBUG, "ENTERING applyDialog()....");
        ActionForward actionForward = mapping.getInputForward();
        // Records the mapping name under SELECTION_INTERFACE_KEY for this request.
        request.setAttribute(SELECTION_INTERFACE_KEY, mapping.getName());
		SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(request);
		ReportDestinationFolderChooser reportDestinationFolderChooser = saveOptionFormBean.getReportDestinationFolderChooser(smgr);
        try
        {
	    	if (ReportDestinationFolderChooser.canProcessRequest(request))
		    	reportDestinationFolderChooser.processActions(request, response);
			FileChooserModel chooserModel = reportDestinationFolderChooser.getFileChooserModel();
	
	    	// A full refresh takes precedence over a cache reload; when neither flag is set the
	    	// model keeps its current file list.
	    	if (chooserModel.isRefreshNeeded())
		    	chooserModel.loadFileInfo();
		    else if (chooserModel.isReloadFromCacheNeeded())
		    	chooserModel.loadFilesFromCache();
	    	// The area a template is saved in follows the folder the chooser shows: My Folder (or a
	    	// folder below it) is the personal one, any other the shared one.
	    	CitationUrl myFolder = smgr.getPathHelper().getMyFolder();
	    	// With no My Folder available the area is always SHARED_FOLDERS; a location inside My
	    	// Folder gives PERSONAL_FOLDERS.
	    	saveOptionFormBean.setFolderSelectionArea(myFolder != null && new CitationUrl(chooserModel.getLocation()).isDescendentOf(myFolder)
	    		? SaveOptionFormBean.PERSONAL_FOLDERS : SaveOptionFormBean.SHARED_FOLDERS);
        }
        catch (Exception cre)
        {
            // Any exception here, including one from parsing the location as a CitationUrl, goes
            // to the error page, so the navigate attributes below are not set.
            return sendToErrorPage(cre, getServlet().getServletContext(), mapping, request);
        }

		request.setAttribute(APPLY_COMMAND, APPLY_COMMAND_TYPE_NAVIGATE);
		// The result code is the literal "applyDialog" rather than RC_SUCCESS or RC_FAILURE.
		request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", "applyDialog");
        logger.log(Log.DEBUG, "EXITING applyDialog()....");
		
		return actionForward;
	}
	
	/**
	 * Wraps populateBean with debug logging, using a logger obtained from the session manager
	 * instead of the action's logger parameter.
	 */
	private ActionMessage _initializeSaveOptions(SaveOptionFormBean saveOptionsForm, OpenReport  report, SessionScopeManager smgr)
	{
		Log logger = smgr.getLog(this);
		logger.log(Log.DEBUG, "ENTERING _initializeSaveOptions.........\n\n");
		ActionMessage outError = saveOptionsForm.populateBean(report, smgr);
		logger.log(Log.DEBUG, "EXITING _initializeSaveOptions.........\n\n");
		return outError;
	}

	/**
	 * Looks up the session's repository and passes it, the request, the response and this action
	 * to the form, which updates its chooser model.
	 */
	private CitationUrl _updateReportDestinationFolderChooserModel(SessionScopeManager smgr, SaveOptionFormBean saveOptionsForm, CitationUrl folderUrl, HttpServletRequest request, HttpServletResponse response)
	 throws Exception
	{
		CitationRepositoryInterface repository = AdapterFactory.getRepository(smgr);
		return saveOptionsForm.updateReportDestinationFolderChooserModel(folderUrl, repository, true, smgr, request, response, this);
	    }
	/**
	 * Request attribute key that applyDialog sets to the mapping's name.
	 */
	public static final String SELECTION_INTERFACE_KEY = "com.ralnoro.apps.citation.controller.action.report.SaveReportAction.SELECTION_INTERFACE_KEY";
}
