package com.ralnoro.apps.citation.view.adapter.sorting;

import com.ralnoro.apps.citation.model.rom2.CitationReport;
import com.ralnoro.apps.citation.model.rom2.table.CitationTable;
import com.ralnoro.dataselectors.sort.SortRequestProperties;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataItemActionType;
import com.ralnoro.iquery.metadata.business.DataSelection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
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

    /**
     * The sort the dialog shows: the one the user asked for, else the table's present sort, as the properties
     * sortItem1, sortDirection1, ... (first to last) that populate takes.
     */
    public SortRequestProperties getSortRequest() {
        // Once populate has run, the user's request is shown rather than the table's sort.
        // populate(null) shows the table's sort again.
        if (_sortRequest != null) return _sortRequest;
        SortRequestProperties present = new SortRequestProperties();
        DataSelection tableDS = CitationReport.getDataSelection(_table.getTable());
        // A table without a data selection gives empty properties.
        List precedence = tableDS == null ? new ArrayList() : tableDS.getSortOrderPrecedence();
        for (int i = 0; i < precedence.size(); i++) {
            DataItem item = (DataItem) precedence.get(i);
            present.setProperty("sortItem" + (i + 1), item.getResultSetID());
            // Any direction other than SORT_DESCENDING shows as ASCENDING. Example: precedence [A
            // descending, B] gives sortItem1 A's ID, sortDirection1 DESCENDING, sortItem2 B's ID,
            // sortDirection2 ASCENDING.
            present.setProperty("sortDirection" + (i + 1), DataItemActionType.SORT_DESCENDING == item.getSortDirection() ? "DESCENDING" : "ASCENDING");
        }
        return present;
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
            // Without populate, the table is left as it is and the map is empty.
            if (_sortRequest != null) {
                _table.updateSorting(_sortRequest);
            }
        } catch (Exception exc) {
            eventInfo.put("EXCEPTION_OCCURRED", exc);
        }
        return eventInfo;
    }
}
