/*
 * Applies Filter and Rank conditions to the bar chart of the SalesChart report and to the SalesMap
 * report, by following the viewer's links and posting /applyFilterRank.do as the dialog pages do.
 * okRequest builds, without serving it, a top-N rank request on Units by Region that tests serve
 * as is or change first: setParameter replaces the condition type, and addParameter adds filter
 * fields. After each OK the report is reopened with rsAM=curr so the viewer redraws it; the result
 * is then checked from the page's applied-filter text, from the dialog form stored in the session
 * as "filterRankDialogForm", or from the CSV that exportCsv gets through the first graph's export
 * link. serveLink takes each address from the current page, so a page must have been rendered into
 * the session first.
 */
package com.ralnoro.apps.citation.controller.action.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralnoro.apps.citation.WebApplication;
import com.ralnoro.apps.citation.controller.action.export.ExportDataBaseAction;
import com.ralnoro.apps.citation.view.beans.filterrank.viewelement.BaseFilterRankDialogModel_ViewElement;
import com.ralnoro.apps.citation.view.beans.filterrank.viewelement.MemberConditionAbstraction;
import com.ralnoro.servlet.tbeans.dataselectors.html.BaseDataSelector;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.servlet.http.HttpSession;
import org.apache.struts.Globals;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;
import org.junit.ClassRule;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

/** Filter and Rank on SalesChart's bar chart (Units by Region), from its menu in the viewer, as the graph's dialog page posts it. */
public class FilterRankGraphTest {

    /**
     * Shared by every test; each logs on to a new session.
     */
    @ClassRule
    public static WebApplication app = new WebApplication();

    @Test
    public void barChartRankedTopOneByUnitsExportsEastOnly() throws Exception {
        HttpSession session = app.logon("demo", "demo123");
        // A top-1 rank by Units.
        app.serve(okRequest(session, "1"));
        app.serve("GET", "/openRV.do", session, "rsAM", "curr");
        assertTrue(app.page(session).contains("<div class=\"appliedFiltersText\">Units  Top 1 (with ties)</div>")); // the chart is drawn again
        // the bar chart's menu comes first
        assertEquals("Region,Units\r\nEast,296\r\n", exportCsv(session));
    }

    @Test
    public void barChartFilteredByUnitsTestsTheRegionsSums() throws Exception {
        HttpSession session = app.logon("demo", "demo123");
        // Each case is a threshold and the CSV expected: above 250 only East (296) is left, above
        // 100 East (296) and West (210) are both left.
        for (String[] c : new String[][] {{"250", "Region,Units\r\nEast,296\r\n"}, {"100", "Region,Units\r\nEast,296\r\nWest,210\r\n"}}) {
            MockHttpServletRequest ok = okRequest(session, "");
            // Replaces the CONDITION_TYPE_RANK that okRequest posted, so the filter fields added
            // below are the ones that apply.
            ok.setParameter("measureBasedConditionType", "CONDITION_TYPE_FILTER");
            ok.addParameter("measureBasedFilterAbstraction.valueQualifier", "Region");
            ok.addParameter("measureBasedFilterAbstraction.axisInfo.axisLevels[0].selectedEntryValue", "Units");
            ok.addParameter("measureBasedFilterAbstraction.operator", "OPERATOR_GREATER_THAN");
            ok.addParameter("measureBasedFilterAbstraction.value", c[0]);
            app.serve(ok);
            app.serve("GET", "/openRV.do", session, "rsAM", "curr");
            // View > Show Filters (checked) draws the chart's filter above it
            assertTrue(app.page(session).contains("<div class=\"appliedFiltersText\">Units is greater than " + c[0] + ".0</div>"));
            assertEquals(c[1], exportCsv(session));
        }
        // unchecked, no chart (nor the tile, in its own style scheme) draws its filters
        app.serve("GET", "/reportPropertiesDialog.do", session, "dialogCommand", "openDialog");
        // The OK posts no field for the Show Filters check box, which is how an unchecked box
        // arrives, so showing filters is turned off.
        app.serve("POST", "/reportPropertiesDialog.do", session, "dialogCommand", "okDialog");
        app.serve("GET", "/openRV.do", session, "rsAM", "curr");
        assertFalse(app.page(session).contains("class=\"appliedFilters\""));
    }

    @Test
    public void aBetweenOnUnitsOpenedAgainShowsItsBounds() throws Exception {
        HttpSession session = app.logon("demo", "demo123");
        // A between filter whose bounds, 100 and 250, are then read back from the reopened
        // dialog's form.
        MockHttpServletRequest ok = okRequest(session, "");
        ok.setParameter("measureBasedConditionType", "CONDITION_TYPE_FILTER");
        ok.addParameter("measureBasedFilterAbstraction.valueQualifier", "Region");
        ok.addParameter("measureBasedFilterAbstraction.axisInfo.axisLevels[0].selectedEntryValue", "Units");
        ok.addParameter("measureBasedFilterAbstraction.operator", "OPERATOR_BETWEEN");
        ok.addParameter("measureBasedFilterAbstraction.minValue", "100");
        ok.addParameter("measureBasedFilterAbstraction.maxValue", "250");
        app.serve(ok);
        app.serve("GET", "/openRV.do", session, "rsAM", "curr");
        // Reopening through the viewer's link loads the stored condition into the session's dialog
        // form.
        serveLink(session, "openViewModeFilterRankDialog.do");
        com.ralnoro.apps.citation.view.beans.filterrank.viewelement.MeasureBasedFilterConditionAbstraction between =
            ((BaseFilterRankDialogModel_ViewElement) session.getAttribute("filterRankDialogForm")).getMeasureBasedFilterAbstraction();
        assertEquals("OPERATOR_BETWEEN 100 250", between.getOperator() + " " + between.getMinValue() + " " + between.getMaxValue());
    }

    @Test
    public void mapKeepingEastExportsEastOnly() throws Exception {
        HttpSession session = app.logon("demo", "demo123");
        app.serve("GET", "/openRV.do", session, "rsAM", "url", "rsRID", "SBIP://Foundation/BIP Tree/ReportStudio/Shared/Reports/SalesMap.srx(Report)");
        serveLink(session, "openViewModeFilterRankDialog.do");
        // The filter-type command returns to the dialog (FORWARD_SUCCESS) with the member
        // condition, whose available members are then listed.
        app.serve("POST", "/applyFilterRank.do", session, "FORWARD_SUCCESS", "filterRankOlapGraphDialog", "commandId", "CMD_CHANGE_FILTER_TYPE",
                "categoryConditionType", "CONDITION_TYPE_MEMBER");
        assertEquals("[East, West]", String.valueOf(memberCondition(session).getAvailableMembers()));
        // The OK keeps only East as the member.
        app.serve("POST", "/applyFilterRank.do", session, "dialogCommand", "okDialog", "FORWARD_FAILURE", "filterRankOlapGraphDialog",
                "categoryConditionType", "CONDITION_TYPE_MEMBER", "selectedCategoryNode.memberConditionAbstraction.members", "East");
        app.serve("GET", "/openRV.do", session, "rsAM", "curr");
        // The map's export has an unnamed first column and both measures, East's row alone.
        assertEquals(",Revenue,Units\r\nEast,50370,296\r\n", exportCsv(session));
        // the dialog opened again shows the condition
        serveLink(session, "openViewModeFilterRankDialog.do");
        assertEquals("[East]", Arrays.toString(memberCondition(session).getMembers()));
    }

    @Test
    public void rankAmountNotAWholeNumberShowsTheModelsMessageOnTheGraphsPage() throws Exception {
        HttpSession session = app.logon("demo", "demo123");
        // A rank amount of 1.5 is not a whole number, so the OK fails validation.
        MockHttpServletRequest ok = okRequest(session, "1.5");
        // FORWARD_FAILURE in okRequest's fields sends the failed OK back to the graph dialog's
        // page.
        assertEquals("/jsp/filterRankRelationalGraphDialog.jsp", app.serve(ok).getForwardedUrl());
        ActionMessages errors = (ActionMessages) ok.getAttribute(Globals.ERROR_KEY);
        assertEquals("wrs.view.beans.rankfilter.validate.legal.rank.amount.txt", ((ActionMessage) errors.get().next()).getKey());
    }

    /** Opens SalesChart and its bar chart's Filter and Rank: the OK of its page ranking the top amount by Units. */
    private static MockHttpServletRequest okRequest(HttpSession session, String amount) throws Exception {
        // Opens SalesChart by address, renders it, then follows the page's first Filter and Rank
        // link, expected to be the bar chart's.
        app.serve("GET", "/openRV.do", session, "rsAM", "url", "rsRID", "SBIP://Foundation/BIP Tree/ReportStudio/Shared/Reports/SalesChart.srx(Report)");
        assertEquals("/jsp/filterRankRelationalGraphDialog.jsp", serveLink(session, "openViewModeFilterRankDialog.do").getForwardedUrl());
        MockHttpServletRequest ok = app.request("POST", "/applyFilterRank.do", session);
        String[] fields = {"FORWARD_FAILURE", "filterRankRelationalGraphDialog", "dialogCommand", "okDialog", "newSelectedCategoryNodeIndex", "0",
            "categoryConditionType", "CONDITION_TYPE_NONE", "measureBasedConditionType", "CONDITION_TYPE_RANK",
            "measureBasedRankAbstraction.valueQualifier", "Region", "measureBasedRankAbstraction.axisInfo.axisLevels[0].selectedEntryValue", "Units",
            "measureBasedRankAbstraction.rankingOrder", "RANKING_TYPE_TOP", "measureBasedRankAbstraction.topRankingAmount", amount};
        // Fields are name and value pairs, so i steps by two; an empty amount, as several tests
        // pass, leaves the amount blank until they post other fields.
        for (int i = 0; i < fields.length; i += 2) ok.addParameter(fields[i], fields[i + 1]);
        return ok;
    }

    /** The Export Graph CSV of the first graph's menu. */
    private static String exportCsv(HttpSession session) throws Exception {
        // Following the export link leaves a data selector in the session, whose command id the OK
        // must send back as CMDID.
        serveLink(session, "exportTableGraphData.do");
        String cmdId = ((BaseDataSelector) session.getAttribute(ExportDataBaseAction.EXPORT_SELECTOR_KEY)).getCommandId();
        return app.serve("POST", "/okExportTableGraphData.do", session, "dialogCommand", "okDialog", "CMDID", cmdId, "outputType", "CSV")
                .getContentAsString();
    }

    /** The member condition of the category the open dialog shows. */
    private static MemberConditionAbstraction memberCondition(HttpSession session) {
        return ((BaseFilterRankDialogModel_ViewElement) session.getAttribute("filterRankDialogForm")).getSelectedCategoryNode().getMemberConditionAbstraction();
    }

    /** Requests the first link of the viewer's page whose address holds the text. */
    private static MockHttpServletResponse serveLink(HttpSession session, String text) throws Exception {
        // The text is quoted so its dots match literally, and the match takes the whole address up
        // to the closing quote.
        Matcher link = Pattern.compile("<a href=\"(" + Pattern.quote(text) + "[^\"]*)\"").matcher(app.page(session));
        // If no link matches, group(1) below throws IllegalStateException.
        link.find();
        MockHttpServletRequest request = app.request("GET", "/" + text, session);
        // The address is unescaped from "&amp;", cut after its first "?" (an address without one
        // throws ArrayIndexOutOfBoundsException), and split into pairs; values are added as they
        // appear, without URL decoding.
        for (String p : link.group(1).replace("&amp;", "&").split("\\?", 2)[1].split("&")) {
            String[] nv = p.split("=", 2);
            // A parameter without "=" is added with an empty value.
            request.addParameter(nv[0], nv.length > 1 ? nv[1] : "");
        }
        return app.serve(request);
    }
}
