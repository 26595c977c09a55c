package com.ralnoro.apps.citation.controller.action.reportbuilder;

import com.ralnoro.apps.citation.controller.action.CitationDialogAction;
import com.ralnoro.apps.citation.model.filechooser.ReportChooserModel;
import com.ralnoro.apps.citation.model.repository.adapter.AdapterFactory;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.repository.adapter.PathHelper;
import com.ralnoro.apps.citation.model.repository.browsemetadata.BrowseMetadataHelper;
import com.ralnoro.apps.citation.model.rom2.CitationSection;
import com.ralnoro.apps.citation.model.rom2.stp.CitationProcessContainer;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.FolderSelectionUtil;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReport;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReportManager;
import com.ralnoro.apps.citation.view.beans.storedprocess.StoredProcessContainerEditorForm;
import com.ralnoro.apps.citation.view.beans.storedprocess.StoredProcessSelectionForm;
import com.ralnoro.apps.citation.view.tbeans.html.filechooser.storedprocess.StoredProcessChooser;
import com.ralnoro.report.render.view.html.adapters.AbstractDynamicTransformationBeanAdapter;
import com.ralnoro.services.information.browse.BrowseMetadataInterface;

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
 * Struts Action that shows the report builder Insert Stored Process dialog.
 * 
 */
public class InsertStoredProcessAction extends CitationDialogAction {

  /**
   * Request attribute under which a caller outside build mode supplies the view element adapter;
   * openDialog reads it and looks up the matching report element.
   */
  public static final String VIEW_ELEMENT_ADAPTER_REQUEST_KEY = InsertStoredProcessAction.class.getName()
      + ".VIEW_ELEMENT_ADAPTER_REQUEST_KEY";

  public static final String FOLDER_SELECTION_AREA_PARM_NAME = "folderSelectionAreaId";

  /**
   * The key literal is spelled differently from this class's name, so it must stay as written for
   * anything that reads it.
   */
  public static final String SELECTION_INTERFACE_KEY = "com.ralnoro.apps.citation.controller.action.reportbuilder.InsertStoreProcessAction"
      + ".SELECTION_INTERFACE_KEY";

  public ActionForward openDialog(ActionMapping mapping, ActionForm form, ActionErrors errors, Log logger,
      HttpServletRequest request, HttpServletResponse response, int elementId) throws IOException, ServletException {

    logger.log(Log.DEBUG, "ENTERING openDialog........\n\n");

    StoredProcessContainerEditorForm editorForm;
    OpenReport openReport;
    CitationProcessContainer citationProcessContainer;

    SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(request);
    int reportSessionMode = OpenReportManager.getReportSessionMode(smgr);
    openReport = OpenReportManager.getCurrentOpenReport(smgr);
    // Build mode needs an open report and session mode 0; any other mode resolves the element from
    // the request's view adapter instead of by id.
    boolean isBuildReportMode = (openReport != null) && (OpenReportManager.REPORT_SESSION_MODE_BUILDER == reportSessionMode);

    editorForm = (StoredProcessContainerEditorForm) form;

    try {

      // openReport may be null here when no report is open; the resulting exception is caught
      // below and sent to the error page.
      CitationSection currentSection = openReport.getCurrentCitationSection();

      if (isBuildReportMode) {
        citationProcessContainer = (CitationProcessContainer) currentSection.getVisualElement(elementId);
      } else {
        AbstractDynamicTransformationBeanAdapter viewElementAdapter = (AbstractDynamicTransformationBeanAdapter) request
            .getAttribute(VIEW_ELEMENT_ADAPTER_REQUEST_KEY);
        citationProcessContainer = (CitationProcessContainer) currentSection.lookupReportElement(viewElementAdapter
            .getViewElement());
      }

      // A missing element, either by id or by view lookup, is reported as not found rather than
      // failing later on the form.
      if (citationProcessContainer == null)
        return sendToErrorPage(new ActionMessage("error.report.element.not.found.txt"), getServlet()
            .getServletContext(), mapping, request);
    } catch (Exception reportAccessExc) {
      return sendToErrorPage(reportAccessExc, getServlet().getServletContext(), mapping, request);
    }

    // The container must be set before preStoredProcessSelectionWork, which prepares the selection
    // form from it.
    editorForm.setProcessContainer(citationProcessContainer);

    ActionMessage error = editorForm.preStoredProcessSelectionWork(request, response);

    if (error != null) {
      return sendToErrorPage(error, getServlet().getServletContext(), mapping, request);
    }

    StoredProcessSelectionForm spSelectionForm = editorForm.getStoredProcessSelectionForm();

    // Take last selected stored process and, if set, initialize dialog to show its parent folder;
    // otherwise fall back to the chooser's current location or the root folder.
    String strSpUrl = spSelectionForm.getStoredProcessUrl();

    CitationUrl appliedStoredProcessURL = null;

    // Blank or whitespace-only URLs count as no prior selection; a malformed one is logged and
    // treated the same way.
    if (!CommonUtils.isEmptyOrWhiteSpace(strSpUrl)) {
      try {
        appliedStoredProcessURL = new CitationUrl(strSpUrl);
      } catch (CitationRepositoryException cre) {
        appliedStoredProcessURL = null;
        logger.log(Log.WARN, "Malformed stored process url detected -->", strSpUrl, "\n\n", cre);
      }
    }

    try {

      // Take location from model if it is set.
      // This should work correctly in both edit and add mode.

      CitationUrl folderUrl = null;
      // Records whether the folder came from an already applied stored process, so a fallback to
      // another folder can be reported as a warning.
      boolean appliedStoredProcessPresentWhenOpened = false;

      if (appliedStoredProcessURL != null) {
        // The parent is null for a top-level item, which leads to the root folder below.
        folderUrl = getParentNullIfNone(appliedStoredProcessURL);
        appliedStoredProcessPresentWhenOpened = true;
      } else {
        StoredProcessChooser spChooser = spSelectionForm.getStoredProcessChooser(smgr);
        ReportChooserModel spChooserModel = (ReportChooserModel) spChooser.getFileChooserModel();
        if ((spChooserModel != null) && !CommonUtils.isEmpty(spChooserModel.getLocation())) {
          try {
            folderUrl = new CitationUrl(spChooserModel.getLocation());
          } catch (CitationRepositoryException cre) {
            // A bad chooser location is only logged; folderUrl stays null and the root folder is
            // used.
            getSessionScopeManager(request).getLog(this).log(Log.WARN, cre);
          }
        }
      }

      if (folderUrl == null) {
        folderUrl = smgr.getPathHelper().getRootFolderUrl();
      }

      CitationUrl actualFolderUrlSentTo = _updateSPChooserModel(smgr, spSelectionForm, folderUrl);

      // The warning only applies when a stored process was already set and its folder could not be
      // opened, so a different folder was used.
      if (appliedStoredProcessPresentWhenOpened && !folderUrl.equals(actualFolderUrlSentTo)) {
        errors.add(ActionErrors.GLOBAL_MESSAGE,
            new ActionMessage("warning.insertStoredProcess.dlg.folderNotFound.existingStoredProcessSection.txt"));
      }

      // The view reads this attribute to get the form's mapping name.
      request.setAttribute(SELECTION_INTERFACE_KEY, mapping.getName());

    } catch (Exception cre) {
      // No servlet context is passed here, unlike the other error paths in this method.
      return sendToErrorPage(cre, null, mapping, request);
    }

    logger.log(Log.DEBUG, "EXITING openDialog.........\n\n");

    return mapping.getInputForward();
  }

  /**
   * @param spCitUrl
   * @return null if refering item has no parent because it is a top level folder otherwise the
   *         parent
   * @throws CitationRepositoryException
   */
  static private CitationUrl getParentNullIfNone(CitationUrl spCitUrl) throws CitationRepositoryException {

    // Any failure to get the parent is treated as having no parent.
    try {
      return spCitUrl.getParent();
    } catch (CitationRepositoryException cre) {
      return null;
    }
  }

  private CitationUrl _updateSPChooserModel(SessionScopeManager smgr, StoredProcessSelectionForm spForm,
      CitationUrl folderUrl) throws Exception {

    CitationRepositoryInterface repository = AdapterFactory.getRepository(smgr);

    // Passes true so the chooser always gets a usable folder and the result is never null.
    return _updateSPChooserModel(spForm, folderUrl, repository, true, smgr, this);
  }

  public ActionForward closeDialog(ActionMapping mapping, ActionForm form, ActionErrors errors, Log logger,
      HttpServletRequest request, HttpServletResponse response, int elementId) throws IOException, ServletException {

    logger.log(Log.DEBUG, "ENTERING closeDialog........\n\n");

    StoredProcessContainerEditorForm editorForm = (StoredProcessContainerEditorForm) form;

    request.setAttribute(SELECTION_INTERFACE_KEY, mapping.getName());

    ActionMessage error = editorForm.postStoredProcessSelectionWork(request, response);

    if (error != null) {

      // Messages whose key starts with "confirm." ask the user to confirm and are not failures, so
      // no failure result code is set for them.
      if (error.getKey().startsWith("confirm.")) {

        request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.CONFIRMATION_MESSAGES_KEY", error);

      } else {
        errors.add(ActionErrors.GLOBAL_MESSAGE, error);
        request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", RC_FAILURE);
      }

      // Returns to the input without setting RC_SUCCESS, so the dialog stays open for the
      // confirmation or the error.
      return mapping.getInputForward();
    }

    request.setAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY", RC_SUCCESS);

    logger.log(Log.DEBUG, "EXITING closeDialog.........\n\n");

    return mapping.getInputForward();
  }

  /**
   * Determines situation where the supplied folderUrl is not selectable because the folder is
   * either no longer found or it has been removed or modified such that we would now show it as not
   * allowed to be used if it where being added. Will determine actual targetFolder that should be
   * open in dialog and update model of sp chooser to that value.
   * <p>
   * 
   * 
   * @param spForm
   * @param folderUrl
   * @param repository
   * @param useDefaultFolderIfNeeded
   * @param smgr
   * @param loggingCtx
   * @return current targetFolder the chooser was opened to. If useDefaultFolderIfNeeded is false
   *         and the selected folder is not usable this will return null.
   * @throws Exception
   */
  private CitationUrl _updateSPChooserModel(StoredProcessSelectionForm spForm, CitationUrl folderUrl,
      CitationRepositoryInterface repository, boolean useDefaultFolderIfNeeded, SessionScopeManager smgr, Object loggingCtx)
      throws Exception {

    StoredProcessChooser spChooser = spForm.getStoredProcessChooser(smgr);

    StoredProcessSelectionForm.ensureSpChooserModelExistsAndValid(spChooser, repository);

    ReportChooserModel spChooserModel = (ReportChooserModel) spChooser.getFileChooserModel();

    // The cache is cleared before the location changes so that files from the previous folder are
    // not shown.
    spChooserModel.clearFileCache();

    CitationUrl targetFolder = _getTargetFolderForChooser(folderUrl, repository, useDefaultFolderIfNeeded);

    // With useDefaultFolderIfNeeded false, targetFolder may be null, and this call would then
    // throw.
    spChooserModel.setLocation(targetFolder.toUrlStrWOPathUrlType());

    spChooser.setModel(spChooserModel);

    // Reloads only when the model reports that it needs it after the location change.
    if (spChooserModel.isReloadFromCacheNeeded()) {
      spChooserModel.loadFilesFromCache();
    }

    return targetFolder;
  }

  /**
   * Helper method to determine accessible folder to send dialog to. Returns folderUrl if it is an
   * existing folder; otherwise, if useDefaultFolderIfNeeded is set, a default selection folder,
   * else null.
   * <p>
   * 
   * 
   * @param folderUrl
   * @param repository
   * @return
   */
  private CitationUrl _getTargetFolderForChooser(CitationUrl folderUrl, CitationRepositoryInterface repository,
      boolean useDefaultFolderIfNeeded) {

    SessionScopeManager smgr = repository.getSessionManager();

    BrowseMetadataInterface browseMD = BrowseMetadataHelper.getSingleEntry(folderUrl, smgr);

    // Only an existing entry that is a folder is accepted; a missing entry, or one that is not a
    // folder, falls through to the default.
    if ((browseMD != null) && browseMD.isAFolder()) {
      return folderUrl;
    }

    if (!useDefaultFolderIfNeeded) {
      return null;
    }

    CitationUrl defaultUrl = _determineDefaultSelectionFolder(folderUrl, repository);

    return defaultUrl;
  }

  /**
   * Will determine the accessible folderUrl to send dialog to. The targetFolder is determined as
   * follows:
   * <ul>
   * <li>Determine deepest existing ancestor of folderUrl
   * <li>If no such ancestor is found take the legacy shared folder as targetFolder
   * </ul>
   * <p>
   * 
   * 
   * @param folderUrl
   * @param repository
   * @return new targetfolder to open dialog to
   */
  static private CitationUrl _determineDefaultSelectionFolder(CitationUrl folderUrl, CitationRepositoryInterface repository) {

    // Initially try to determine deepest existing ancestor
    CitationUrl targetFolder = FolderSelectionUtil.closestExistingAncestorFolderUrl(folderUrl, repository);

    // With no existing ancestor, the legacy shared folder is the last resort.
    if (targetFolder == null) {
      SessionScopeManager smgr = repository.getSessionManager();
      PathHelper pathHelper = smgr.getPathHelper();

      targetFolder = pathHelper.getWRSLegacySharedDir(true);
    }

    return targetFolder;
  }

  public ActionForward applyDialog(ActionMapping mapping, ActionForm form, ActionErrors errors, Log logger,
      HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {

    logger.log(Log.DEBUG, "ENTERING applyDialog()....");

    ActionForward actionForward = mapping.getInputForward();

    StoredProcessContainerEditorForm editorForm = (StoredProcessContainerEditorForm) form;

    StoredProcessSelectionForm spSelectionForm = editorForm.getStoredProcessSelectionForm();

    request.setAttribute(SELECTION_INTERFACE_KEY, mapping.getName());

    // If request is from one of the actions it handles then go ahead and handle it
    if (StoredProcessChooser.canProcessRequest(request)) {

      try {

        SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(request);

        StoredProcessChooser spChooser = spSelectionForm.getStoredProcessChooser(smgr);

        spChooser.processActions(request, response);

        // The model is fetched again after processActions, since the chooser may have replaced it.
        ReportChooserModel spChooserModel = (ReportChooserModel) spSelectionForm.getStoredProcessChooser(smgr)
            .getFileChooserModel();

        if (spChooserModel.isReloadFromCacheNeeded())
          spChooserModel.loadFilesFromCache();
      } catch (Exception cre) {
        return sendToErrorPage(cre, getServlet().getServletContext(), mapping, request);
      }
    }

    logger.log(Log.DEBUG, "EXITING applyDialog()....");

    return actionForward;
  }
}
