package com.ralnoro.apps.citation.view.beans.report;

import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.apps.citation.model.converter.AbstractVersionConverter;
import com.ralnoro.apps.citation.model.filechooser.FileChooserModel;
import com.ralnoro.apps.citation.model.filechooser.ReportDestinationFolderChooserModel;
import com.ralnoro.apps.citation.model.report.ReportUtil;
import com.ralnoro.apps.citation.model.report.SaveReportUtil;
import com.ralnoro.apps.citation.model.report.WebReportInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.repository.adapter.PathHelper;
import com.ralnoro.apps.citation.model.repository.adapter.ReportDescription;
import com.ralnoro.apps.citation.model.repository.adapter.ReposRootsManager;
import com.ralnoro.apps.citation.model.repository.adapter.Server;
import com.ralnoro.apps.citation.model.repository.adapter.reporttemplate.TemplateManager;
import com.ralnoro.apps.citation.model.repository.browsemetadata.BrowseMetadataHelper;
import com.ralnoro.apps.citation.model.repository.browsemetadata.NameAndInfo;
import com.ralnoro.apps.citation.model.rom2.CitationReportException;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.model.user.UserHistory;
import com.ralnoro.apps.citation.model.user.UserPreferences;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.FolderSelectionUtil;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.apps.citation.util.servlet.ServletUtils;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReport;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReportManager;
import com.ralnoro.apps.citation.view.report.publish.ChannelCache;
import com.ralnoro.apps.citation.view.report.publish.IPublishReport;
import com.ralnoro.report.render.publish.PublishException;
import com.ralnoro.apps.citation.view.report.publish.PublishFactory;
import com.ralnoro.apps.citation.view.tbeans.html.filechooser.report.ReportDestinationFolderChooser;
import com.ralnoro.apps.citation.view.tbeans.html.filechooser.tableview.FileInformationTable;
import com.ralnoro.apps.citation.view.tbeans.html.filechooser.tableview.renderer.NonFolderMutableActivationOverridePredicate;
import com.ralnoro.apps.citation.view.tbeans.html.filechooser.toolbar.WRSRemoteFileToolbar;
import com.ralnoro.apps.citation.view.util.ThemeUtils;
import com.ralnoro.apps.citation.webreport.RendererException;
import com.ralnoro.iquery.dataretrieval.DataRetrievalException;
import com.ralnoro.report.models.SASReport;
import com.ralnoro.services.information.browse.BrowseMetadataInterface;
import com.ralnoro.services.information.metadata.ChannelInterface;
import com.ralnoro.servlet.tbeans.BaseLabel;
import com.ralnoro.servlet.tbeans.form.BaseCheckBox;
import com.ralnoro.servlet.tbeans.remotefileselector2.BaseFieldRenderer;
import com.ralnoro.util.SimpleTemplate;

import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.PageContext;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

public final class SaveOptionFormBean extends ActionForm {
  static final long serialVersionUID = 0l;
   
  public static final String PORTAL_CHANNEL = "PORTAL";
  public static final int MAX_NAME_LENGTH = 56;
  public static final int MAX_DESCRIPTION_LENGTH = 200;
  public static final int MAX_KEYWORDS_LENGTH = 100;
  
  //necessary because this bean is session scoped. The session scope manager needs to be set
  //as soon as possible after the bean is instantiated.
  private SessionScopeManager _sessionScopeManager;

  private String _reportName = null;
  private String _reportDescription = null;
  private String _reportKeywords = null;
  private boolean _saveReportConfirmed = false;
  private boolean _autoReplaceExisting = false;
  private boolean _canBeSavedAsTemplate = true;
  private CitationUrl _previousReportUrl = null;
  private String _reportWasSavedMsg = "";

  //folder chooser for the save destination. This is going to be rendered by a JSP tag
  transient ReportDestinationFolderChooser _reportDestinationFolderChooser;
  private String _parentFolderUrl = null;

  //the set of refresh options that exist
  private String _refreshOption = null;
  public static final String REFRESH_AUTOMATIC   = "REFRESH_AUTOMATIC";
  public static final String REFRESH_MANUAL      = "REFRESH_MANUAL";
  public static final String REFRESH_NOT_ALLOWED = "REFRESH_NOT_ALLOWED";
  public static final String REFRESH_STATIC      = "REFRESH_STATIC";
  public static final String REFRESH_TEMPLATE    = "REFRESH_TEMPLATE";
  
  
  public static final int REFRESH_CONVERSION_AUTO_TO_AUTO     = 0;
  public static final int REFRESH_CONVERSION_AUTO_TO_MANUAL   = 1;
  public static final int REFRESH_CONVERSION_MANUAL_TO_AUTO   = 2;
  public static final int REFRESH_CONVERSION_MANUAL_TO_MANUAL = 3;
  private int _refreshConversionTypeOnSave = -1;
  
  private boolean _archiveAllowed = false;
  private String _archiveMaximum = "";
  private int _archivedDefaultMaximum = 10;
  private int _archivedAbsoluteMaximum = 99;

  //string forms of the check box flags, used for the 'checked' attribute by the tag handlers.
  private String  _autoReplaceExistingString = "false";
  private String  _archiveAllowedString      = "false";
  private String  _readOnlyString            = "false";
  
  //The SHOW_COMMENT value is used to control the display of html comments in the save dialog page. The comments
  //show how the report was saved.
  private static final boolean SHOW_COMMENT = PropertyHelper.getPropertyAsBool("webreportstudio.show.save.comment", false);
  
  //values populated from SessionScopeManager
  
  //the names of the available channels
  private Collection _channelNames = null;
  
  //for publish
  private String _portalChannel          = null;
  private String _expirationLength       = null;

  //maps each refresh option string to its policy code, and each policy code back to its option string
  private static Map _refreshOptionMap = new HashMap(6);
  static {
    _refreshOptionMap.put(REFRESH_AUTOMATIC, new Integer(0) );
    _refreshOptionMap.put(REFRESH_MANUAL,    new Integer(1) );
    _refreshOptionMap.put(REFRESH_NOT_ALLOWED, new Integer(2) );

    _refreshOptionMap.put(_refreshOptionMap.get(REFRESH_AUTOMATIC), REFRESH_AUTOMATIC);
    _refreshOptionMap.put(_refreshOptionMap.get(REFRESH_MANUAL),    REFRESH_MANUAL);
    _refreshOptionMap.put(_refreshOptionMap.get(REFRESH_NOT_ALLOWED), REFRESH_NOT_ALLOWED);
  }
  
  private boolean _bReadOnly;
  
  //true if the report cannot be saved as a batch report, so the manual refresh option is disabled.
  private boolean _bNoManualRefresh;
  
  //in a few different places in view code (ie, jsp), we want to determine whether
  //the report being edited has any data.
  private boolean _bReportHasData;
  
  //true if the report content was upgraded from a previous version.
  private boolean _bFromPreviousVersion;
  
  //Information on the shared or personal folder selection flag. Note that the default for new reports
  //is the shared folders.
  public static final String SHARED_FOLDERS = "SHARED_FOLDERS";
  public static final String PERSONAL_FOLDERS = "PERSONAL_FOLDERS";

  private String _folderSelectionArea = null;
  

  
  /**
   * Returns the parent folder URL of the report that was saved
   * @return the parent folder url.
   */
  public String getParentFolderUrl() {
    return _parentFolderUrl;
  }
  
  /**
   * Sets the parent folder url as a character string (not a repository metdata url).
   * @param folderUrl
   */
  public void setParentFolderUrl(String folderUrl) {
    _parentFolderUrl = folderUrl;
  }
  
  /**
   * Returns the Personal or Shared Folder tab selection.   
   * @return SaveOptionFormBean.SHARED_FOLDERS or SaveOptionFormBean.PERSONAL_FOLDERS.
   */
  public String getFolderSelectionArea() {
    return _folderSelectionArea;
  }
  
  /**
   * Set the active folder tab for the File Selector.
   * @param folderSelectionArea - use SaveOptionFormBean.SHARED_FOLDERS or SaveOptionFormBean.PERSONAL_FOLDERS.
   */
  public void setFolderSelectionArea(String folderSelectionArea) {
    _folderSelectionArea = folderSelectionArea;
  }
  
  /**
   * it is assumed that when this setter is called, it is for the very first time. The
   * save option bean is session scoped. The session level manager provides a way to determine
   * some configuration / default values.
   * @param sessionScopeManager
   */
  public void setSessionScopeManager(SessionScopeManager sessionScopeManager) {
    this._sessionScopeManager = sessionScopeManager;
    //important side effect of setter
    setRefreshOption( getUsersDefaultRefreshOption() );
  }  

  
  public void setSaveReportConfirmed(boolean confirmed) {
    _saveReportConfirmed = confirmed;
  }
  
  public void setSaveReportConfirmed(String saveConfirmed) {
    _saveReportConfirmed = "TRUE".equalsIgnoreCase(saveConfirmed);
  }

  public boolean getSaveReportConfirmed() {return _saveReportConfirmed;}
  
  public void setAutoReplaceExistingReport(boolean autoReplace) {
    _autoReplaceExisting = autoReplace;
    _autoReplaceExistingString = (autoReplace) ? "true" : "false";
  }

  public boolean getAutoReplaceExistingReport() {
    return _autoReplaceExisting;
  }
  
  /**
   * Get the autoReplaceExistingReport setting as a string.
   */
  public String getAutoReplaceExistingReportString() {
    return _autoReplaceExistingString;
  }
  
  public void setReadOnly(boolean bReadOnly) {
    _bReadOnly = bReadOnly;
    _readOnlyString = (bReadOnly) ? "true" : "false";
  }
  
  public boolean isReadOnly() {
    return _bReadOnly;
  }
  
  /**
   * Get the read only setting as a string.
   */
  public String getReadOnlyString() {
    return _readOnlyString;
  }
  
  
  ////////////////////////////////////
  // getter setters for lists
  ////////////////////////////////////
  public Collection getChannelNames() {return _channelNames;}
  
  ////////////////////////////////////
  // getter setters for String fields
  ////////////////////////////////////
  
  //since user may have typed in name of a report to overwrite, we must trim any extra blanks
  public void setReportName(String value) {
   _reportName = value == null ? null : value.trim();
  }
  
  public String getReportName() {
    return _reportName;
  }
  
  //provide URL toUrlStr to make it easy to compare against the report we've been asked to save.
  public String getPreviousReport() {
    return _previousReportUrl==null ? "" : _previousReportUrl.toUrlStr();
  }
  
  public void setReportDescription(String value) {
    _reportDescription = value;
  }
  
  public String getReportDescription() {
    return _reportDescription;
  }
  
  public void setKeywords(String value) {
    _reportKeywords = value;
  }
  
  public String getKeywords() {
    return _reportKeywords;
  }

  public void setNoManualRefresh(boolean value) {
    _bNoManualRefresh = value;
  }
  
  /**
   * If true, the manual refresh option in the save dialog should be disabled.
   * @return true if the report cannot be saved with manual refresh.
   */
  public boolean isNoManualRefresh() {
    return _bNoManualRefresh;
  }
  
  public void setRefreshOption(String value) {
    //invalid values are ignored and the current option is kept
    _refreshOption = (isValidRefreshOption(value) ? value : _refreshOption);
  }

  public boolean isArchiveAllowed(){
    return _archiveAllowed;
       }
  
  public void setArchiveAllowed(boolean allowed) {
    this._archiveAllowed = allowed;
    _archiveAllowedString = (allowed) ? "true" : "false";
  }
  
  public String getArchiveAllowedString() {
    return _archiveAllowedString;
  }
  
  
  public String getArchiveMaximum(){
    return _archiveMaximum;
       }
  
  public void setArchiveMaximum(String maximum){
    this._archiveMaximum = maximum;
       }

  public int getArchivedAbsoluteMaximum()
  {
    return _archivedAbsoluteMaximum;
  }

  public void setArchivedAbsoluteMaximum(int absoluteMaximum)
  {
    this._archivedAbsoluteMaximum = absoluteMaximum;
  }

  public int getArchivedDefaultMaximum()
  {
    return _archivedDefaultMaximum;
  }

  public void setArchivedDefaultMaximum(int defaultMaximum)
  {
    this._archivedDefaultMaximum = defaultMaximum;
  }

  
  //////////////////////////////////////////////////////////////////
  // fields necessary for publish
  //////////////////////////////////////////////////////////////////
  /////////////////////////////////////////
  //setter/getters for portal channel
  public void setPortalChannel(String channel) {_portalChannel = channel;}
  public String getRefreshOption() {return _refreshOption;}
  public String getPortalChannel() {return _portalChannel;}

  //////////////////////////////
  /**
   * Reports sent to the Portal may be associated with a number of days for
   * which the content should be kept. The default value that is displayed
   * for the user comes from their preferences.
   * 
   * @param expirationLength
   *          the int number of days as a String. Value should not be empty
   *          string or null.
   */
  public void setExpirationLength(String expirationLength) {
    _expirationLength = expirationLength;
  }

  /**
   * Get expiration length as a String.
   * 
   * @return String
   */
  public String getExpirationLength() {
    return _expirationLength;
  }
  
  //////////////////////////////
  /**
   * Can <tt>this</tt> report be saved as a template?
   * @return true if the <tt>this</tt> report can be saved as a template.
   */
  public  boolean canBeSavedAsTemplate() {
    return _canBeSavedAsTemplate;
  }
  
  
  /**
   * Returns true is <tt>this</tt> report was converted from some previous version of a report.
   * @return true if <tt>this</tt> report was converted from a previous version.
   */
  public boolean fromPreviousVersion() {
    return _bFromPreviousVersion;
  }
  
  /** 
   * Get the default refresh option for this session's user, based on the user's preferred save type.
   */
  public String getUsersDefaultRefreshOption() {
    return getUsersDefaultRefreshOption(this._sessionScopeManager);
  }
  
  /** 
   * Get the default refresh option based on the user's preferred save type.
   * @param   session is needed to get user preferences.
   * @return  REFRESH_MANUAL if the user prefers refreshing on a schedule, otherwise REFRESH_AUTOMATIC.
   */
  public static String getUsersDefaultRefreshOption(SessionScopeManager session) {
    UserPreferences prefs = session.getUserPreferences();
    int prefSaveType = prefs.getSaveTypePreferred();

    String rval;
    switch(prefSaveType) {
      case UserPreferences.SAVE_TYPE_BATCH:
        rval = REFRESH_MANUAL;
        break;
      default:
        rval = REFRESH_AUTOMATIC;
    }
    return rval;
  }  

  /**
   * Get the default refresh policy.
   * @param session manager with user preferences for default value.
   * @return the int code representing the default refresh policy.
   */
  public static int getDefaultRefreshPolicy(SessionScopeManager session) {
    String usersDefaultRefreshOption = getUsersDefaultRefreshOption(session);
    Integer optionCode = (Integer)_refreshOptionMap.get(usersDefaultRefreshOption);
    return optionCode != null ? optionCode.intValue() : 0;
  }
  
  /**
   * Get the default refresh policy for this user's session.
   * @return the int code representing the default refresh policy.
   */
  public int getUsersDefaultRefreshPolicy() {
    return getDefaultRefreshPolicy(_sessionScopeManager);
  }
  
  /**
   * Determines whether the passed in page configuration policy is a valid refresh policy.
   * @param policy - the policy to be tested for validity.
   * @return true if the policy is valid.
   */
  public static boolean isValidRefreshPolicy(int policy) {
  	return _refreshOptionMap.containsKey(new Integer(policy));
  }
  
  //////////////////////////////////////////////////////
  // Validation
  /**
   * Determines whether the passed in string is a valid string, without regard to whether it is the actual selected refresh option.
   * @param refreshOption - one of SaveOptionsFormBean.REFRESH_AUTOMATIC, MANUAL, NOT_ALLOWED, STATIC or TEMPLATE.
   * @return true iff the refreshOption is one of the accepted values.
   */
  public static boolean isValidRefreshOption(String refreshOption) {
    if (REFRESH_STATIC.equals(refreshOption)) return true;
    if (REFRESH_TEMPLATE.equals(refreshOption)) return true;
    return _refreshOptionMap.containsKey(refreshOption);
  }
  
  /**
   * Resets the check box backed fields of this bean before the request parameters are populated.
   */
  public void reset(ActionMapping mapping, HttpServletRequest request) {
    setAutoReplaceExistingReport(false);
    _saveReportConfirmed = false;
    _bReadOnly           = false;
    setArchiveAllowed(false);
  
    
  }
  
  /**
   * This method initializes the fields of the SaveOptionFormBean from the
   * open report and the user's session. This is required to use tag libraries
   * to render dropdowns and checkboxes / radio buttons with the user's
   * previously selected option.
   * 
   * @param report
   * @param smgr
   * @return always null.
   */
  public ActionMessage populateBean(OpenReport report, SessionScopeManager smgr) {
    WebReportInterface webReport = report.getWebReport();
    boolean isNewReport = ! report.hasBeenSaved();
    
    //don't allow new templates to be saved if the current report has egg or ods sections.
    try {
      _canBeSavedAsTemplate = !report.getCitationReport().hasEGOrODSSections() && !report.isBatch();
    } catch(Exception e) { 
     //just default to false on whether report _canBeSavedAsTemplate
     _canBeSavedAsTemplate = false;
    }
    
    _bReportHasData = ReportUtil.reportHasData(report) || ReportUtil.hasStoredProcessesWithData(report);
    
    try {
      _bFromPreviousVersion = webReport.getSASReport()!=null && AbstractVersionConverter.isVersionUpgradedAsWRSReport(webReport.getSASReport());
    } catch(RendererException re) {
      _bFromPreviousVersion = false;
    }

    ChannelCache cache = smgr.getChannelCache();
    _channelNames = cache.getChannelNames();
    
    _expirationLength = Integer.toString(smgr.getUserPreferences().getChannelContentAgeDays());
    int refreshPolicy = SaveOptionFormBean.getDefaultRefreshPolicy(smgr);
    try {
      refreshPolicy = report.getCitationReport().getRefreshPolicy();
    } catch(Exception e) {
      //without an editable report, the user's default refresh policy stays
    }

    ReportDescription reportDescription = report.getReportDescription();
    ActionMessage outError = null;

    setReportName(reportDescription.getReportName());
    setReportDescription(reportDescription.getDescription());
    setKeywords(reportDescription.getKeywordsAsStr());
    
    setArchiveAllowed(reportDescription.isArchiveActive());
    if (isArchiveAllowed())
    {
    	setArchiveMaximum(reportDescription.getArchiveMaxVersionsStr());
    } 
    else
    {
    	setArchiveMaximum(Integer.toString(getArchivedDefaultMaximum()));
    }
    
    setReadOnly(reportDescription.isReadOnly());
    //side effect of this method call is to set _bNoManualRefresh 
    try {
      setNoManualRefresh(! webReport.canBeSavedAsBatch() );
    } catch(RendererException e) {
      setNoManualRefresh(true);
    }
        
    // populate for a new report always depends on the refresh option specified by "getUsersDefaultRefreshOption".    
    String refreshOption = (isNewReport) ? getUsersDefaultRefreshOption() :
                            (String)_refreshOptionMap.get(new Integer(refreshPolicy));

    if ( isNoManualRefresh() && refreshOption.equals(SaveOptionFormBean.REFRESH_MANUAL))
       refreshOption = SaveOptionFormBean.REFRESH_AUTOMATIC;
    
    //by default, assume that new reports will be stored in the shared area.
    setFolderSelectionArea(SaveOptionFormBean.SHARED_FOLDERS);
    
    setRefreshOption(refreshOption);
    
    return outError;
  }
  
 /**
   * The server knows the location of the root repository folder. This method
   * returns the repository address in DeployViewBean URL form.
   * 
   * @param smgr - the current session's session scope manager.
   * @return - Citation URL for the folder that is the root of the metadata
   *         repository.
   * @throws CitationRepositoryException
   */
  public CitationUrl getRootFolderUrl(SessionScopeManager smgr)
    throws CitationRepositoryException
  {
    Server server = Server.getServer(smgr);
    return server.getRootFolderUrl();
  }

  
  /**
   * Return true if the report has data. This method returns a boolean flag
   * value that is pre-computed in populateBean.
   * @return true if the report has data.
   */
  public boolean doesReportHaveData() {return _bReportHasData;}
  
  /**
   * Save the report, using the properties established in the current working report and field values set into this bean.
   * 
   * @param report
   * @param selectedFolderUrl - URL of the folder selected by the user.
   * @return <tt>ActionMessage</tt> if there was a save problem issue.
   */
  public synchronized ActionMessage save(OpenReport report, String selectedFolderUrl) {
    ActionMessage outError = null;
    
    try {
      boolean batchReportOriginally = report.isBatch();

      ReportDescription reportDescription = report.getReportDescription();
     
      //the save is only confirmed automatically if the report is saved to the
      //same place and name it came from.
      if (report.hasBeenSaved()) {
        //dir of this report, plus its new name, must be somewhere in the string of the old report.
        String previousUrl = getPreviousReport();
        String currentUrl  = selectedFolderUrl + "/" + getReportName() + ".srx";
        boolean sameReport = previousUrl.indexOf(currentUrl) > -1;
        if (sameReport) setSaveReportConfirmed(true);
      }
      
      _populateReportDescription(reportDescription, selectedFolderUrl, "Report");
    
      //Support for the "Refresh Saved Data" option
      boolean saveAsBatch = SaveOptionFormBean.REFRESH_MANUAL.equals( getRefreshOption() );
            
      SaveReportUtil.saveReport(report, _sessionScopeManager, saveAsBatch, _getLog() );

      //records how the refresh type changed with this save, for the caller to act on.
      _setRefreshConversionTypeOnSave(_determineRefreshConversionType(batchReportOriginally));
    } //---------- end outer try block
    catch (CitationRepositoryException exc)
    {
      outError = SaveReportUtil.transformExceptionForReports(exc, getReportName(), _getLog());
    } //--------end CitationRepositoryException exception
    catch(CitationReportException cre) {
      outError = new ActionMessage("error.save.report.failed.txt");
      _getLog().log(Log.ERROR, cre);
    } //--------end CitationReportException exception
    catch(RendererException exc) {
      outError = new ActionMessage("error.save.report.failed.could.not.execute.query.txt");
      _getLog().log(Log.ERROR, exc);
    } //--------end RendererException exception
    catch(DataRetrievalException dre) {
      outError = new ActionMessage("error.save.report.too.large.txt");
      _getLog().log(Log.ERROR, dre);
      //--------end DataRetrievalException
    } catch(IOException exc) {
      outError = new ActionMessage("error.save.report.failed.txt");
      _getLog().log(Log.ERROR, exc);
    } //END IOException
    catch(Exception cre) {
      outError = new ActionMessage("error.save.report.failed.txt");
      _getLog().log(Log.ERROR, cre);
    } 
    return outError;
  }

  
  /**
   * Save the current report as a template, using the field values set into this bean.
   * 
   * @param report
   * @param sharedOrPersonal - TemplateManager.SHARED to save to the shared
   *          templates folder, otherwise the user's templates folder is used.
   * @return <tt>ActionMessage</tt> if there was a save problem issue.
   */
  public synchronized ActionMessage saveTemplate(OpenReport report, Object sharedOrPersonal) {
    ActionMessage outError = null;
    try {
      ReportDescription reportDescription = new ReportDescription();
      //Folder to which the template is to be saved
      PathHelper pathHelper = _sessionScopeManager.getPathHelper();
      CitationUrl directoryPath;
      if (sharedOrPersonal == TemplateManager.SHARED)
      {
        //Save to shared templates folder
        directoryPath = pathHelper.getWRSSharedTemplatesDir();
      } 
      else
      {
        //Save to personal templates folder
        directoryPath = pathHelper.getUsersWRSTemplatesDir();
      } 
      
      if (directoryPath == null)
      {
        String msg = _sessionScopeManager.getL10N().
          getString("wrs.model.repository.adapter.reporttemplatemanager.NoPermission.txt");
        throw new CitationRepositoryException(11, msg);
      }
      
      _populateReportDescription(reportDescription, directoryPath.toUrlStr(),
        "Template" );
      outError = SaveReportUtil.saveTemplate(report, _sessionScopeManager, reportDescription, _getLog());
    } 
    catch (CitationRepositoryException exc)
    {
      outError = SaveReportUtil.transformExceptionForTemplates(exc, getReportName(), _getLog());
    }
    catch(CitationReportException cre) {
      outError = new ActionMessage("error.save.template.failed.txt");
      _getLog().log(Log.ERROR, cre);
    } 
    catch(Exception cre) {
      outError = new ActionMessage("error.save.template.failed.txt");
      _getLog().log(Log.ERROR, cre);
    } 
    return outError;
 }
  
  
  /**
   * Publish the report to the selected portal channel. Only the static
   * refresh option can be published.
   * 
   * @param openReport
   * @return <tt>ActionMessage</tt> if there was a publish problem.
   */
  public synchronized ActionMessage publish(OpenReport openReport) {
    ActionMessage outError = null;
    try {
      IPublishReport publisher = null;
      
      if (! _refreshOption.equals(SaveOptionFormBean.REFRESH_STATIC) ) {
        throw new PublishException(new IllegalStateException(),"invalid refresh option");
      }
      publisher = PublishFactory.newPublishReportInstance(
       2, _sessionScopeManager );
      
      WebReportInterface webReport = openReport.getWebReport();
     
      SASReport report = webReport.getSASReport();
      
      String reportName = getReportName();
      report.setName(reportName);
      
      //the publisher needs to know:
      //-which channel to publish to
      //-the description
      //-the report name
      //-the expiration setting.
      ChannelCache cache = _sessionScopeManager.getChannelCache();
      ChannelInterface channel = cache.getChannelInterface(_portalChannel);
      
      publisher.setChannel( channel );
      
      publisher.setDescription(getReportDescription());
      publisher.setReportName(reportName);
      int expiration = Integer.parseInt(_expirationLength);
      publisher.setExpiration(expiration);
      
      publisher.publish(webReport);
    } //end try block
    catch(PublishException pe) {
      _getLog().log(Log.ERROR, pe);
      outError = new ActionMessage("error.publish.report.failed.txt");
    }
    catch(Throwable t) {
      _getLog().log(Log.ERROR, t);
      outError = new ActionMessage("error.publish.report.failed.txt");
    }
    return outError;
  }
  
  private int _determineRefreshConversionType(boolean batchReportOriginally) {
    int refreshConversionType;
    
    if (batchReportOriginally) { 
      refreshConversionType = SaveOptionFormBean.REFRESH_AUTOMATIC.equals(getRefreshOption()) ?
        REFRESH_CONVERSION_MANUAL_TO_AUTO : REFRESH_CONVERSION_MANUAL_TO_MANUAL;
    } else {
      refreshConversionType = SaveOptionFormBean.REFRESH_AUTOMATIC.equals(getRefreshOption()) ?
        REFRESH_CONVERSION_AUTO_TO_AUTO : REFRESH_CONVERSION_AUTO_TO_MANUAL;
    }
    return refreshConversionType;
  }
  
  public String getReportWasSavedMsg() {
    return _reportWasSavedMsg;
  }

  public void setReportWasSavedMsg(String msg) {
    _reportWasSavedMsg = msg;
  }
  
  public String getReportWasSavedHTMLComment() {
    String comment = "";
    if (SHOW_COMMENT) {
      String saveMsg = getReportWasSavedMsg();
      if (saveMsg != null && !"".equals(saveMsg)) {
        comment = "\n<!-- SAVED(" + saveMsg + ")SAVED -->\n";
        setReportWasSavedMsg(null);
      }
    }
    return comment;
  }
  
  public int getRefreshConversionTypeOnSave() {
    return _refreshConversionTypeOnSave;
  }
  
  private void _setRefreshConversionTypeOnSave(int conversionType) {
    _refreshConversionTypeOnSave = conversionType;
  }
 
  /**
   * Field validation of our bean.
   */
  public ActionErrors validate(ActionMapping opt, HttpServletRequest req) {
    ActionErrors errors = new ActionErrors();
    _getLog().log(Log.DEBUG, "ENTERING validate");
    
    String reportName = getReportName(); 
    if (CommonUtils.isEmptyOrWhiteSpace(reportName)) {
      errors.add("reportName", new ActionMessage("error.save.reportName.required.txt"));
      return errors;
    }
    
    try {
      ReportDescription.validateReportName(reportName);
    }
    catch (IllegalArgumentException exc) {
      _getLog().log(Log.INFO, exc);
      ActionMessage error = new ActionMessage("error.reportName.illegalCharacters.fmt.txt",
													"\\\\ / : * ? \" < > | @ # &");
	  	errors.add("reportName", error);
    }
    
    _getLog().log(Log.DEBUG, "EXITING validate");
    return errors;
  }
  
  
  //dump of the bean's fields.
  public String toString() {
    StringBuffer outStr = new StringBuffer(100);
    outStr.append("\n").append(this.getClass().getName()).append(" Content dump:")
    .append("\n--------------------------------------")
    .append("\n\treport name: ").append(getReportName())
    .append("\n\treport description: ").append(getReportDescription())
    .append("\n\treport keywords: ").append(getKeywords())
    .append("\n\trefresh option: ").append(getRefreshOption())
    .append("\n\treadOnly: ").append(isReadOnly())
    .append("\n\tfolderSelectionArea: ").append(getFolderSelectionArea())
    .append("\n\tauto replace existing report: ").append(getAutoReplaceExistingReport())
    .append("\n\tsave confirmed: ").append(getSaveReportConfirmed())
    .append("\n--------------------------------------");
    return outStr.toString();    
  }
  
  //////////////////////////////////////////////////////////////////
  // "private" helper methods
  //////////////////////////////////////////////////////////////////
  
  /**
   * Sets up this class' initial set of values.
   */
  protected void _initialize() {
    setRefreshOption(REFRESH_MANUAL);
    setFolderSelectionArea(SaveOptionFormBean.SHARED_FOLDERS);
    setReadOnly(false);
  }

  /**
   * Internal method that populates a caller's report description with fields
   * from our bean.
   * 
   * @param   reportDescription
   * @param   directoryUrl
   * @param   type
   */
  private void _populateReportDescription(  ReportDescription reportDescription, 
                                            String directoryUrl, 
                                            Object type )
    throws CitationRepositoryException
  {
    int archivedMaximum = (isArchiveAllowed()) ? (new Integer(getArchiveMaximum())).intValue() : 0;
    
    //fails with CitationRepositoryException if the directory url cannot be parsed
    new CitationUrl(directoryUrl);
    
    ReportUtil.setUpReportDescriptionForSave( reportDescription, 
                                              directoryUrl, 
                                              getReportName(),
                                              getReportDescription(),
                                              getKeywords(),
                                              getAutoReplaceExistingReport() || getSaveReportConfirmed(),
                                              isReadOnly(), 
                                              type, 
                                              archivedMaximum );
  }
  
  private Log _getLog() {
    return (_sessionScopeManager==null) ? SessionScopeManager.getLogWOSession(this) :
                                          _sessionScopeManager.getLog(this);
  }
  
  /**
   * Determines the folder suggested to the user for saving: the last saved-to folder from the
   * user history (or the root folder), narrowed to its closest existing ancestor.
   */
    public CitationUrl getDefaultReportSaveFolder(SessionScopeManager smgr) {
        UserHistory userHistory = smgr.getUserHistory();
        CitationUrl defaultSaveDir = null;
        NameAndInfo folderEntry;
        
        try {
            //start from the last saved-to folder in the user history
            defaultSaveDir = userHistory.getReportFolder(UserHistory.OPERATION_SAVE_REPORT);
            if (defaultSaveDir == null) defaultSaveDir = smgr.getPathHelper().getRootFolderUrl();
            
            //fall back to the preferred root folder if no ancestor exists
            folderEntry = FolderSelectionUtil.closestExistingAncestor(defaultSaveDir, smgr);
            defaultSaveDir = folderEntry != null ? folderEntry.getUrl() : FolderSelectionUtil.getPreferredRootDir(smgr);
        } catch(CitationRepositoryException exc) {
          _getLog().log(Log.INFO, exc);
          folderEntry = null;
        }
        
        return defaultSaveDir;
  }
  
  /**
   * Obtain the ReportDestinationFolderChooser of this bean, creating it on first use.
   * @param smgr - the session scope manager used to create the chooser.
   * @return the instance of the ReportDestinationFolderChooser.
   */
  public ReportDestinationFolderChooser getReportDestinationFolderChooser(SessionScopeManager smgr) {
    if (_reportDestinationFolderChooser==null) {
      _reportDestinationFolderChooser = new ReportDestinationFolderChooser(1, smgr); 
    }
    return _reportDestinationFolderChooser;
  }
                      
  /**
  * Sets up the folder chooser for use in the save dialog: locale, action URL template,
  * image location and file activation behaviour.
  */
  public void initializeFolderChooser(HttpServletRequest request, HttpServletResponse response) {
    SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(request);
    ReportDestinationFolderChooser fileChooser = getReportDestinationFolderChooser(smgr);
    fileChooser.postConstructionSetup();
    
    // establish the correct locale for the selector before it's used.
    Locale userLocale = smgr.getLocale();
    fileChooser.setLocale(userLocale);
    
    String pattern = "javascript:void(cwSubmitSaveDialog('?CMDID=%CMDID&APNAME=%APNAME%DYNAMICATTRS{&%DYNAMICATTRS}'))";
    SimpleTemplate actionTemplate = new SimpleTemplate(pattern, '%', '{', '}');
    fileChooser.setURLTemplate(actionTemplate);
    HttpActionProvider ap = fileChooser.getActionProvider();
    ap.setImageLocation( ThemeUtils.getImageDir(request));
    
    ap.addExternalRequestParameter(null, "dialogCommand", "applyDialog");

    FileInformationTable detailView = fileChooser.getFileDetailsTable();
    
    //activating a report file calls the javascript save function
    NonFolderMutableActivationOverridePredicate saveFileActivationOverride = new NonFolderMutableActivationOverridePredicate();
    saveFileActivationOverride.setJavascriptFunctionName("wrsCommitSaveReport");
    detailView.setFileActivationOverridePredicate(saveFileActivationOverride);
     
    fileChooser.setInitialized(true);
  }
  
  
  /**
   * Gets called before the save dialog renders. Attaches the request and response to the chooser,
   * hides the location label, sorts the file list on first render, selects the current report's row,
   * and syncs the show-description check box with its cookie.
   */
  public void preRenderActivities( ReportDestinationFolderChooser fileChooser, 
                                   SaveOptionFormBean saveForm, 
                                   PageContext pgContext) 
    throws Exception {
    SessionScopeManager smgr = SessionScopeManager.getSessionScopeManager(pgContext.getRequest());
    OpenReport currentReport = OpenReportManager.getCurrentOpenReport(smgr);
    ReportDescription reportDescription = currentReport.getReportDescription();
    
    boolean isNewReport = !currentReport.hasBeenSaved();
    
    //a saved report that is not a template gets its row selected.
    String selectedReportUrl = "";
    if (!isNewReport && !reportDescription.isTemplate()) {
        selectedReportUrl = currentReport.getUrl().toUrlStr();
    } //end if

    fileChooser.setRequest((HttpServletRequest)pgContext.getRequest());
    fileChooser.setResponse((HttpServletResponse)pgContext.getResponse());
    
    WRSRemoteFileToolbar toolbar = (WRSRemoteFileToolbar)(Object)fileChooser.getToolbar();
    BaseLabel locationLabel = (BaseLabel)toolbar.getComponent("RFS_TOOLBAR_LOCATION_LABEL");
    if (locationLabel !=null) {
      locationLabel.setVisible(false);
    } //end if (locationLabel !=null)
    
    if (!fileChooser.hasBeenRendered()) {
       FileChooserModel rcModel = fileChooser.getFileChooserModel();
      fileChooser.sort(fileChooser.getFileDetailsTable(),rcModel,rcModel.getColumnName(0),0);
    } //end if (!fileChooser.hasBeenRendered())
    
    FileInformationTable reportFolderDetailTable = fileChooser.getFileDetailsTable();      
    reportFolderDetailTable.setId("folderDetailTable");

    int[] selectedIndices = new int[0];
    if (!CommonUtils.isEmptyOrWhiteSpace( selectedReportUrl)) {
      int fileRowIndex = reportFolderDetailTable.getRowObjectIndex(selectedReportUrl);
      if (fileRowIndex == -1) {
        //not found, select nothing
        selectedIndices = new int[0];
      } else {
        selectedIndices = new int[1];
        selectedIndices[0] = fileRowIndex;
      }//endifelse (fileRowIndex == -1)
    } else {
      selectedIndices= new int[0];
    }//end if (!CommonUtils.isEmptyOrWhiteSpace( selectedReportUrl))

    reportFolderDetailTable.setSelectedRowIndices(selectedIndices);
    
    ReportDestinationFolderChooserModel selectorModel = (ReportDestinationFolderChooserModel)fileChooser.getFileChooserModel();
    
    if (selectorModel != null)
        setParentFolderUrl(selectorModel.getLocation());

    BaseCheckBox showDescCb =
      (BaseCheckBox)toolbar.getComponent("RFS_TOOLBAR_SHOWDESCRIPTION_COMPONENT");
    String cbSelectedAsStr = ServletUtils.getWRSCookieAttribute("chooseReport.showDesc", (HttpServletRequest)pgContext.getRequest());
    boolean isChecked      = cbSelectedAsStr!=null && "true".equalsIgnoreCase(cbSelectedAsStr);
    showDescCb.setSelected(isChecked);

    //make sure description renderer in the table follows the cookie
    BaseFieldRenderer descriptionRenderer = reportFolderDetailTable.getDescriptionRenderer();
    descriptionRenderer.setVisible(isChecked);

    fileChooser.setupShowDescription(showDescCb, descriptionRenderer);
    
  } //END - preRender activities


  /**
   * Called after the save dialog renders; detaches the request and response from the chooser.
   * @param fileChooser - the file chooser this post render step is tied to
   * @param   saveForm   - the save options form
   */
  public void postRenderActivities( ReportDestinationFolderChooser fileChooser, 
                                    SaveOptionFormBean saveForm, 
                                    PageContext pgContext, 
                                    Log logger ) {
    fileChooser.setRequest(null);
    fileChooser.setResponse(null);
  }

      
  /**
   * Ensures the chooser has a model bound to the given repository, creating the model
   * or switching its repository as needed, and sets the parent folder url from the model's location.
   * 
   * @param reportDestinationFolderChooser - the ReportDestinationFolderChooser component to use
   * @param repository - the CitationRepositoryInterface to use
   * @throws CitationRepositoryException
   */
  public void ensureChooserModelExistsAndValid(ReportDestinationFolderChooser reportDestinationFolderChooser, CitationRepositoryInterface repository)
  throws CitationRepositoryException {
    ReportDestinationFolderChooserModel reportDestinationFolderChooserModel =
      (ReportDestinationFolderChooserModel)reportDestinationFolderChooser.getFileChooserModel();
    
    if (reportDestinationFolderChooserModel == null) {
      reportDestinationFolderChooserModel = new ReportDestinationFolderChooserModel(repository);
      reportDestinationFolderChooser.setModel(reportDestinationFolderChooserModel);
    } else if (reportDestinationFolderChooserModel.getRepository() != repository) {
      reportDestinationFolderChooserModel.changeCitationRepository(repository);
    }
    
    //activating a report file calls the javascript save function
    FileInformationTable fileInfoTable = reportDestinationFolderChooser.getFileDetailsTable();
    NonFolderMutableActivationOverridePredicate saveFileActivationOverride = new NonFolderMutableActivationOverridePredicate();
    saveFileActivationOverride.setJavascriptFunctionName("wrsCommitSaveReport");
    fileInfoTable.setFileActivationOverridePredicate(saveFileActivationOverride);
    
    if (reportDestinationFolderChooserModel!= null) reportDestinationFolderChooserModel.setUseCase(ReposRootsManager.REPOS_TYPE_REPORTS);
    setParentFolderUrl(reportDestinationFolderChooserModel.getLocation());
  }
  
  
  
  /**
   * Sets the previous report Url.
   */
  public void setPreviousReportUrl(CitationUrl reportUrl) {
    _previousReportUrl = reportUrl;
  }
  
 
  /**
  * Updates the ReportDestinationFolderChooserModel with the selected folder URL. This is just UI information;
  * the report itself is unaffected at this point.
  * 
  * @return the folder the chooser was set to.
  */
  public CitationUrl updateReportDestinationFolderChooserModel( 
    CitationUrl folderUrl,
    CitationRepositoryInterface repository,
    boolean useDefaultFolderIfNeeded,
    SessionScopeManager smgr,
    HttpServletRequest request,
    HttpServletResponse response,
    Object loggingCtx) throws Exception {
  
    //Note this only refers to the chooser used as the dlg destination
    ReportDestinationFolderChooser reportDestinationFolderChooser = getReportDestinationFolderChooser(smgr);
    ensureChooserModelExistsAndValid(reportDestinationFolderChooser, repository);

    FileChooserModel chooserModel = reportDestinationFolderChooser.getFileChooserModel();
          
    //clear the cached list and force a reload of the model.
    chooserModel.clearFileCache();

    CitationUrl targetFolder = _getTargetFolderForChooser(folderUrl, repository, useDefaultFolderIfNeeded);
    chooserModel.setLocation(targetFolder.toUrlStrWOPathUrlType());
    
    reportDestinationFolderChooser.setModel( chooserModel );
    
    if (chooserModel.isReloadFromCacheNeeded()) chooserModel.loadFilesFromCache();

    return targetFolder;
  }
  

  
  
  /**
   * Determine what the initial selected folder should be for the ReportDestinationFolderChooser.
   * 
   * @param folderUrl the URL of the folder selected as the target folder.
   * @param repository we need to do file browsing.
   * @param useDefaultFolderIfNeeded if false, null is returned when folderUrl is not an existing folder.
   */
  private CitationUrl _getTargetFolderForChooser(CitationUrl folderUrl, CitationRepositoryInterface repository, boolean useDefaultFolderIfNeeded) {
    //is the initial folder legal?
    SessionScopeManager smgr = repository.getSessionManager();
    BrowseMetadataInterface browseMD = BrowseMetadataHelper.getSingleEntry(folderUrl, smgr);    

    CitationUrl targetFolder = null;
    if ( browseMD != null && browseMD.isAFolder()) {
      //Specified folder exists as a folder; use its closest existing ancestor if one is found
      CitationUrl closestFolder = FolderSelectionUtil.closestExistingAncestorFolderUrl(folderUrl, repository);
      
      if (closestFolder == null) {
        targetFolder = folderUrl;
      } else {
        targetFolder = closestFolder;
      }
      return targetFolder ;
    }
    
    
    //cached folder doesn't exist or not even a folder!
    if (useDefaultFolderIfNeeded == false) {
      return null;
    }
        
    return _determineDefaultSelectionFolder(folderUrl, repository);
  }
  
  
  /**
   * Update the initially selected folder ReportDestinationFolderChooser.
   * @param smgr
   * @return the folder of the previously saved report, or the default save folder.
   */
  public CitationUrl updateInitialSelectedFolderForSelector(SessionScopeManager smgr) {
    OpenReport currentReport = OpenReportManager.getCurrentOpenReport(smgr);
    ReportDescription reportDescription = currentReport.getReportDescription();
    boolean isNewReport = !currentReport.hasBeenSaved();
    CitationUrl folderUrl = null;
    
    String strSaveFolderUrl = null;
    if  (!isNewReport && !CommonUtils.isEmptyOrWhiteSpace( reportDescription.getDirectoryPath() )) {
      //if the report declares a directory, use to save as the new report's "previous report".
      try {
          if (!reportDescription.isTemplate()) {
            CitationUrl previousReportUrl = new CitationUrl(reportDescription, smgr);
            setPreviousReportUrl(previousReportUrl);
            folderUrl = new CitationUrl(previousReportUrl.toPathUrl());
            strSaveFolderUrl = folderUrl.toUrlStr(); 
          }
        } catch(CitationRepositoryException exc1) {
          strSaveFolderUrl = null; 
        } //end try
    } //end if

    // no folder from the report itself, so use the default based on history and preferences.
    if (CommonUtils.isEmptyOrWhiteSpace(strSaveFolderUrl) ) {
      _getLog().log(Log.DEBUG, 
        "Not enough info in ReportDescription to create url. Fetching default based on history & prefs...");
      folderUrl = getDefaultReportSaveFolder(smgr);
      strSaveFolderUrl = folderUrl.toUrlStr();
    } //end if (CommonUtils.isEmptyOrWhiteSpace( strSaveFolderUrl) )
    
    return folderUrl;
  }
  
  /**
   * Choose a selection folder that exists: the closest existing ancestor of the given folder,
   * or the legacy shared folder as the last resort.
   * @return the calculated default folder to use.
   */
  private static CitationUrl _determineDefaultSelectionFolder(CitationUrl folderUrl, CitationRepositoryInterface repository) {
      CitationUrl targetFolder = FolderSelectionUtil.closestExistingAncestorFolderUrl(folderUrl, repository);
      
      //nothing there?? go for the last resort!
      if (targetFolder == null) {
        SessionScopeManager smgr = repository.getSessionManager();
        PathHelper pathHelper = smgr.getPathHelper();
        targetFolder = pathHelper.getWRSLegacySharedDir(true);
      } //end if (targetFolder == null)
      
      return targetFolder;
  }
   
} //end class SaveOptionFormBean
