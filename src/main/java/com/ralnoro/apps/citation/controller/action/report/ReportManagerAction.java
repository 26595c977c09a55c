package com.ralnoro.apps.citation.controller.action.report;

import com.ralnoro.apps.citation.controller.action.CitationAction;
import com.ralnoro.apps.citation.model.filechooser.ReportChooserModel;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.repository.browsemetadata.NameAndInfo;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.model.user.UserHistory;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.FolderSelectionUtil;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.servlet.ServletUtils;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReport;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReportManager;
import com.ralnoro.apps.citation.view.beans.reportmanagement.ReportManagementForm;
import com.ralnoro.apps.citation.view.tbeans.html.filechooser.report.ReportChooser;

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
 * Report Manager Action Class
 **/
public final class ReportManagerAction extends CitationAction {

  /** Action Parameter for apply dialog request */
  static public final String APPLY = "applyDialog";

  /**
   * Mapping parameter that opens the selected report in the viewer; any other recognized value
   * routes to the builder in _processViewReportRequest.
   */
  static public final String VIEW_REPORT = "viewReport";

  /**
   * Mapping parameter that opens the selected report in the builder rather than the viewer.
   */
  static public final String EDIT_REPORT = "editReport";

  /**
   * Dispatches the request according to the action mapping parameter: no parameter opens the
   * report selection dialog, {@link #APPLY} processes a dialog command, and {@link #VIEW_REPORT}
   * or {@link #EDIT_REPORT} opens the selected report.
   * 
   * @see CitationAction
   * 
   * @param mapping The ActionMapping used to select this instance.
   * @param form The ReportManagementForm instance describing the current form.
   * @param errors Action Error reporting mechanism
   * @param logger Log used to log server side exceptions.
   * @param request The HTTP Request we are processing.
   * @param response The HTTP Response we are creating.
   * @return The ActionForward instance describing where and how control should be forwarded, or
   *         null if the mapping parameter is not recognized.
   * @exception IOException if an input/output error occurs reading or writing response data
   * @exception ServletException if a general servlet exception occurs.
   */
  public ActionForward doPerform(ActionMapping mapping, ActionForm form, ActionErrors errors,
      Log logger, HttpServletRequest request, HttpServletResponse response)
      throws IOException, ServletException {
    SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(request);
    smgr.setCurrentPage(2);

    OpenReportManager openReportMgr = OpenReportManager.getOpenReportManager(smgr);
    OpenReport currentReport = openReportMgr.getCurrentOpenReport();
    /* The report management form (independently synchronized). */
    ReportManagementForm reportManagerForm = (ReportManagementForm)form;

    ActionForward retval;

    // All dispatch runs while holding the form's monitor, so two requests sharing one form cannot
    // interleave chooser setup, command processing and report opening.
    synchronized (reportManagerForm) {
      reportManagerForm.initialize(smgr); // If not already done via tags.
      // Computed before any branch so the form reflects the report that was current on entry; the
      // open-dialog branch below may clear it again.
      reportManagerForm.setHasUnsavedReport(currentReport != null && currentReport
          .savableChangesExist());
      String parameter = mapping.getParameter();
      if (parameter == null) {
        // When a report is open and its session mode is 2, a fresh open report in wizard mode
        // replaces it, so the dialog no longer counts the old report as unsaved.
        if (currentReport != null && OpenReportManager.getReportSessionMode(smgr) == 2 ) {

          try {
            currentReport = OpenReportManager.createOpenReport(smgr);
            currentReport.setReportSessionModeToWizard();
            reportManagerForm.setHasUnsavedReport(false);
          }
          catch (Exception e) {
            // Failure to create the replacement is only logged; the open dialog is still shown.
            logger.log(Log.ERROR, e.getMessage());
            currentReport = null;
          }
        }

        retval = _processOpenDialogRequest(reportManagerForm, request, mapping, errors);
      }

      else if (APPLY.equals(mapping.getParameter()) == true) {
        retval = _processApplyDialogRequest(reportManagerForm, request, response, mapping, errors);
      }

      else if (VIEW_REPORT.equals(mapping.getParameter()) == true
          || EDIT_REPORT.equals(mapping.getParameter()) == true) {
        retval = _processViewReportRequest(reportManagerForm, request, mapping, errors);
      }

      else {
        // Doc comment notes null is returned for an unrecognized parameter; the comment here says
        // the caller turns that into a server error.
        retval = null; // triggers internal server error
      }
    }
    return retval;
  }

  /**
   * Shows modal dialog for selection of a report. This method is executed during an open/new
   * session when the an open report dialog is desired.
   * 
   * @param reportManagerForm The <code>ReportManagementForm</code> where the setup data will be
   *        stored.
   * @param request The current servlet request.
   * @param mapping The <code>ActionMapping</code> for this dialog.
   * @param errors The <code>ActionErrors</code> object where messages can be posted.
   * @return The <code>ActionForward</code> which describes where control should be forwarded as a
   *         result of processing this action.
   */
  private ActionForward _processOpenDialogRequest(ReportManagementForm reportManagerForm,
      HttpServletRequest request, ActionMapping mapping, ActionErrors errors) {
    SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(request);
    Log logger = smgr.getLog(this);
    reportManagerForm.setSessionScopeManager(smgr);
    // Only overrides the form's invoking mode when the request carries one; an absent parameter
    // leaves the earlier value in place.
    String invokingMode = request.getParameter("invokingMode");
    if (invokingMode != null)
      reportManagerForm.setInvokingMode(invokingMode);
    ActionMessage error = doReportSelectorModelSetup(reportManagerForm, smgr);

    if (error != null) {
      errors.add(ActionErrors.GLOBAL_MESSAGE, error);
      return sendToErrorPage(error, getServlet().getServletContext(), mapping, request);
    }

    UserHistory userHistory = smgr.getUserHistory();
    NameAndInfo folderEntry = null;

    // Look for an alternative starting point for the file selection area.
    CitationUrl initFolderLocation = null;

    // Starting folder priority: user history first, then the chooser model's last location, then
    // the shared directory from the path helper.
    initFolderLocation = userHistory.getReportFolder(UserHistory.OPERATION_CHOOSE_REPORT);

    if (initFolderLocation == null) {
      ReportChooserModel rcModel = (ReportChooserModel)reportManagerForm.getReportChooser(smgr)
          .getFileChooserModel();
      String lastVisitedLocationStr = rcModel.getLocation();
      // A blank or unparseable last location is skipped silently so the fallback below still
      // applies.
      if (CommonUtils.isEmptyOrWhiteSpace(lastVisitedLocationStr) == false) {
        try {
          CitationUrl lastVisitedCitUrl = new CitationUrl(lastVisitedLocationStr);
          initFolderLocation = lastVisitedCitUrl;
        }
        catch (CitationRepositoryException crExc) {
          ; // ignore bad URL
        }
      }
    }
    if (initFolderLocation == null) {
      initFolderLocation = smgr.getPathHelper().getWRSLegacySharedDir(true);
    }

    // Find the most specific existing folder to satisfy the request
    try {
      // Walks up from the requested location to the nearest folder that exists, so a deleted or
      // moved folder still yields a usable start point.
      folderEntry = FolderSelectionUtil.closestExistingAncestorFolder(initFolderLocation, smgr);
    }

    catch (CitationRepositoryException exc1) {
      logger.log(Log.DEBUG, "Could not locate folder or ancestor of folder at: ",
          initFolderLocation,
          "\n\tAttempting to locate root for selection area based on history & user prefs... ");
      logger.log(Log.INFO, exc1);
      folderEntry = null;
    }

    // Reached both when the lookup threw and when no ancestor exists; either way the user sees the
    // no-folders error page.
    if (folderEntry == null) {
      logger
          .log(Log.DEBUG,
              "No folder to choose reports from is available. Forwarding to error page");
      ActionMessage reportFolderAccessError = new ActionMessage(
          "wrs.controller.action.OpenReportDialogAction.error.no.report.folders.available.txt");
      errors.add(ActionErrors.GLOBAL_MESSAGE, reportFolderAccessError);
      return sendToErrorPage(reportFolderAccessError, getServlet().getServletContext(), mapping,
          request);
    }

    // Returned error message is not checked; a failure here is only logged inside the helper.
    _setSelectorModelLocation(reportManagerForm, folderEntry, smgr);

    /*
     * At this point, the report chooser may or may not have been rendered. Based on the current
     * processing needs, it will be based on the existing model data if possible. Semantically this
     * represents a fresh start where we simply accept the current state of the model to
     * re-construct the view. If this method was invoked as a result of a 'reopen' dialog or in
     * response to another dialog request, processing will generally be the same because the model
     * should represent the state expected.
     */
    ReportChooser activeReportChooser = reportManagerForm.getReportChooser(smgr);
    // Mode 0 is set before the pre-display setup so sorting and loading run against that mode.
    activeReportChooser.setMode(0);
    ActionForward setupErrorFwd = doPreInitialReportChooserDisplaySetup(
        activeReportChooser, request, mapping);
    if (setupErrorFwd != null)
      return setupErrorFwd; // error occurred

    return mapping.getInputForward();
  }

  private ActionMessage doReportSelectorModelSetup(ReportManagementForm reportManagerForm,
      SessionScopeManager smgr) {
    ActionMessage error = null;
    try {
      // The model is refreshed and its file cache cleared so the dialog lists current repository
      // contents rather than stale entries.
      reportManagerForm.updateReportChooserModel(smgr);

      ReportChooser reportChooser = reportManagerForm.getReportChooser(smgr);
      ReportChooserModel rcModel = (ReportChooserModel)reportChooser.getFileChooserModel();
      rcModel.clearFileCache();
    }
    catch (CitationRepositoryException exc) {
      smgr.getLog(this).log(
          Log.ERROR,
          L10N.getL10N(smgr)
              .processFormat(
                  "wrs.controller.action.errorAccessingRepository.fmt.txt", exc));
      error = new ActionMessage(
          "error.repository.access.failed.txt");
    }
    return error;
  }

  /**
   * Sets current location/folder for the report chooser being used
   * 
   * @param reportManagerForm -- <code>reportManagerForm</code> the form containing the report
   *        chooser to be configured
   * @param folder -- <code>NameAndInfo<code> the metadata information to be used
   *        to configure the report chooser
   * @return ActionMessage with any error information that might have been generated. Null if no
   *         errors occurred.
   */
  private ActionMessage _setSelectorModelLocation(ReportManagementForm reportManagerForm,
      NameAndInfo folder, SessionScopeManager smgr) {
    ActionMessage error = null;
    ReportChooser activeReportChooser = reportManagerForm.getReportChooser(smgr);
    try {

      ReportChooserModel rcModel = (ReportChooserModel)activeReportChooser.getFileChooserModel();
      rcModel.setFolder(folder);
    }
    catch (IllegalArgumentException exc) {
      smgr.getLog(this).log(
          Log.ERROR,
          L10N.getL10N(smgr)
              .processFormat(
                  "wrs.controller.action.errorAccessingRepository.fmt.txt", exc));
      error = new ActionMessage(
          "error.repository.access.failed.txt");
    }

    return error;
  }

  /**
   * Performs setup prior to initial display of a report chooser: runs post construction setup
   * and the initial sort if the chooser has not been rendered yet, and loads the file data if
   * needed.
   * 
   * @param reportChooser report chooser to be setup
   * @param request the current servlet request
   * @param mapping ActionMapping used to handle error forwarding processing
   * @return An <code>ActionForward</code> we are to return. <code>null</code> if no error occurred.
   */
  private ActionForward doPreInitialReportChooserDisplaySetup(ReportChooser reportChooser,
      HttpServletRequest request, ActionMapping mapping) {
    // Determine if document construction has been run
    boolean hasBeenRendered = reportChooser.hasBeenRendered();
    if (!hasBeenRendered) {
      // Post construction setup and the initial sort run only once per chooser; a chooser that was
      // already rendered keeps its existing state and sort order.
      reportChooser.postConstructionSetup();
    }

    ReportChooserModel rcModel = (ReportChooserModel)reportChooser.getFileChooserModel();
    // Update the report chooser as needed before we fill it out
    ActionMessage fileDataUpdateError = updateReportChooserModelDataIfNeeded(rcModel);
    if (fileDataUpdateError != null) {
      return sendToErrorPage(fileDataUpdateError, getServlet().getServletContext(), mapping,
          request);
    }
    if (!hasBeenRendered) {
      // Initial sort uses the model's first column name with a value of 0.
      reportChooser.sort(reportChooser.getFileDetailsTable(), rcModel, rcModel.getColumnName(0), 0);
    }
    return null;
  }

  /**
   * Checks for status on an existing report chooser. If data is not available, it will be loaded.
   * 
   * @param reportChooserModel -- the report chooser model to update
   * @return the ActionMessage for any error that occurs. Null is returned if no errors
   *         occur.
   */
  private ActionMessage updateReportChooserModelDataIfNeeded(ReportChooserModel reportChooserModel) {
    try {
      // A full refresh takes precedence; the cache is used only when no refresh is flagged.
      if (reportChooserModel.isRefreshNeeded()) {
        reportChooserModel.loadFileInfo();
      }
      else if (reportChooserModel.isReloadFromCacheNeeded()) {
        reportChooserModel.loadFilesFromCache();
      }
      return null;
    }
    catch (Exception loadExc) {
      return new ActionMessage(
          "wrs.controller.action.OpenReportDialogAction.error.load.folder.contents.txt");
    }
  }

  /**
   * Synchronize action for processing post <i>Apply</i> GET or POST requests.
   * 
   * @param reportManagementForm The ReportManagementForm containing models and/or data of interest.
   * @param request The servlet request we're processing
   * @param response The servlet response we're creating
   * @param mapping The Action Mapping we are processing
   * @param errors Action Errors reporting mechanism
   * @return the resulting ActionForward
   * @throws IOException
   */
  private ActionForward _processApplyDialogRequest(ReportManagementForm reportManagementForm,
      HttpServletRequest request, HttpServletResponse response, ActionMapping mapping,
      ActionErrors errors) throws IOException {
    SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(request);
    ReportChooser reportChooser = reportManagementForm.getReportChooser(smgr);
    ActionForward outForward = null;
    // Requests the chooser cannot process produce no forward, so this method returns null and only
    // a warning is logged.
    if (ReportChooser.canProcessRequest(request)) {
      try {
        reportChooser.processActions(request, response);
      }
      catch (IOException ioExc) {
        // IOException is rethrown so response write failures reach the servlet container; other
        // command errors are logged and processing continues.
        throw ioExc;
      }
      catch (Exception cmdExc) {
        smgr.getLog(this).log(Log.ERROR, cmdExc);
      }

      // Next, ensure this report chooser has updated file data as required:
      ReportChooserModel reportChooserModel = (ReportChooserModel)reportChooser.getFileChooserModel();
      // Commands may have changed folder or invalidated data, so the file list is reloaded after
      // processing.
      ActionMessage reportListUpdateError = updateReportChooserModelDataIfNeeded(reportChooserModel);
      if (reportListUpdateError != null) {
        errors.add(ActionErrors.GLOBAL_MESSAGE, reportListUpdateError);
        outForward = sendToErrorPage(reportListUpdateError, getServlet().getServletContext(),
            mapping, request);
      }
      else {
        outForward = mapping.getInputForward();
      }
    }
    else {
      final String msg = "Unrecognized command detected  -- no action taken."
          + " A valid cmdId or " + "EXTENDED_CMDID"
          + " parameter must be present on the request.";
      smgr.getLog(this).log(Log.INFO, msg);
    }
    return outForward;
  }

  private ActionForward _processViewReportRequest(ReportManagementForm reportManagementForm,
      HttpServletRequest request, ActionMapping mapping, ActionErrors errors) {

    SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(request);
    OpenReportManager openReportMgr = OpenReportManager.getOpenReportManager(smgr);

    // Next, get the "open report" info from the form
    String reportUrlStr = reportManagementForm.getReportUrl();
    // A blank selection returns to the dialog with an error instead of trying to parse it.
    if (CommonUtils.isEmptyOrWhiteSpace(reportUrlStr)) {
      errors.add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage(
          "wrs.controller.action.OpenReportDialogAction.error.noFileSelected.txt"));
      return mapping.getInputForward();
    }
    else {

      CitationUrl reportUrl = null;
      try {
        reportUrl = OpenReportManager.parseReportUrl(smgr, reportUrlStr);
      }
      catch (CitationRepositoryException exc) {
        errors.add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage(
            "wrs.controller.action.OpenReportDialogAction.error.reportUrl.syntaxInvalid.txt"));
        return mapping.getInputForward();
      }

      // Next, tell the open report manager to open the report/template
      ActionErrors openReportErrors = new ActionErrors();
      // Open errors are collected separately so they are added to the caller's errors only when
      // the open fails.
      openReportMgr.openReportWithErrorSupport(reportUrl, false, openReportErrors);

      if (!openReportErrors.isEmpty()) {
        errors.add(openReportErrors);
        return mapping.getInputForward();
      }
      else {

        // Any parameter other than VIEW_REPORT, i.e. EDIT_REPORT, goes to the builder.
        String link =  mapping.getParameter().equals(VIEW_REPORT) ? 
                       OpenReportTransactionAssembler.createLinkToOpenCurrentReportInViewer() :
                       OpenReportTransactionAssembler.createLinkToOpenCurrentReportInBuilder();
        return ServletUtils.makeActionForward(link);
      }
    }
  }
}
