/*
 * Exercises the viewer's column menus and dialog OKs by running the application in-process and
 * acting as a browser would. open logs on and loads a sample report. link scrapes an href out of
 * the last page the session drew, and follow replays it as a GET with its query split into
 * parameters. Because link and revenue always read app.page(session), each check depends on the
 * request just before it having drawn the page wanted. Dialog state is checked by reading the form
 * beans the actions leave in the session, and page content by regular expressions over the HTML.
 */
package com.ralnoro.apps.citation.controller.action.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralnoro.apps.citation.WebApplication;
import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.view.beans.reportbuilder.BuilderGraphPropertiesDialogFormBean;
import com.ralnoro.apps.citation.view.beans.reportbuilder.BuilderTableDataDialogFormBean;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReportManager;
import com.ralnoro.dataselectors.dataitems.BaseDataItemSelectorModel;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import javax.servlet.http.HttpSession;
import org.apache.struts.Globals;
import org.apache.struts.action.ActionMessages;
import org.junit.ClassRule;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

/** The column menus of a report of two sections, and the OK of the Table and Graph Properties dialogs, followed through the links of the viewer's page. */
public class TableGraphDialogsTest {

    /**
     * One application is shared by all tests of the class; tests stay apart by each logging on for
     * its own session in open.
     */
    @ClassRule
    public static WebApplication app = new WebApplication();

    /**
     * Repository folder of the sample reports; open builds the rsRID as this prefix, the file name
     * and "(Report)", so "Sample.srx" gives REPORTS + "Sample.srx(Report)".
     */
    private static final String REPORTS = "SBIP://Foundation/BIP Tree/ReportStudio/Shared/Reports/";
    /**
     * Referer given to follow when a dialog is opened from the viewer; the table properties test
     * expects the dialog's OK to redirect back to this same address.
     */
    private static final String VIEWER = "http://localhost/openRV.do?rsAM=curr";
    /**
     * The six Revenue values of the sample listing, largest first, as a descending sort on the
     * fourth column leaves them.
     */
    private static final List<String> SORTED = Arrays.asList("27000", "23400", "20250", "15720", "14400", "11760");
    /**
     * The same six values in the order the table holds them before any sort, as a freshly copied
     * section shows them.
     */
    private static final List<String> UNSORTED = Arrays.asList("14400", "20250", "11760", "27000", "15720", "23400");

    @Test
    public void sortDescendingOnRevenueInEachSectionSortsThatSectionOnly() throws Exception {
        HttpSession session = open("Sample.srx");
        // a second section: the first one's data, a list table, named All regions
        app.serve("GET", "/openRBCurrent.do", session);
        // The dialog is opened before its OK is posted, so the action has its form ready; the POST
        // copies section 0's data ("copyDataSection" "0") into the new section, with a blank
        // header and footer.
        app.serve("GET", "/builderNewSectionDialog.do", session, "dialogCommand", "openDialog");
        app.serve("POST", "/builderNewSectionDialog.do", session, "dialogCommand", "okDialog", "sectionName", "All regions",
                "copyData", "COPY", "copyDataSection", "0", "copyHeader", "BLANK", "copyFooter", "BLANK");
        app.serve("GET", "/openRBCurrent.do", session);
        // Adds the list table to the builder's current section, the one just created, so the copy
        // has a table of its own to sort.
        app.serve("GET", "/builderAddLayout.do", session, "type", "Table");
        // Section identifiers in report order; rsTS picks which section the viewer draws, so index
        // 0 is the original and index 1 the copy.
        String[] sections = OpenReportManager.getCurrentOpenReport(SessionScopeManager.getSessionScopeManager(session)).getSectionIdentifiers();
        app.serve("GET", "/openRV.do", session, "rsAM", "curr", "rsTS", sections[0]);
        // data-column="3" is the fourth column, Revenue, counting from zero; the marker limits the
        // search to that column's menu.
        follow(session, link(session, "data-column=\"3\"", "Sort Descending"), null);
        assertEquals(SORTED, revenue(session));
        app.serve("GET", "/openRV.do", session, "rsAM", "curr", "rsTS", sections[1]);
        // The copy still shows the stored order, so the sort of section 0 did not reach it.
        assertEquals(UNSORTED, revenue(session));
        follow(session, link(session, "data-column=\"3\"", "Sort Descending"), null);
        assertEquals(SORTED, revenue(session));
        // Back in section 0 after the copy was sorted, its own sort must still stand.
        app.serve("GET", "/openRV.do", session, "rsAM", "curr", "rsTS", sections[0]);
        assertEquals(SORTED, revenue(session));
    }

    @Test
    public void tablePropertiesOkOnTheCrosstabReturnsToTheViewerWithItsRows() throws Exception {
        HttpSession session = open("SalesChart.srx");
        // Two rounds check that a second open and OK of the same dialog also returns to the viewer
        // with its rows.
        for (int i = 0; i < 2; i++) {
            // The marker is the Totals link, so the Table Properties link found is the first one
            // after it on the page.
            follow(session, link(session, "openViewModeTotals.do", "openViewModeTablePropertiesDialog.do"), VIEWER);
            MockHttpServletResponse ok = app.serve("POST", "/openViewModeTablePropertiesDialog.do", session, "dialogCommand", "okDialog",
                    "title", "Sales " + i, "visibleRowsSetting", "1", "visibleColumnsSetting", "1", "visibleRows", "100", "visibleColumns", "20");
            // String.valueOf turns a missing redirect into "null", so the assertion fails with a
            // message instead of throwing.
            assertTrue(ok.getRedirectedUrl(), String.valueOf(ok.getRedirectedUrl()).endsWith("/openRV.do?rsAM=curr"));
            app.serve("GET", "/openRV.do", session, "rsAM", "curr");
            // Counts row header cells: split with limit -1 keeps trailing empty pieces, so pieces
            // minus one is the number of occurrences; "a<x>b<x>" splits into three pieces, giving
            // two.
            assertEquals(4, app.page(session).split("<tr><th class=\"rowHeader\">", -1).length - 1);
        }
    }

    @Test
    public void graphPropertiesOkKeepsTheGridLinesItsPageShowsCheckedAndRemovesThemUnchecked() throws Exception {
        HttpSession session = open("SalesChart.srx");
        // Before any change, the dialog's form shows the grid lines box checked.
        assertTrue(graphProperties(session).getGridLines());
        app.serve("POST", "/openViewModeGraphPropertiesDialog.do", session, "dialogCommand", "okDialog", "title", "Units by Region",
                "borderChecked", "true", "gridLines", "true");
        BuilderGraphPropertiesDialogFormBean form = graphProperties(session);
        assertTrue(form.getGridLines() && form.getBorderChecked());
        assertEquals("Units by Region", form.getTitle());
        // a browser posts nothing for the unchecked box
        app.serve("POST", "/openViewModeGraphPropertiesDialog.do", session, "dialogCommand", "okDialog", "title", "Units by Region", "borderChecked", "true");
        assertFalse(graphProperties(session).getGridLines());
    }

    @Test
    public void assignDataListsRegionHiddenOnTheCrosstabAndMovesItBackToRows() throws Exception {
        HttpSession session = open("SalesChart.srx");
        assertEquals("[]", hiddenItems(session));
        // applyDialog only changes the dialog's selector; the okDialog that follows commits the
        // move to the crosstab.
        app.serve("POST", "/openViewModeTableDataDialog.do", session, "dialogCommand", "applyDialog", "command", "MOVE_TO_ROLE",
                "selectedItems", "Region", "targetRole", "ROLE_HIDDEN");
        app.serve("POST", "/openViewModeTableDataDialog.do", session, "dialogCommand", "okDialog");
        assertEquals("[Region]", hiddenItems(session));
        // Moves Region out of the hidden role to role "1"; the page check below shows it in the
        // row headers again.
        app.serve("POST", "/openViewModeTableDataDialog.do", session, "dialogCommand", "applyDialog", "command", "MOVE_TO_ROLE",
                "selectedItems", "Region", "targetRole", "1");
        app.serve("POST", "/openViewModeTableDataDialog.do", session, "dialogCommand", "okDialog");
        app.serve("GET", "/openRV.do", session, "rsAM", "curr");
        String page = app.page(session);
        // Row headers joining Product and Region show that Region is back on the rows.
        assertTrue(page, page.contains("<th class=\"rowHeader\">Chairs East</th>") && page.contains("<th class=\"rowHeader\">Chairs West</th>"));
    }

    @Test
    public void mapPropertiesOkWithAHeightThatIsNotANumberShowsTheSizeMessageOnTheDialog() throws Exception {
        HttpSession session = open("SalesMap.srx");
        follow(session, link(session, "<ul>", "openViewModeMapPropertiesDialog.do"), VIEWER);
        // Built by hand so its attributes can be read after serving, because the action's error
        // messages are stored on the request.
        MockHttpServletRequest ok = app.request("POST", "/openViewModeMapPropertiesDialog.do", session);
        ok.addParameter("dialogCommand", "okDialog");
        ok.addParameter("fixedSize", "2");
        ok.addParameter("height", "abc");
        ok.addParameter("width", "300");
        // A forward back to the dialog's JSP, rather than a redirect, shows the OK was refused and
        // the dialog is shown again.
        assertEquals("/jsp/openViewModeMapPropertiesDialog.jsp", app.serve(ok).getForwardedUrl());
        // Struts keeps the messages under Globals.ERROR_KEY; get("notValidSize") iterates only the
        // messages for that property, so hasNext proves the size message is among them.
        assertTrue(((ActionMessages) ok.getAttribute(Globals.ERROR_KEY)).get("notValidSize").hasNext());
    }

    /** Opens the crosstab's Assign Data from its menu: the IDs of the items of its hidden role. */
    private static String hiddenItems(HttpSession session) throws Exception {
        // Redraws the viewer first, so link searches the report's page and not the last dialog
        // response.
        app.serve("GET", "/openRV.do", session, "rsAM", "curr");
        follow(session, link(session, "<ul>", "openViewModeTableDataDialog.do"), VIEWER);
        BuilderTableDataDialogFormBean form = (BuilderTableDataDialogFormBean) session.getAttribute("builderTableDataDialogForm");
        // The hidden role's items are mapped to their result set IDs and printed as a list, so an
        // empty role gives "[]" and one holding Region gives "[Region]".
        return ((BaseDataItemSelectorModel) form.getSelectorPanel().getSelectorModel()).getRoleByName("ROLE_HIDDEN").getRoleItems().stream()
                .map(item -> ((DataItemBean) item).getResultSetId()).collect(Collectors.toList()).toString();
    }

    /** Opens the bar chart's Graph Properties from its menu: the form as its page shows it. */
    private static BuilderGraphPropertiesDialogFormBean graphProperties(HttpSession session) throws Exception {
        // Redraws the viewer, so the menu link is found on the report's page.
        app.serve("GET", "/openRV.do", session, "rsAM", "curr");
        follow(session, link(session, "<ul>", "openViewModeGraphPropertiesDialog.do"), VIEWER);
        return (BuilderGraphPropertiesDialogFormBean) session.getAttribute("builderGraphPropertiesDialogForm");
    }

    private static HttpSession open(String report) throws Exception {
        HttpSession session = app.logon("demo", "demo123");
        // rsAM "url" opens the report at the rsRID address; later requests reach it again with
        // rsAM "curr".
        app.serve("GET", "/openRV.do", session, "rsAM", "url", "rsRID", REPORTS + report + "(Report)");
        return session;
    }

    /** The href of the first link with the text (or the text in its address) after the marker. */
    private static String link(HttpSession session, String marker, String text) throws Exception {
        String html = app.page(session);
        // The search starts at the first occurrence of the marker, so only links after it count.
        int menu = html.indexOf(marker);
        assertTrue("no " + marker + " in " + html, menu >= 0);
        // Only anchors whose text holds no tags match; group 1 is the still-escaped href and group
        // 2 the text.
        Matcher m = Pattern.compile("<a href=\"([^\"]*)\">([^<]*)</a>").matcher(html.substring(menu));
        while (m.find()) {
            // A link matches if its text equals the text or its raw href contains it; "&amp;" is
            // turned back into "&" so follow can split the query.
            if (m.group(2).equals(text) || m.group(1).contains(text)) return m.group(1).replace("&amp;", "&");
        }
        throw new AssertionError("no link " + text + " after " + marker + " in " + html);
    }

    /** Requests the link (relative to the application) in the session from the page (the Referer a browser sends, or none). */
    private static MockHttpServletResponse follow(HttpSession session, String href, String referer) throws Exception {
        // q is the index of '?', or the length when there is none, so the path is everything
        // before it and the leading "/" makes it relative to the application root.
        int q = href.indexOf('?') < 0 ? href.length() : href.indexOf('?');
        MockHttpServletRequest request = app.request("GET", "/" + href.substring(0, q), session);
        if (referer != null) request.addHeader("Referer", referer);
        // Each pair is split at its first '=' only and URL-decoded, and a pair with no '=' gets an
        // empty value; "openRV.do?rsAM=curr&x" becomes /openRV.do with rsAM=curr and x="".
        for (String p : q == href.length() ? new String[0] : href.substring(q + 1).split("&")) {
            String[] nv = p.split("=", 2);
            request.addParameter(URLDecoder.decode(nv[0], "UTF-8"), URLDecoder.decode(nv.length > 1 ? nv[1] : "", "UTF-8"));
        }
        return app.serve(request);
    }

    /** The Revenue cells (the fourth) of the data rows of the current section's table. */
    private static List<String> revenue(HttpSession session) throws Exception {
        List<String> values = new ArrayList<String>();
        // Matches a row that opens with a td, lazily skips three more cell openings and captures
        // the fourth cell, so header rows opening with th are left out; without DOTALL a row must
        // sit on one line. Tags inside the cell are stripped before its text is kept.
        Matcher row = Pattern.compile("<tr><td[^>]*>(?:.*?<td[^>]*>){3}(.*?)</td>").matcher(app.page(session));
        while (row.find()) values.add(row.group(1).replaceAll("<[^>]*>", "").trim());
        return values;
    }
}
