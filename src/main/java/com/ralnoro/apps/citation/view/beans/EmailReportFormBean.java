package com.ralnoro.apps.citation.view.beans;

import com.ralnoro.apps.citation.controller.action.report.OpenReportTransactionAssembler;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReport;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReportManager;
import com.ralnoro.apps.citation.view.beans.reportmanagement.PromptProcessor;
import com.ralnoro.apps.citation.view.beans.reportmanagement.PromptProcessorFactory;
import com.ralnoro.apps.citation.view.beans.reportmanagement.openrequest.AppServerInfo;
import com.ralnoro.apps.citation.view.beans.reportmanagement.openrequest.OpenReportRequest;
import com.ralnoro.apps.citation.view.beans.reportmanagement.openrequest.ReportParameters;
import com.ralnoro.collection.Pair;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

import org.apache.struts.action.ActionForm;

/**
 * This class is the form for options (and any additional settings) when sending a user sending out a
 * link to report for viewing via an email.
 */
public final class EmailReportFormBean  extends ActionForm 
                            implements HttpSessionBindingListener{
                            
    
    /**
     * The maximum length of the mailto url, read from a property (default 1800).
     */
    final public static int MAX_MAILTO_URL_LENGTH = PropertyHelper.getPropertyAsInt("wrs.email.report.max.url.length", 1800);
    
           

    /**
     * List of sections of the report
     * each element is a Pair of {LABEL, ID}
     * - the label is a user-facing view label
     * - the ID is the section identifier
     */
    private List     _reportSections    = new ArrayList();
    /**
     * The ID of the current selected section
     */
    private String   _selectedSection;
    /**
     * Indicates if there are multiple sections -- used to determine if a user
     * can select a section to email
     */
    private boolean  _multipleSections  = false;

    private CitationUrl _reportCitationUrl;
    
    /**
     * The report links for sending in an email
     * 1. the Mailto URL - looks like a link.
     * 2. the raw link - a plain text link for a user to copy and paste.
     */
    private String   _mailToUrl; 
    private String   _copyReportUrl;
    
    /**
     * The selected processor (used for prompting)
     */
    private PromptProcessor _promptProcessor = null;
    
    /**
     * Indicates whether to prompt for the report link
     */
    private boolean  _promptForReportLink = false;
    
    private boolean _closeReportOnEmailExit = false;
    
    private SessionScopeManager _sessionScopeManager = null;
    private OpenReport _report = null;
    
    /**
     * Creates a new instance
     *
     * @return n/a
     */
    public EmailReportFormBean() { }

    public boolean isCloseReportOnEmailExit() { return _closeReportOnEmailExit; }
    public void setCloseReportOnEmailExit(boolean closeReportOnExit) { _closeReportOnEmailExit = closeReportOnExit; }
    /**
     * Sets the current selected section
     *
     * @param section string of the section identifier
     */
    public void setSelectedSection( String section ) { _selectedSection = section; }
    /**
     * The selected section
     *
     * @returns the section identifier string for the selected section
     */
    public String getSelectedSection() { return _selectedSection; }

    /**
     * Indicates if the request has multiple sections
     *
     * @retuns a boolean indicating if there are multiple sections of the report
     */
    public boolean getHasMultipleSections() { return _multipleSections; }
    public void setHasMultipleSections(boolean multipleSections) {_multipleSections = multipleSections; }

    /**
     * Indicates if this report has prompts (for use with the jsp template)
     *
     * @return a boolean indicating if the report has prompts
     */
    public boolean getHasPrompts() { 
        return (_promptProcessor != null && _promptProcessor.hasPrompt()); 
    }

    /**
     * The email link
     *
     * @returns the MAILTO link string
     */
    public String getMailToUrl() { return _mailToUrl; }
    /**
     * Sets the mail to link
     *
     * @param toUrl string with the mailto link
     */
    public void setMailToUrl(String toUrl) { _mailToUrl = toUrl; }
    
    /**
     * The CitationUrl (report) link
     *
     * @returns the report CitationUrl
     */
    public CitationUrl getReportCitationUrl() { return _reportCitationUrl; }
    /**
     * Sets the  report link
     *
     * @param url CitationUrl object encapsulating the report link
     */
    public void setReportCitationUrl(CitationUrl url) { _reportCitationUrl = url; }
    
    
    /**
     * The copy &Paste link
     *
     * @returns the raw link string
     */
    public String getCopyReportUrl() { return _copyReportUrl; }
    public void setCopyReportUrl(String copyUrl) { _copyReportUrl = copyUrl; }
    /**
     * The prompt processor for the report
     *
     * @return the PromptProcessor for the report
     */
    public PromptProcessor getPromptProcessor() { return _promptProcessor; }

    /**
     * List of sections for the report 
     * - holds the handles to the sections for the user to select to share link for
     *
     * @returns a list of label/identifier pairs
     */
    public List getSections() { return _reportSections; }

    /**
     * Initialize page data
     */
    public void initialize(OpenReport report, SessionScopeManager sessionScopeManager) {
        
        // reset form
        reset();

        // set the report citation url
        setReportCitationUrl(report.getUrl());
        
        
        // initialize report sections
        int     sectionCount       = report.getSectionCount();
        String[] sectionLabels      = report.getSectionLabels();
        String[] sectionIdentifiers = report.getSectionIdentifiers();
        // Indexes the identifiers with the report's current section, which must lie within
        // 0..sectionCount-1; with no sections the selection is null.
        String  selectionSectionId = sectionCount > 0 ? sectionIdentifiers[report.getCurrentSection()] : null;
        setSelectedSection(selectionSectionId);
        // reset() already installed a new list, so this clear is on an empty list.
        _reportSections.clear();
        for(int i = 0; i < sectionCount; i++){
            
            String optionsLabel = sectionLabels[i];
            // add to the list with the optionLabel 
            _reportSections.add(new Pair(optionsLabel, sectionIdentifiers[i]));            
        }
        // With 0 or 1 sections the user is offered no section choice.
        setHasMultipleSections(sectionCount > 1);
        
        // set the prompt processor (only for prompted, non-batch reports)
        PromptProcessor promptProcessor = null;
        try{             
        	// Prompting applies only to prompted reports that are not saved as batch; any failure
        	// building the processor leaves it null, so getHasPrompts() reports false.
        	if( !report.isSavedAsBatch() &&
        		report.isPrompted() ){
	            promptProcessor = PromptProcessorFactory.newPromptProcessor(report, sessionScopeManager);            
        	}
        }
        catch(Exception e){
            // do nothing:
            promptProcessor = null;
        }
        _promptProcessor = promptProcessor;
        // The report and session manager are kept for close(), which runs when the form leaves the
        // session.
        _report = report;
        _sessionScopeManager = sessionScopeManager;
        
    }
    
    private Log _getLog() {
        Log log = null;
        if (_sessionScopeManager == null) {
            // Before initialize() there is no session manager, so a log not tied to a session is
            // used.
            log = SessionScopeManager.getLogWOSession(EmailReportFormBean.class);
        } else {
            log = _sessionScopeManager.getLog(this);
        }
        return log;
    }
    /**
     * Clears the section and link data
     */
    public void reset() {

        // reset(clear) for new data
        _reportSections     = new ArrayList();
        _selectedSection    = null;
        _multipleSections   = false;
        // Only section and mailto data are cleared; the citation URL, copy link, prompt processor
        // and report keep their values until initialize replaces them.
        _mailToUrl          = null;
        
    }

    /**
     * Get the promptForReportLink indicator
     *
     * @returns the boolean choice boolean
     */
    public boolean promptForReportLink(){ return _promptForReportLink; }
    /**
     * Sets the promptForReportLink choice
     *
     * @param promptForReportLink the boolean representing the choice
     */
    public void setPromptForReportLink(boolean promptForReportLink) { _promptForReportLink = promptForReportLink; }
    
    /**
     * Utility method to generate the mailto link for an email report
     *
     * @param request HttpServletRequest from the (user-facing) page
     * @param response HttpServletResponse for the (user-facing) page
     * @param reportLocation CitationUrl encapsulation for a report 
     * @param sectionIdentifier section for reference (opening the report at the user-selected section)
     * @param reportParameters parameters for the report (prompt) 
     */
    public static String constructMailToURL(
        HttpServletRequest request,
        HttpServletResponse response,
        CitationUrl reportLocation,
        String sectionIdentifier,
        ReportParameters reportParameters        
    ) throws IOException
    {
        // Returned unchanged, with an empty body, when no app server info or report location is
        // available or no link is produced.
        String mailToUrl = "MAILTO:?body=";
        AppServerInfo appServerInfo = AppServerInfo.newAppServerInfo(); 
        
        // construct the link for opening the report with the properties for the report inclusive of parameters         
        if( appServerInfo == null ||
            reportLocation == null){
            return mailToUrl;
        }
        
        OpenReportRequest openReportRequest = new OpenReportRequest(
            appServerInfo,
            reportLocation,
            sectionIdentifier,
            reportParameters);
                
        String distributableLink = OpenReportTransactionAssembler.createLinkToOpenReportInViewer(
            openReportRequest, 
            response);
        
        if( distributableLink != null 
            && distributableLink.length() > 0 ) {
        
            // not a plaintext link; a mailto HRef link                     
            mailToUrl += URLEncoder.encode(distributableLink,"UTF-8");
        }

        // return the final mailToUrl
        return mailToUrl;
    }

    public void valueBound(HttpSessionBindingEvent arg0) {}

    /**
     * Closes the prompt processor and, if closeReportOnEmailExit is set, the report
     * (removing it from the extra reports of the session first).
     */
    void close() {
        PromptProcessor promptProcessor = getPromptProcessor();
        if (promptProcessor != null) {
            // The prompt processor is closed first and regardless of closeReportOnEmailExit.
            promptProcessor.close();
        }
        
        try {
            if (_report != null) {
                if (isCloseReportOnEmailExit()) {
                    if (_sessionScopeManager != null) {
                        // An extra report is first removed through the manager so the session's
                        // list of extra reports does not keep a closed report.
                        OpenReportManager manager = OpenReportManager.getOpenReportManager(_sessionScopeManager);
                        if (manager.isExtraReport(_report)) {
                            manager.closeExtraReport(_report);
                        }
                    }
                    
                    // Checking isClosed avoids closing a report that the manager or another path
                    // already closed.
                    if (!_report.isClosed()) {
                        _report.close();
                    }
                }
            }
        } catch (Exception e) {
            // Errors during close are only logged, so unbinding from the session never throws.
            _getLog().log(Log.WARN, e);
        }
    }
    
    public void valueUnbound( HttpSessionBindingEvent e ) {
        // Runs when the form is removed from the session or the session ends, releasing the
        // processor and possibly the report.
        close();       
    }
    
}
