package com.ralnoro.apps.citation.view.tbeans.commands.filterInfo;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.ReportElementActionManager;
import com.ralnoro.commands.BaseCommand;
import com.ralnoro.report.render.view.html.adapters.VisualAdapterInterface;

import javax.servlet.http.HttpServletRequest;
import com.ralnoro.apps.citation.util.Log;

/**
 * Opens the filter information of a view element in the viewer: the element the action came from
 * is put on the request for the filter information dialog, in view mode.
 */
public class FilterInfoCommand extends BaseCommand {

    public FilterInfoCommand() {
        super("Filter information");
    }

    public void execute(Object obj) {
        HttpServletRequest request = (HttpServletRequest) getAttribute("request");
        // Without a request there is nowhere to put the attributes, so the command does nothing.
        if (request == null) {
            return;
        }
        try {
            VisualAdapterInterface adapter = ReportElementActionManager.findReportElementAdapterInCurrentReport(request);
            if (adapter != null) {
                request.setAttribute("viewToGetFilterInfoKey", adapter.getViewElement());
            }
            // Set even when no adapter was found, so the dialog opens in view mode without an
            // element.
            request.setAttribute("isViewMode", "TRUE");
        } catch (Exception exc) {
            // Failures are logged as warnings and not rethrown.
            SessionScopeManager.getLog(request, this).log(Log.WARN, exc);
        }
    }
}
