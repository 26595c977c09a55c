package com.ralnoro.apps.citation.view.tbeans.commands.olap.swap;

import com.ralnoro.actionprovider.ActionSupportFilter;
import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.rom2.table.CitationTable;
import com.ralnoro.apps.citation.view.tbeans.commands.olap.OLAPTableCommandHelper;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.ReportElementActionManager;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.report.render.view.html.adapters.table.MDTableAdapter;
import com.ralnoro.servlet.tbeans.BaseActionTransformation;
import com.ralnoro.util.ListFactory;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * What swapping a category of a crosstab works on, found from the action's viewer: the category
 * clicked on (its "dataItem" attribute) and the categories that can take its place (the table's
 * hidden categories).
 */
public class SwapCategoryContext {

    /** @return the category to be replaced, or null when it cannot be found */
    public DataItemBean getItemToBeReplaced(ActionSupportFilter filter) {
        OLAPTableCommandHelper tableHelper = _getTableHelper(filter);
        // A null helper means the viewer, its action provider, the adapter id or a crosstab
        // adapter could not be found; the caller then gets null, not an exception.
        return (tableHelper == null) ? null : tableHelper.findDataItemBean((DataItem) filter.getAttribute("dataItem"));
    }

    /** @return the hidden categories of the table (never null) */
    public List getSwapReplacementCandidates(ActionSupportFilter filter) {
        // A fresh list, so the caller always gets a list, possibly empty, that it may change
        // without touching the table's hidden axis.
        List candidates = ListFactory.newList();
        OLAPTableCommandHelper tableHelper = _getTableHelper(filter);
        CitationTable table = (tableHelper == null) ? null : tableHelper.getTable();
        if (table == null) {
            return candidates;
        }
        // Axis 2 holds the hidden items
        for (Iterator hItor = table.getAxisItems(2).iterator(); hItor.hasNext(); ) {
            DataItemBean dib = (DataItemBean) hItor.next();
            // Only a category can take a category's place, so hidden items that are not categories
            // are left out.
            if (dib.isCategory()) {
                candidates.add(dib);
            }
        }
        return candidates;
    }

    /**
     * Returns null at the first step that cannot be taken. Any exception from the adapter lookup
     * also becomes null, so the getters above answer null or an empty list.
     */
    private static OLAPTableCommandHelper _getTableHelper(ActionSupportFilter filter) {
        if (!(filter.getViewer() instanceof BaseActionTransformation)) {
            return null;
        }
        BaseActionTransformation viewer = (BaseActionTransformation) filter.getViewer();
        HttpActionProvider ap = viewer.getActionProvider();
        Map externalParms = (ap == null) ? null : ap.getExternalRequestParameters(viewer);
        // The id may be null here; the lookup is still tried, and a failure lands in the catch.
        String adapterId = (externalParms == null) ? null : (String) externalParms.get("DRAW_ELEMENT_ID_PARM");
        try {
            Object adapter = ReportElementActionManager.findReportElementAdapterInCurrentReport(adapterId, viewer.getRequest());
            return (adapter instanceof MDTableAdapter) ? new OLAPTableCommandHelper((MDTableAdapter) adapter) : null;
        } catch (Exception exc) {
            return null;
        }
    }
}
