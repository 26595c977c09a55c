/*
 * Hides one data item of the current report's graph. execute finds the graph adapter from the
 * current request, checks that its element is a graph, then points this command at the graph
 * model. It then lets the subclass prepare the lookup, reads the data item and hides the first
 * result-set item equal to it. Every failure ends in a log entry, not a thrown exception.
 */
package com.ralnoro.apps.citation.view.tbeans.commands.olap;

import com.ralnoro.actionprovider.ActionSupportFilter;
import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.rom2.CitationVisualElement;
import com.ralnoro.apps.citation.model.rom2.graph.CitationGraphElement;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.CitationAdapterUtils;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.ReportElementActionManager;
import com.ralnoro.commands.olap.BaseTupleElementCommand;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.report.render.view.html.adapters.graph.OLAPGraphAdapter;

import javax.servlet.http.HttpServletRequest;

/**
 * Hides a data item of an OLAP graph. The subclass says how the item is found (by tuple element
 * or by level name).
 */
public abstract class GraphHideDataItemCommand extends BaseTupleElementCommand {

    public GraphHideDataItemCommand() {
        super("Hide data item");
    }

    /** Sets what the data item to hide is looked up by. */
    protected abstract void prepareDataItemLookupInfo();

    public synchronized void execute(Object obj) {
        try {
            HttpServletRequest request = getCurrentHttpRequest();
            OLAPGraphAdapter graphAdapter = (OLAPGraphAdapter) ReportElementActionManager.findReportElementAdapterInCurrentReport(request);
            CitationVisualElement element = CitationAdapterUtils.getROM2Object(graphAdapter);
            // The instanceof check also catches a null element, so a graph-less adapter only logs
            // a warning.
            if (!(element instanceof CitationGraphElement)) {
                _getLog().log(Log.WARN, "Could not find the graph of the data item to hide.");
                return;
            }
            CitationGraphElement graphElement = (CitationGraphElement) element;
            // getDataItem is called only after the model is set and the subclass has prepared the
            // lookup info.
            setModel(graphAdapter.getGraphModelAdapter());
            prepareDataItemLookupInfo();
            DataItem dataItem = getDataItem();
            DataItemBean[] dibs = graphElement.getResultSetDataItems();
            // A null data item or null result-set array skips the loop and falls through to the
            // warning; only the first matching item is hidden.
            for (int i = 0; dataItem != null && dibs != null && i < dibs.length; i++) {
                if (dataItem.equals(dibs[i].getDataItem())) {
                    graphElement.hideItem(dibs[i]);
                    return;
                }
            }
            _getLog().log(Log.WARN, "Could not find the data item to hide.");
        } catch (Exception exc) {
            _getLog().log(Log.ERROR, exc);
        }
    }

    /**
     * Reports status 0 and support for any filter.
     */
    public int getCommandStatus(ActionSupportFilter filter) {
        return 0;
    }

    public boolean isSupported(ActionSupportFilter filter) {
        return true;
    }

    private Log _getLog() {
        // Without a request attribute the session-less log is used.
        HttpServletRequest request = getCurrentHttpRequest();
        return (request != null) ? SessionScopeManager.getLog(request, this) : SessionScopeManager.getLogWOSession(this);
    }

    private HttpServletRequest getCurrentHttpRequest() {
        return (HttpServletRequest) getAttribute("request");
    }
}
