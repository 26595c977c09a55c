package com.ralnoro.apps.citation.view.tbeans.html.adapters.table;

import com.ralnoro.apps.citation.model.rom2.CitationVisualElement;
import com.ralnoro.apps.citation.model.rom2.table.CitationTable;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.CitationAdapterUtils;
import com.ralnoro.report.render.view.html.adapters.table.AbstractTableAdapter;

/**
 * Base of the helpers that a Citation table adapter hands its lifecycle steps to: gives the
 * adapter, the report's table behind it and a log.
 */
public class TableAdapterHelper {

    /**
     * Set once by the constructor. This is the adapter whose lifecycle steps the helper carries
     * out.
     */
    private final AbstractTableAdapter _adapter;

    public TableAdapterHelper(AbstractTableAdapter adapter) {
        _adapter = adapter;
    }

    protected AbstractTableAdapter getAdapter() {
        return _adapter;
    }

    /** @return the report's table shown by the adapter, or null when it cannot be reached */
    protected CitationTable getCitationTable() {
        CitationVisualElement element = CitationAdapterUtils.getROM2Object(_adapter);
        return (element instanceof CitationTable) ? (CitationTable) element : null;
    }

    protected Log getLog() {
        SessionScopeManager ssm = CitationAdapterUtils.getSessionScopeManager(_adapter);
        // When the adapter gives no session scope manager, a log not tied to a session is used, so
        // logging still works.
        return (ssm == null) ? SessionScopeManager.getLogWOSession(getClass()) : ssm.getLog(this);
    }
}
