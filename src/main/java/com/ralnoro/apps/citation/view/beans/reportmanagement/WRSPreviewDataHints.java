/*
 * Carries report hints for quick table preview: it always reports itself disabled, keeps the
 * preview controller given at construction, and holds a table adapter that callers set and read
 * later.
 */
package com.ralnoro.apps.citation.view.beans.reportmanagement;

import com.ralnoro.apps.citation.model.report.RenderingCallbacksInterface;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.report.render.view.html.adapters.table.AbstractTableAdapter;

/**
 * Report hinting object for use when we want quick table preview
 */
public class WRSPreviewDataHints extends WRSReportHints {

    private PreviewDataController _previewDataController;
    /**
     * Stays null until setTableAdapter is called, so getTableAdapter can return null before that.
     */
    private AbstractTableAdapter _tableAdapter = null;

    WRSPreviewDataHints(PreviewDataController previewDataController,
                        RenderingCallbacksInterface callbacks,
                        SessionScopeManager ssm) {
        // The callbacks and session manager are handled by WRSReportHints; only the controller is
        // kept here.
        super(callbacks, ssm);
        _previewDataController = previewDataController;
    }

    /**
     * preview hints are never enabled
     */
    public boolean isEnabled() {
        return false;
    }

    public PreviewDataController getPreviewDataController() {
        return _previewDataController;
    }

    public AbstractTableAdapter getTableAdapter() {
        return _tableAdapter;
    }

    public void setTableAdapter(AbstractTableAdapter tableAdapter) {
        _tableAdapter = tableAdapter;
    }
}
