/*
 * Replaces the clicked crosstab category with a hidden one and hides the clicked one. execute
 * finds the current report's table adapter from the request. It looks up the outgoing item through
 * the table helper and the incoming item among the table's result set items. It then edits the
 * three axis lists and sends them back in a new TableDataRequest. Failures are logged, never
 * thrown.
 */
package com.ralnoro.apps.citation.view.tbeans.commands.olap.swap;

import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.iq.data2.DataUtils;
import com.ralnoro.apps.citation.model.iq.data2.table.TableDataRequest;
import com.ralnoro.apps.citation.model.rom2.table.CitationTable;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.tbeans.commands.olap.OLAPTableCommandHelper;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.ReportElementActionManager;
import com.ralnoro.commands.olap.BaseOLAPCommand;
import com.ralnoro.report.render.view.html.adapters.table.MDTableAdapter;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

/**
 * Swaps a category of a crosstab for a hidden one: the incoming category (the
 * "incomingDataItemId" attribute, a result set id) takes the place of the category clicked on,
 * which becomes hidden.
 */
public class SwapTableDataItemCommand extends BaseOLAPCommand {

    public SwapTableDataItemCommand() {
        super("Swap data item");
    }

    /**
     * Synchronized on the command instance, so two swaps through one instance run one after the
     * other.
     */
    public synchronized void execute(Object obj) {
        try {
            HttpServletRequest request = getCurrentHttpRequest();
            MDTableAdapter tableAdapter = (MDTableAdapter) ReportElementActionManager.findReportElementAdapterInCurrentReport(request);
            OLAPTableCommandHelper tableHelper = new OLAPTableCommandHelper(tableAdapter);
            CitationTable table = tableHelper.getTable();
            DataItemBean outgoing = tableHelper.findDataItemBean(getDataItem());
            // The table check keeps the result set lookup from running on a missing table; with no
            // table, incoming is null and the warning path below ends the call.
            DataItemBean incoming = (table == null) ? null
                : DataUtils.findDataItemBeanByResultSetId((String) getAttribute("incomingDataItemId"), table.getResultSetDataItems());
            if (outgoing == null || incoming == null) {
                _getLog().log(Log.WARN, "Could not find the data items to swap.");
                return;
            }
            // Axis 0 holds columns, 1 rows, 2 hidden items
            List columns = table.getAxisItems(0);
            List rows = table.getAxisItems(1);
            List hidden = table.getAxisItems(2);
            // An outgoing item not found among the rows is taken to be a column.
            List outgoingAxis = rows.contains(outgoing) ? rows : columns;
            // Example: columns [A, B], rows [C], hidden [D]; clicking B with incoming D gives
            // columns [A, D], rows [C], hidden [B]. The incoming item leaves the hidden list
            // before it is placed, so it is not both hidden and shown.
            hidden.remove(incoming);
            // Replacing in place keeps the incoming item at the outgoing item's position on that
            // axis.
            outgoingAxis.set(outgoingAxis.indexOf(outgoing), incoming);
            hidden.add(outgoing);
            // The request is built from all three lists, so the table receives the whole new
            // layout.
            TableDataRequest swapRequest = new TableDataRequest();
            swapRequest.getColumnItems().addAll(columns);
            swapRequest.getRowItems().addAll(rows);
            swapRequest.getHiddenItems().addAll(hidden);
            table.updateTable(swapRequest);
        } catch (Exception exc) {
            // Any exception, such as a failed adapter cast, is logged at error level and the table
            // is left unchanged.
            _getLog().log(Log.ERROR, exc);
        }
    }

    private Log _getLog() {
        HttpServletRequest request = getCurrentHttpRequest();
        // Uses the session log when there is a request, and otherwise a log that needs no session.
        return (request != null) ? SessionScopeManager.getLog(request, this) : SessionScopeManager.getLogWOSession(this);
    }

    private HttpServletRequest getCurrentHttpRequest() {
        return (HttpServletRequest) getAttribute("request");
    }
}
