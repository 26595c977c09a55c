package com.ralnoro.apps.citation.controller.action.report;

import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.apps.citation.controller.action.CitationDialogAction;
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
import com.ralnoro.apps.citation.view.beans.reportmanagement.ChooseReportForm;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReportManager;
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
import org.apache.struts.action.ActionMessages;

public class OpenReportDialogAction extends CitationDialogAction{

  // constants for forward names
  private static final String SELECT_REPORTS_PAGE_FWD_NAME = 
          "renderOpenReportDialog"; /* READ ONLY */

  // the mapping that opens the chooser in the user's own folder
  private static final String PERSONAL_REPORTS_PATH = "/gotoChoosePersonalReports"; /* READ ONLY */

  // other constants: used for communication with JS logic
  public static final String REFRESH_LOCATION = "REFRESH_LOCATION"; /* READ ONLY */
 
  /** OK shows the report it opened (selectReportToOpen.jsp), not the page the chooser was opened from. */
  protected boolean isOkReturningToOpener() {
    return false;
  }

  /**
   * Class constructor.
   */
  public OpenReportDialogAction() {
    super();
  }
 
  
public ActionForward openDialog(ActionMapping mapping, ActionForm form, ActionErrors errors, Log logger, HttpServletRequest request, HttpServletResponse response, int processingMode)
      throws IOException, ServletException {	
	  
	  ChooseReportForm chooseReportForm = (ChooseReportForm)form;
	  ActionForward retval;

	  // Actions for the same form, whether open, close or apply, are serialized on the form
	  // instance. The form is shared across requests in the session and holds mutable chooser
	  // state.
	  synchronized ( chooseReportForm )
	    {
		// process the request while holding the form's lock
		retval = _processOpenDialogRequest( chooseReportForm, 
                                                    request,
                                                    mapping, 
                                                    errors
                                                    );
	    }
      return retval;
	  
  }
  
  
 
  private ActionForward _processOpenDialogRequest( ChooseReportForm chooseReportForm, 
                                                   HttpServletRequest request, 
                                                   ActionMapping mapping, ActionErrors errors){
    
    SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager( request );
    chooseReportForm.setSessionScopeManager( smgr );
    
    // The model is rebuilt and its file cache cleared before any location is chosen, because the
    // repository may have changed since the dialog was last shown.
    ActionMessage error = doReportSelectorModelSetup( chooseReportForm, smgr );
    if ( error != null ){
      errors.add( ActionMessages.GLOBAL_MESSAGE, error);
      return sendToErrorPage(error,
                             this.getServlet().getServletContext(),
                             mapping,
                             request);       
    }
     
    UserHistory userHistory = smgr.getUserHistory();
    NameAndInfo folderEntry = null;
    CitationUrl initFolderLocation = null;

    // the location to present should, by default, be the folder from the user's report history.
    // If we don't have that info, we fall back to the last visited location within
    // the actual selector model & if that is not available either, 
    // the user's WRS-legacy shared dir.
    // The personal reports (gotoChoosePersonalReports) are the user's own folder, My Folder.
    initFolderLocation = PERSONAL_REPORTS_PATH.equals( mapping.getPath() ) ? smgr.getPathHelper().getMyFolder()
                                                                          : userHistory.getReportFolder( UserHistory.OPERATION_CHOOSE_REPORT );
                                                                         
    // The lookup falls back in order: report history, then the model's last visited location, then
    // the legacy shared directory. Each step runs only while initFolderLocation is still null.
    if ( initFolderLocation == null ){
      ReportChooserModel rcModel = ( ReportChooserModel) chooseReportForm.getReportChooser( smgr ).getFileChooserModel();
      String lastVisitedLocationStr =  rcModel.getLocation();
      
      // A blank location string is skipped instead of being parsed. An unparsable location is
      // dropped silently, which falls through to the shared directory.
      if ( !CommonUtils.isEmptyOrWhiteSpace( lastVisitedLocationStr ) ){
        try{
          CitationUrl lastVisitedCitUrl = new CitationUrl( lastVisitedLocationStr );
          initFolderLocation = lastVisitedCitUrl;
        }
        catch (CitationRepositoryException crExc ){
          // we can safely ignore this exception; the model location is not a valid repo loc (
          // or subtype), so the code goes on.
        }
      }
    }
    
    if ( initFolderLocation == null ){
      initFolderLocation = smgr.getPathHelper().getWRSLegacySharedDir(true);
    }
     
    try{
      // The chosen location may no longer exist, so the nearest existing ancestor is used instead.
      // A lookup failure is treated the same as finding no folder at all.
      folderEntry = FolderSelectionUtil.closestExistingAncestorFolder( initFolderLocation, smgr );
    }catch( CitationRepositoryException exc1 ){
      
      Log logger = smgr.getLog( this );
      logger.log( Log.DEBUG, "Could not locate folder or ancestor of folder at: ",
                 initFolderLocation, "\n\tAttempting to locate root for selection area based on history & user prefs... "
                );
      logger.log( Log.INFO, exc1 );
      folderEntry = null;  
    }
   
    // check to make sure all is well.  
    if ( folderEntry == null ){
      smgr.getLog( this ).log( Log.DEBUG, "No folder to choose reports from is available. Forwarding to error page" );
      ActionMessage reportFolderAccessError = new ActionMessage("wrs.controller.action.OpenReportDialogAction.error.no.report.folders.available.txt");
      errors.add(ActionMessages.GLOBAL_MESSAGE, reportFolderAccessError);
      return sendToErrorPage( reportFolderAccessError,
                              this.getServlet().getServletContext(),
                              mapping,
                              request);
    }
    // The ActionMessage returned here is not checked. folderEntry is non-null at this point, so
    // the model always receives a real folder.
    _setSelectorModelLocation(chooseReportForm, folderEntry, smgr);

    // before we ask the user "whaddya wanna do with this report anyway?"
    // Let's play a little dress-up. We need to give the interactive chooser 
    // its mode & other attributes...
    ReportChooser activeReportChooser = chooseReportForm.getReportChooser( smgr );
    // Mode 0 is set on the same chooser instance the form hands back, before the pre-display
    // setup, so the setup and the page always see that mode rather than whatever an earlier dialog
    // left on it.
    activeReportChooser.setMode( 0 );
    
    // we need to do some special stuff here before we can show the chooser
    ActionForward setupErrorFwd = doPreInitialReportChooserDisplaySetup(
       activeReportChooser, request, mapping
       );
    if ( setupErrorFwd != null ){
      return setupErrorFwd;
    }
    
     return mapping.findForward( SELECT_REPORTS_PAGE_FWD_NAME );    
  }

   
  private ActionForward doPreInitialReportChooserDisplaySetup( ReportChooser reportChooser, HttpServletRequest request, 
                                                               ActionMapping mapping ){
    
    boolean hasBeenRendered = reportChooser.hasBeenRendered();

    if ( !hasBeenRendered ){
      reportChooser.postConstructionSetup();
    }

    // The data is loaded after postConstructionSetup and before the first sort, so the initial
    // sort always works on the freshly loaded file list.
    ReportChooserModel rcModel = ( ReportChooserModel) reportChooser.getFileChooserModel();
    ActionMessage fileDataUpdateError = updateReportChooserModelDataIfNeeded(rcModel, request );

    if ( fileDataUpdateError != null ){
      return sendToErrorPage( fileDataUpdateError,
            this.getServlet().getServletContext(),
            mapping,
            request);
    }
  
    // hasBeenRendered is read once before postConstructionSetup and the data load. A chooser that
    // was already shown keeps the user's current sort order, and only a first-time chooser gets
    // sorted by column 0.
    if ( !hasBeenRendered ){
      reportChooser.sort( 
                          reportChooser.getFileDetailsTable(), 
                          rcModel, 
                          rcModel.getColumnName(0), 
                          0
                          );
    }
   
    return null;
  }
  /**
   * setup the data for the folder selector model
   * backing the report selector/chooser and clear its file cache.
   * Returns an error message if the repository could not be accessed,
   * otherwise null.
   */
  private ActionMessage doReportSelectorModelSetup( ChooseReportForm chooseReportForm, SessionScopeManager smgr ){
      ActionMessage error = null;
      try{
        chooseReportForm.updateReportChooserModel( smgr );
        
        // now that we've updated the model, clear the file cache -- were going to have
        // to re-populate both the list of folders and files, since the user repo
        // may have changed. 
        ReportChooser reportChooser = chooseReportForm.getReportChooser( smgr );
        ReportChooserModel rcModel = ( ReportChooserModel) reportChooser.getFileChooserModel();
        // Clearing the cache forces the next data update to re-read the folder and file lists
        // instead of showing stale entries.
        rcModel.clearFileCache();
        
      }catch(CitationRepositoryException exc){
         smgr.getLog( this ).log( Log.ERROR, L10N.getL10N( smgr ).processFormat(
            "wrs.controller.action.errorAccessingRepository.fmt.txt", exc ) );
        error = new ActionMessage("error.repository.access.failed.txt");      
      }
     return error;
  }
 
  /**
   * Sets the chooser model's location to the specified folder.
   */
  private ActionMessage _setSelectorModelLocation( ChooseReportForm chooseReportForm, NameAndInfo folder, SessionScopeManager smgr ){
    ActionMessage error = null;
    ReportChooser activeReportChooser = chooseReportForm.getReportChooser( smgr );
    
    try{
      ReportChooserModel rcModel = (ReportChooserModel) activeReportChooser.getFileChooserModel();
      rcModel.setFolder(folder);
    }catch( IllegalArgumentException exc ){
      /* model was not configured correctly --- better exception handling needed.*/
      smgr.getLog( this ).log( 
         Log.ERROR,
         L10N.getL10N( smgr ).processFormat( "wrs.controller.action.errorAccessingRepository.fmt.txt", exc )
         );
       error = new ActionMessage("error.repository.access.failed.txt");
    }
    return error;
  }

    /**
   *
   * Close and  handle any logic & follow-through  for the dialog.
   * @exception IOException if an input/output error occurs
   * @exception ServletException if a servlet exception occurs
   */
  public ActionForward closeDialog( ActionMapping mapping, ActionForm form, ActionErrors errors, Log logger, HttpServletRequest request, HttpServletResponse response, int processingMode)
      throws IOException, ServletException {
    
     logger.log( Log.DEBUG, "ENTERING closeDialog" );
    ChooseReportForm chooseReportForm = (ChooseReportForm) form;
    ActionForward retval;

    synchronized ( chooseReportForm ) {
      retval = _processCloseDialogRequest( chooseReportForm, request, mapping, errors );
    }
     logger.log( Log.DEBUG, "EXITING closeDialog" );
    return retval;
  }

  private ActionForward _processCloseDialogRequest( ChooseReportForm chooseReportForm, HttpServletRequest request, ActionMapping mapping, ActionErrors errors ){
    SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager( request );
    OpenReportManager openReportMgr = OpenReportManager.getOpenReportManager( smgr );
    // get the report uri from the form

    String reportUrlStr = chooseReportForm.getReportUrl();
    
    // make sure that something was actually selected/specified before continuing.
    if ( CommonUtils.isEmptyOrWhiteSpace( reportUrlStr ) ){
      errors.add( ActionMessages.GLOBAL_MESSAGE, new ActionMessage("wrs.controller.action.OpenReportDialogAction.error.noFileSelected.txt") );
      return _processDialogCloseExit(request, mapping, errors );
    } 
      
   // see if we can make heads or tails out of the uri that needs to be segmented &
    // checked for validity
    CitationUrl reportUrl = null;
    try{
      // The string is parsed into a CitationUrl before anything is opened, so a syntax error is
      // reported as its own message, separate from errors raised while opening the report.
      reportUrl = OpenReportManager.parseReportUrl( smgr, reportUrlStr );
    }
    catch( CitationRepositoryException exc ){
      errors.add( ActionMessages.GLOBAL_MESSAGE, new ActionMessage("wrs.controller.action.OpenReportDialogAction.error.reportUrl.syntaxInvalid.txt") );
      // the selector wasn't able to get the uri into the correct 
      // format.
      return _processDialogCloseExit(request, mapping, errors );
    } 
      

   // ok, we can actually try processing the thing...
    ActionErrors openReportErrors = new ActionErrors();
    openReportMgr.openReportWithErrorSupport( reportUrl, false, openReportErrors );
    if ( !openReportErrors.isEmpty() ){
      errors.add( openReportErrors );
    }

    return  _processDialogCloseExit( request, mapping, errors );
  }
  
  /**
   * Every close path ends here. Any entry in errors, from whatever source, yields RC_FAILURE.
   * Otherwise the result is RC_SUCCESS, and the caller page always reads it from the request
   * attribute.
   */
  private ActionForward _processDialogCloseExit( HttpServletRequest request, ActionMapping mapping, ActionErrors errors ){
    // 1: set the attribute that holds the result code appropriately, based on
    // whether or not the errors object is empty (empty => success)
    // 2: return the input forward to go back to the caller page.

    if ( errors.isEmpty() ){
      request.setAttribute( "com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY",  RC_SUCCESS );
    } 
    else{
       request.setAttribute( "com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY",  RC_FAILURE );
    }

    // The input forward goes back to the caller page for both success and failure, so the page is
    // expected to branch on the result code attribute.
    return  mapping.getInputForward();
   }

  /**
   * Re-render the dialog after processing the requested commands.
   * @exception IOException if an input/output error occurs
   * @exception ServletException if a servlet exception occurs
   */
  public ActionForward applyDialog( ActionMapping mapping, ActionForm form, ActionErrors errors, Log logger, HttpServletRequest request, HttpServletResponse response)
      throws IOException, ServletException {
    logger.log( Log.DEBUG, "ENTERING applyDialog" );
    ChooseReportForm chooseReportForm = (ChooseReportForm) form;
    ActionForward retval;

    synchronized ( chooseReportForm ) {
      retval = _processApplyDialogRequest( chooseReportForm, request, response, mapping, errors );
    }
    logger.log( Log.DEBUG, "EXITING applyDialog" );
    return retval;
  }

  private ActionForward _processApplyDialogRequest( ChooseReportForm chooseReportForm, HttpServletRequest request, HttpServletResponse response, ActionMapping mapping, ActionErrors errors ) throws java.io.IOException{
    SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager( request );
    ReportChooser reportChooser = chooseReportForm.getReportChooser( smgr );
    
    ActionForward outForward;
    
    if ( ReportChooser.canProcessRequest( request ) ){

       HttpActionProvider ap = reportChooser.getActionProvider();
       // The action provider gets the session locale before the actions run, so any text the
       // commands produce matches the user's language.
       ap.setLocale( smgr.getLocale() );
       try{
         reportChooser.processActions( request, response );
       }catch( IOException ioExc ){
         throw ioExc;
       }catch( Exception cmdExc ){
         smgr.getLog( this ).log( Log.ERROR, cmdExc);
       }

       // Commands such as navigation or sorting may mark the model for refresh or cache reload, so
       // the data is brought up to date after the actions and before the page renders.
       ActionMessage reportListUpdateError = updateReportChooserModelDataIfNeeded( 
         (ReportChooserModel)( reportChooser.getFileChooserModel()), 
         request
      );

      if ( reportListUpdateError != null ){
        errors.add( ActionMessages.GLOBAL_MESSAGE, reportListUpdateError );
        
       outForward =  sendToErrorPage( reportListUpdateError,
             this.getServlet().getServletContext(),
             mapping,
             request);
      }
      else{
         outForward =  mapping.getInputForward();
      }
    }
    else{ // nothing actually requested/desired???
      smgr.getLog( this ).log( 
         Log.INFO, 
         "Unrecognized command detected  -- no action taken. A valid cmdId or EXTENDED_CMDID parameter must be present on the request."
      );
      // A null forward tells Struts the response is already handled. No page is forwarded when
      // neither a cmdId nor an EXTENDED_CMDID parameter identified a chooser command.
      outForward =  null;
    }
     return outForward;
   }
  
   private ActionMessage updateReportChooserModelDataIfNeeded(ReportChooserModel reportChooserModel, HttpServletRequest request){
      try{
         // A full refresh takes precedence over a cache reload. When neither is needed, the model
         // is left untouched and the method reports success.
         if ( reportChooserModel.isRefreshNeeded() ){
            reportChooserModel.loadFileInfo();
         }
         else if ( reportChooserModel.isReloadFromCacheNeeded() ){
             reportChooserModel.loadFilesFromCache();
         }

        return null;  // all is well. 
      }catch(Exception loadExc){
        SessionScopeManager session = this.getSessionScopeManager( request );
        String msgKey = "wrs.controller.action.OpenReportDialogAction.error.load.folder.contents.txt";
        String userMsg = session.getL10N().getString( msgKey );
        session.getLog( this ).log( Log.WARN, userMsg, loadExc);
        return new ActionMessage( msgKey );
      }
    }
}
