package com.ralnoro.apps.citation.view.adapter.sorting;

import com.ralnoro.apps.citation.model.rom2.table.CitationTable;
import com.ralnoro.dataselectors.sort.SortRequestProperties;

import java.util.HashMap;
import java.util.Map;

/**
 * The model of the sort dialog of a listing table: takes the sort the user asked for and applies
 * it to the table.
 */
public class SortListAdapter {

    private final CitationTable _table;
    private SortRequestProperties _sortRequest = null;

    public SortListAdapter(CitationTable table) {
        _table = table;
    }

    /** The table whose sort the dialog shows. */
    public CitationTable getTable() {
        return _table;
    }

    /** Takes the sort the user asked for. */
    public void populate(SortRequestProperties sortRequest) {
        _sortRequest = sortRequest;
    }

    /**
     * Applies the sort to the table.
     * @return information on the commit; a failure is under "EXCEPTION_OCCURRED"
     */
    public Map commit() {
        Map eventInfo = new HashMap();
        try {
            if (_sortRequest != null) {
                _table.updateSorting(_sortRequest);
            }
        } catch (Exception exc) {
            eventInfo.put("EXCEPTION_OCCURRED", exc);
        }
        return eventInfo;
    }
}
