/*
 * Moves one column of a listing table by a set distance, then rebuilds the table from the new
 * column order and the unchanged hidden items. The distance must be set through
 * setDistanceToMoveColumn before execute runs, and the column index comes from the request
 * attribute. A missing table, a missing index or an out-of-range move ends the call without
 * change.
 */
package com.ralnoro.apps.citation.view.tbeans.commands.relational;

import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.iq.data2.table.TableDataRequest;
import com.ralnoro.apps.citation.model.rom2.table.CitationTable;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.CitationAdapterUtils;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.ReportElementActionManager;
import com.ralnoro.commands.BaseCommand;
import com.ralnoro.report.render.view.html.adapters.table.TableAdapter;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import com.ralnoro.apps.citation.util.Log;

/**
 * Moves a column of a listing table (the "column" attribute) by a number of places: -1 one place
 * to the left, 1 one place to the right.
 */
public class ShiftColumnCommand extends BaseCommand {

    /**
     * Signed number of places to move. It stays 0 until set, and 0 reinserts the column where it
     * was but still updates the table.
     */
    private int _distanceToMoveColumn = 0;

    public ShiftColumnCommand(String name) {
        super(name);
    }

    public void setDistanceToMoveColumn(int distanceToMoveColumn) {
        _distanceToMoveColumn = distanceToMoveColumn;
    }

    public void execute(Object obj) {
        HttpServletRequest request = (HttpServletRequest) getAttribute("request");
        try {
            TableAdapter tableAdapter = (TableAdapter) ReportElementActionManager.findReportElementAdapterInCurrentReport(request);
            CitationTable citationTable = (CitationTable) CitationAdapterUtils.getROM2Object(tableAdapter);
            Object columnAttribute = getAttribute("column");
            // With no table or no column attribute there is nothing to move.
            if (citationTable == null || columnAttribute == null) {
                return;
            }
            // A non-numeric attribute throws NumberFormatException, which is logged at warning
            // level below.
            int column = Integer.parseInt(String.valueOf(columnAttribute));
            // Axis 0 holds the listing's columns, 2 its hidden items
            List columns = citationTable.getAxisItems(0);
            int target = column + _distanceToMoveColumn;
            // Both the column and its target must be valid indexes. With 3 columns, column 0 and
            // distance -1 give target -1, so the move is dropped.
            if (column < 0 || column >= columns.size() || target < 0 || target >= columns.size()) {
                return;
            }
            // Example: columns [A, B, C], column 2, distance -1: removing C gives [A, B], and
            // inserting at 1 gives [A, C, B]. The target is an index into the shortened list.
            DataItemBean shifted = (DataItemBean) columns.remove(column);
            columns.add(target, shifted);
            TableDataRequest shiftRequest = new TableDataRequest();
            shiftRequest.getColumnItems().addAll(columns);
            // Only column and hidden items go into the request; no row items are set for a
            // listing.
            shiftRequest.getHiddenItems().addAll(citationTable.getAxisItems(2));
            citationTable.updateTable(shiftRequest);
        } catch (Exception exc) {
            (request != null ? SessionScopeManager.getLog(request, this) : SessionScopeManager.getLogWOSession(this)).log(Log.WARN, exc);
        }
    }
}
