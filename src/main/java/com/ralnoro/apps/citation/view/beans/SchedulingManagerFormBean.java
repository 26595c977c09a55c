package com.ralnoro.apps.citation.view.beans;

import com.ralnoro.apps.citation.model.bursting.WRSBurstDefInterface;
import com.ralnoro.apps.citation.model.bursting.WRSBurstHelper;
import com.ralnoro.apps.citation.model.repository.adapter.CitationFileInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.scheduler.ScheduleManager;
import com.ralnoro.apps.citation.model.scheduler.ScheduledReportEntryInterface;
import com.ralnoro.apps.citation.model.scheduler.WRSSchedulerException;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.contentgeneration.ContextMenu;
import com.ralnoro.apps.citation.view.util.ThemeUtils;
import com.ralnoro.servlet.tbeans.menus.model.PopupMenuItem;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.servlet.jsp.PageContext;

import org.apache.struts.action.ActionForm;

/**
 * SchedulingManagerFormBean manages display and manipulation of scheduled
 * and previously executed scheduled reports.
 */

public class SchedulingManagerFormBean extends ActionForm {

  // value for apply command
  public static final String APPLY_COMMAND_REFRESH = "APPLY_COMMAND_REFRESH";
  public static final String APPLY_COMMAND_DELETE = "APPLY_COMMAND_DELETE";
  
  private SessionScopeManager _sessionScopeManager;
  private List _historyList = new ArrayList();
  private List _scheduledList = new ArrayList();
  private L10N l10n;
  private String _updateTime = "";
  private DateFormat _df = null;
  
  /**
   * Defaults to refresh, so a request that sets no command reloads the lists.
   */
  private String _applyCommand = APPLY_COMMAND_REFRESH;
  private String _urlToDelete = null;
  private String _errorMessage = "";

  /**
  * Associates this SchedulingManagerFormBean with the current SessionScopeManager
  * and takes the localization bundle from it.
  * This method should be called first before retrieving information about schedules 
  * and reports for this SchedulingManagerFormBean.
  * @param sessionScopeManager SessionScopeManager bean
  */
  public void setSessionScopeManager(SessionScopeManager sessionScopeManager) {
	  // This must run before any other method: every lookup below uses the session manager or the
	  // localization bundle taken from it, and both are null until then.
	  _sessionScopeManager = sessionScopeManager;
	  l10n = _sessionScopeManager.getL10N();
  }
  
  /**
   * Gets the current scheduled and history entries.
   */
  public void getScheduledReportEntries() {
	  ScheduleManager scheduleManager = _sessionScopeManager.getScheduleManager();
	  // The formatter is built once per bean with the session locale and time zone as they are at
	  // that point; later changes to either are not picked up until a new bean is made.
	  if (_df == null) {
	    _df = DateFormat.getDateTimeInstance(DateFormat.MEDIUM,
	                                         DateFormat.LONG,
	                                         _sessionScopeManager.getLocale());
	    _df.setTimeZone(_sessionScopeManager.getTimeZone());
	  }
	  
	  try {
		// The two arrays and the fill time come from one holder, so the lists and the update time
		// always describe the same load.
		ScheduleManager.ScheduledReportEntriesHolder holder = scheduleManager.getScheduledReportEntries();
	    ScheduledReportEntryInterface[] history = holder.getHistory();
	    ScheduledReportEntryInterface[] scheduled = holder.getScheduled();
	    // Arrays.asList gives fixed-size lists backed by the arrays; callers can read them but
	    // cannot add or remove entries.
	    _historyList = Arrays.asList(history);
	    _scheduledList = Arrays.asList(scheduled);
	    _updateTime = _df.format(holder.getDateScheduledReportEntriesFilled());
	    // A successful load clears any message left by an earlier failure.
	    _errorMessage = "";
	  } catch (WRSSchedulerException e) {
      /*
       * reset the lists if they have been filled.
       */

      _historyList = new ArrayList();
      _scheduledList = new ArrayList();
      _updateTime = "";
      _getLog().log(Log.ERROR, e);
      // The shown message comes from the root exception, not from the wrapper.
      _errorMessage = e.getRootException().getMessage();
	  }
  }
  
  /**
   * Gets the error message if there was a problem filling the history and scheduled lists
   * @return the error message related to the exception caught, or empty string
   */
  public String getErrorMessage() {
	 return _errorMessage;  
  }
 
  /**
  * 
  * @return String representing the apply command for this bean
  */
  public String getApplyCommand() {
	return _applyCommand;  
  }
  
  /**
  * Sets the apply command for the bean.  
  * There are two possible values for command:  
  * APPLY_COMMAND_REFRESH - which forces the lists to be updated with latest information 
  *          from the repository/schedule cache
  * APPLY_COMMAND_DELETE - which deletes the job given by getUrlToDelete()
  * @param command  the apply command, either APPLY_COMMAND_DELETE or APPLY_COMMAND_REFRESH
  */
  public void setApplyCommand(String command) {
	_applyCommand = command;  
  }
  
  /**
  * 
  * @return String representing the URL to delete - used for delete job apply command
  */
  public String getUrlToDelete() {
	return _urlToDelete;  
  }
  
  /**
  * Sets the URL of the scheduling job to delete.  
  * Must be used in conjunction with setApplyCommand(String command) method 
  * to set command as APPLY_COMMAND_DELETE.   
  * @param url the URL of the scheduling job entry to delete
  */
  public void setUrlToDelete(String url) {
	_urlToDelete = url;  
  }
  
  
  /**
   * Gets a list of scheduled reports and folders.
   * 
   * @return List scheduled reports and folders
   */
  public List getScheduled() {
	  return _scheduledList;
  }
  
  /**
   * Gets the number of scheduled items.
   * @return number of scheduled items
   */
  public int getNumberofScheduled() {
	  return _scheduledList.size();
  }
  
  /**
   * Gets a list of history entries.
   *
   * @return List history entries
   */
  public List getHistory() {
	  return _historyList;
  }
  
  /**
   * Gets the number of history entries
   * @return number of history entries
   */
  public int getNumberofHistory() {
	  return _historyList.size();
  }

  
  /**
   * Refreshes the schedule and history entries from the repository.
   */
  public void refresh() {
	  _errorMessage = "";
   	  ScheduleManager scheduleManager = _sessionScopeManager.getScheduleManager();
	  // The cache is invalidated first so the following load goes back to the repository instead
	  // of returning the cached entries.
	  scheduleManager.invalidateEntriesCache();
	  getScheduledReportEntries();
  }
  
  /**
   * Gets the context menu for the entries
   * @param pageContext PageContext
   * @param entryNumber the position in the scheduled list
   * @return context menu
   */   
  public ContextMenu getContextMenu(PageContext pageContext, int entryNumber) {
	// Menu target ids are 1-based: entry 0 attaches to "layoutButton1", entry 4 to
	// "layoutButton5", so the page must number its row buttons from one.
	String targetId = new StringBuffer("layoutButton").append(entryNumber+1).toString();
        
    ContextMenu contextMenu = new ContextMenu(pageContext,
	                                          "schedulingManagerMenu",
                                              null);
    PopupMenuItem m;
    String rName = "";
    // Burst is tested before report, so a burst definition whose URL also looks like a report gets
    // the distribute item, not edit. Keep this order in sync with getMenuLabels and
    // getScheduledImage.
    if (getIsBurst(entryNumber)) {
    	m = contextMenu.addJavascriptMenuItem("schedule.manager.distributeReport.txt", "cwSchedulingManagerDistribute()", false);
    	m.setHandle("burst");
    } else if (getIsReport(entryNumber)) {
        m = contextMenu.addJavascriptMenuItem("schedule.manager.editSchedule.txt", "cwSchedulingManagerEdit()", false);
    	m.setHandle("report");
    } else {
        m = contextMenu.addJavascriptMenuItem("schedule.manager.editFolderSchedule.txt", "cwSchedulingManagerEdit()", false);
        m.setHandle("folder");
    } 
    // The delete item always comes second, after the distribute or edit item; only its label and
    // JavaScript function depend on whether the entry is a burst definition.
    rName = (getIsBurst(entryNumber)) ? "schedule.manager.deleteDistribution.txt" : "schedule.manager.deleteSchedule.txt";
    String deleteFn = (getIsBurst(entryNumber)) ? "cwSchedulingManagerDeleteDistribution()" : "cwSchedulingManagerDeleteSchedule()";
    m = contextMenu.addJavascriptMenuItem(rName, deleteFn, false);
	m.setHandle("delete");

    contextMenu.attachTo(targetId, "onclick", null);
    return contextMenu;
  }
  
  /**
   * Gets the JavaScript array of the drop down menu labels.
   * @param entryNumber the entry number
   * @return the JavaScript array of the menu labels
   */   
  public String getMenuLabels(int entryNumber) {
	StringBuffer schedulingManagerMenuLabels = new StringBuffer("new Array(");
    if (getIsBurst(entryNumber)) {
    	schedulingManagerMenuLabels.append("\'").append(PagePropertyBean.escapeQuotes(l10n.getString("schedule.manager.distributeReport.txt"))).append("\'");
    } else if (getIsReport(entryNumber)) {
    	schedulingManagerMenuLabels.append("\'").append(PagePropertyBean.escapeQuotes(l10n.getString("schedule.manager.editSchedule.txt"))).append("\'");
    } else {
    	schedulingManagerMenuLabels.append("\'").append(PagePropertyBean.escapeQuotes(l10n.getString("schedule.manager.editFolderSchedule.txt"))).append("\'");
    } 
	// The second label is always the plain delete-schedule text, even for burst entries, whose
	// context menu uses the delete-distribution text instead.
	schedulingManagerMenuLabels.append(",\'").append(PagePropertyBean.escapeQuotes(l10n.getString("schedule.manager.deleteSchedule.txt"))).append("\'");
	schedulingManagerMenuLabels.append(")");		
    return schedulingManagerMenuLabels.toString();
  }

  /**
   * Gets the drop down menu links for each side nav row
   * @param entryNumber the entry number
   * @return the link
   */
  public String getMenuLinks(int entryNumber) {
	StringBuffer schedulingManagerMenuLinks = new StringBuffer("new Array(");
    // Without the bursting capability every row links to edit, even a burst definition; with it,
    // burst rows link to distribute. Labels in getMenuLabels do not check this capability.
    if (_sessionScopeManager.getCapabilities().isBurstingAllowed()) {
    	if (getIsBurst(entryNumber)) {
          schedulingManagerMenuLinks.append("\'")
                              .append("JAVASCRIPT")
                              .append("|cwSchedulingManagerDistribute()\'");  	
    	} else {
          schedulingManagerMenuLinks.append("\'")
                              .append("JAVASCRIPT")
                              .append("|cwSchedulingManagerEdit()\'");	        	    		
    	}
    } else {
      schedulingManagerMenuLinks.append("\'")
                            .append("JAVASCRIPT")
                            .append("|cwSchedulingManagerEdit()\'");  	
    }
	// Each link has the form 'JAVASCRIPT|function()', and the array order must match
	// getMenuLabels: first the action, then delete.
	schedulingManagerMenuLinks.append(",\'")
	                      .append("JAVASCRIPT")
	                      .append("|cwSchedulingManagerDelete()\'");		
    schedulingManagerMenuLinks.append(")");		
    return schedulingManagerMenuLinks.toString();
  }

  /**
   * Gets the image for scheduled items indicated by the entry number
   * @param entryNumber the entry number in the scheduled list
   * @return image src string
   */
  public String getScheduledImage(int entryNumber) {
	String image = "";
	if (getIsBurst(entryNumber)) {
      image = ThemeUtils.getImageSourceURL(_sessionScopeManager,"wrs_burst-icon");  	
	} else if (getIsReport(entryNumber)) {
	  image = ThemeUtils.getImageSourceURL(_sessionScopeManager,"wrs_report");
	} else {	
      image = ThemeUtils.getImageSourceURL(_sessionScopeManager,"wrs_Folder");
	}
    return image;
  }
  
  /**
   * Gets image for history entry items indicated by the entry number
   * @param entryNumber the entry number in the history list
   * @return image src string
   */
  public String getHistoryImage(int entryNumber) {
	// History rows are looked up in the history list; getScheduledImage uses the scheduled list,
	// so the two indices must not be mixed.
	ScheduledReportEntryInterface scheduledReport = (ScheduledReportEntryInterface) _historyList.get(entryNumber);
	String image = "";	  
	if (scheduledReport.isBurstDefinition()) {
      image = ThemeUtils.getImageSourceURL(_sessionScopeManager,"wrs_burst-icon");  	
	} else if (scheduledReport.getUrl().maybeIsReport()) {
	  image = ThemeUtils.getImageSourceURL(_sessionScopeManager,"wrs_report");
	} else {    
	  image = ThemeUtils.getImageSourceURL(_sessionScopeManager,"wrs_Folder");
	}
	return image;
  }  

  /**
   * Gets the name for the scheduled report given by entry number
   * @param entryNumber the entry number
   * @return name of scheduled item indicated by the entry number
   */
  public String getScheduledName(int entryNumber) {
	  ScheduledReportEntryInterface scheduledReport = (ScheduledReportEntryInterface) _scheduledList.get(entryNumber);
  	  return scheduledReport.getName();
  }
  
  /**
   * Gets the name for the entry given by entry number
   * @param entryNumber the entry number
   * @return name of history entry indicated by the entry number
   */
  public String getHistoryName(int entryNumber) {
	  ScheduledReportEntryInterface scheduledReport = (ScheduledReportEntryInterface) _historyList.get(entryNumber);
  	  return scheduledReport.getName();
  }

  /**
   * Gets a status string of the report
   * @param entryNumber the row 
   * @return status string
   */
  public String getStatus(int entryNumber) {
	// Status codes are read from the history list, so entryNumber here is a history row, not a
	// scheduled row. Codes 1, 3 and 4 have their own text; every other code, including unknown
	// ones, shows as failed.
	int status = getStatusCode(entryNumber); 
    // The failed text is loaded once before the switch and again by the default case, so message
    // is never null after the switch.
    String message = l10n.getString("schedule.manager.failed.txt");  
    switch (status) {
	  case 1 :
		  message = l10n.getString("schedule.manager.scheduled.txt");
		  break;
	  case 3 :
		  message = l10n.getString("schedule.manager.executed.txt");
		  break;
	  case 4 :
		  message = l10n.getString("schedule.manager.running.txt");
		  break;
	  default:
		  message = l10n.getString("schedule.manager.failed.txt");
		  break;
    }
    return message;
  }

  /**
   * Gets the status code for the report
   * @param entryNumber the row
   * @return status code
   */
  public int getStatusCode(int entryNumber) {
	ScheduledReportEntryInterface scheduledReport = (ScheduledReportEntryInterface) _historyList.get(entryNumber);
    return scheduledReport.getStatusCode();
  }

  /**
   * Gets the  time stamp of the entry given by entry number
   * @param entryNumber the entry number
   * @return timestamp string of scheduled item indicated by the entry number
   */
  public String getScheduledTimestamp(int entryNumber) {
	ScheduledReportEntryInterface scheduledReport = (ScheduledReportEntryInterface) _scheduledList.get(entryNumber);
	return scheduledReport.getTimestampStr();
  }

  /**
   * Gets the time stamp of the entry given by row number
   * @param entryNumber the entry number
   * @return timestamp string of history entry indicated by the entry number
   */
  public String getHistoryTimestamp(int entryNumber) {
	ScheduledReportEntryInterface scheduledReport = (ScheduledReportEntryInterface) _historyList.get(entryNumber);
	return scheduledReport.getTimestampStr();
  }
  
  /**
   * Gets the CitationUrl object for a given scheduled item indicated by entry number.
   * If scheduled is a burst definition, the CitationUrl for the burst definition is
   * returned.
   * @param entryNumber the entry number in the scheduled report/content list
   * @return CitationUrl of the given item
   */
  public CitationUrl getUrl(int entryNumber) {
	ScheduledReportEntryInterface scheduledReport = (ScheduledReportEntryInterface) _scheduledList.get(entryNumber);
    return scheduledReport.getUrl();
  }

  /**
   * Gets the URL String for a given scheduled item indicated by the entry number.
   * If scheduled is a burst definition, the CitationUrl for the burst report corresponding
   * to the definition is returned.
   * @param entryNumber the entry number in the scheduled report/content list
   * @return string representing the CitationUrl of the given item
   */
  public String getReportUrl(int entryNumber) {
  	CitationUrl url = null;
	ScheduledReportEntryInterface scheduledReport = (ScheduledReportEntryInterface) _scheduledList.get(entryNumber);
    // Only burst definitions are resolved through WRSBurstHelper to the report they distribute;
    // any other entry returns its own URL.
    if (scheduledReport.isBurstDefinition()) {
      try {
	    WRSBurstHelper burstHelper = new WRSBurstHelper(_sessionScopeManager);
	    WRSBurstDefInterface burstDefinition =
	      burstHelper.getBurst(scheduledReport.getUrl());
	    // If no burst definition is found for the URL, the definition's own URL is used instead.
	    if (burstDefinition == null) {
          url = scheduledReport.getUrl();
	    } else {
	      CitationFileInterface report = burstDefinition.getReport();
	      // A definition without a report yields an empty string rather than a URL.
	      if (report == null) {
		    return "";
		  }
		  url = report.getCitationUrl();
		}
      } catch (Exception e) {
        _getLog().log(Log.ERROR, e);
        return "";
      }
	} else {
      url = scheduledReport.getUrl();
	}
    return url.toUrlStr();
  }

  /**
   * Returns true if the scheduled report has failed
   * @param entryNumber the entry number in the history list
   * @return true if the scheduled report has failed
   */
  public boolean getIsFailed(int entryNumber) {
	ScheduledReportEntryInterface scheduledReport = (ScheduledReportEntryInterface) _historyList.get(entryNumber);
    return scheduledReport.isFailure();
  }
  
  /**
   * Returns true if the entry is a batch definition
   * @param entryNumber the entry number in the scheduled list
   * @return true if the entry is a batch definition
   */
  public boolean getIsBatch(int entryNumber) {
	ScheduledReportEntryInterface scheduledReport = (ScheduledReportEntryInterface) _scheduledList.get(entryNumber);
    return scheduledReport.isBatchDefinition();
  }
  
  /**
   * Returns true if the entry is a burst definition
   * @param entryNumber the entry number in the scheduled list
   * @return true if the entry is a burst definition
   */
  public boolean getIsBurst(int entryNumber) {
	ScheduledReportEntryInterface scheduledReport = (ScheduledReportEntryInterface) _scheduledList.get(entryNumber);
    return scheduledReport.isBurstDefinition();
  }
  
  /**
   * Returns true if entry may be a report.
   * @param entryNumber the row index
   * @return true if entry is a report.
   */
  public boolean getIsReport(int entryNumber) {
	ScheduledReportEntryInterface scheduledReport = (ScheduledReportEntryInterface) _scheduledList.get(entryNumber);
	return scheduledReport.getUrl().maybeIsReport();
  }
  
  /**
   * Gets the time scheduled or history entries were last updated
   * @return the time string for when the scheduled or history information were last updated
   */
  public String getUpdateTime() {
	return _updateTime;  
  }
  
  
  /**
   * Falls back to a session-less log when setSessionScopeManager has not been called yet.
   */
  private Log _getLog() {
      return (_sessionScopeManager == null) ? SessionScopeManager.getLogWOSession(this) :
             _sessionScopeManager.getLog(this);
    }

}
