/*
 * Hides one data item of a graph, selected by column index. execute finds the graph adapter for
 * the current request and reads the column's unique id from the graph's table model. It then looks
 * that id up as a result set id among the graph element's data items and asks the graph element to
 * hide the match. Only a BusinessQueryToTableModelAdapter model is handled; with any other model
 * the graph is left unchanged. Exceptions are logged rather than thrown, using a session log when
 * a request is available and a session-less log otherwise.
 */
package com.ralnoro.apps.citation.view.tbeans.commands.relational;

import com.ralnoro.actionprovider.ActionSupportFilter;
import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.iq.data2.DataUtils;
import com.ralnoro.apps.citation.model.rom2.graph.CitationGraphElement;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.CitationAdapterUtils;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.ReportElementActionManager;
import com.ralnoro.commands.relational.HideColumnCommand;
import com.ralnoro.report.render.view.html.adapters.graph.GraphAdapter;
import com.ralnoro.storage.iquery.BusinessQueryToTableModelAdapter;

import javax.servlet.http.HttpServletRequest;
import javax.swing.table.TableModel;

public class GraphHideDataItemCommand extends HideColumnCommand
{
    // Hide the graph data item that belongs to the requested column.
    public void execute(Object obj)
    {
        try
        {
            HttpServletRequest request = getCurrentHttpRequest();
            GraphAdapter graphAdapter =
                (GraphAdapter)ReportElementActionManager.findReportElementAdapterInCurrentReport(request);
            CitationGraphElement graphElement = (CitationGraphElement)CitationAdapterUtils.getROM2Object(graphAdapter);

            TableModel tableModel = graphAdapter.getGraphModelAdapter();
            // Only this adapter type offers getColumnUniqueID, which links a graph column to a
            // data item.
            if (tableModel instanceof BusinessQueryToTableModelAdapter)
            {
                BusinessQueryToTableModelAdapter businessQueryAdapter =
                    (BusinessQueryToTableModelAdapter)tableModel;

                int columnIndex = getColumn();
                // The column's unique id doubles as the result set id of the data item behind it.
                String hideResultSetId = (String)businessQueryAdapter.getColumnUniqueID(columnIndex);
               
                DataItemBean[] graphDataItemBeans = graphElement.getResultSetDataItems();
                DataItemBean hideDataItemBean =
                    DataUtils.findDataItemBeanByResultSetId(hideResultSetId, graphDataItemBeans);
                // The bean is taken from the graph element's own result set items, so hideItem
                // receives an object that the element owns.
                graphElement.hideItem(hideDataItemBean);
            }

        }
        catch (Exception e)
        {
            // Any failure, including a failed cast or lookup, ends here at ERROR level, and
            // execute returns normally.
            getLog().log(Log.ERROR, e);
        }
    }

    public int getCommandStatus(ActionSupportFilter actionFilter)
    {
        // no current requirements to disable/enable this action
        return 0;
    }

    public boolean isSupported(ActionSupportFilter actionFilter)
    {
        return true;
    }

    private HttpServletRequest getCurrentHttpRequest()
    {
         // The request is whatever was stored under the "request" attribute. It can be null, which
         // getLog handles.
         return (HttpServletRequest)getAttribute("request");
    }

    private Log getLog()
    {
        Log log;

        HttpServletRequest request = getCurrentHttpRequest();
        if (request == null)
        {
            // With no request there is no session to take a log from, so a session-less log is
            // used.
            log = SessionScopeManager.getLogWOSession( this );
        } else
        {
            log = SessionScopeManager.getSessionScopeManager(request).getLog( this );
        }
        return log;
    }
}
