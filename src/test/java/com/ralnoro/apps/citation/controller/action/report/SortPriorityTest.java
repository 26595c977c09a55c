/*
 * Sets a two-level sort on Sample's table through the Sort Priority dialog and checks the Revenue
 * column's order. It then reopens the dialog, reads the sort back from the form bean's selector
 * model and posts exactly those fields as a second OK. The same order after this round trip shows
 * that what the dialog shows and what its OK keeps agree. openDialog needs the sort link on the
 * viewer page, and ok reopens the current report so that revenue reads the re-sorted table.
 */
package com.ralnoro.apps.citation.controller.action.report;

import static org.junit.Assert.assertEquals;

import com.ralnoro.apps.citation.WebApplication;
import com.ralnoro.apps.citation.view.adapter.sorting.SortListAdapter;
import com.ralnoro.apps.citation.view.beans.reportbuilder.BuilderSortDialogFormBean;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.servlet.http.HttpSession;
import org.junit.ClassRule;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

/** The table menu's Sort Priority on Sample's table, opened from its link in the viewer and posted as its page does. */
public class SortPriorityTest {

    @ClassRule
    public static WebApplication app = new WebApplication();

    @Test
    public void theDialogOpenedAgainShowsTheSortAndItsOkKeepsIt() throws Exception {
        HttpSession session = app.logon("demo", "demo123");
        app.serve("GET", "/openRV.do", session, "rsAM", "url", "rsRID", "SBIP://Foundation/BIP Tree/ReportStudio/Shared/Reports/Sample.srx(Report)");
        openDialog(session);
        // The third level is sent empty, so the sort is Region ascending and then Revenue
        // descending within each region.
        ok(session, "sortItem1", "Region", "sortDirection1", "ASCENDING", "sortItem2", "Revenue", "sortDirection2", "DESCENDING",
                "sortItem3", "", "sortDirection3", "ASCENDING");
        String sorted = "[20250, 15720, 14400, 27000, 23400, 11760]";
        assertEquals(sorted, revenue(session));
        // the page shows its selector model's sort; OK with nothing changed posts it back
        Map<String, Object> shown = openDialog(session);
        // The empty third level is not among the properties read back, so only four entries
        // remain.
        assertEquals("{sortItem1=Region, sortDirection1=ASCENDING, sortItem2=Revenue, sortDirection2=DESCENDING}", shown.toString());
        List<String> fields = new ArrayList<String>();
        // Flattens each entry into its name followed by its value, the pairs that ok expects.
        for (Map.Entry<String, Object> field : shown.entrySet()) { fields.add(field.getKey()); fields.add(String.valueOf(field.getValue())); }
        ok(session, fields.toArray(new String[0]));
        assertEquals(sorted, revenue(session));
    }

    /** Follows the table menu's Sort Priority link; answers the sort its page shows. */
    private static Map<String, Object> openDialog(HttpSession session) throws Exception {
        // Captures the link's query string up to the closing quote; if find fails, group throws
        // IllegalStateException.
        Matcher link = Pattern.compile("<a href=\"openViewModeSortDialog.do\\?([^\"]*)\"").matcher(app.page(session));
        link.find();
        MockHttpServletRequest request = app.request("GET", "/openViewModeSortDialog.do", session);
        // Each pair must hold an '=', because index [1] needs a value part.
        for (String p : link.group(1).replace("&amp;", "&").split("&")) request.addParameter(p.split("=", 2)[0], p.split("=", 2)[1]);
        app.serve(request);
        BuilderSortDialogFormBean form = (BuilderSortDialogFormBean) session.getAttribute("builderSortDialogForm");
        // The shown sort comes from the selector model, cast to SortListAdapter, whose sort
        // request maps field names to values.
        return ((SortListAdapter) form.getSelector().getSelectorModel()).getSortRequest().getProperties();
    }

    private static void ok(HttpSession session, String... fields) throws Exception {
        MockHttpServletRequest ok = app.request("POST", "/openViewModeSortDialog.do", session);
        ok.addParameter("dialogCommand", "okDialog");
        // Fields come as name and value pairs, so an odd count indexes past the end.
        for (int i = 0; i < fields.length; i += 2) ok.addParameter(fields[i], fields[i + 1]);
        app.serve(ok);
        // Reopens the current report so that app.page reflects the new sort.
        app.serve("GET", "/openRV.do", session, "rsAM", "curr");
    }

    /** The Revenue column (the last) of the viewer's table. */
    private static String revenue(HttpSession session) throws Exception {
        List<String> values = new ArrayList<String>();
        // Matches only a digits-only span that closes a row, which is the last cell, with an
        // optional one-word class; for example, <td class="x"><span>14400</span></td></tr> gives
        // 14400.
        Matcher cell = Pattern.compile("<td(?: class=\"\\w+\")?><span>(\\d+)</span></td></tr>").matcher(app.page(session));
        while (cell.find()) values.add(cell.group(1));
        return values.toString();
    }
}
