/*
 * Hides one crosstab data item through the adapter of the element the action came from. execute
 * finds the table adapter for the current request, gives its data set to the base command as the
 * model and lets the subclass fill in the lookup info. It then matches the data item the base
 * command returns against the table's data item beans and hides the match. Every failure is logged
 * and never thrown, and the command always reports itself as supported, with status 0.
 */
package com.ralnoro.apps.citation.view.tbeans.commands.olap;

import com.ralnoro.actionprovider.ActionSupportFilter;
import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.rom2.table.CitationTable;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.ReportElementActionManager;
import com.ralnoro.commands.olap.BaseTupleElementCommand;
import com.ralnoro.report.render.view.html.adapters.table.MDTableAdapter;

import javax.servlet.http.HttpServletRequest;

/**
 * Hides a data item of a crosstab (it goes to the table's hidden items). The subclass
 * says how the item is found (by tuple element or by level name).
 */
public abstract class CrosstabHideDataItemCommand extends BaseTupleElementCommand {

    public CrosstabHideDataItemCommand() {
        super("Hide data item");
    }

    /** Sets what the data item to hide is looked up by. */
    protected abstract void prepareDataItemLookupInfo();

    /**
     * Synchronized, so only one execution runs at a time on a command instance.
     */
    public synchronized void execute(Object obj) {
        try {
            HttpServletRequest request = getCurrentHttpRequest();
            // If the adapter is not an MDTableAdapter, the cast throws. If it is null,
            // getOLAPDataSet fails on the next lines. Either way the exception is caught below and
            // logged as ERROR.
            MDTableAdapter tableAdapter = (MDTableAdapter) ReportElementActionManager.findReportElementAdapterInCurrentReport(request);
            OLAPTableCommandHelper tableHelper = new OLAPTableCommandHelper(tableAdapter);
            // The model is set before prepareDataItemLookupInfo, so it is already in place while
            // the subclass prepares the lookup.
            setModel(tableHelper.getOLAPDataSet());
            prepareDataItemLookupInfo();
            CitationTable table = tableHelper.getTable();
            DataItemBean hideItem = tableHelper.findDataItemBean(getDataItem());
            // If either the table or the item is missing, this warns and leaves the table
            // unchanged.
            if (table == null || hideItem == null) {
                _getLog().log(Log.WARN, "Could not find the data item to hide.");
                return;
            }
            table.hide(hideItem);
        } catch (Exception exc) {
            _getLog().log(Log.ERROR, exc);
        }
    }

    public int getCommandStatus(ActionSupportFilter filter) {
        return 0;
    }

    public boolean isSupported(ActionSupportFilter filter) {
        return true;
    }

    /**
     * Logs against the user's session when a request is at hand, else without a session.
     */
    private Log _getLog() {
        HttpServletRequest request = getCurrentHttpRequest();
        return (request != null) ? SessionScopeManager.getLog(request, this) : SessionScopeManager.getLogWOSession(this);
    }

    private HttpServletRequest getCurrentHttpRequest() {
        return (HttpServletRequest) getAttribute("request");
    }
}
