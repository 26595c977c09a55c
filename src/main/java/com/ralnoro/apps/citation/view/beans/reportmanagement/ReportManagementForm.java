package com.ralnoro.apps.citation.view.beans.reportmanagement;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;

/**
 * Form of the report management dialog, where the user opens, moves, copies, renames and deletes
 * reports; it knows whether the open report has unsaved changes and how the dialog was invoked.
 */
public class ReportManagementForm extends AbstractReportChooserForm {

    /**
     * False until the page or action sets it.
     */
    private boolean _hasUnsavedReport = false;
    private String _invokingMode = null;

    /** Binds the form to the user's session and makes its report chooser, unless already done. */
    public void initialize(SessionScopeManager smgr) {
        // A manager that is already bound is kept, and smgr is then not stored.
        if (getSessionScopeManager() == null) {
            setSessionScopeManager(smgr);
        }
        // This runs on every initialize, with the given manager even when the form kept an earlier
        // one.
        getReportChooser(smgr);
    }

    public boolean isHasUnsavedReport() {
        return _hasUnsavedReport;
    }

    public void setHasUnsavedReport(boolean hasUnsavedReport) {
        _hasUnsavedReport = hasUnsavedReport;
    }

    public String getInvokingMode() {
        return _invokingMode;
    }

    public void setInvokingMode(String invokingMode) {
        _invokingMode = invokingMode;
    }
}
