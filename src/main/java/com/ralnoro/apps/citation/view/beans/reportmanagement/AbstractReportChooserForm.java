/*
 * Holds the state shared by the report chooser search form and the launch report form: session
 * manager, current repository, a lazily built ReportChooser, the chosen report URL and the
 * selected location. A repository must be set before updateReportChooserModel is called. On first
 * use that call creates the chooser's browse and search models, limited to folders, reports and
 * stored processes. On later calls it repoints the existing models when the repository object has
 * changed. The chooser is built once per form instance, using a form type fixed at construction.
 */
package com.ralnoro.apps.citation.view.beans.reportmanagement;

import com.ralnoro.apps.citation.model.filechooser.ReportChooserModel;
import com.ralnoro.apps.citation.model.filechooser.ReportChooserSearchModel;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryInterface;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.view.tbeans.html.filechooser.report.ReportChooser;
import com.ralnoro.servlet.tbeans.remotefileselector2.BaseRemoteFileSearch;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

/**
 * Base Struts form class for report chooser search form 
 * and the launch report form.
 */
public  abstract class  AbstractReportChooserForm extends ActionForm {
    
    /**
     * Transient like the repository and chooser, so these are left out when the form is serialized
     * and come back null afterward.
     */
    private transient SessionScopeManager _sessionScopeManager;
    
    private transient CitationRepositoryInterface
        _repository = null;
    private transient ReportChooser _reportChooser = null;
    
    private String _reportUrl = null;

    private String _selectedLocation = null;
    
    public static final String COOKIE_ATTRIBUTE_SHOW_DESC = 
        "chooseReport.showDesc";
    public static final String COOKIE_ATTRIBUTE_SEARCH_EXPANDED = 
        "chooseReport.searchExpanded";

    private int _formType = 1;

    /**
     * The instanceof check sees the runtime subclass even inside this base constructor, so the
     * type is fixed before any chooser is built.
     */
    protected AbstractReportChooserForm() {
        // if the form is of type ReportManagementForm, then it is of type ReportManagement
        // else it is of type LaunchReport        
        _formType = (this instanceof ReportManagementForm)
            ?2
            :1;
    }
        
    public void
        setSessionScopeManager(SessionScopeManager sessionScopeManager)
    {
        _sessionScopeManager = sessionScopeManager;
    }

    public SessionScopeManager getSessionScopeManager() {
        return _sessionScopeManager;
    }
    /**
     * The first call builds the chooser with the form type and the given session manager. Later
     * calls return that same chooser and ignore their argument.
     */
    public ReportChooser getReportChooser(SessionScopeManager smgr) {
        if (_reportChooser == null) {
            _reportChooser = new ReportChooser(_formType, smgr);
        }
        return _reportChooser;
    }

    public String getReportUrl() {
        return _reportUrl;
    }

    public void setReportUrl(String value) {
        _reportUrl = value;
    }

    public CitationRepositoryInterface getCurrentRepository() {
        return _repository;
    }

    public void
        setRepository(CitationRepositoryInterface repository)
        throws CitationRepositoryException
    {
        _repository = repository;
    }

    public String getSelectedLocation() {
        return _selectedLocation;
    }

    public void setSelectedLocation(String selectedLocation) {
        _selectedLocation = selectedLocation;
    }

    public void updateReportChooserModel(SessionScopeManager smgr)
	throws CitationRepositoryException
    {
	_updateReportChooserModel(getReportChooser(smgr));
    }

    private void
	_updateReportChooserModel(ReportChooser reportChooser)
	throws CitationRepositoryException
    {
        CitationRepositoryInterface currentRepository = getCurrentRepository();
        // A repository is a precondition for building or repointing the models, so a form without
        // one fails here with IllegalStateException.
        if (currentRepository == null) {
            throw new IllegalStateException(
                "ERROR: No repository has been set for this form!!!"); //$NON-NLS-1$
        }
        
        ReportChooserModel rcModel = (ReportChooserModel)
            reportChooser.getFileChooserModel();

        BaseRemoteFileSearch searchReportFacility = reportChooser.getSearchFacility();
        ReportChooserSearchModel rcSearchModel = (ReportChooserSearchModel)
            searchReportFacility.getModel();
        
        // A null browse model means the chooser was never set up. Both models are then created
        // against the current repository and given the same file-type list.
        if (rcModel == null) {
            rcModel = new ReportChooserModel(currentRepository);
            rcSearchModel = new ReportChooserSearchModel(currentRepository);
            
            ArrayList fileTypes = new ArrayList(3);
            fileTypes.add("Folder"); //$NON-NLS-1$
            fileTypes.add("Report"); //$NON-NLS-1$
            fileTypes.add("StoredProcess"); //$NON-NLS-1$
            rcModel.setFileTypes(fileTypes);
            rcSearchModel.setFileTypes(fileTypes);
        }
        else { // model already exists and a change maybe required
            // This is an identity comparison, so only a different repository object triggers the
            // switch. Both models are repointed so that browsing and searching stay on the same
            // repository.
            if (rcModel.getRepository() != currentRepository) {
                rcModel.changeCitationRepository(currentRepository);
                rcSearchModel.changeCitationRepository(currentRepository);
            }
        }
        // set the model only at the end, since this is the flag that tells
        // us whether this model exists or not
        reportChooser.setModel(rcModel);
        searchReportFacility.setModel(rcSearchModel);
    }
 
    /**
     * Only the report URL is cleared between requests. The repository, chooser, location and
     * session manager stay on the form.
     */
    public void reset(ActionMapping mapping, HttpServletRequest request) {
        setReportUrl(null);
    }

    public ActionErrors validate(ActionMapping mapping, HttpServletRequest request){
        // Struts reads a null result as no errors, so every submission passes validation.
        return null;
    }
    
    public String toString() {
        // The dump covers only the report URL and the repository.
        StringBuffer outStr = new StringBuffer(300);
        outStr.append("\n"). //$NON-NLS-1$
            append(this.getClass().getName()).
            append(" Content dump:"). //$NON-NLS-1$
            append("\n--------------------------------------"). //$NON-NLS-1$
            append("\n\t").append("reportUrl = ").append(getReportUrl()). //$NON-NLS-1$ //$NON-NLS-2$
            append("\n\t").append("repository = ").append(getCurrentRepository()). //$NON-NLS-1$ //$NON-NLS-2$
            append("\n--------------------------------------"); //$NON-NLS-1$
        return outStr.toString();
    }
        
}
