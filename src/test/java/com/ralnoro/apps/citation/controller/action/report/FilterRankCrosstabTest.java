/*
 * Tests open a sales report in the viewer and follow the Filter and Rank link of the crosstab's
 * menu. They post the dialog's form to /applyFilterRank.do as the page's Apply and OK buttons do,
 * and the dialog's model stays in the session between posts. After each OK, rows() reloads the
 * viewer and reduces the crosstab to a string of header and cell values, so a condition is judged
 * by the rows it keeps. Cube tests first add a crosstab to SalesMap in the builder and post to the
 * OLAP dialog page; the others post to the relational one. Some tests also follow View Data
 * Details and check the applied filters it lists.
 */
package com.ralnoro.apps.citation.controller.action.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralnoro.apps.citation.WebApplication;
import com.ralnoro.apps.citation.controller.action.FilterInfoAction;
import com.ralnoro.apps.citation.view.beans.FilterInfoFormBean;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.servlet.http.HttpSession;
import org.apache.struts.Globals;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;
import org.junit.ClassRule;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

/** The filter and rank dialog of a crosstab, opened from the crosstab's menu in the viewer and posted as its page's forms do. */
public class FilterRankCrosstabTest {

    /**
     * Shared by all tests; each test opens its report in a new session.
     */
    @ClassRule
    public static WebApplication app = new WebApplication();

    /**
     * Prefix of report IDs; open() appends the name and (Report).
     */
    private static final String REPORTS = "SBIP://Foundation/BIP Tree/ReportStudio/Shared/Reports/";
    /**
     * Dialog JSP a post goes back to on a validation error; the OLAP one below is for the crosstab
     * added on the cube.
     */
    private static final String ROLAP = "filterRankRolapCrosstabDialog";
    private static final String OLAP = "filterRankOlapCrosstabDialog";

    @Test
    public void rankingRegionTopOneByRevenueKeepsWestsRowsUntilTheRankIsDropped() throws Exception {
        HttpSession session = open("SalesChart.srx");
        openDialog(session);
        ok(session, ROLAP, rankTop("Region", "Revenue", "1"));
        // Region sums of Revenue are 11760 + 50400 = 62160 for West and 30120 + 20250 = 50370 for
        // East, so the top one region keeps West's two rows.
        assertEquals("[[West Chairs, 98, 11760], [West Tables, 112, 50400]]", rows(session));
        // the dialog opened again reads the rank back: its OK keeps it, and no measure-based condition drops it
        openDialog(session);
        // An OK with no fields posted keeps the rank that was read back into the form.
        ok(session, ROLAP);
        assertEquals("[[West Chairs, 98, 11760], [West Tables, 112, 50400]]", rows(session));
        openDialog(session);
        // Setting the measure-based type to none drops the rank. Splitting at "], [" counts the
        // rows, and all four are back.
        ok(session, ROLAP, "measureBasedConditionType", "CONDITION_TYPE_NONE");
        assertEquals(4, rows(session).split("\\], \\[").length);
    }

    @Test
    public void keepingProductChairsShowsTheChairsRows() throws Exception {
        HttpSession session = open("SalesChart.srx");
        openDialog(session);
        // Each Apply is a post with one command: select category node 1 (Product, as the filter
        // info shows), switch it to a member condition, then load its members. OK then keeps
        // Chairs.
        apply(session, "commandId", "CMD_CHANGE_SELECTED_CATEGORY", "newSelectedCategoryNodeIndex", "1");
        apply(session, "commandId", "CMD_CHANGE_FILTER_TYPE", "categoryConditionType", "CONDITION_TYPE_MEMBER");
        apply(session, "commandId", "CMD_LOAD_FILTER_VALUES", "categoryConditionType", "CONDITION_TYPE_MEMBER");
        ok(session, ROLAP, "categoryConditionType", "CONDITION_TYPE_MEMBER", "selectedCategoryNode.memberConditionAbstraction.members", "Chairs");
        assertEquals("[[East Chairs, 251, 30120], [West Chairs, 98, 11760]]", rows(session));
        followMenuLink(session, "openFilterInfoFromToolbar"); // View Data Details names the item and the member kept
        assertEquals("[STRIP(Product) is STRIP(Chairs)]",
            ((FilterInfoFormBean) session.getAttribute(FilterInfoAction.FORM_KEY)).getAppliedFilters().getFilters().toString());
    }

    @Test
    public void rankingACrosstabOnTheCubeKeepsWest() throws Exception {
        HttpSession session = openCubeCrosstabsDialog();
        ok(session, OLAP, rankTop("Ref1", "Ref3", "1"));
        // The cube crosstab has one row per region, with West's units and revenue summed: 98 + 112
        // = 210 and 11760 + 50400 = 62160.
        assertEquals("[[West, 210, 62160]]", rows(session));
    }

    @Test
    public void keepingRegionWestOnACrosstabOnTheCubeShowsWestOnly() throws Exception {
        HttpSession session = openCubeCrosstabsDialog();
        // Only the filter type is changed here; no category selection or member load is posted
        // before OK.
        apply(session, "commandId", "CMD_CHANGE_FILTER_TYPE", "categoryConditionType", "CONDITION_TYPE_MEMBER");
        ok(session, OLAP, "categoryConditionType", "CONDITION_TYPE_MEMBER", "selectedCategoryNode.memberConditionAbstraction.members", "West");
        assertEquals("[[West, 210, 62160]]", rows(session));
        followMenuLink(session, "openFilterInfoFromToolbar"); // View Data Details names the member kept
        assertEquals("[Region: is West]",
            ((FilterInfoFormBean) session.getAttribute(FilterInfoAction.FORM_KEY)).getAppliedFilters().getFilters().toString());
    }

    @Test
    public void aRankAmountThatIsNotAWholeNumberShowsItsMessageOnTheDialog() throws Exception {
        HttpSession session = open("SalesChart.srx");
        openDialog(session);
        // The OK request is kept so its attributes can be read after it is served. A rank of 1.5
        // fails validation, the post forwards to the FORWARD_FAILURE page, and Struts leaves the
        // messages under Globals.ERROR_KEY.
        MockHttpServletRequest ok = request(session, ROLAP, "dialogCommand", "okDialog", rankTop("Region", "Revenue", "1.5"));
        assertEquals("/jsp/filterRankRolapCrosstabDialog.jsp", app.serve(ok).getForwardedUrl());
        // Only the first message is checked.
        ActionMessage message = (ActionMessage) ((ActionMessages) ok.getAttribute(Globals.ERROR_KEY)).get().next();
        assertEquals("wrs.view.beans.rankfilter.validate.legal.rank.amount.txt", message.getKey());
    }

    @Test
    public void filteringRegionByRevenueKeepsTheRegionsWhoseSumPasses() throws Exception {
        HttpSession session = open("SalesChart.srx");
        openDialog(session);
        // Greater than 55000 keeps West (62160) and drops East (50370); the between of 40000 and
        // 55000 then keeps only East.
        ok(session, ROLAP, filter("Region", "Revenue", "OPERATOR_GREATER_THAN", "55000", ""));
        assertEquals("[[West Chairs, 98, 11760], [West Tables, 112, 50400]]", rows(session));
        openDialog(session);
        ok(session, ROLAP, filter("Region", "Revenue", "OPERATOR_BETWEEN", "40000", "55000"));
        assertEquals("[[East Chairs, 251, 30120], [East Tables, 45, 20250]]", rows(session));
        assertTrue(app.page(session).contains("<div class=\"appliedFiltersText\">Region.Revenue is between 40000.0 and 55000.0</div>")); // Show Filters
        followMenuLink(session, "openFilterInfoFromToolbar"); // View Data Details names the between
        assertEquals("[Region.Revenue is between 40000.0 and 55000.0]",
            ((FilterInfoFormBean) session.getAttribute(FilterInfoAction.FORM_KEY)).getAppliedFilters().getFilters().toString());
        openDialog(session); // the dialog shows the between again
        com.ralnoro.apps.citation.view.beans.filterrank.viewelement.MeasureBasedFilterConditionAbstraction between = ((com.ralnoro.apps.citation.view.beans.filterrank.viewelement.BaseFilterRankDialogModel_ViewElement)
            session.getAttribute("filterRankDialogForm")).getMeasureBasedFilterAbstraction();
        // Read back, the bounds come formatted with grouping separators.
        assertEquals("OPERATOR_BETWEEN 40,000 55,000", between.getOperator() + " " + between.getMinValue() + " " + between.getMaxValue());
    }

    @Test
    public void aConditionOnTheRowsFiltersOrRanksTheRowsByTheirMeasure() throws Exception {
        HttpSession session = open("SalesChart.srx");
        openDialog(session);
        // With VALUE_QUALIFIER_ROWS each row is judged on its own value: revenues 30120 and 50400
        // pass 25000, while 11760 and 20250 do not.
        ok(session, ROLAP, filter("VALUE_QUALIFIER_ROWS", "Revenue", "OPERATOR_GREATER_THAN", "25000", ""));
        assertEquals("[[East Chairs, 251, 30120], [West Tables, 112, 50400]]", rows(session));
        openDialog(session);
        // The top row by Units is East Chairs, with 251 against 98, 112 and 45.
        ok(session, ROLAP, rankTop("VALUE_QUALIFIER_ROWS", "Units", "1"));
        assertEquals("[[East Chairs, 251, 30120]]", rows(session));
    }

    @Test
    public void filteringRegionByRevenueOnACrosstabOnTheCubeKeepsWest() throws Exception {
        HttpSession session = openCubeCrosstabsDialog();
        // The same greater-than condition on the cube keeps West, whose sum of 62160 passes.
        ok(session, OLAP, filter("Ref1", "Ref3", "OPERATOR_GREATER_THAN", "55000", ""));
        assertEquals("[[West, 210, 62160]]", rows(session));
    }

    /** A measure-based filter: the value (the lower bound of a between, whose upper bound is max). */
    private static String[] filter(String qualifier, String measure, String operator, String value, String max) {
        // An empty max sends the bound as value; otherwise it goes as minValue. E.g.
        // ("OPERATOR_BETWEEN", "40000", "55000") posts minValue=40000 and maxValue=55000. maxValue
        // is posted either way, and the axis level's selected entry names the measure.
        return new String[] {"measureBasedConditionType", "CONDITION_TYPE_FILTER", "measureBasedFilterAbstraction.valueQualifier", qualifier,
                "measureBasedFilterAbstraction.axisInfo.axisLevels[0].selectedEntryValue", measure, "measureBasedFilterAbstraction.operator", operator,
                max.isEmpty() ? "measureBasedFilterAbstraction.value" : "measureBasedFilterAbstraction.minValue", value, "measureBasedFilterAbstraction.maxValue", max};
    }

    private static String[] rankTop(String category, String measure, String amount) {
        // Always a top ranking. The amount is posted as text, so a value that is not a whole
        // number reaches the action's validation.
        return new String[] {"measureBasedConditionType", "CONDITION_TYPE_RANK", "measureBasedRankAbstraction.valueQualifier", category,
                "measureBasedRankAbstraction.axisInfo.axisLevels[0].selectedEntryValue", measure,
                "measureBasedRankAbstraction.rankingOrder", "RANKING_TYPE_TOP", "measureBasedRankAbstraction.topRankingAmount", amount};
    }

    private static HttpSession open(String report) throws Exception {
        // Each call logs on again, giving a new session with the report opened by its ID.
        HttpSession session = app.logon("demo", "demo123");
        app.serve("GET", "/openRV.do", session, "rsAM", "url", "rsRID", REPORTS + report + "(Report)");
        return session;
    }

    /** SalesMap with a crosstab added in the builder (on its cube), and the crosstab's dialog. */
    private static HttpSession openCubeCrosstabsDialog() throws Exception {
        // The order matters: the builder opens on the open report, a crosstab layout is added, the
        // viewer returns to the current report, and the dialog opens from its menu.
        HttpSession session = open("SalesMap.srx");
        app.serve("GET", "/openRBCurrent.do", session);
        app.serve("GET", "/builderAddLayout.do", session, "type", "Crosstab");
        app.serve("GET", "/openRV.do", session, "rsAM", "curr");
        openDialog(session);
        return session;
    }

    /** Follows the Filter and Rank link of the crosstab's menu. */
    private static void openDialog(HttpSession session) throws Exception {
        followMenuLink(session, "openViewModeFilterRankDialog");
    }

    /** Follows the action's link of the crosstab's menu (the menu that holds Totals). */
    private static void followMenuLink(HttpSession session, String action) throws Exception {
        String page = app.page(session);
        // Only the page after the first openViewModeTotals.do link is searched, so the link found
        // is the crosstab menu's; a page without that link makes substring throw.
        Matcher link = Pattern.compile("href=\"" + action + "\\.do\\?([^\"]*)\"").matcher(page.substring(page.indexOf("openViewModeTotals.do")));
        assertTrue(page, link.find());
        MockHttpServletRequest open = app.request("GET", "/" + action + ".do", session);
        // The query is HTML-escaped, so pairs are split at &amp;. Values go in as they stand, not
        // URL-decoded, and a pair without = throws.
        for (String p : link.group(1).split("&amp;")) open.addParameter(p.split("=")[0], p.split("=")[1]);
        app.serve(open);
    }

    private static void apply(HttpSession session, String... parameters) throws Exception {
        // The button and value slots carry FORWARD_SUCCESS, so an Apply returns to the relational
        // dialog page, which is also its failure page.
        app.serve(request(session, ROLAP, "FORWARD_SUCCESS", ROLAP, parameters));
    }

    private static void ok(HttpSession session, String page, String... parameters) throws Exception {
        app.serve(request(session, page, "dialogCommand", "okDialog", parameters));
    }

    /** A post of the dialog's form: the page it shows again on a mistake, its button (Apply or OK) and its fields. */
    private static MockHttpServletRequest request(HttpSession session, String page, String button, String value, String... parameters) {
        MockHttpServletRequest request = app.request("POST", "/applyFilterRank.do", session);
        request.addParameter("FORWARD_FAILURE", page);
        request.addParameter(button, value);
        // Reads parameters as name-value pairs; a trailing odd name is ignored, and addParameter
        // keeps a repeated name as several values.
        for (int i = 0; i + 1 < parameters.length; i += 2) request.addParameter(parameters[i], parameters[i + 1]);
        return request;
    }

    /** The crosstab's rows as the viewer shows them: the row header and the cells. */
    private static String rows(HttpSession session) throws Exception {
        // Reloads the viewer on the current report so the page shows the last post's result.
        app.serve("GET", "/openRV.do", session, "rsAM", "curr");
        List<List<String>> rows = new ArrayList<List<String>>();
        // Each match is one row, from its header's opening th lazily to the row's end. The dot
        // does not match line breaks, so a row must sit on one line.
        Matcher row = Pattern.compile("<tr><th class=\"rowHeader\">(.*?)</tr>").matcher(app.page(session));
        while (row.find()) {
            List<String> cells = new ArrayList<String>();
            // Splitting at closing th and td tags and stripping the remaining tags gives the
            // cells, e.g. "West Chairs</th><td>98</td><td>11760</td>" gives [West Chairs, 98,
            // 11760]; empty pieces are dropped.
            for (String cell : row.group(1).split("</t[hd]>")) if (!cell.isEmpty()) cells.add(cell.replaceAll("<[^>]*>", ""));
            rows.add(cells);
        }
        return rows.toString();
    }
}
