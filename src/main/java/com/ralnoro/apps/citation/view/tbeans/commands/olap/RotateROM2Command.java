/*
 * Rotates a crosstab by rebuilding its whole layout with the two visible axes exchanged. execute
 * reaches the report table through the adapter of the current request's element. It copies the
 * table's axes crosswise into a new TableDataRequest and passes that to updateTable. A missing
 * table is logged as a warning, and any other failure is logged as an error and not thrown.
 */
package com.ralnoro.apps.citation.view.tbeans.commands.olap;

import com.ralnoro.apps.citation.model.iq.data2.table.TableDataRequest;
import com.ralnoro.apps.citation.model.rom2.table.CitationTable;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.ReportElementActionManager;
import com.ralnoro.commands.olap.BaseOLAPCommand;
import com.ralnoro.report.render.view.html.adapters.table.MDTableAdapter;

import javax.servlet.http.HttpServletRequest;

/**
 * Rotates a crosstab: its row items become its column items and the other way round.
 */
public class RotateROM2Command extends BaseOLAPCommand {

    public RotateROM2Command() {
        super("Rotate");
    }

    public synchronized void execute(Object obj) {
        try {
            HttpServletRequest request = getCurrentHttpRequest();
            MDTableAdapter tableAdapter = (MDTableAdapter) ReportElementActionManager.findReportElementAdapterInCurrentReport(request);
            CitationTable table = new OLAPTableCommandHelper(tableAdapter).getTable();
            if (table == null) {
                _getLog().log(Log.WARN, "Could not find the table to rotate.");
                return;
            }
            // Axis 0 holds columns, 1 rows, 2 hidden items
            TableDataRequest rotateRequest = new TableDataRequest();
            // The old rows (axis 1) become the columns and the old columns (axis 0) become the
            // rows. For example, rows [Region] and columns [Year, Sales] give columns [Region] and
            // rows [Year, Sales]. Hidden items go across unchanged.
            rotateRequest.getColumnItems().addAll(table.getAxisItems(1));
            rotateRequest.getRowItems().addAll(table.getAxisItems(0));
            rotateRequest.getHiddenItems().addAll(table.getAxisItems(2));
            table.updateTable(rotateRequest);
        } catch (Exception exc) {
            _getLog().log(Log.ERROR, exc);
        }
    }

    private Log _getLog() {
        HttpServletRequest request = getCurrentHttpRequest();
        return (request != null) ? SessionScopeManager.getLog(request, this) : SessionScopeManager.getLogWOSession(this);
    }

    private HttpServletRequest getCurrentHttpRequest() {
        return (HttpServletRequest) getAttribute("request");
    }
}
