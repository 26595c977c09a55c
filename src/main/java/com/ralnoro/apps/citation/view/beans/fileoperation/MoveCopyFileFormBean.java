package com.ralnoro.apps.citation.view.beans.fileoperation;

import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.apps.citation.model.filechooser.FileChooserModel;
import com.ralnoro.apps.citation.model.filechooser.ReportChooserSearchModel;
import com.ralnoro.apps.citation.model.filechooser.ReportDestinationFolderChooserModel;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryMultiException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.repository.adapter.PathHelper;
import com.ralnoro.apps.citation.model.repository.adapter.ReposRootsManager;
import com.ralnoro.apps.citation.model.repository.browsemetadata.BrowseMetadataHelper;
import com.ralnoro.apps.citation.model.repository.browsemetadata.NameAndInfo;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.model.user.UserHistory;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.FolderSelectionUtil;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.servlet.ServletUtils;
import com.ralnoro.apps.citation.view.tbeans.html.filechooser.report.ReportDestinationFolderChooser;
import com.ralnoro.apps.citation.view.tbeans.html.filechooser.tableview.FileInformationTable;
import com.ralnoro.apps.citation.view.tbeans.html.filechooser.tableview.renderer.NonFolderMutableActivationOverridePredicate;
import com.ralnoro.apps.citation.view.tbeans.html.filechooser.toolbar.WRSRemoteFileToolbar;
import com.ralnoro.apps.citation.view.util.ThemeUtils;
import com.ralnoro.services.information.browse.BrowseMetadataInterface;
import com.ralnoro.servlet.tbeans.BaseLabel;
import com.ralnoro.servlet.tbeans.form.BaseCheckBox;
import com.ralnoro.servlet.tbeans.remotefileselector2.BaseFieldRenderer;
import com.ralnoro.servlet.tbeans.remotefileselector2.BaseRemoteFileSearch;
import com.ralnoro.util.ListFactory;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.PageContext;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

public class MoveCopyFileFormBean extends AbstractOverwriteFileOperationFormBean
{
  static final long serialVersionUID = 42000L;

  private String _destinationUrl = null;
  private boolean _bIsOperationMove = false ;

  private HashMap _urlsToConfirm ;
  private boolean _multipleReports = false ;

  transient ReportDestinationFolderChooser _reportDestinationFolderChooser;
  
  public MoveCopyFileFormBean ()
  {
    // New beans copy by default; move must be set explicitly.
    super();

    // Default the operation to copy
    setOperationMove(false);

  }  // constructor

  // ---------------------------------------------------------------------------
  // Public methods
  // ---------------------------------------------------------------------------

  public boolean isOperationMove() { return _bIsOperationMove; }
  public void setOperationMove (boolean isOperationMove) { _bIsOperationMove = isOperationMove; }

  // --------------------------------------------------

  public void setDestinationUrl (String strDestinationUrl) { _destinationUrl = strDestinationUrl; }
  public String getDestinationUrl() { return _destinationUrl; }

  // ---------------------------------------------------------------------------
  // Inherited public special methods
  // ---------------------------------------------------------------------------

  /**  Function: method
   * 
   * Description: Moves or copies the selected files to the destination folder.
   *
   **/
  protected FileOperationResult _doFundamentalOperation (CitationRepositoryInterface repository)
  {
    // Reset on every run because _doOverwriteOperation calls this method again, and a flag left
    // over from the first attempt would otherwise force the plural confirmation message.
    _multipleReports = false;
    getLog().log(Log.DEBUG, "Entering _doFundamentalOperation...");
    FileOperationResult outResult = null;

    // Try to generate a Citation URL from the user-specified fileUrl
    CitationUrl[] sourceCitUrls ;
    try
    {
      sourceCitUrls = generateFileCitationUrls (repository);
    }
    catch (CitationRepositoryException exc) 
    {
      StringBuffer logMsg = new StringBuffer("Could not construct a syntactically valid url from the given fileUrl(")
                                .append(getFileUrl()).append(")\n");
      getLog().log(Log.INFO, logMsg.toString(), exc);
      // Syntax failures surface as an unchecked IllegalStateException with the repository
      // exception as its cause, instead of an error result.
      IllegalStateException ise = new IllegalStateException();
      ise.initCause (exc);
      throw ise;
    }

    // Try to generate a Citation URL from the user-specified destination
    String strDestinationUrl = getDestinationUrl();
    CitationUrl destinationCitUrl ;
    try
    {
      destinationCitUrl = new CitationUrl (strDestinationUrl) ;
    }
    catch (CitationRepositoryException exc) 
    {
      StringBuffer logMsg = new StringBuffer("Invalid syntax for destinationUrl --")
                                .append(strDestinationUrl).append("\n");
      getLog().log(Log.INFO, logMsg.toString(), exc);
      IllegalStateException ise = new IllegalStateException();
      ise.initCause (exc);
      throw ise;
    }

    // This is a fixed-size list view over the array, handed to the repository as the sources.
    List sourceUrls = Arrays.asList(sourceCitUrls);
    try 
    {
      List resultUrls ;
      if (isOperationMove())
        resultUrls = repository.move (sourceUrls, destinationCitUrl) ;
      else
        resultUrls = repository.copy (sourceUrls, destinationCitUrl) ;

      outResult = new FileOperationResult (resultUrls);
    }
    catch (CitationRepositoryException exc)
    {
      // Failures here are expected, since an existing destination drives the
      // overwrite-confirmation flow. That is why they are logged at the lower level.
      getLog().log(Log.INFO, "THIS IS NOT AN ERROR ===>\n", exc);

      if (exc instanceof CitationRepositoryMultiException)
      {
        CitationRepositoryMultiException ex = (CitationRepositoryMultiException) exc;
        _urlsToConfirm = new HashMap ();
        Map urlsNotToConfirm = new HashMap ();

        // Collect the urls that failed; they later replace the list of urls in the form.
        List exceptionFileUrls = ListFactory.newList();

        // Every failed url is recorded here whatever its reason code, so the form's list can be
        // replaced after the loop.
        Iterator mapIter = ex.getExceptionsMap().entrySet().iterator();
        while (mapIter.hasNext())
        {
          Map.Entry entry = (Map.Entry) mapIter.next();
          CitationUrl url = (CitationUrl) entry.getKey();
          
          exceptionFileUrls.add(url);
          
          CitationRepositoryException cre = (CitationRepositoryException) entry.getValue();
          // Reason code 4: the destination already exists
          if (cre.getReasonCode() != CitationRepositoryException.ALREADY_EXISTS)
          {
            ActionMessage actionError = _transformRepositoryException(cre, url, destinationCitUrl);
            urlsNotToConfirm.put (url, actionError);
          }
          else
          {
            // If multiple reports threw this exception, we'll print only one message,
            // and it won't include the source report name.
            if (_urlsToConfirm.size() > 0)
              _multipleReports = true;

            ActionMessage actionError = _transformRepositoryException(cre, url, destinationCitUrl);
            if (actionError.getKey().startsWith("confirm."))
              _urlsToConfirm.put (url, actionError);
            else
              urlsNotToConfirm.put (url, actionError);
          }
        }
        
        // If there are any errors that can't be confirmed, pass on the 1st of those errors
        if (urlsNotToConfirm.size() > 0)
        {
          Set errorSet = urlsNotToConfirm.entrySet();
          Iterator mapIter1 = errorSet.iterator();
          if (mapIter1.hasNext())
          {
            Map.Entry entry = (Map.Entry) mapIter1.next();
            ActionMessage actionError = (ActionMessage) entry.getValue();
            outResult = new FileOperationResult (actionError, exc.getReasonCode());
          }
        }
        else if (_urlsToConfirm.size() > 0)   // Check if any can be confirmed
        {
          Set errorSet = _urlsToConfirm.entrySet();
          Iterator mapIter1 = errorSet.iterator();
          if (mapIter1.hasNext())
          {
            Map.Entry entry = (Map.Entry) mapIter1.next();
            
            ActionMessage actionError = _multipleReports
                                          ? new ActionMessage("confirm.fileOperation.moveCopy.overwriteExisting.reports.txt")
                                          : (ActionMessage) entry.getValue();
    
            // The result carries reason code 4 whatever the multi-exception's own code is, so the
            // caller offers an overwrite confirmation rather than a plain failure.
            outResult = new FileOperationResult (actionError, 4);
          }
        }
        
        // Replace the current list of urls in the form with the collected exception urls...
        if (!CommonUtils.isEmpty(exceptionFileUrls))
        {
          String[] excFileUrlArray = new String[exceptionFileUrls.size()];
          int excIndex = 0;
          Iterator efuItor = exceptionFileUrls.iterator();
          while (efuItor.hasNext())
          {
            CitationUrl excCitUrl = (CitationUrl) efuItor.next();
            excFileUrlArray[excIndex] = excCitUrl.toUrlStr();
            excIndex++;
          }
          // Only the failed urls stay in the form, covering both confirmable and non-confirmable
          // ones. A confirmed overwrite then reruns the operation on just these, and files that
          // already succeeded are not copied or moved again.
          setFileUrls(excFileUrlArray);
        }
      }
      else           // The error was not a MultiException
      {
        // A single, non-multi exception is always attributed to the first source url, even when
        // several files were selected.
        ActionMessage actionError = _transformRepositoryException(exc, sourceCitUrls[0], destinationCitUrl);

        if (exc.getReasonCode() == CitationRepositoryException.ALREADY_EXISTS)
        {
          // In this branch _urlsToConfirm is replaced only for reason code 4. For any other code,
          // the map keeps whatever an earlier run left in it.
          _urlsToConfirm = new HashMap ();
          _urlsToConfirm.put (sourceCitUrls[0], actionError);
        }

        outResult = new FileOperationResult (actionError, exc.getReasonCode());
      }
    }

    getLog().log(Log.DEBUG, "Exiting _doFundamentalOperation (bottom of method reached)...");
    return outResult;
  }  // _doFundamentalOperation


  protected FileOperationResult _doOverwriteOperation (CitationRepositoryInterface repository)
  {
    getLog().log(Log.DEBUG, "Entering _doOverwriteOperation...");

    // Use a delete bean to remove the existing files at the destination.
    DeleteFileFormBean deleteExistingFileForm = new DeleteFileFormBean();

    deleteExistingFileForm.setFolder(false);

    // Make the list of urls to delete from those that were asking to be confirmed
    Set errorSet = _urlsToConfirm.entrySet();
    // This requires a prior _doFundamentalOperation call to have filled _urlsToConfirm. The delete
    // list has exactly one slot per url awaiting confirmation.
    String[] urlsToDelete = new String [_urlsToConfirm.size()];
    int index = 0;
    Iterator mapIter = errorSet.iterator();
    while (mapIter.hasNext())
    {
      Map.Entry entry = (Map.Entry) mapIter.next();
      CitationUrl url = (CitationUrl) entry.getKey();

      // The destination url is the destination folder plus the name of the source file.
      try
      {
        // The existing target is the destination folder plus the source file name. If that url
        // cannot be built, the slot stays null but the index still advances, so the array length
        // always equals the map size.
        urlsToDelete [index] = new CitationUrl (getDestinationUrl(), url.getFileName()).toUrlStr();
      }
      catch (CitationRepositoryException e) {} ;
      index++;
    }
    deleteExistingFileForm.setFileUrls (urlsToDelete);
    FileOperationResult outResult = deleteExistingFileForm.doFileOperation (repository);
    // Reason code 3: the entry does not exist
    if (outResult.getOperationSuccessful() ||
        outResult.getReasonCodeForError() == 3)
        outResult = _doFundamentalOperation (repository);

    getLog().log(Log.DEBUG, "Exiting _doOverwriteOperation...");

    return outResult;
  }  // _doOverwriteOperation


  public ActionErrors validate (ActionMapping mapping, HttpServletRequest request)
  {
    ActionErrors allErrors = new ActionErrors();
  
    // The errors object is published before any early return, so the page always finds it. The
    // later set stores the same instance again.
    request.setAttribute ("sas_wrs_web_errors", allErrors);

    String command = request.getParameter("dialogCommand");
    
    // Any error from the superclass is copied over and blocks the destination checks.
    ActionErrors initialErrors = super.validate(mapping, request);
    
    // if there is a blocking error, do not proceed with the request
    Iterator initialErrorProperties = initialErrors.properties();
    while (initialErrorProperties.hasNext())
    {
      String currProperty = (String) initialErrorProperties.next();
      Iterator errorsIterator = initialErrors.get(currProperty);
      while (errorsIterator.hasNext())
      {
        ActionMessage currError = (ActionMessage) errorsIterator.next();
        allErrors.add(currProperty, currError);
      }
    }
    if (!allErrors.isEmpty()) 
      return allErrors;
    
    // skip the destination checks when the dialog is being applied
    if (command == null || !command.equals("applyDialog"))
    { 
      // handle other error cases beside those handled by the super.validate
    
      String strDestinationUrl = getDestinationUrl();
      if (CommonUtils.isEmpty (strDestinationUrl))
      {
        allErrors.add ("destinationUrl", 
                       new ActionMessage("error.fileOperation.moveCopy.destinationUrl.required.txt"));
        return allErrors;
      }
      // Try to generate a Citation URL from the user-specified destination
      try
      {
        // The url is built only to test its syntax; the object is discarded.
        new CitationUrl (strDestinationUrl) ;
      }
      catch (CitationRepositoryException exc)
      {
        allErrors.add ("destinationUrl", 
                       new ActionMessage("error.fileOperation.moveCopy.destinationUrl.notValid.txt"));
        return allErrors;
      }
    }
    
    request.setAttribute("sas_wrs_web_errors", allErrors);
    return allErrors;
  }


  // ---------------------------------------------------------------------------
  // Private methods
  // ---------------------------------------------------------------------------

  private ActionMessage _transformRepositoryException (CitationRepositoryException repositoryException,
                                                       CitationUrl srcUrl, CitationUrl destUrl)
  {
    int reasonCode = repositoryException.getReasonCode();
    ActionMessage error ;
    switch (reasonCode)
    {
      case CitationRepositoryException.ALREADY_EXISTS:
        // Let user confirm for overwrite of existing file
        error = null;

        // See if the source and destination urls match, in which case 
        // we put out an over-riding message that suggests there's a
        // problem with what they're doing...
        if (srcUrl != null && destUrl != null)
        {
          try
          {
            CitationUrl srcFolder = srcUrl.getParent();
            // The source's parent folder equals the destination, so the item would overwrite
            // itself. A source-equals-destination error replaces the overwrite confirmation.
            if (srcFolder.equals(destUrl))
            {
              error = new ActionMessage("error.fileOperation.moveCopy.sourceEqualsDestination.txt");
            }
          }
          catch (CitationRepositoryException excGetParent)
          {
            // If the parent cannot be resolved, the generic failure message is used instead of a
            // confirmation.
            getLog().log(Log.ERROR, excGetParent);
            error = new ActionMessage("error.fileOperation.failed.txt");
          }
        }
        
        if (error == null)
        {
          // Several conflicting reports produce one plural message without a report name. A single
          // conflict names the file without its extension, worded for a folder or a report
          // according to isFolder().
          if (_multipleReports)
            error = new ActionMessage("confirm.fileOperation.moveCopy.overwriteExisting.reports.txt");          
          else
            error = new ActionMessage(new StringBuffer("confirm.fileOperation.moveCopy.overwriteExisting.")
                                                .append(isFolder() ? "folder" : "report")
                                                .append(".fmt.txt").toString(), srcUrl.getFileNameWOExtension());
        }
        break;

      case CitationRepositoryException.NOT_FOUND:
       error = new ActionMessage("error.fileOperation.moveCopy.entryOrDestDirectory.missing.txt");
        break;

      case CitationRepositoryException.NO_PERMISSION:
        error = new ActionMessage("error.fileOperation.noPermission.txt");
        break;

      case CitationRepositoryException.NO_PERMISSION_DIR:
        error = new ActionMessage("error.fileOperation.noPermission.folder.txt");
        break;

      case CitationRepositoryException.FOLDER_DELETE_FAIL:
        error = new ActionMessage("error.folder.delete.partial.txt");
        break;

      case CitationRepositoryException.ENTRY_WRONG_TYPE:
       error = new ActionMessage("error.fileOperation.moveCopy.destinationNotDirectory.txt");
        break;

      case CitationRepositoryException.FILE_CURRENTLY_OPEN:
        logBlockedAction(repositoryException, "error.fileoperation.movecopyblocked.fmt.txt");
        error = new ActionMessage("error.fileOperation.inUse.txt");
        break;

      case CitationRepositoryException.NO_PERMISSION_ROOT_DIR:
        error = new ActionMessage("error.fileOperation.noPermission.rootFolder.txt");
        break;

      case CitationRepositoryException.NEED_IMPL:
        error = new ActionMessage("error.fileOperation.notYetImplemented.txt");
        break;

      default:
        error = new ActionMessage("error.fileOperation.failed.txt");
        break ;
    }  // switch

    return error;
  }

  // ---------------------------------------------------------------------------
  // Required abstract methods
  // ---------------------------------------------------------------------------

  protected ActionMessage transformRepositoryException (CitationRepositoryException repositoryException)
  {
    // With no urls, the source-equals-destination check in case 4 is skipped.
    return _transformRepositoryException(repositoryException, null, null);

  }  // transformRepositoryException

  // ---------------------------------------------------------------------------
  // Public special methods
  // ---------------------------------------------------------------------------

  public String toString()
  {
    StringBuffer  outStr = new StringBuffer(300);

    outStr.append("\n").append (this.getClass().getName()).append(" Content dump:")
          .append("\n--------------------------------------")
          .append("\n\t").append("fileUrl = ").append(getFileUrl())
          .append("\n\t").append("isOperationMove = ").append(isOperationMove())
          .append("\n\t").append("isFolder = ").append(isFolder())
          .append("\n\t").append("destinationUrl = ").append(getDestinationUrl())
          .append("\n\t").append("overwriteExisting = ").append(isOverwriteExisting())
          .append("\n--------------------------------------");

    return outStr.toString();

  }  // toString


  // ---------------------------------------------------------------------------
  // Report destination folder chooser state
  // ---------------------------------------------------------------------------

  /**
   * gets the report destination folder chooser
   * @param smgr
   * @return
   */
  public ReportDestinationFolderChooser getReportDestinationFolderChooser(SessionScopeManager smgr) 
  {
    // The chooser is created lazily on first use. Because the field is transient, it is created
    // again after the bean is deserialized.
    if (_reportDestinationFolderChooser == null)
    {
      _reportDestinationFolderChooser = 
        new ReportDestinationFolderChooser (1, smgr);
    }
      return _reportDestinationFolderChooser;
  }
  
  /**
   * intializes the file chooser
   * @param request
   * @param response
   */
  public void initializeFolderChooser (HttpServletRequest request, HttpServletResponse response)
  {
    SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager (request);      
    ReportDestinationFolderChooser fileChooser = getReportDestinationFolderChooser (smgr);
    fileChooser.postConstructionSetup();
      
    Locale userLocale = smgr.getLocale();
    fileChooser.setLocale (userLocale);
    
    HttpActionProvider ap = (HttpActionProvider) fileChooser.getActionProvider ();
    ap.setImageLocation(ThemeUtils.getImageDir (request));
    // The chooser's actions post back to the copy/move dialog's apply action.
    ap.setControllerURL ("applyCopyMoveDialog.do");
    ap.addExternalRequestParameter(null, "dialogCommand", "applyDialog");
    
    FileInformationTable detailView = fileChooser.getFileDetailsTable();
    NonFolderMutableActivationOverridePredicate saveFileActivationOverride = 
      new NonFolderMutableActivationOverridePredicate();
    saveFileActivationOverride.setJavascriptFunctionName("wrsCommitSaveReport"); 
    // Activating a non-folder row in the detail table calls the named JavaScript function instead
    // of the default activation.
    detailView.setFileActivationOverridePredicate(saveFileActivationOverride);
    
    fileChooser.setInitialized (true);
  }

  /**
   * Perform required pre-render activities for the chooser... starts before it is actually rendered.
   * @param fileChooser
   * @param mvForm
   * @param pgContext
   */
  public void preRenderActivities (ReportDestinationFolderChooser fileChooser, MoveCopyFileFormBean mvForm, PageContext pgContext)
    throws Exception
  {
    /* Set the request/response on the fly for tbean rendering */
    fileChooser.setRequest((HttpServletRequest)pgContext.getRequest());
    fileChooser.setResponse((HttpServletResponse)pgContext.getResponse());

    WRSRemoteFileToolbar toolbar = (WRSRemoteFileToolbar) fileChooser.getToolbar();
    
    BaseLabel locationLabel = (BaseLabel) toolbar.getComponent("RFS_TOOLBAR_LOCATION_LABEL");
    if (locationLabel != null)
      locationLabel.setVisible (false);

    // The initial sort on the first column happens only before the first render, so a sort the
    // user chose later is kept.
    if (!fileChooser.hasBeenRendered())
    {      
      // Make sure the table will be sorted when it is rendered
      FileChooserModel rcModel = fileChooser.getFileChooserModel();
      fileChooser.sort (fileChooser.getFileDetailsTable(), rcModel, rcModel.getColumnName(0), 0);
    }
    
    FileInformationTable reportFolderDetailTable = fileChooser.getFileDetailsTable();
    reportFolderDetailTable.setId("folderDetailTable"); 

    // Any row selection is cleared on every render.
    int[] selectedIndices = new int[0];
    reportFolderDetailTable.setSelectedRowIndices (selectedIndices);
    BaseCheckBox showDescCb = (BaseCheckBox) toolbar.getComponent("RFS_TOOLBAR_SHOWDESCRIPTION_COMPONENT");
    String cbSelectedAsStr = ServletUtils.getWRSCookieAttribute ("chooseReport.showDesc", (HttpServletRequest)pgContext.getRequest());
    // The description column is shown only when the cookie value is "true" in any letter case. A
    // missing cookie or any other value leaves it hidden.
    boolean isChecked = (cbSelectedAsStr != null && "true".equalsIgnoreCase(cbSelectedAsStr));
    showDescCb.setSelected(isChecked);

    BaseFieldRenderer descriptionRenderer = (BaseFieldRenderer) reportFolderDetailTable.getDescriptionRenderer();
    descriptionRenderer.setVisible (isChecked);
   
    fileChooser.setupShowDescription (showDescCb, descriptionRenderer);
  }
  
  /**
   * perform post rendering activities for the chooser.  
   * @param fileChooser
   * @param mvForm
   * @param pgContext
   * @param logger
   */
  public void postRenderActivities (ReportDestinationFolderChooser fileChooser, MoveCopyFileFormBean mvForm, 
                                    PageContext pgContext, Log logger)
  {
    // Unset the request/response
    fileChooser.setRequest (null);
    // The request and response are cleared after rendering so the session-held chooser keeps no
    // reference to a finished request.
    fileChooser.setResponse (null);
  }

  /**
   * Make sure the correct model is on the chooser.  If need be, create a new one.
   * 
   * @param reportDestinationFolderChooser
   * @param repository
   */
  public void ensureChooserModelExistsAndValid (ReportDestinationFolderChooser reportDestinationFolderChooser, 
                                                CitationRepositoryInterface repository)
    throws CitationRepositoryException
  {
    // The destination folder chooser is a folders-only chooser
    ReportDestinationFolderChooserModel reportDestinationFolderChooserModel = (ReportDestinationFolderChooserModel)
                                                        reportDestinationFolderChooser.getFileChooserModel();
    // A model is created on first use. After that the existing model is kept, and it is only
    // pointed at a different repository instance when the repository object has changed.
    // Its search section gets a search model with it, of the file types that the report chooser's forms search for.
    BaseRemoteFileSearch searchFacility = reportDestinationFolderChooser.getSearchFacility();
    if (reportDestinationFolderChooserModel == null)
    {
      reportDestinationFolderChooserModel = new ReportDestinationFolderChooserModel (repository);
      reportDestinationFolderChooser.setModel(reportDestinationFolderChooserModel);
      ReportChooserSearchModel searchModel = new ReportChooserSearchModel (repository);
      searchModel.setFileTypes (Arrays.asList (new String[] {"Folder", "Report", "StoredProcess"}));
      searchFacility.setModel (searchModel);
    }
    else if (reportDestinationFolderChooserModel.getRepository() != repository)
    {
      reportDestinationFolderChooserModel.changeCitationRepository (repository);
      ((ReportChooserSearchModel) searchFacility.getModel()).changeCitationRepository (repository);
    }

    // Restrict the model to folders only
    if (reportDestinationFolderChooserModel != null)
    {
      // The use case is set on every call, so a reused model is also limited to folders.
      reportDestinationFolderChooserModel.setUseCase (ReposRootsManager.REPOS_TYPE_FOLDERS_ONLY);
    }

  }  // ensureChooserModelExistsAndValid


  /**
   * 
   * @param folderUrl
   * @param repository
   * @param useDefaultFolderIfNeeded
   * @param smgr
   * @param request
   * @param response
   * @param loggingCtx
   * @return
   * @throws Exception
   */
  public CitationUrl updateReportDestinationFolderChooserModel (CitationUrl folderUrl, 
                                                                CitationRepositoryInterface repository,
                                                                boolean useDefaultFolderIfNeeded, 
                                                                SessionScopeManager smgr,
                                                                HttpServletRequest request, 
                                                                HttpServletResponse response,
                                                                Object loggingCtx)
    throws Exception
  {
    ReportDestinationFolderChooser reportDestinationFolderChooser = getReportDestinationFolderChooser (smgr);

    ensureChooserModelExistsAndValid (reportDestinationFolderChooser, repository);
    FileChooserModel chooserModel = reportDestinationFolderChooser.getFileChooserModel();
    // The file cache is cleared before the new location is set, so entries from the previous
    // folder are not shown.
    chooserModel.clearFileCache();

    // Find the destination folder... it may match the user-specified url or might be higher
    // in the tree.
    CitationUrl targetFolder = _getTargetFolderForChooser(folderUrl, repository, useDefaultFolderIfNeeded);
    if (targetFolder == null)
      return null;

    // The location is stored without the path url type.
    chooserModel.setLocation(targetFolder.toUrlStrWOPathUrlType());
    reportDestinationFolderChooser.setModel(chooserModel);

    // Reload the model from its cache if it asks for it
    if (chooserModel.isReloadFromCacheNeeded())
    {
      chooserModel.loadFilesFromCache();
    }

    return targetFolder;

  }  // updateReportDestinationFolderChooserModel


  /**  Function: method
   * 
   * Description: Determine the target folder that is to be pushed 
   *              into the chooser model.  The logic consolidated
   *              all of the Form selection scenarios to get to
   *              this one target folder.
   *
   **/
  private CitationUrl _getTargetFolderForChooser (CitationUrl fileUrl, 
                                                  CitationRepositoryInterface repository,
                                                  boolean useDefaultFolderIfNeeded)
  {
    // If it's a folder, then see if the user has explicitly selected a specific folder
    SessionScopeManager smgr = repository.getSessionManager();
    
    BrowseMetadataInterface browseMD = BrowseMetadataHelper.getSingleEntry(fileUrl, smgr);
    
    CitationUrl targetFolder = null;
    
    // For an existing folder, the closest existing ancestor is used, falling back to the given url
    // itself when none is found.
    if (browseMD != null && browseMD.isAFolder())
    {
      CitationUrl closestFolder = 
        FolderSelectionUtil.closestExistingAncestorFolderUrl(fileUrl, repository);
      if (closestFolder == null)
        targetFolder = fileUrl;
      else
        targetFolder = closestFolder;

      // Folder selected was found by closest Ancestor, return it
      return targetFolder;
    }  // if browseMD folder

    // Not a folder: only fall back to a default folder if asked to.
    if (useDefaultFolderIfNeeded == false)
      return null;

    // Didn't find the folder... determine the most appropriate folder to be selected
    // based on the fileUrl
    return _determineDefaultSelectionFolder (fileUrl, repository);
  }  // _getTargetFolderForChooser

  // -------------------------------------------------------------
  private static CitationUrl _determineDefaultSelectionFolder (CitationUrl folderUrl, CitationRepositoryInterface repository)
  {
    // When no ancestor of the url exists, the legacy shared directory is used.
    CitationUrl targetFolder = FolderSelectionUtil.closestExistingAncestorFolderUrl(folderUrl, repository);
    if (targetFolder == null)
    {
      SessionScopeManager smgr = repository.getSessionManager();
      PathHelper pathHelper = smgr.getPathHelper();
      targetFolder = pathHelper.getWRSLegacySharedDir(true);
    }

    return targetFolder;

  }  // _determineDefaultSelectionFolder

  // -----------------------------------------

  public CitationUrl getDefaultReportSaveFolder (SessionScopeManager smgr)
  {
    NameAndInfo folderEntry;
    
    UserHistory userHistory = smgr.getUserHistory();
    CitationUrl defaultSaveDir = null;
    try
    {
      // The folder remembered in the user history is used first, and the root folder url when none
      // is stored.
      defaultSaveDir = userHistory.getReportFolder (UserHistory.OPERATION_SAVE_REPORT);

      if (defaultSaveDir == null)
        defaultSaveDir = smgr.getPathHelper().getRootFolderUrl();
      
      // in the case that the url we found does not exist anymore,
      // get the closest one which does, if there is no such folder
      // then the preferred root is used.
      folderEntry = FolderSelectionUtil.closestExistingAncestor(defaultSaveDir, smgr);

      // If the remembered folder no longer exists, its closest existing ancestor is used, or else
      // the preferred root.
      defaultSaveDir = (folderEntry != null) ? folderEntry.getUrl() : FolderSelectionUtil.getPreferredRootDir(smgr);
    }
    catch (CitationRepositoryException exc)
    {
      // On a repository error, whatever defaultSaveDir held when the failure occurred is returned,
      // which may be null.
      getLog().log(Log.INFO, exc);
      folderEntry = null;
    }
    
    return defaultSaveDir;
  }

  // --------------------------------

  public String getSelectedLocationForDisplay (HttpServletRequest request, HttpServletResponse response)
  {
    // An empty string is returned when the chooser has no location or when formatting fails for
    // any reason.
    String dirName = "";
    String destinationFolder = null;
    try
    {
      SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(request);
      ReportDestinationFolderChooser folderChooser = getReportDestinationFolderChooser(smgr);

      FileChooserModel chooserModel = folderChooser.getFileChooserModel();
      if (chooserModel != null)
        destinationFolder = chooserModel.getLocation();
        
      if (!CommonUtils.isEmptyOrWhiteSpace(destinationFolder))
      {
        // The chooser location is parsed back into a url only to show its absolute path.
        CitationUrl imageCitUrl = new CitationUrl (destinationFolder);
        dirName = imageCitUrl.getAbsolutePath();
      }
    }
    catch (Exception exc)
    {
      SessionScopeManager.getLogWOSession(this).
        log(Log.WARN, "Cannot format selected folder for display -->", destinationFolder, "\n\n",  exc);
    }
    
    return dirName;
  }


}  // MoveCopyFileFormBean
