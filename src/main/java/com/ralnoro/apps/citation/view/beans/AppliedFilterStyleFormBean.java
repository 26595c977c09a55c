package com.ralnoro.apps.citation.view.beans;

import com.ralnoro.apps.citation.model.rom2.CitationReport;
import com.ralnoro.apps.citation.model.rom2.ReportStyleManager;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReport;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

/**
 * This class represents the 'map-backed' javabean for the output of applied filter information.
 */
public final class AppliedFilterStyleFormBean extends ActionForm
{
    private String _filterTextColor = "";
    private String _filterBorderColor = "";
    private boolean _batchReport = false;
    private SessionScopeManager _sessionScopeManager = null;

    /**
     * Returns the Session Scope Manager for this session
     * 
     */
    public SessionScopeManager getSessionScopeManager() {
        return _sessionScopeManager;
    }

    /**
     * Sets the color of the filter text
     * 
     * @param textColor
     */
    public void setFilterTextColor(String textColor)
    {
        _filterTextColor = textColor;
    }

    /**
     * Returns the color of the filter text
     * 
     * @return filter text color
     */
    public String getFilterTextColor()
    {
        return _filterTextColor;
    }

    /**
     * Sets the color filter border
     * 
     * @param borderColor
     */
    public void setFilterBorderColor(String borderColor)
    {
        _filterBorderColor = borderColor;
    }

    /**
     * Returns the color of the filter border
     * 
     * @return filter border color
     */
    public String getFilterBorderColor()
    {
        return _filterBorderColor;
    }

    public boolean isBatchReport()
    {
        return _batchReport;
    }

    public void setBatchReport(boolean batchReport)
    {
        _batchReport = batchReport;
    }

    /**
     * Reset all properties to their default values. Called by the controller
     * framework before the corresponding properties are set.
     * 
     * @param mapping
     *            The mapping used to select this instance.
     * @param request
     *            The servlet request we are processing.
     */
    public void reset(ActionMapping mapping, HttpServletRequest request)
    {
        // The session manager is not cleared on reset, so it stays from the last initialize call.
        _filterTextColor = "";
        _filterBorderColor = "";
        _batchReport = false;
    }

    /**
     * Only the session manager is kept; the open report argument is not used here.
     */
    public void initialize(SessionScopeManager smgr, OpenReport openReport) throws Exception 
    {
        _sessionScopeManager=smgr;
    }
    /**
     * Populates the given <code>AppliedFilterStyleFormBean</code> object
     * 
     * @param openReport
     *            the report whose style settings are read
     * @param formBean
     *            the given target form bean object
     * @param smgr
     *            the Session Scope Manager for this session
     */
    static public void populateFormBean(OpenReport openReport, AppliedFilterStyleFormBean formBean, SessionScopeManager smgr)
        throws Exception {

        // Initialize the form bean fields
        formBean.initialize(smgr, openReport);

        // This requires a non-null open report with a citation report and a style manager; a null
        // at any step throws out of this method.
        CitationReport citationReport = openReport.getCitationReport();
        ReportStyleManager styleManager = citationReport.getStyleManager();

        String filterInfoTextColor = styleManager.getTextColorForViewElementFilterInfo();
        
        // A missing style color falls back to black text.
        if (filterInfoTextColor == null)
            filterInfoTextColor = "#000000";
        
        formBean.setFilterTextColor(filterInfoTextColor);
        
        String filterInfoBorderColor = styleManager.getBorderColorForViewElementFilterInfo();
        
        // A missing border color falls back to blue.
        if (filterInfoBorderColor == null)
            filterInfoBorderColor = "#0000FF";
        
        formBean.setFilterBorderColor(filterInfoBorderColor);
        
        // assume that an error encountered in the above population of form
        // bean fields has aborted everything
        formBean.setBatchReport(openReport.isBatch());
    }
}
