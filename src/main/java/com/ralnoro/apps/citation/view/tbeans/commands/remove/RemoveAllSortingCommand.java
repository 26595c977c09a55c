/*
 * Clears all sorting on the view element behind the adapter the current request points to. If no
 * element is found nothing changes. Any exception is logged at warning level, using the session
 * log when there is a request and the sessionless log otherwise.
 */
package com.ralnoro.apps.citation.view.tbeans.commands.remove;

import com.ralnoro.apps.citation.model.rom2.CitationVisualElement;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.CitationAdapterUtils;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.ReportElementActionManager;
import com.ralnoro.commands.BaseCommand;

import javax.servlet.http.HttpServletRequest;
import com.ralnoro.apps.citation.util.Log;

/**
 * Removes all sorting from the view element (table or graph) the action came from.
 */
public class RemoveAllSortingCommand extends BaseCommand {

    public RemoveAllSortingCommand() {
        super("Remove all sorting");
    }

    public void execute(Object obj) {
        HttpServletRequest request = (HttpServletRequest) getAttribute("request");
        try {
            CitationVisualElement element = CitationAdapterUtils.getROM2Object(
                ReportElementActionManager.findReportElementAdapterInCurrentReport(request));
            // A null element means there is nothing to clear.
            if (element != null) {
                element.removeAllSorting();
            }
        } catch (Exception exc) {
            (request != null ? SessionScopeManager.getLog(request, this) : SessionScopeManager.getLogWOSession(this)).log(Log.WARN, exc);
        }
    }
}
