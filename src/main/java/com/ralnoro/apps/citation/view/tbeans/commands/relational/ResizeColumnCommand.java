/*
 * Runs the base column resize and then records the new width in the CitationTable model. execute
 * locates the table adapter and CitationTable for the current request. It reads the identifier of
 * the resized column from the TABLEVIEW_TABLEDATA component and uses it as a result set id to find
 * the matching axis-0 data item. It then resizes that item's view, or a view looked up in the
 * table by the same identifier, to getSize pixels. Lookup failures are logged at WARN and leave
 * the model untouched.
 */
package com.ralnoro.apps.citation.view.tbeans.commands.relational;

import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.iq.data2.DataUtils;
import com.ralnoro.apps.citation.model.rom2.table.CitationTable;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.CitationAdapterUtils;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.ReportElementActionManager;
import com.ralnoro.commands.relational.ResizeCommand;
import com.ralnoro.report.models.ViewElement;
import com.ralnoro.report.models.layout.Length;
import com.ralnoro.report.render.view.html.adapters.table.TableAdapter;
import com.ralnoro.servlet.tbeans.tableview.html.TableView;
import com.ralnoro.servlet.tbeans.tableview.html.TableViewComposite;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

public class ResizeColumnCommand extends ResizeCommand
{
    /**
     * Final, so subclasses cannot skip the model update that follows the base resize.
     */
    public final void execute(Object obj)
    {
        // The base resize runs first; the model update below depends on the adapter lookup
        // succeeding afterwards.
        super.execute(obj);
        CitationTable cTable = null;
        TableAdapter vai = null;
        try
        {
            HttpServletRequest request = getCurrentHttpRequest();
            vai = (TableAdapter)ReportElementActionManager.findReportElementAdapterInCurrentReport(request);
            cTable = (CitationTable)CitationAdapterUtils.getROM2Object(vai);
        }
        catch (Exception e)
        {
            // log the error
            _getLog().log(Log.WARN, "Unable locate adapter for table resizing request.");
        }
        // Both stay null when the lookup above throws, which skips the model update.
        if (cTable != null && vai != null)
        {
            TableViewComposite tvc = (TableViewComposite)(Object)vai.getTransformationBean();
            TableView tv = (TableView)tvc.getComponent("TABLEVIEW_TABLEDATA");
            // The view column's identifier is the result set id of the data item shown in that
            // column.
            String columnIdentifier = (String)tv.getColumnModel().getColumn(new Integer(getColumnIndex())).getIdentifier();
            List columnDataItems = cTable.getAxisItems(0);
            DataItemBean itemToResize = DataUtils.findDataItemBeanByResultSetId(columnIdentifier, columnDataItems);
            if (itemToResize != null)
            {
                ViewElement view = itemToResize.getView();
                Length length = null;
                try
                {
                    // A size of 120 becomes the length "120px". If Length rejects the text, length
                    // stays null and resizeColumn still receives null.
                    length = new Length(getSize() + "px");
                } catch (IllegalArgumentException iae)
                {
                    // an invalid size leaves the length unset
                }
                if (view == null)
                {
                    // When the data item has no view of its own, a view with the same identifier
                    // is looked up in the underlying table.
                    view = CitationTable.findView(columnIdentifier, cTable.getTable());
                }
                cTable.resizeColumn(view, "", "level", length);
            }
        }
    }
    private Log _getLog()
    {
        Log log;
        HttpServletRequest request = getCurrentHttpRequest();
        // Uses the session log when a request is stored under "request", and the session-less log
        // otherwise.
        if (request != null)
        {
            log = SessionScopeManager.getLog(request, this);
        } else
        {
            log = SessionScopeManager.getLogWOSession(this);
        }
        return log;
    }
    private HttpServletRequest getCurrentHttpRequest()
    {
        return (HttpServletRequest)getAttribute("request");
    }
}
