package com.ralnoro.apps.citation.view.beans.reportmanagement;

import org.apache.struts.action.ActionForm;

/**
 * This ActionForm is used when launching a document in the report 
 * builder or report viewer.  It provides the necessary attributes
 * to describe the document to be opened and how to open it.
 * Attributes:
 * targetReportContext = any one of the context values
 * reportAccessMechanism = any values starting with REPORT_ACCESS_MECHANISM_
 * reportUrl = iff ACCESS MODEL = URL
 *
 * This ActionForm should not be registered in the Struts ActionMapping
 * in order to avoid possible pollution from a single form; it should
 * be passed down to the Action using parameter inclusion via either the
 * the <html:link> tag or navigational attributes for <forward> paramater.
 *
 * Note:  Attributes of this form can also be passed via parameters directly
 * into Actions and they will be correctly populated as though the data was 
 * passed in as an ActionForm.  Thereby avoiding ever having to instantiate
 * this form.
 */
public class LaunchReportForm extends ActionForm {
    
    // ------------------------------------------- member fields
    
    // the names of the attributes must be consistent and in
    // synch with the actual bean property names of this class for reflection
    // to work when this class is used as an ActionForm; as a result, you must
    // carry around two symmetrical name spaces, that of the parameter passed
    // in to the action and THAT of the bean itself.


    private String _reportUrl = null;

    // reportAccessMechanism is used to determine how the report 
    // should be opened in the builder or viewer; these values
    // are set if a specific report has already been selected via the chooser
    // or via some other mechanism and don't always need to appear in the UI
    // to be selected, you can do it directly in the action prior to 
    // forwarding using this form as a direct param of that forward.
    private String _reportAccessMechanism = null;
    /** report access mechanism to open a new and blank report */
    public static final String REPORT_ACCESS_MECHANISM_BLANK_REPORT =
        "new"; //$NON-NLS-1$
    /** report access mechanism to open a blank report with a given template */
    public static final String REPORT_ACCESS_MECHANISM_BLANK_TEMPLATE = 
        "REPORT_ACCESS_MECHANISM_BLANK_TEMPLATE"; //$NON-NLS-1$
    /** report access mechanism for most report viewr scenario */
    public static final String REPORT_ACCESS_MECHANISM_CURRENT_REPORT =
        "curr"; //$NON-NLS-1$
    /** report access mechanism for reverting to a previously saved version of report */
    public static final String REPORT_ACCESS_MECHANISM_PREV_REPORT =
        "prev"; //$NON-NLS-1$
    /** report access mechanism specifying that reportUrl parameter must be set */
    public static final String REPORT_ACCESS_MECHANISM_REPORT_URL =
        "url"; //$NON-NLS-1$
    /**
     * Short access mechanism code "pUrl", alongside the plain "url" code.
     */
    public static final String REPORT_ACCESS_MECHANISM_PARAMETERIZED_REPORT_URL =
            "pUrl"; //$NON-NLS-1$

    // this member specifies what context the action should
    // use in forwarding the opened report to its destination
    // or to JSP if it's in the report builder or another action if the report is to be 
    // viewed
    private String _targetReportContext = null;
    /**
     * Short single-letter context codes; the compared value must match one of these exactly.
     */
    public static final String CONTEXT_REPORT_BUILDER = "b"; //$NON-NLS-1$
    public static final String CONTEXT_REPORT_VIEWER = "v"; //$NON-NLS-1$
    public static final String CONTEXT_REPORT_WIZARD = "w"; //$NON-NLS-1$

    // this member specifies whether the action should discard all changes
    // to the CURRENT report (if any) in order to open the target report
    private boolean _discardUnsavedChangesOk = false;
    
    // this member specifies the section from within the report that will 
    // be automatically selected as the current section in the viewer
    private String _targetSectionId = null;
    
    /**
     * Defaults to false; set only through setLinkedReport.
     */
    private boolean _isLinkedReport = false;
    
    // ------------------------------------------------------- public methods    
    public String getTargetReportContext() {
        return _targetReportContext;
    }    
    public void setTargetReportContext(String reportContext) {
        _targetReportContext = reportContext;
    }    
    /**
     * The short setters below (setRsTc, setRsAM, setRsRID, setRsTS) exist so short request
     * parameter names populate the same properties by bean reflection. Renaming one changes the
     * parameter name it accepts.
     */
    public void setRsTc(String reportContext) {
        setTargetReportContext(reportContext);
    }     

    public String getReportAccessMechanism() {
        return _reportAccessMechanism;
    }
    public void
        setReportAccessMechanism(String reportAccessMechanism) 
    {
        _reportAccessMechanism = reportAccessMechanism;        
    }
    public void setRsAM(String reportAccessMechanism) {
        setReportAccessMechanism(reportAccessMechanism);
    }

    public String getReportUrl() {
        return _reportUrl;
    }    
    public void setReportUrl(String reportUrl) {
        _reportUrl = reportUrl;
    }    
    
    public void setRsRID(String reportUrl) {
        setReportUrl(reportUrl);
    }

    public String getTargetSectionId() {
        return _targetSectionId;
    }    
    
    public void setTargetSectionId(String targetSectionId) {
        _targetSectionId = targetSectionId;
    }    
    
    public void setRsTS(String targetSectionId) {
        setTargetSectionId(targetSectionId);
    }

    public boolean
        isLinkedReport()
    {
        return _isLinkedReport;
    }
    public void setLinkedReport(boolean isLinkedReport) {
        _isLinkedReport = isLinkedReport;
    }
    /**
     * The stored flag is never read back by this class, because the getter ignores it.
     */
    public void setDiscardUnsavedChangesOk(boolean isOk) {
        _discardUnsavedChangesOk = isOk;
    }    
    
    /**
     * Always true, whatever the setters stored, so callers can never see a request to keep unsaved
     * changes.
     */
    public boolean isDiscardUnsavedChangesOk() {
        // ALWAYS discard unsaved changes, whatever was set.
        return true;
    }    
    /**
     * Only "true" in any letter case yields true; null, empty or any other text yields false.
     */
    public void setDiscardUnsavedChangesOk(String trueOrFalse)  {
        setDiscardUnsavedChangesOk("true".equalsIgnoreCase(trueOrFalse)); //$NON-NLS-1$
    }
}
