package com.ralnoro.apps.citation.view.beans.report;

import com.ralnoro.apps.citation.model.repository.adapter.ArchivingAssistant;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.rom2.CitationReportException;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.view.beans.reportbuilder.BuilderPropertiesDialogFormBean;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionMapping;
import com.ralnoro.apps.citation.util.Log;

/**
 * Contains logic and state for the archived reports dialog. 
 */
public class ArchivedReportsDialogFormBean extends BuilderPropertiesDialogFormBean {
    /**
     * url of the report
     */
    private String _url = "";
    /**
     * assistant class for manipulating archive files
     */
    private ArchivingAssistant _archivingAssistant = null;
    /**
     * report name in the url
     */
    private String _reportName = "";
    /**
     * list of names of the archived reports
     */
    private List _reportNamesList = null;
    /**
     * selected report from the list
     */
    private String _selectedReport = "";
    /**
     * constant to fire request to view a previously archived report
     */
    public static final String VIEW_ARCHIVED_REPORT = "view";
    public static final String REMOVE_ARCHIVED_REPORT = "remove";
    public static final String ARCHIVE_REPORT_MODE = "archiveReportMode";
    
    /**
     * Returns the url of report
     * @return the url of the report for which the dialog is displayed
     */
    public String getUrl() {
		return _url;
	}
    /**
     * Sets the report url
     * @param _url the _url to set
     */
	public void setUrl(String _url) {
		this._url = _url;
	}
	/**
     * Returns the archiving assistant 
     * @return _archivingAssistant the archivingAssistant
     */
    public ArchivingAssistant getArchivingAssistant() {
		return _archivingAssistant;
	}
	/**
     * Sets the archiving assistant
     * @param _archivingAssistant the _archivingAssistant to set
     */
	public void setArchivingAssistant(ArchivingAssistant _archivingAssistant) {
		this._archivingAssistant = _archivingAssistant;
	}

    /**
     * Returns the report name
     * @return _reportName the report name
     */
    public String getReportName() {
		return _reportName;
	}

	/**
     * Sets the report name
     * @param name the report name to set
     */
	public void setReportName(String name) {
		this._reportName = name;
	}

	/**
     * Returns the names of the files perceived as corresponding to the report 
     * @return _reportNamesList -- the reportNamesList
     */
    public List getReportNamesList() {
		return _reportNamesList;
	}

	/**
     * Sets the names in the list for the chosen report
     * @param namesList the names list to set
     */
	public void setReportNamesList(List namesList) {
		this._reportNamesList = namesList;
	}

	/**
     * Returns the selected report 
     * @return _selectedReport the selectedReport
     */
    public String getSelectedReport() {
		return _selectedReport;
	}

	/**
     * Sets the selected report for the reports list
     * @param report the selected report to set
     */
	public void setSelectedReport(String report) {
		this._selectedReport = report;
	}

	/**
     * Clears out the previously stored data.
     * @param mapping of the Properties dialog.
     * @param request that came in.
     */
    public void reset(ActionMapping mapping, HttpServletRequest request)  { 
		// Only the selection is cleared between requests; the URL, assistant and name list are
		// kept.
		setSelectedReport("");
    	
    }
    
    /**
     * Sets the url of report and prepares the list of 
     * files for display to the user
     * @param url the url of the report
     * @param request the current request
     */
	public void initialize(String url, HttpServletRequest request) throws CitationReportException {
		setUrl(url);
		// Errors reading the repository are logged and swallowed, so after a failure the name list
		// and report name may still hold earlier values or their defaults.
		SessionScopeManager sessionScopeManager = SessionScopeManager.getSessionScopeManager(request);
		try {
		ArchivingAssistant archivingAsst = new ArchivingAssistant(sessionScopeManager,url);
		this.setArchivingAssistant(archivingAsst);
		//set the report name
		this.setReportName(archivingAsst.getReport().getCitationUrl().getFileNameWOExtension());
		List fileNameList = archivingAsst.getFileNameList();
        // Newest-first display relies on file names sorting in descending locale-aware string
        // order; the list is sorted in place.
        Collections.sort(fileNameList, new DescendingStringComparator(sessionScopeManager.getLocale()));
		this.setReportNamesList(fileNameList);
		}
		catch (CitationRepositoryException cre) {
		    SessionScopeManager.getLogWOSession(this).log(Log.ERROR, cre);
		}
		
		
	}
	/** Deletes an archive file specified by the user */
	public void delete(String fileName) {
	    try {
	        // Depends on initialize having set the assistant; failures are logged, not rethrown.
	        getArchivingAssistant().deleteFile(fileName);
	    } catch (CitationRepositoryException cre) {
	        SessionScopeManager.getLogWOSession(this).log(Log.ERROR, cre);
	    }
	    
	}
	/** View archived report */
	public void view() {
	    try {
	        // The returned stream is not used here and is closed at once.
	        InputStream in = getArchivingAssistant().getFileInputStream(getReportName());
	        if (in != null) {
	            try {
	                in.close();
	            } catch (IOException ioe) {
	                // nothing further to do when closing fails
	            }
	        }
	    } catch (CitationRepositoryException cre) {
	        SessionScopeManager.getLogWOSession(this).log(Log.ERROR, cre);
	    }
	}

	private static int _archiveNumber = 0;
	
	/**
	 * Provides a unique archive number. Cycles from 1 to 1000000.
	 * @return unique archive number 
	 */
	public static synchronized int getUniqueArchiveNumber() {
	        // Counts 1, 2, ... 1000000, then wraps back to 1, so the value is never 0 and repeats
	        // after a million calls.
	        _archiveNumber++;
	        if (_archiveNumber > 1000000){
	            _archiveNumber = 1;
	        }
	        
	        return _archiveNumber;
	}
	/**
	 * A Comparator class for comparing Strings in the descending order
	 */
	private static class DescendingStringComparator implements Comparator {
	    private Comparator _delegate;
	    private DescendingStringComparator(Locale locale) {
	        _delegate = L10N.getL10N(locale).getStringComparator();
	    }
	    public final int compare(Object a, Object b) {
	        // Negating the locale comparator reverses the order, for example "b" sorts before "a".
	        return -_delegate.compare((String) a, (String) b);
	    }
	}
	
	
}
