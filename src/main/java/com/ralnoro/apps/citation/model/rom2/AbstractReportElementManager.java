package com.ralnoro.apps.citation.model.rom2;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.SASReport;
import com.ralnoro.report.models.Style;
import com.ralnoro.report.models.ViewElement;

/**
 * An AbstractReportElementManager represents a service container which has a dependency on an ReportElement. 
 *
 */
abstract public class AbstractReportElementManager {
    /**
     * The ReportElement.
     */
    private CitationReportElement _reportElement;

    /**
     * Standard means to obtain a logging object available to all derived classes.
     */
    private Log _log;

    /**
     * Constructor.
     *
     * @param reportElement The report element.
     */
    protected AbstractReportElementManager(CitationReportElement reportElement) {
        _reportElement = reportElement;
    }

    /**
     * Get the ReportElement associated with the VisualElement
     *
     * @return The VisualElement.
     */
    protected CitationReportElement getReportElement() {
        return _reportElement;
    }

    /**
     * Get the CitationReport associated with the VisualElement
     *
     * @return The CitationReport.
     */
    protected CitationReport getReport() {
        // This relies on the element being attached to a report; for an unattached element this
        // chain can fail at the next step.
        return getReportElement().getReport();
    }

    /**
     * Get the SessionScopeManager associated with this VisualElement.
     *
     * @return The SessionScopeManager.
     */
    protected SessionScopeManager getSessionScopeManager() {
        return getReport().getSessionScopeManager();
    }

    /**
     * Get a logging object.
     *
     * @return The log object.
     */
    protected Log getLog() {
        // The log is fetched once and then reused; if no session is present at first use, a
        // session-less log is kept for good, even if a session appears later.
        if (_log == null) {
            SessionScopeManager smgr = getSessionScopeManager();
            _log = (smgr == null) ? SessionScopeManager.getLogWOSession(this) : smgr.getLog(this);
        }

        return _log;
    }

    /**
     * Get a resource bundle object.
     *
     * @return The resource bundle object.
     */
    protected L10N getResourceBundle() {
        // This is recomputed on every call, so it follows the session that is current at the time.
        return (getSessionScopeManager() != null) ? L10N.getL10N(getSessionScopeManager()) : L10N.getThreadL10N();
    }

    /**
     * Note a ReportElement when the report element is changed. Equivalent to <CODE>noteChange(changeId, getReportElement())</CODE>.
     *
     * @param changeId One of the defined change codes in CitationReportElement.
     *
     * @see #noteChange(int, ReportElement)     
     */
    protected void noteChange(int changeId) {
        getReportElement().noteChange(changeId);
    }

    /**
     * Note a ReportElement when the report element is changed.
     * 
     * @param changeId One of the defined change codes in CitationReportElement.
     * @param reportElement The changed report element.             
     */
    protected void noteChange(int changeId, ReportElement reportElement) {
        getReportElement().noteChange(changeId, reportElement);
    }

    /**
     * Get the ROM object of this report element.
     *
     * @return The SASReport instance.
     */
    protected SASReport getROM() {
        return getReportElement().getROM();
    }

    /**
     * Static method to invoke the protected CitationReportElement.getReportElement method.
     * @param crElement The CitationReportElement instance.
     * @return A ReportElement instance.
     */
    protected static ReportElement getReportElement(CitationReportElement crElement) {
        // Static bridges like this one let subclasses in other packages reach protected members of
        // CitationReportElement and CitationVisualElement.
        return CitationReportElement.getReportElement(crElement);
    }

    /**
     * Static method to invoke the protected CitationVisualElement.onByGroupsChanged() method.
     * @param visualElement  The CitationVisualElement instance. 
     */
    protected static void onByGroupsChanged(CitationVisualElement visualElement) {
        visualElement.onByGroupsChanged();
    }

    /**
     * Static method to invoke the protected CitationReportElement.calculateEffectiveStyle method.
     * 
     * @param viewElement The ViewElement instance.
     * @return A style instance.
     */
    protected static Style calculateEffectiveStyle(ViewElement viewElement) {
        return CitationReportElement.calculateEffectiveStyle(viewElement);
    }
}
