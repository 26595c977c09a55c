package com.ralnoro.apps.citation.view.beans.reportmanagement;

import com.ralnoro.apps.citation.model.report.RenderingFactory;
import com.ralnoro.apps.citation.model.report.WebReportInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.repository.adapter.ReportDescription;
import com.ralnoro.apps.citation.model.rom2.CitationReport;
import com.ralnoro.apps.citation.model.user.LogoffListenerInterface;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.apps.citation.webreport.RendererException;
import com.ralnoro.report.models.ReportUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMessage;

public class OpenReportManager
    implements LogoffListenerInterface
{
    
    public static final int REPORT_SESSION_MODE_UNKNOWN = -1; //no mode is known, e.g. because no report is open
    public static final int REPORT_SESSION_MODE_BUILDER = 0;
    public static final int REPORT_SESSION_MODE_VIEWER = 1;
    public static final int REPORT_SESSION_MODE_WIZARD = 2;
    
    private static final int _REPORT_CHAINING_NEW      = 0;
    private static final int _REPORT_CHAINING_BREAK    = 1;
    private static final int _REPORT_CHAINING_CONTINUE = 2;
    /**
     * This value is read once, when the class loads. It is the number of linked reports kept open,
     * counting the current one.
     */
    private static final int _MAX_REPORT_LINK_CHAIN_SIZE = 
                               PropertyHelper.getPropertyAsInt("wrs.open.report.max.links", 10);
    
    private static final OpenReportCounter _openReports;
    
    static{
      // Each stylesheet path listed in the property is passed to ReportUtils before any manager
      // exists.
      String[] cssPath = PropertyHelper.getCommaDelimitedProperty("sas.wrs.style.css");
      for (int i = 0; i < cssPath.length; i++) {
        ReportUtils.getDefaultSchemes(cssPath[i]);
      }
      _openReports = new OpenReportCounter();
    }
    
    private SessionScopeManager _smgr = null;
    private Object              _currentReportLock = new Object();
    private OpenReport          _openReport = null;
    private List                _peripheralReports = Collections.synchronizedList(new LinkedList());
    
    /**
     * A manager already registered with the session is taken off the shutdown list before this one
     * replaces it. This way only one manager per session gets logoff and memory callbacks.
     */
    private OpenReportManager(SessionScopeManager smgr) {
      _smgr = smgr;
      OpenReportManager orm = smgr.getOpenReportManager();
      if (orm != null) {
        smgr.deregisterForShutdown(orm);
      }
      smgr.setOpenReportManager(this);
      smgr.registerForShutdown(this);
    }
    
    public static OpenReportManager getOpenReportManager(SessionScopeManager smgr) {
        OpenReportManager manager;
        // The lock on the session manager makes two concurrent first requests in one session share
        // a single manager.
        synchronized (smgr) {
            manager = smgr.getOpenReportManager();
            if (manager == null) {
                manager = new OpenReportManager(smgr);
                smgr.setOpenReportManager(manager);
            }
        }
        return manager;
    }
    
    public static OpenReport getCurrentOpenReport(SessionScopeManager smgr) {
      return getOpenReportManager(smgr).getCurrentOpenReport();
    }
    
    
    /**
     * The URL is taken as given and typed as a report. Repository failures are passed on to the
     * caller.
     */
    public static CitationUrl parseReportUrl(SessionScopeManager sessionScopeManager, String reportSBIPUrl) throws CitationRepositoryException {
        ReportDescription rd = new ReportDescription();
        rd.setType("Report");
        rd.setUrl(reportSBIPUrl, false);
        return new CitationUrl(rd, sessionScopeManager);
    }
    
    
    private SessionScopeManager _getSessionScopeManager() {
        return _smgr;
    }
    
    private Log _getLog() {
        return _getSessionScopeManager().getLog(this);
    }
    
    private String _getL10NString(String key) {
        return L10N.getL10N(_getSessionScopeManager()).getString(key);
    }
    
    /**
     * Synchronized so the current report and its previous link are read consistently with chain
     * changes.
     */
    public synchronized boolean hasOpenPreviousReport() {
        OpenReport currentReport = getCurrentOpenReport();
        return currentReport != null &&
                currentReport.getPreviousReport() != null &&
                !currentReport.getPreviousReport().isClosed();
    }
    
    
    public Object getCurrentReportLock() {
        return _currentReportLock;
    }
    
    public OpenReport getCurrentOpenReport() {
        return _openReport;
    }
    
    public static int getReportSessionMode(SessionScopeManager smgr) {
      return getOpenReportManager(smgr).getReportSessionMode();
    }
    
    /**
     * -1 equals REPORT_SESSION_MODE_UNKNOWN.
     */
    public int getReportSessionMode() {
      //if there is no current open report then we are definitely not in a mode
      return _openReport == null ? -1 : _openReport.getReportSessionMode();
    }
    /**
     * The mode lives on the current report, so it is lost whenever the current report changes.
     */
    private void setReportSessionMode(int mode) {
      //if there is no current open report then there is nothing to set the mode for
      if (_openReport != null) {
          _openReport.setReportSessionMode(mode);
      }
    }
    
    public void setReportSessionModeToBuilder() {
        setReportSessionMode(REPORT_SESSION_MODE_BUILDER);
    }
    public void setReportSessionModeToViewer() {
        setReportSessionMode(REPORT_SESSION_MODE_VIEWER);
    }
    public void setReportSessionModeToWizard() {
        setReportSessionMode(REPORT_SESSION_MODE_WIZARD);
    }
    
    /**
     * Makes the previous report in the chain the current one and closes the current report.
     * This should always be called within a try/catch block.
     * @return -  The open Report object.
     * @throws java.lang.IllegalStateException - there is no current report, or the previous report is missing or closed.
     */
    synchronized public OpenReport openPreviousReport() throws Exception {
        
        OpenReport currentReport = getCurrentOpenReport();
        if (currentReport == null) {
            // this should never happen
            throw new IllegalStateException(
                    "NULL current report encountered during request to open previous report.");
        }

        OpenReport previousReport = currentReport.getPreviousReport();
        if (previousReport == null) {
            // this should never happen
            throw new IllegalStateException(
                    "NULL previous report encountered during request to open previous report.");           
        }

        if (previousReport.isClosed())
        {
            // this should never happen
            throw new IllegalStateException(
                    "Closed previous report encountered during request to open previous report.");           
        }
        else
        {
            _changeOpenReport(previousReport, _REPORT_CHAINING_BREAK);
            return previousReport;
        }
    }    
    
    synchronized public OpenReport openReport(CitationUrl reportUrl,
                                              boolean linkFromCurrentReport) throws Exception {
        
        SessionScopeManager smgr = _getSessionScopeManager();
        try {
            // this should also reset the notion of "current report", pending association w/ a (new) open report
            WebReportInterface webReport = RenderingFactory.getWebReportInterface(reportUrl, smgr);
            OpenReport openReport = new OpenReport(webReport, smgr);
            openReport.resetUnsavedChangesFlag();
            
            int reportChaining = _REPORT_CHAINING_NEW;
            // Linking needs an existing current report. Otherwise the old chain, if any, is closed
            // and the new report starts a fresh one.
            if (getCurrentOpenReport() != null && linkFromCurrentReport) {
                reportChaining = _REPORT_CHAINING_CONTINUE;
            }
            return _changeOpenReport(openReport, reportChaining);
            
        }
        catch (RuntimeException rtExc) {
            _getLog().log(Log.ERROR, rtExc);
            throw rtExc;
        } 
        catch (Exception exc) {
            _getLog().log(Log.INFO, exc);
            throw exc;
        } 
    }
    
    
    /**
     * This allows the opening of additional reports that are peripheral to the currently open report
     * chain.
     * <p>
     * Unlike openReport(), reports opened via this method do not become the current report and are not
     * closed together with the current report chain.
     * <p>
     * After returning a reference to the OpenReport object, the caller MUST call closeExtraReport() to release the
     * server-side resources associated with the peripheral report. Remaining extra reports are also closed by
     * closeExtraReports(), on logoff and on an absolute memory reclaim.
     */
    public OpenReport openExtraReport(CitationUrl reportUrl, ActionErrors errors) {

        SessionScopeManager smgr = _getSessionScopeManager();
        try {
            WebReportInterface webReport = RenderingFactory.getWebReportInterface(reportUrl, smgr);
            OpenReport openReport = new OpenReport(webReport, smgr);
            openReport.resetUnsavedChangesFlag();
            
            // The report is tracked only after it has been built successfully, so a failed open
            // leaves nothing to close.
            _peripheralReports.add(openReport);

            return openReport;
        }
        catch (Exception exc) {
            if (errors != null) {
                errors.add("org.apache.struts.action.GLOBAL_MESSAGE", _translateOpenReportException(exc, reportUrl));
            }
            return null;
        }
    }
    
    /**
     * This allows the opening of an extra new report
     */
    public OpenReport openExtraReport() throws Exception {

        try {
            SessionScopeManager smgr = _getSessionScopeManager();
            OpenReport openReport = new OpenReport(new CitationReport(smgr), smgr); 
            openReport.resetUnsavedChangesFlag();
            
            _peripheralReports.add(openReport);

            return openReport;
        } 
        catch (Exception exc) {
            _getLog().log(Log.ERROR, exc);
            throw exc;
        } 
    }
    
    /**
     * Falling back to the previous report closes the current report only. If that fails, the whole
     * chain is closed with no current report left.
     */
    public void abandonOpenReport() { 
        // exit the current report.  If there is previous report, go to it.  If no previous report exists,
        // just close it.

        if (_openReport == null) {
            // do nothing, we really have nothing open.
        } else if (hasOpenPreviousReport()) {
            try {
                openPreviousReport();
            } catch(Exception e) {
                // couldn't open previous report.  This report just closes as it is abandoned
                _changeOpenReport(null, _REPORT_CHAINING_NEW);
            }
        } else {
            // no open prior report, so just close-up shop.
            _changeOpenReport(null, _REPORT_CHAINING_NEW);
        }
    }
    
    public void closeOpenReport() {
        if (null != _openReport) {
            _changeOpenReport(null, _REPORT_CHAINING_NEW);
        }
    }
    
    public void closeExtraReports() {
        List peripheralReportsCopy;
        // The list is copied and cleared under its lock, and the reports are closed outside the
        // lock. Reports added concurrently after the copy are not closed by this call.
        synchronized (_peripheralReports) {
            if (_peripheralReports.isEmpty()) {
                return;
            }
            peripheralReportsCopy = new LinkedList(_peripheralReports);
            _peripheralReports.clear();
        }
        // Every report in the copy is closed even if some closes fail. Only the last
        // RuntimeException is rethrown after the loop.
        RuntimeException capturedRuntime = null;
        Iterator itor = peripheralReportsCopy.iterator();
        while (itor.hasNext()) {
          try {
            OpenReport report = (OpenReport)itor.next();
            report.close();
          }catch (RuntimeException e) {
            capturedRuntime = e;
          }
        }      
        if (capturedRuntime != null) {
          //we don't want to throw the exception until after all the 
          //requested closes have been called
          throw capturedRuntime;
        }
    }
    
    public void closeExtraReport(OpenReport report) {
        // The report is closed while the list lock is held, so other threads calling isExtraReport
        // or openExtraReport wait until the close finishes.
        synchronized (_peripheralReports) {
            if (!_peripheralReports.contains(report)) {
                throw new IllegalArgumentException("The report was not found in the collection "
                        + "of extra reports. The closeExtraReport() method is only to be used "
                        + "for reports opened using openExtraReport()");
            } else {
                _peripheralReports.remove(report);
                report.close();
            }
        }
    }
    
    /**
     * Returns true when the specified report belongs to the list of extra reports. This is determined
     * by which list it is opened in instead of the report's url, because that can change.
     * @param report - the report in question
     * @return true when the report belongs to the extra reports.
     */
    public boolean isExtraReport(OpenReport report) {
        boolean rval;
        synchronized (_peripheralReports) {
            rval = _peripheralReports.contains(report);
        }
        return rval;
    }
    
    /**
     * All failures are turned into a global Struts message, and null is returned. Without an
     * errors object, a failure is silent apart from any logging in the translation.
     */
    public synchronized OpenReport openReportWithErrorSupport(CitationUrl reportUrl,
                                                 boolean linkFromCurrentReport,
                                                 ActionErrors errors) {
        OpenReport retval = null;
        try {
            retval = openReport(reportUrl, linkFromCurrentReport);
        } catch(Exception exc) {
            if (errors != null) {
                errors.add("org.apache.struts.action.GLOBAL_MESSAGE", 
                           _translateOpenReportException(exc, reportUrl));

            }
        }
        return retval;
      
    
    }
    public static OpenReport createOpenReport(SessionScopeManager smgr) throws Exception {
      return getOpenReportManager(smgr).createOpenReport();
    }
    
    synchronized public OpenReport createOpenReport() throws Exception {
        
        SessionScopeManager smgr = _getSessionScopeManager();
        try {
            // this should also reset the notion of "current report", pending association w/ a (new) open report
            OpenReport openReport = new OpenReport(new CitationReport(smgr), smgr);
            openReport.resetUnsavedChangesFlag();
            openReport = _changeOpenReport(openReport, _REPORT_CHAINING_NEW);
            return openReport;
        } 
        catch (Exception e) {
            _getLog().log(Log.ERROR, e);
            throw e;
        } 
    }
    
    
    private void _closeAllReports() {
        _closeReportsInCurrentReportChain();
        closeExtraReports();
    }

    private void _closeReportsInCurrentReportChain() {
        OpenReport currentReport = getCurrentOpenReport();
        if (currentReport != null) {
            _closeReportChain(currentReport);
        }
    }

    /**
     * The previous link is read before closing, so the walk still works if close changes the
     * report.
     */
    private void _closeReportChain(OpenReport report) {
        OpenReport reportToClose = report;
        OpenReport previousReport;
        while(reportToClose != null) {
            previousReport = reportToClose.getPreviousReport(); 
            reportToClose.close();
            reportToClose = previousReport;
        }
    }
    
    /**
     * This is a static check across all sessions, not just the caller's.
     */
    public static CitationUrl isAncestorOfOpenReport(CitationUrl url) {
      // returns an open report lying below the given url, or null
      return _openReports.hasDecendentOf(url);
    }
    
    public static boolean isOpenReport(CitationUrl url) {
      return _openReports.contains(url);
    }
    
    private ActionMessage _translateOpenReportException(Exception exc, CitationUrl reportUrl) {

        ActionMessage outError  = null;
        // The cause is checked before the exception's own type. This means a RendererException
        // that wraps a CitationRepositoryException gets the repository message.
        if (exc.getCause() instanceof CitationRepositoryException) {

            CitationRepositoryException ce = (CitationRepositoryException)exc.getCause();
            outError = new ActionMessage("wrs.util.cannot.open.file.fmt.txt", 
                                              reportUrl.getFileNameWOExtension(),
                                              ce.getReasonStr());
        } else if (exc instanceof RendererException) {

            RendererException re = (RendererException) exc;
            if (re.getReasonCode() == RendererException.SECURITY) {

                outError = new ActionMessage("error.cannot.open.report.security.fmt.txt",
                                                  reportUrl.getFileNameWOExtension());
            } else {

                _getLog().log(Log.WARN, _getL10NString("wrs.controller.action.openReportFailed.general.txt"), exc);
                outError = new ActionMessage("error.cannot.open.report.fmt.txt", reportUrl.getFileNameWOExtension());
            }
        } else {

            _getLog().log(Log.WARN, _getL10NString("wrs.controller.action.openReportFailed.general.txt"), exc);
            outError = new ActionMessage("error.cannot.open.report.fmt.txt",  reportUrl.getFileNameWOExtension());
        }
        return outError;
    }
    
    
    /**
     * Updates the _openReport attribute according to the provided parameter.
     * @param newOpenReport - reference to the OpenReport object that should become the
     *                        new _openReport or null if the report should be cleared (if, f.ex., it is being closed)
     * @return reference to the OpenReport object that resides in the _openReport attribute
     *         or null if the report was cleared
     */
    synchronized private OpenReport _changeOpenReport(OpenReport newOpenReport, int chainingEffect ) {
        
      // Chaining only applies when a different report replaces the current one. Passing the
      // current report again skips all closing, and so does passing null while nothing is open.
      if (_openReport != null  && _openReport != newOpenReport) {
        switch (chainingEffect) {
        // Only the current report is closed here; its own previous links are not walked. This lets
        // openPreviousReport hand back the previous report while it is still open.
        case _REPORT_CHAINING_BREAK:  // make sure that the opened report chain is broken.
            _openReport.close();
            break;  

        // The current report becomes the new report's previous link. newOpenReport must not be
        // null on this path.
        case _REPORT_CHAINING_CONTINUE: // This is a linked report.  make sure the previous report does not use too many resources.
            _openReport.closeDataPreviewer();
            
            // establish link, and close a linked chain link if need be
            newOpenReport.setPreviousReport(_openReport);
            _enforceReportLinkingThreshold(newOpenReport);
            break;
        // Replacing with a new chain, or with null, closes every report reachable through the
        // previous links of the outgoing report.
        default: // clear all open report chains we might have.
          _closeReportChain(_openReport);
            break;	
        }
      }
      // The new report is registered in the shared counter on every call, including repeat calls
      // with the same report. A null report, or one without a web report or URL, is not
      // registered.
      _openReport = newOpenReport;
      //registering with live version of the OpenReportCounter
      _openReports.addURL(_openReport, _smgr);
      return _openReport;
    }
    
    static CitationUrl obtainOpenReportURL(OpenReport report) {
      if (null == report) {
        return null;
      }
      WebReportInterface webReport = report.getWebReport();
      if (null == webReport) {
        return null;
      }
      return webReport.getUrl();
    }
    
    /**
     * The first _MAX_REPORT_LINK_CHAIN_SIZE reports, counting the newest as the first, are kept,
     * and every older link is closed. With the default of 10, the 11th report back and all reports
     * before it are closed. Closed reports stay linked in the chain.
     */
    private void _enforceReportLinkingThreshold(OpenReport report) {
        int reportsProcessed = 0;
        OpenReport currentReport = report;
        while(currentReport != null) {
            if (reportsProcessed >= _MAX_REPORT_LINK_CHAIN_SIZE) {
                currentReport.close();
            }
            currentReport = currentReport.getPreviousReport();
            reportsProcessed++;
        }
    }
    
    
    ////////////////////////////////////////////////////////
    //
    // L O G O F F   L I S T E N E R   S U P P O R T
    //
    
    public void logoffInProcess(SessionScopeManager mgr) {
      _closeAllReports();
    }
    
    
    ////////////////////////////////////////////////////////
    //
    // M E M O R Y   R E C L A M A T I O N   S U P P O R T
    //
    synchronized public void reclaimMemory(SessionScopeManager mgr, int urgencyCode) {
        // Code 0 does nothing and unknown codes are only logged. Code 2 closes the current chain
        // and extra reports regardless of unsaved changes.
        switch (urgencyCode) {
            case 0: break;
            case 1: _reclaimEmergencyMemory(); break;
            case 2: _reclaimAbsoluteMemory(); break;
            case 3: _reclaimUserRequestMemory(); break;
            default:
                _getLog().log(Log.INFO, "unexpected code", _getLog().toString(urgencyCode));
        }
    }

    /**
     * Process a user-driven request to reclaim memory. The semantics of this is that the user *really* wants
     * to reclaim memory and presumably won't mind incurring the cost of a re-render if needed to recreate
     * anything that is not in memory. The current report chain is only closed if none of its reports has
     * unsaved changes.
     */
    private void _reclaimUserRequestMemory() {
        OpenReport report = getCurrentOpenReport();
        // Unsaved changes anywhere in the chain keep the whole chain open. A null current report
        // passes this check, and closing then does nothing.
        if (_reportChainHasNoUnsavedChanges(report)) {
           _closeReportsInCurrentReportChain();
        }
    }
    
    /**
     * A null report counts as having no unsaved changes.
     */
    private boolean _reportChainHasNoUnsavedChanges(OpenReport report) {
        while (null != report) {
            if (report.hasUnsavedChanges()) {
               return false;
            }else {
               report = report.getPreviousReport();
            }
        }
        return true;
    }

    private void _reclaimAbsoluteMemory() {
        _closeAllReports();
    }

    /**
     * The current report always survives. Its predecessors are closed as one block, and only if
     * none of them has unsaved changes.
     */
    private void _reclaimEmergencyMemory() {
        OpenReport currentReport = getCurrentOpenReport();
        if (null != currentReport) {
            OpenReport chainHead = currentReport.getPreviousReport();
            
            // Keep the current report; close the older reports only if none of them has unsaved changes.
            if (null != chainHead && _reportChainHasNoUnsavedChanges(chainHead)) {
                _closeReportChain(chainHead);
            }
        }
    }

    /**
     * This removes only the entry for the given session; other sessions keep the URL marked as
     * open.
     */
    static void removeClosedReport(OpenReport report, SessionScopeManager sessionScopeManager) {
      _openReports.removeURL(report, sessionScopeManager);
    }
    
    /**
     * This counter is static, so it tracks open report URLs across all sessions in the JVM. Each
     * URL key maps to the session numbers that currently have it open.
     */
    private static class OpenReportCounter {
      
      
      
      
      //a value is either an Integer session number or a Set whose
      //elements are Integer session numbers
      private Map _reportMap = new HashMap();
      
      /**
       * The keys are copied under the lock, and the descendant checks run outside it. The first
       * match found is returned; with a HashMap the order of matches is not defined. A null folder
       * gives null.
       */
      CitationUrl hasDecendentOf(CitationUrl folderUrl) {
        if (null == folderUrl) {
          return null;
        }
        List openReports = null;
        synchronized (_reportMap) {
          openReports = new ArrayList(_reportMap.size());
          openReports.addAll(_reportMap.keySet());
        }
        for (Iterator iter = openReports.iterator(); iter.hasNext();) {
          CitationUrl currentReport = (CitationUrl) iter.next();
          if (currentReport.isDescendentOf(folderUrl)) {
            return currentReport;
          }
        }
        return null;
      }
      
      boolean contains(CitationUrl url) { 
        synchronized(_reportMap) {
          return null != _reportMap.get(url);
        }
      }
      
      /**
       * A report without a URL is never counted.
       */
      void addURL(OpenReport report, SessionScopeManager sessionScopeManager) {
        CitationUrl url = obtainOpenReportURL(report);
        if (null == url) {
          return;
        }
        synchronized(_reportMap) {
          addURL(url, sessionScopeManager.getSessionNum());
        }
      }
      
      /**
       * sessionScopeManager must not be null, even when the report has no URL.
       */
      void removeURL(OpenReport report, SessionScopeManager sessionScopeManager) {
        CitationUrl url = obtainOpenReportURL(report);
        int sessionNum = sessionScopeManager.getSessionNum();
        removeUrl(url, sessionNum);
      }
    
      /**
       * Removing one session's entry keeps the URL counted as open while any other session still
       * has it. A null URL is ignored.
       */
      void removeUrl(CitationUrl url, int sessionNum){
        if (null == url) {
          return;
        }
        synchronized(_reportMap) {
          Object value = _reportMap.remove(url);
          if (null != value) {
            maybePutURLBack(url, value, sessionNum);
          }
        }
      }

      /**
       * The map entry was already removed by the caller, so only the remaining sessions are put
       * back: a Set loses this session and returns only if other sessions still hold the URL,
       * while a single Integer returns only if it belongs to another session.
       */
      private void maybePutURLBack(CitationUrl url, Object value, int sessionNum) {
        if (value instanceof Set) {
          Set realValue = (Set) value;
          realValue.remove(new Integer(sessionNum));
          if (!realValue.isEmpty()) {
            _reportMap.put(url,realValue);
          }
        }else if (((Integer)value).intValue() != sessionNum) {
          _reportMap.put(url, value);
        }
      }
      
      /**
       * The first session to open a URL is stored as a bare Integer; a second session turns the
       * value into a Set holding both. For example, sessions 3 and 7 opening the same URL give the
       * value {3, 7}, and adding 3 again leaves it at {3, 7}. The caller must hold the _reportMap
       * lock.
       */
      void addURL(CitationUrl url, int sessionID) {
        Integer sessionIDObject = new Integer(sessionID);
        Object value = _reportMap.get(url);
        if (null == value) {
          _reportMap.put(url, sessionIDObject);
        }else {
          Set newValue = null;
          if (value instanceof Integer) {
            newValue = new HashSet(4);
            newValue.add(value);
          }else {
            newValue = (Set)value;
          }
          newValue.add(sessionIDObject);
          _reportMap.put(url,newValue);
        }
      }
      
    }

    /**
     * The old URL is dropped for this session only, and the new one is added. An equal old and new
     * URL changes nothing. A null new URL (a report that has no address again) only drops the old one.
     */
    public static void renameReport(
        CitationUrl oldUrl, CitationUrl newUrl,
        SessionScopeManager sessionScopeManager) {
      if (CommonUtils.equalsConsiderNull(newUrl, oldUrl)) {
        return;
      }
      int sessionNum = sessionScopeManager.getSessionNum();
      _openReports.removeUrl(oldUrl, sessionNum);
      // a report that leaves its address for none (see addURL) is no longer counted
      if (null != newUrl) {
        synchronized (_openReports._reportMap) {
          _openReports.addURL(newUrl, sessionNum);
        }
      }
    }
    
    
    /**
     * Closes an open report only if the reportToRender is not the same as the existing open report.
     * The current use case for this method is:
     * <ul>
     *   <li>User opens a report</li>
     *   <li>User does something on the report that causes a new report to render</li>
     * </ul>
     * In this case the reportToRender will not match the open report and we will close the open
     * report, allowing the new one to open.
     * 
     * However, this method addresses one scenario.
     * <ul>
     *   <li>User opens a report</li>
     *   <li>User does something on the report that causes the same report to render again</li>
     * </ul>
     * In this case, the reportToRender will map to the same report as the open report, and therefore
     * nothing will be done - particularly the open report will NOT be closed.
     * <p>
     * The use of this method should be limited - in most cases <code>closeOpenReport()</code> is all that
     * should be necessary.
     * @param ssm - the SessionScopeManager for the current session.
     * @param reportUrlToRender - the report we are rendering, which should be the same one that is open
     *                            if no new report was opened by this request.
     */
    public static void closeDifferentOpenReport(SessionScopeManager ssm, CitationUrl reportUrlToRender) {
        // A missing session manager cannot resolve a per-session log, so the log that works
        // without a session is used instead.
        if (null == ssm) {
            SessionScopeManager.getLogWOSession(OpenReportManager.class).log(Log.DEBUG, "CDOR: NULL SessionScopeManager");
            return;
        }
        
        Log log = ssm.getLog(OpenReportManager.class);
        
        // without a reportUrlToRender there is nothing to compare the current open report with,
        // so nothing is closed.  The message below is informative to prevent this method from being used inappropriately.
        if (null == reportUrlToRender) {
            log.log(Log.DEBUG, "CDOR: NULL reportUrlToRender");
            return; 
        }

        OpenReportManager manager = getOpenReportManager(ssm);
        OpenReport currentOpenReport = manager.getCurrentOpenReport();
        if (null == currentOpenReport) {
            log.log(Log.DEBUG, "CDOR: THERE IS NO OPEN REPORT TO CLOSE");
            return; // there is no current open report so we have nothing to close.
        }
        
        CitationUrl url = currentOpenReport.getUrl();
        // We do _not_ want to close the same report already open.  But we DO want to close different reports if they're open.
        if (!reportUrlToRender.equals(url)) {
            log.log(Log.DEBUG, "CDOR: CLOSING REPORT: ", url);
            manager.closeOpenReport();
            log.log(Log.DEBUG, "CDOR: CURRENT OPEN REPORT IS ", manager.getCurrentOpenReport());
        } else {
            log.log(Log.DEBUG, "CDOR: NOT CLOSING CURRENT OPEN REPORT, IT'S THE SAME REPORT");
            log.log(Log.DEBUG, "CDOR: EXISTING URL: ", url);
            log.log(Log.DEBUG, "CDOR: INBOUND URL: ", reportUrlToRender);
        }
    }
}
