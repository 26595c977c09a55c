/*
 * Follows the viewer's commands and dialogs on the sample reports as a browser would. open logs on
 * and loads a report, link scrapes an href from the page the session last drew, and follow replays
 * it as a GET; a dialog OK is often posted next, and processReportCommand.do is served to redraw.
 * Results are read from the page HTML through rows, column and header, from CSV export responses,
 * and from form beans and report objects the actions leave in the session. Most checked numbers
 * derive from six rows whose Units are 120, 45, 98, 60, 131 and 52 and whose Revenue totals
 * 112530. Requests within a test must keep their order.
 */
package com.ralnoro.apps.citation.controller.action.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralnoro.apps.citation.WebApplication;
import com.ralnoro.apps.citation.controller.action.FilterInfoAction;
import com.ralnoro.apps.citation.controller.action.export.ExportDataBaseAction;
import com.ralnoro.apps.citation.model.iq.data2.DataItemBean;
import com.ralnoro.apps.citation.model.rom2.ReportStyleManager;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.view.beans.FilterInfoFormBean;
import com.ralnoro.apps.citation.view.beans.filterrank.section.FilterManagerForm;
import com.ralnoro.apps.citation.view.beans.report.ESRIIdentifyWindowForm;
import com.ralnoro.apps.citation.view.beans.report.edit.memberproperty.DataItemMemberPropertySettings;
import com.ralnoro.apps.citation.view.beans.report.edit.memberproperty.MemberPropertiesDialogFormBean;
import com.ralnoro.apps.citation.view.beans.reportbuilder.BuilderExceptionHighlightingChartDialogFormBean;
import com.ralnoro.apps.citation.view.beans.reportbuilder.BuilderExceptionHighlightingDialogFormBean;
import com.ralnoro.apps.citation.view.beans.reportbuilder.BuilderGraphPropertiesDialogFormBean;
import com.ralnoro.apps.citation.view.beans.reportbuilder.BuilderLayoutGrid;
import com.ralnoro.apps.citation.view.beans.reportbuilder.BuilderTilePropertiesDialogFormBean;
import com.ralnoro.apps.citation.view.beans.reportbuilder.ReportBuilderFormBean;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReportManager;
import com.ralnoro.servlet.tbeans.dataselectors.html.BaseDataSelector;
import com.ralnoro.dataselectors.exceptionhighlighting.ExceptionHighlightingRuleInterface;
import com.ralnoro.dataselectors.exceptionhighlighting.ExceptionHighlightingSelectorInterface;
import com.ralnoro.graphics.components.esrimap.ESRIMapOLAPDataModel;
import com.ralnoro.storage.olap.OLAPDataSetInterface;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.servlet.http.HttpSession;
import org.junit.ClassRule;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

/** The commands and dialogs of a report in the viewer, followed through the links of its page as a browser would. */
public class ViewerCommandsTest {

    /**
     * One application serves every test; each test logs on for its own session.
     */
    @ClassRule
    public static WebApplication app = new WebApplication();

    /**
     * Repository folder of the sample reports; open adds the file name and "(Report)".
     */
    private static final String REPORTS = "SBIP://Foundation/BIP Tree/ReportStudio/Shared/Reports/";

    @Test
    public void sortingRevenueAscendingThenDescendingOrdersTheRows() throws Exception {
        HttpSession session = open("Sample.srx");
        // the column menu's labels: the hide template filled with the column's label, the platform's resize label
        assertTrue(app.page(session), app.page(session).contains(">Hide Revenue</a>") && app.page(session).contains(">Resize Column</a>"));
        // data-column="3" marks the menu of the fourth column, Revenue, counting from zero.
        follow(session, link(session, "data-column=\"3\"", "Sort Ascending"));
        // column(session, 3) reads the fourth cell of each data row.
        assertEquals(Arrays.asList("11760", "14400", "15720", "20250", "23400", "27000"), column(session, 3));
        follow(session, link(session, "data-column=\"3\"", "Sort Descending"));
        assertEquals(Arrays.asList("27000", "23400", "20250", "15720", "14400", "11760"), column(session, 3));
    }

    @Test
    public void sortingASecondReportOfTheSessionSortsThatReport() throws Exception {
        HttpSession session = open("Sample.srx");
        // Sample is sorted first, so the later sort must act on the report opened after it.
        follow(session, link(session, "data-column=\"3\"", "Sort Descending"));
        app.serve("GET", "/openRV.do", session, "rsAM", "url", "rsRID", REPORTS + "SalesByRegion.srx(Report)");
        // data-column="1" is the second column, Units.
        follow(session, link(session, "data-column=\"1\"", "Sort Descending"));
        // the first page holds the East rows: Units of its Chairs, Tables and Chairs
        assertEquals(Arrays.asList("131", "120", "45"), column(session, 1));
    }

    @Test
    public void hidingUnitsDropsItsColumn() throws Exception {
        HttpSession session = open("Sample.srx");
        // the column menu of Units (the third column) lists Hide after Move Right
        follow(session, link(session, "column=2\">Move Right", "CMDID=5&amp;"));
        // Served with no command, the report page is drawn again after the hide.
        app.serve("GET", "/processReportCommand.do", session);
        // Header labels run together; Units is gone from between Product and Revenue.
        assertEquals("RegionProductRevenue", header(session));
        // With Units gone, index 2 now holds Revenue, whose first value is 14400.
        assertEquals("14400", column(session, 2).get(0));
    }

    @Test
    public void quickReportOnSalesShowsACrosstabOfItsItems() throws Exception {
        HttpSession session = app.logon("demo", "demo123");
        // The data source dialog opens before its OK; the OK names the data source by its
        // repository location.
        app.serve("GET", "/quickReportSelectDataSourceDialog.do", session, "dialogCommand", "openDialog");
        app.serve("POST", "/quickReportSelectDataSourceDialog.do", session, "dialogCommand", "okDialog",
                "dataSourceLocation", "SBIP://Foundation/BIP Tree/ReportStudio/Shared/Data Sources/SALES(InformationMap)");
        // The quick report becomes the current report, which rsAM "curr" draws.
        app.serve("GET", "/openRV.do", session, "rsAM", "curr");
        // two categories of the map on rows, its first summed measure (Year, a numeric column of SALES.csv) on columns
        String page = app.page(session);
        // Header and cell are matched together, so 4047 must be East Chairs' own cell.
        assertTrue(page, page.contains("<th class=\"rowHeader\">East Chairs</th><td class=\"data\">4047</td>"));
    }

    @Test
    public void totalsOfTheListingShowTheSumsOfUnitsAndRevenue() throws Exception {
        HttpSession session = open("Sample.srx");
        // The listing's menu links the Totals dialog; following it opens the dialog before its OK.
        follow(session, link(session, "<ul>", "openViewModeTotals.do"));
        // Only row totals are on, so the listing gains one total row at its end.
        app.serve("POST", "/openViewModeTotals.do", session, "dialogCommand", "okDialog", "rowTotalsChecked", "true",
                "rowSubtotalsChecked", "false", "columnTotalsChecked", "false", "columnSubtotalsChecked", "false");
        app.serve("GET", "/processReportCommand.do", session);
        List<List<String>> rows = rows(app.page(session));
        // The total row has blank Region and Product; Units 120+45+98+60+131+52 = 506 and Revenue
        // 14400+20250+11760+27000+15720+23400 = 112530.
        assertEquals(Arrays.asList("", "", "506", "112530"), rows.get(rows.size() - 1));
    }

    @Test
    public void crosstabTotalsWithSubtotalsShowEastsAndWestsSubtotals() throws Exception {
        HttpSession session = open("SalesChart.srx");
        follow(session, link(session, "<ul>", "openViewModeTotals.do"));
        // a crosstab's column subtotals are the subtotal rows of its row axis (Region, Product)
        app.serve("POST", "/openViewModeTotals.do", session, "dialogCommand", "okDialog", "rowTotalsChecked", "false",
                "rowSubtotalsChecked", "false", "columnTotalsChecked", "true", "columnSubtotalsChecked", "true");
        app.serve("GET", "/processReportCommand.do", session);
        String page = app.page(session);
        // East: Units 120+45+131 = 296, Revenue 14400+20250+15720 = 50370. West: Units 98+60+52 =
        // 210, Revenue 11760+27000+23400 = 62160. Together they make the grand total of 506 Units.
        assertTrue(page, page.contains("<th class=\"rowHeader\">East Total</th><td class=\"data\">296</td><td class=\"data\">50370</td>")
                && page.contains("<th class=\"rowHeader\">West Total</th><td class=\"data\">210</td><td class=\"data\">62160</td>")
                && page.contains("<th class=\"rowHeader\">Total Total</th><td class=\"data\">506</td>"));
    }

    @Test
    public void rankingTheTopThreeByRevenueKeepsThreeRows() throws Exception {
        HttpSession session = rankTopThreeByRevenue();
        // The top three Revenue values are 27000, 23400 and 20250; the rows keep their table
        // order, so 20250 comes first.
        assertEquals(Arrays.asList("20250", "27000", "23400"), column(session, 3));
    }

    @Test
    public void filterInfoOfARankedTableListsItsRankOnce() throws Exception {
        HttpSession session = rankTopThreeByRevenue();
        // The toolbar's filter info link fills the filter info form that filters reads.
        follow(session, link(session, "<ul>", "openFilterInfoFromToolbar.do"));
        // A single entry shows the rank is listed once; the double space is part of the text as
        // drawn.
        assertEquals(Arrays.asList("Revenue  Top 3 (with ties)"), filters(session));
    }

    @Test
    public void showFiltersDrawsTheRankOfTheTable() throws Exception {
        HttpSession session = rankTopThreeByRevenue();
        // The rank appears in the page's applied filters text without any dialog being opened.
        assertTrue(app.page(session), app.page(session).contains("<div class=\"appliedFiltersText\">Revenue  Top 3 (with ties)</div>"));
    }

    @Test
    public void percentOfTotalOfUnitsAndRevenueShowsBothColumns() throws Exception {
        HttpSession session = open("SalesChart.srx");
        follow(session, link(session, "<ul>", "openViewModePercentageItemDialog.do"));
        // "measures" is posted twice, once per measure, as a multi-select sends it.
        app.serve("POST", "/openViewModePercentageItemDialog.do", session, "dialogCommand", "okDialog", "measures", "Units", "measures", "Revenue");
        app.serve("GET", "/processReportCommand.do", session);
        // East Chairs: Units 120+131 = 251 and Revenue 14400+15720 = 30120; 251/506 gives 49.60%
        // and 30120/112530 gives 26.77%, each a share of its column's total.
        assertTrue(app.page(session), app.page(session).contains("<th class=\"rowHeader\">East Chairs</th><td class=\"data\">251</td>"
                + "<td class=\"data\">30120</td><td class=\"data\">49.60%</td><td class=\"data\">26.77%</td>"));
    }

    private static HttpSession rankTopThreeByRevenue() throws Exception {
        HttpSession session = open("Sample.srx");
        // Opening the dialog from the menu creates its form before the applies.
        follow(session, link(session, "<ul>", "openViewModeFilterRankDialog.do"));
        // Selects the data item at index 3, Revenue, as the item to rank on.
        app.serve("POST", "/applyFilterRank.do", session, "dialogCommand", "applyDialog", "commandId", "CMD_CHANGE_SELECTED_DATA_ITEM",
                "newSelectedDataItemIndex", "3");
        // Each apply posts to applyFilterRank.do and only changes the dialog; filter type "4" is
        // posted once more with the OK.
        app.serve("POST", "/applyFilterRank.do", session, "dialogCommand", "applyDialog", "commandId", "CMD_CHANGE_FILTER_TYPE",
                "filterDefinitionForm.filterType", "4");
        // The OK goes to launchFilterRank.do and asks for the top 3.
        app.serve("POST", "/launchFilterRank.do", session, "dialogCommand", "okDialog", "filterDefinitionForm.filterType", "4",
                "filterDefinitionForm.rankingOrder", "RANKING_TYPE_TOP", "filterDefinitionForm.topRankingAmount", "3");
        // Redraws the page, so callers read the ranked table.
        app.serve("GET", "/processReportCommand.do", session);
        return session;
    }

    @Test
    public void filterAndRankOkReturnsToTheViewerWithTheRankedRows() throws Exception {
        HttpSession session = open("Sample.srx");
        String dialog = link(session, "<ul>", "openViewModeFilterRankDialog.do");
        // The Referer is the viewer's address as first opened with rsRID.
        follow(session, dialog, "http://localhost/openRV.do?rsAM=url&rsRID=" + REPORTS + "Sample.srx(Report)");
        MockHttpServletRequest apply = app.request("POST", "/applyFilterRank.do", session);
        // The apply is posted from the dialog's own page and the OK from the apply's, as a browser
        // would send them.
        apply.addHeader("Referer", "http://localhost/" + dialog);
        apply.addParameter("dialogCommand", "applyDialog");
        apply.addParameter("commandId", "CMD_CHANGE_SELECTED_DATA_ITEM");
        apply.addParameter("newSelectedDataItemIndex", "3");
        app.serve(apply);
        MockHttpServletRequest ok = app.request("POST", "/launchFilterRank.do", session);
        ok.addHeader("Referer", "http://localhost/applyFilterRank.do");
        ok.addParameter("dialogCommand", "okDialog");
        ok.addParameter("filterDefinitionForm.filterType", "4");
        ok.addParameter("filterDefinitionForm.rankingOrder", "RANKING_TYPE_TOP");
        ok.addParameter("filterDefinitionForm.topRankingAmount", "3");
        String back = app.serve(ok).getRedirectedUrl();
        // Though the OK's Referer is the apply page, it returns to the viewer's current report.
        assertTrue(back, back.endsWith("/openRV.do?rsAM=curr"));
        app.serve("GET", "/openRV.do", session, "rsAM", "curr");
        assertEquals(Arrays.asList("20250", "27000", "23400"), column(session, 3));
    }

    @Test
    public void formattingRevenueAsCurrencyShowsDollars() throws Exception {
        HttpSession session = open("Sample.srx");
        // the format dialog is the builder's: it takes the item from the builder's form of the open report
        app.serve("GET", "/openRBCurrent.do", session);
        // Index 3 picks Revenue in the item list of the builder form.
        app.serve("GET", "/defineFormat.do", session, "dialogCommand", "openDialog", "index", "3");
        // Currency with 0 decimal places, a "$" symbol and a thousands separator.
        app.serve("POST", "/defineFormat.do", session, "dialogCommand", "okDialog", "formatType", "NumericFormat", "formatName", "currency",
                "currencyDecimalPlace", "0", "currencySymbol", "$", "currencyUse1000Separator", "true");
        // A data refresh redraws the viewer with the new format.
        app.serve("GET", "/processReportCommand.do", session, "reportCommand", "refreshData");
        // 14400 becomes "$14,400": no decimals, and a comma at the thousands.
        assertEquals("$14,400", column(session, 3).get(0));
    }

    @Test
    public void filterStyleDialogColorsTheFilterInformation() throws Exception {
        HttpSession session = open("Sample.srx");
        app.serve("GET", "/applyFilterStyleDialog.do", session, "dialogCommand", "openDialog");
        app.serve("POST", "/applyFilterStyleDialog.do", session, "dialogCommand", "okDialog", "filterTextColor", "#FF0000",
                "filterBorderColor", "#00FF00");
        // The colors are read from the current report's style manager, not from the page.
        ReportStyleManager styles = OpenReportManager.getCurrentOpenReport(SessionScopeManager.getSessionScopeManager(session))
                .getCitationReport().getStyleManager();
        assertEquals(Arrays.asList("#FF0000", "#00FF00"),
                Arrays.asList(styles.getTextColorForViewElementFilterInfo(), styles.getBorderColorForViewElementFilterInfo()));
    }

    @Test
    public void draggingRevenueBeforeRegionMovesItsColumnFirst() throws Exception {
        HttpSession session = open("Sample.srx");
        // the table's drag and drop posts the table's index and the 1-based columns dragged and dropped on
        app.serve("GET", "/processOLAPViewDnD.do", session, "CITATION_TABLE_INDEX", "0", "sourceId", "4", "targetId", "1", "isBefore", "true");
        app.serve("GET", "/processReportCommand.do", session);
        // The first row that opens with th is the table header.
        Matcher header = Pattern.compile("<tr>(<th.*?)</tr>").matcher(app.page(session));
        assertTrue(header.find());
        // Source 4 is Revenue and target 1 is Region, both counted from one; isBefore puts Revenue
        // ahead of Region, and the labels run together once tags are stripped.
        assertEquals("RevenueRegionProductUnits", header.group(1).replaceAll("<[^>]*>", ""));
    }

    @Test
    public void graphPropertiesDialogSizesTheChart() throws Exception {
        HttpSession session = open("SalesChart.srx");
        follow(session, link(session, "<ul>", "openViewModeGraphPropertiesDialog.do"));
        // fixedSize "2" is posted with a width and height; the drawn graph must carry exactly
        // those sizes and the new title.
        app.serve("POST", "/openViewModeGraphPropertiesDialog.do", session, "dialogCommand", "okDialog", "title", "Units by Region",
                "fixedSize", "2", "width", "400", "height", "300");
        app.serve("GET", "/processReportCommand.do", session);
        assertTrue(app.page(session), app.page(session).contains("class=\"graph\"") && app.page(session).contains("width=\"400\" height=\"300\"")
                && app.page(session).contains("class=\"GraphTitle\"><span>Units by Region</span>"));
    }

    @Test
    public void graphTitleEditedInTheViewerIsKeptOnceTheChartIsDrawn() throws Exception {
        HttpSession session = open("SalesChart.srx");
        // Two titles in turn check that the second edit replaces the first.
        for (String title : new String[] { "Units by Region", "Units per Region" }) {
            // following the menu link draws the chart first
            follow(session, link(session, "<ul>", "openViewModeGraphPropertiesDialog.do"));
            app.serve("POST", "/openViewModeGraphPropertiesDialog.do", session, "dialogCommand", "okDialog", "title", title);
            // Redraws after each OK, so the next menu link comes from the new page.
            app.serve("GET", "/processReportCommand.do", session);
        }
        follow(session, link(session, "<ul>", "openViewModeGraphPropertiesDialog.do"));
        // Reopening the dialog shows the last title set.
        assertEquals("Units per Region",
                ((BuilderGraphPropertiesDialogFormBean) session.getAttribute("builderGraphPropertiesDialogForm")).getTitle());
    }

    @Test
    public void detailDataOfACrosstabCellExportsTheRowsBehindIt() throws Exception {
        HttpSession session = open("SalesChart.srx");
        // the crosstab's first cell: Units of East Chairs
        String detail = follow(session, link(session, "data-row=\"0\" data-column=\"0\"", "View Detail Data")).getContentAsString();
        // the detail page's Export link opens the export of the rows it shows
        Matcher export = Pattern.compile("<a href=\"/([^\"]*)\">Export</a>").matcher(detail);
        assertTrue(detail, export.find());
        follow(session, export.group(1));
        // The export action leaves its selector in the session; its command id, posted as CMDID,
        // picks what the OK exports.
        String cmdId = ((BaseDataSelector) session.getAttribute(ExportDataBaseAction.EXPORT_SELECTOR_KEY)).getCommandId();
        MockHttpServletResponse csv = app.serve("POST", "/okExportTableGraphData.do", session, "dialogCommand", "okDialog", "CMDID", cmdId,
                "outputType", "CSV");
        // Rows end in CRLF; the two East Chairs rows, with 120 and 131 Units, add up to the 251 of
        // that cell.
        assertEquals("Region,Product,Year,Units,Revenue\r\nEast,Chairs,2023,120,14400\r\nEast,Chairs,2024,131,15720\r\n",
                csv.getContentAsString());
    }

    @Test
    public void exportTableOfTheListingHoldsItsSixRows() throws Exception {
        HttpSession session = open("Sample.srx");
        // the listing's menu link runs its export command, which fills the export selector of the dialog
        follow(session, link(session, "<ul>", "exportTableGraphData.do"));
        String cmdId = ((BaseDataSelector) session.getAttribute(ExportDataBaseAction.EXPORT_SELECTOR_KEY)).getCommandId();
        MockHttpServletResponse csv = app.serve("POST", "/okExportTableGraphData.do", session, "dialogCommand", "okDialog", "CMDID", cmdId,
                "outputType", "CSV");
        // Six rows in the table's stored order, each with Region, Product, Units and Revenue;
        // every sum checked in this class comes from these numbers.
        assertEquals("Region,Product,Units,Revenue\r\nEast,Chairs,120,14400\r\nEast,Tables,45,20250\r\nWest,Chairs,98,11760\r\n"
                + "West,Tables,60,27000\r\nEast,Chairs,131,15720\r\nWest,Tables,52,23400\r\n", csv.getContentAsString());
    }

    @Test
    public void exportGraphOfTheBarChartHoldsItsUnitsByRegion() throws Exception {
        HttpSession session = open("SalesChart.srx");
        // the bar chart's menu comes first; its query also holds Product, hidden, which makes no rows of its own
        follow(session, link(session, "<ul>", "exportTableGraphData.do"));
        String cmdId = ((BaseDataSelector) session.getAttribute(ExportDataBaseAction.EXPORT_SELECTOR_KEY)).getCommandId();
        MockHttpServletResponse csv = app.serve("POST", "/okExportTableGraphData.do", session, "dialogCommand", "okDialog", "CMDID", cmdId,
                "outputType", "CSV");
        // The chart's rows are Region sums: East 120+45+131 = 296 and West 98+60+52 = 210.
        assertEquals("Region,Units\r\nEast,296\r\nWest,210\r\n", csv.getContentAsString());
    }

    @Test
    public void filterInfoListsEachFilterByItsCondition() throws Exception {
        HttpSession session = open("PromptedSales.srx");
        // Committing with no answer applies the prompt's default, East.
        app.serve("POST", "/viewReportPromptsCommit.do", session);
        app.serve("GET", "/openRV.do", session, "rsAM", "curr");
        follow(session, link(session, "<ul>", "openFilterInfoFromToolbar.do"));
        assertEquals(Arrays.asList("Region is equal to East"), filters(session));
        // A new logon and report; the prompted one is used no further.
        session = open("Sample.srx");
        app.serve("GET", "/filterManager.do", session, "dialogCommand", "openDialog");
        // The custom filter dialog is opened while the filter manager is open, and its OK adds the
        // filter to that manager's form.
        app.serve("GET", "/customFilter.do", session, "dialogCommand", "openDialog");
        app.serve("POST", "/customFilter.do", session, "dialogCommand", "okDialog", "name", "EastOnly", "operator", "OPERATOR_EQUAL",
                "selectedUnformattedValues", "East");
        // The first custom filter's id is read from the manager's form and posted as the applied
        // one.
        app.serve("POST", "/filterManager.do", session, "dialogCommand", "okDialog", "appliedCustomFilterIds",
                ((FilterManagerForm) session.getAttribute("filterManagerForm")).getCustomFilterId(0));
        app.serve("GET", "/openRBCurrent.do", session);
        // the builder's element menu links its filter info, which forwards to the filter info page with the element
        String grid = BuilderLayoutGrid.toHtml("", ((ReportBuilderFormBean) session.getAttribute("reportBuilderForm")).getCurrentSection());
        assertTrue(grid, grid.contains("href=\"/builderFilterInfo.do?element_index=0\">View Data Details</a>"));
        // Spring's mock only records a forward, so the forwarded page is served by a second
        // request given the attributes the first one set.
        MockHttpServletRequest builder = app.request("GET", "/builderFilterInfo.do", session);
        builder.addParameter("element_index", "0");
        MockHttpServletRequest info = app.request("GET", app.serve(builder).getForwardedUrl(), session);
        for (String name : Arrays.asList(FilterInfoAction.VIEW_ELEMENT_TO_GET_FILTER_INFO_KEY, "isViewMode")) info.setAttribute(name, builder.getAttribute(name));
        app.serve(info);
        // The custom filter reads "is in the list", where the prompt's filter read "is equal to".
        assertEquals(Arrays.asList("Region is in the list (East)"), filters(session));
    }

    @Test
    public void mapDataDialogPutsUnitsOnTheMap() throws Exception {
        HttpSession session = open("SalesMap.srx");
        // The map's measure drop-down starts on Revenue.
        assertTrue(app.page(session), app.page(session).contains("<option value=\"Revenue\" selected>"));
        app.serve("GET", "/openRBCurrent.do", session);
        // The map data dialog is the builder's, opened for element index 0 once the builder is
        // open.
        app.serve("GET", "/builderMapDataDialog.do", session, "dialogCommand", "openDialog", "index", "0");
        app.serve("POST", "/builderMapDataDialog.do", session, "dialogCommand", "okDialog", "category", "Region", "measure", "Units");
        // the refresh after the change goes on to the viewer's open (openRV.do?rsAM=curr), which the container forwards to
        follow(session, app.serve("GET", "/processReportCommand.do", session, "reportCommand", "refreshData").getForwardedUrl().substring(1));
        // The new measure is selected, and the map keeps its size of 500 by 350.
        assertTrue(app.page(session), app.page(session).contains("<option value=\"Units\" selected>")
                && app.page(session).contains("width=\"500\" height=\"350\""));
    }

    @Test
    public void mapIdentifyAndMeasureChoiceWorkFromThePage() throws Exception {
        HttpSession session = open("SalesMap.srx");
        // each region is an area of the map whose menu holds Identify, which opens the map's identify window
        follow(session, link(session, "data-area=\"East\"", "Identify"));
        // The identify action stores its window form in the session.
        assertTrue(session.getAttribute("eSRIIdentifyWindowForm") != null);
        // the measure drop-down's form posts the chosen measure to the map's change of measure
        Matcher form = Pattern.compile("<form method=\"post\" action=\"([^\"]*)\"><select name=\"measure\"").matcher(app.page(session));
        assertTrue(app.page(session), form.find());
        // The action is unescaped and the chosen measure is appended; follow sends it as a GET.
        follow(session, form.group(1).replace("&amp;", "&") + "&measure=Units");
        assertTrue(app.page(session), app.page(session).contains("<option value=\"Units\" selected>"));
    }

    @Test
    public void mapLinksAfterRefreshDataNameTheDrawnMapAndIdentifyOnWestShowsItsRevenue() throws Exception {
        HttpSession session = open("SalesMap.srx");
        // each refresh draws a new map, which shares its actions with the maps drawn before it
        for (int i = 0; i < 4; i++) {
            follow(session, app.serve("GET", "/processReportCommand.do", session, "reportCommand", "refreshData").getForwardedUrl().substring(1));
            // Graph id of the map drawn on this page.
            Matcher drawn = Pattern.compile("id=\"(Graph\\d+)\" class=\"graph\"").matcher(app.page(session));
            assertTrue(app.page(session), drawn.find());
            Matcher named = Pattern.compile("RS_EMAP_COMPONENT_ID=(\\w+)").matcher(app.page(session));
            while (named.find()) assertEquals(drawn.group(1), named.group(1));
        }
        follow(session, link(session, "data-area=\"West\"", "Identify"));
        OLAPDataSetInterface map = ((ESRIMapOLAPDataModel) ((ESRIIdentifyWindowForm) session.getAttribute("eSRIIdentifyWindowForm"))
                .getMapComponent().getDataModel()).getModel();
        // the second region's Revenue (the columns are Revenue and Units)
        assertEquals(Arrays.asList("West", "62160"), Arrays.asList(map.getResultSetMetadata().getAxis(1).getTuple(1).getElement(0).getLabel(),
                map.getFormattedCells(0, -1)[2]));
    }

    @Test
    public void mapOfASynchronizedSectionSavedUnderANewNameReopensWithItsMeasureSelected() throws Exception {
        HttpSession session = open("SalesMap.srx");
        app.serve("GET", "/openRBCurrent.do", session);
        // the section's elements go into a linked container, on which the map's query holds the section's own items
        app.serve("GET", "/reportBuilder.do", session, "BUILD_REPORT_CMD", "SYNCHRONIZE_CURRENT_SECTION_KEY");
        // The save dialog is opened before its OK, which saves the report under the name
        // SyncedMap.
        app.serve("GET", "/saveReport.do", session);
        app.serve("POST", "/saveReport.do", session, "dialogCommand", "okDialog", "reportName", "SyncedMap");
        // Reopened under the new name, the page must show the map with Revenue still selected.
        session = open("SyncedMap.srx");
        assertTrue(app.page(session), app.page(session).contains("<option value=\"Revenue\" selected>")
                && app.page(session).contains("class=\"graph\""));
    }

    @Test
    public void memberPropertiesDialogShowsTheChosenPropertyOfTheCrosstabsRegions() throws Exception {
        HttpSession session = app.logon("demo", "demo123");
        // the wizard's crosstab of Revenue by Region and Product on the OLAP information map SALES Cube
        app.serve("GET", "/startWizard.do", session);
        app.serve("GET", "/reportWizardStep1.do", session);
        // The data source dialog is opened before its OK.
        app.serve("GET", "/wizardChangeDataSourceDialog.do", session, "dialogCommand", "openDialog");
        app.serve("POST", "/wizardChangeDataSourceDialog.do", session, "dialogCommand", "okDialog",
                "dataSourceLocation", "SBIP://Foundation/BIP Tree/ReportStudio/Shared/Data Sources/SALES Cube(InformationMap)");
        // Each item is one triple of map id, empty result id and display name, repeated in order.
        app.serve("POST", "/reportWizardStep2.do", session,
                "selectedMapItemIds", "Region", "selectedResultItemIds", "", "selectedDataItemDisplayNames", "Region",
                "selectedMapItemIds", "Product", "selectedResultItemIds", "", "selectedDataItemDisplayNames", "Product",
                "selectedMapItemIds", "Revenue", "selectedResultItemIds", "", "selectedDataItemDisplayNames", "Revenue");
        app.serve("POST", "/reportWizardStep3.do", session);
        app.serve("POST", "/reportWizardStep4.do", session);
        // Shows a crosstab table with all three items.
        app.serve("POST", "/reportWizardStep5.do", session, "showTableChecked", "true", "tableType", "CROSSTAB_TYPE",
                "showTableItem[0]", "true", "showTableItem[1]", "true", "showTableItem[2]", "true");
        // The last step finishes the wizard, leaving the report current for rsAM "curr".
        app.serve("POST", "/reportWizardStep6.do", session, "headerText", "Sales");
        app.serve("GET", "/openRV.do", session, "rsAM", "curr");
        follow(session, link(session, "<ul>", "openViewModeMemberPropertiesDialog.do"));
        // the dialog's check boxes of Region's properties, as its page names them
        DataItemMemberPropertySettings region = (DataItemMemberPropertySettings) ((MemberPropertiesDialogFormBean)
                session.getAttribute("memberPropertiesDialogForm")).getAvailableMemberProperties().get(0);
        // Each check box is named "hierarchy_" plus the item's inter-model id, and its value is
        // the property to show.
        app.serve("POST", "/openViewModeMemberPropertiesDialog.do", session, "dialogCommand", "okDialog",
                "hierarchy_" + region.getDataItem().getInterModelId(), "MEMBER_UNIQUE_NAME");
        app.serve("GET", "/processReportCommand.do", session);
        // The row header shows the property's name and value after the member label.
        assertTrue(app.page(session), app.page(session).contains(">East (MEMBER_UNIQUE_NAME: [Region].[East]) Chairs</th>"));
    }

    @Test
    public void draggingYearAddedToTheSectionDataAddsItsColumn() throws Exception {
        HttpSession session = open("Sample.srx");
        // select data adds Year to the section's data without adding it to the table (the page's completeVisualElementsChecked)
        app.serve("GET", "/builderSelectDataDialog.do", session, "dialogCommand", "openDialog");
        // Year is sent with an empty result id, unlike the four items already in the section.
        app.serve("POST", "/builderSelectDataDialog.do", session, "dialogCommand", "okDialog", "completeVisualElementsChecked", "false",
                "selectedMapItemIds", "Region", "selectedResultItemIds", "Region", "selectedDataItemDisplayNames", "Region",
                "selectedMapItemIds", "Product", "selectedResultItemIds", "Product", "selectedDataItemDisplayNames", "Product",
                "selectedMapItemIds", "Units", "selectedResultItemIds", "Units", "selectedDataItemDisplayNames", "Units",
                "selectedMapItemIds", "Revenue", "selectedResultItemIds", "Revenue", "selectedDataItemDisplayNames", "Revenue",
                "selectedMapItemIds", "Year", "selectedResultItemIds", "", "selectedDataItemDisplayNames", "Year");
        app.serve("GET", "/processReportCommand.do", session);
        // The table's header is unchanged, since Year was added to the data only.
        assertEquals("RegionProductUnitsRevenue", header(session));
        // the data items pane lists the section's items by their IDs, which its drag and drop posts as sourceDII
        String year = null;
        for (DataItemBean item : OpenReportManager.getCurrentOpenReport(SessionScopeManager.getSessionScopeManager(session))
                .getCurrentCitationSection().getResultSetDataItems()) {
            // If several items were labelled Year, the last one would be used.
            if ("Year".equals(item.getLabel())) year = item.getInterModelId();
        }
        // sourceDII names a data item rather than a column; target 3 with isBefore places it ahead
        // of Units, the third column counting from one.
        app.serve("GET", "/processOLAPViewDnD.do", session, "CITATION_TABLE_INDEX", "0", "sourceDII", year, "targetId", "3", "isBefore", "true");
        app.serve("GET", "/processReportCommand.do", session);
        assertEquals("RegionProductYearUnitsRevenue", header(session));
    }

    @Test
    public void tilePropertiesDialogSizesTheTile() throws Exception {
        HttpSession session = open("SalesChart.srx");
        follow(session, link(session, "<ul>", "openViewModeTilePropertiesDialog.do"));
        // layoutType "Toggle" is posted with a fixed width and height, which the page must carry.
        app.serve("POST", "/openViewModeTilePropertiesDialog.do", session, "dialogCommand", "okDialog", "fixedSize", "2",
                "width", "400", "height", "300", "layoutType", "Toggle");
        app.serve("GET", "/processReportCommand.do", session);
        assertTrue(app.page(session), app.page(session).contains("width=\"400\" height=\"300\""));
    }

    @Test
    public void tileAddedInTheBuilderShowsItsDefaultColorsAndKeepsNewOnesInTheViewer() throws Exception {
        HttpSession session = open("Sample.srx");
        app.serve("GET", "/openRBCurrent.do", session);
        // The builder adds the tile as the section's second element, so its dialog opens with
        // index 1.
        app.serve("GET", "/builderAddLayout.do", session, "type", "Tile");
        app.serve("GET", "/openViewModeTilePropertiesDialog.do", session, "dialogCommand", "openDialog", "index", "1");
        // Default low, medium and high colors of a new tile.
        assertEquals(Arrays.asList("#D7656D", "#F7F7F7", "#8ECA78"), tileColors(session));
        app.serve("POST", "/openViewModeTilePropertiesDialog.do", session, "dialogCommand", "okDialog", "lowColor", "#FF0000",
                "mediumColor", "#FFFFFF", "highColor", "#0000FF");
        app.serve("GET", "/openRV.do", session, "rsAM", "curr");
        // Reopening from the viewer's menu must show the colors posted by the OK.
        follow(session, link(session, "<ul>", "openViewModeTilePropertiesDialog.do"));
        assertEquals(Arrays.asList("#FF0000", "#FFFFFF", "#0000FF"), tileColors(session));
    }

    @Test
    public void tableAddedInTheBuilderToTheChartReportKeepsItsChartsAndCrosstab() throws Exception {
        HttpSession session = open("SalesChart.srx");
        app.serve("GET", "/openRBCurrent.do", session);
        app.serve("GET", "/builderAddLayout.do", session, "type", "Table");
        app.serve("GET", "/openRV.do", session, "rsAM", "curr");
        String page = app.page(session);
        // the bar chart and the tile, the crosstab and the new table
        assertEquals(page, Arrays.asList(2, 2), Arrays.asList(page.split("class=\"graph\"", -1).length - 1,
                page.split("<table class=\"table\"", -1).length - 1));
    }

    @Test
    public void exceptionHighlightingOfTheChartAndTheCrosstabKeepsTheirRules() throws Exception {
        HttpSession session = open("SalesChart.srx");
        // The chart's dialog first, then the crosstab's, each with its own rule.
        follow(session, link(session, "<ul>", "openViewModeExceptionHighlightingChartDialog.do"));
        app.serve("POST", "/openViewModeExceptionHighlightingChartDialog.do", session, "dialogCommand", "okDialog", "measure", "Units",
                "condition", ">", "value", "200");
        follow(session, link(session, "<ul>", "openViewModeExceptionHighlightingDialog.do"));
        app.serve("POST", "/openViewModeExceptionHighlightingDialog.do", session, "dialogCommand", "okDialog", "measure", "Revenue",
                "condition", ">=", "value", "20000");
        // Redraws; the chart must still be drawn with its rule.
        app.serve("GET", "/processReportCommand.do", session);
        assertTrue(app.page(session), app.page(session).contains("class=\"graph\""));
        // Reopening both dialogs puts their forms in the session again before the rules are read.
        follow(session, link(session, "<ul>", "openViewModeExceptionHighlightingChartDialog.do"));
        follow(session, link(session, "<ul>", "openViewModeExceptionHighlightingDialog.do"));
        // rules joins each selector's expressions; a single rule gives just its expression.
        assertEquals(Arrays.asList("Units > 200", "Revenue >= 20000"), Arrays.asList(
                rules(((BuilderExceptionHighlightingChartDialogFormBean) session.getAttribute("builderExceptionHighlightingChartDialogForm")).getSelector().getSelectorModel()),
                rules(((BuilderExceptionHighlightingDialogFormBean) session.getAttribute("builderExceptionHighlightingDialogForm")).getSelector().getSelectorModel())));
    }

    @Test
    public void exceptionHighlightingRuleMarksTheCellsItHoldsFor() throws Exception {
        HttpSession session = open("Sample.srx");
        follow(session, link(session, "<ul>", "openViewModeExceptionHighlightingDialog.do"));
        app.serve("POST", "/openViewModeExceptionHighlightingDialog.do", session, "dialogCommand", "okDialog", "measure", "Revenue",
                "condition", ">", "value", "20000", "backgroundColor", "#FFFF00");
        app.serve("GET", "/processReportCommand.do", session);
        // Captures the style class and the number of each numeric cell.
        Matcher marked = Pattern.compile("<td class=\"(\\w+)\"><span>(\\d+)</span>").matcher(app.page(session));
        List<String> cells = new ArrayList<String>();
        while (marked.find()) {
            // a cell the rule holds for has the rule's style; the others keep the table's style
            if (app.page(session).contains("td." + marked.group(1) + " { background-color: #FFFF00;")) cells.add(marked.group(2));
        }
        // The rule is Revenue > 20000, so only 20250, 27000 and 23400 are marked, while 15720,
        // 14400 and 11760 are not.
        assertEquals(Arrays.asList("20250", "27000", "23400"), cells);
    }

    private static List filters(HttpSession session) {
        // The applied filters of the form filled by the last filter info request.
        return ((FilterInfoFormBean) session.getAttribute(FilterInfoAction.FORM_KEY)).getAppliedFilters().getFilters();
    }

    private static List<String> tileColors(HttpSession session) {
        // Colors of the form the last tile properties dialog left in the session.
        BuilderTilePropertiesDialogFormBean form = (BuilderTilePropertiesDialogFormBean) session.getAttribute("builderTilePropertiesDialogForm");
        return Arrays.asList(form.getLowColor(), form.getMediumColor(), form.getHighColor());
    }

    private static String rules(Object selectorModel) {
        StringBuilder rules = new StringBuilder();
        // Expressions are joined with no separator, in the order the rules map returns its values.
        for (Object rule : ((ExceptionHighlightingSelectorInterface) selectorModel).getRules().values()) {
            rules.append(((ExceptionHighlightingRuleInterface) rule).getExpression());
        }
        return rules.toString();
    }

    private static String header(HttpSession session) throws Exception {
        // The first row that opens with th; the lazy match stops at that row's own closing tag.
        Matcher header = Pattern.compile("<tr>(<th.*?)</tr>").matcher(app.page(session));
        assertTrue(header.find());
        // Labels run together once tags are stripped, as in "RegionProductUnitsRevenue".
        return header.group(1).replaceAll("<[^>]*>", "");
    }

    private static HttpSession open(String report) throws Exception {
        HttpSession session = app.logon("demo", "demo123");
        // rsAM "url" opens by address; later requests reach the report with rsAM "curr".
        app.serve("GET", "/openRV.do", session, "rsAM", "url", "rsRID", REPORTS + report + "(Report)");
        return session;
    }

    /** The href of the first link with the text (or the text in its address) after the marker. */
    private static String link(HttpSession session, String marker, String text) throws Exception {
        String html = app.page(session);
        // The search starts at the first occurrence of the marker, so only links after it count.
        int menu = html.indexOf(marker);
        assertTrue("no " + marker + " in " + html, menu >= 0);
        Matcher m = Pattern.compile("<a href=\"([^\"]*)\">([^<]*)</a>").matcher(html.substring(menu));
        while (m.find()) {
            // The text is compared exactly, or found in the still-escaped href; "&amp;" is turned
            // back into "&" so follow can split the query.
            if (m.group(2).equals(text) || m.group(1).contains(text)) return m.group(1).replace("&amp;", "&");
        }
        throw new AssertionError("no link " + text + " after " + marker + " in " + html);
    }

    /** Requests the link (relative to the application) in the session. */
    private static MockHttpServletResponse follow(HttpSession session, String href) throws Exception {
        // A request with no Referer.
        return follow(session, href, null);
    }

    /** Requests the link (relative to the application) in the session from the page (the Referer a browser sends, or none). */
    private static MockHttpServletResponse follow(HttpSession session, String href, String referer) throws Exception {
        // q is the index of '?', or the length when there is none; the path is everything before
        // it, made relative to the application root by "/".
        int q = href.indexOf('?') < 0 ? href.length() : href.indexOf('?');
        MockHttpServletRequest request = app.request("GET", "/" + href.substring(0, q), session);
        if (referer != null) request.addHeader("Referer", referer);
        // Each pair is split at its first '=' and URL-decoded, and a pair with no '=' gets an
        // empty value; "a.do?x=1&y" gives x="1" and y="".
        for (String p : q == href.length() ? new String[0] : href.substring(q + 1).split("&")) {
            String[] nv = p.split("=", 2);
            request.addParameter(URLDecoder.decode(nv[0], "UTF-8"), URLDecoder.decode(nv.length > 1 ? nv[1] : "", "UTF-8"));
        }
        return app.serve(request);
    }

    /** The cell texts of the data rows of the page's tables. */
    private static List<List<String>> rows(String html) {
        List<List<String>> rows = new ArrayList<List<String>>();
        // Only rows whose first cell is a td count as data rows, so header rows and crosstab rows
        // opening with th are skipped; without DOTALL a row must sit on one line.
        Matcher row = Pattern.compile("<tr>(<td.*?)</tr>").matcher(html);
        while (row.find()) {
            List<String> cells = new ArrayList<String>();
            Matcher cell = Pattern.compile("<td[^>]*>(.*?)</td>").matcher(row.group(1));
            while (cell.find()) cells.add(cell.group(1).replaceAll("<[^>]*>", "").trim());
            rows.add(cells);
        }
        return rows;
    }

    private static List<String> column(HttpSession session, int column) throws Exception {
        List<String> values = new ArrayList<String>();
        // Rows too short for the index are skipped, so column 3 of a two-cell row adds nothing.
        for (List<String> row : rows(app.page(session))) if (row.size() > column) values.add(row.get(column)); // not the table of contents' or a group header's rows
        return values;
    }

    @Test
    public void theTableOfTheViewedReportHasANamedStyle() throws Exception {
        HttpSession session = open("Sample.srx");
        String page = app.page(session);
        // the table's cells carry its style class, and the style sheet names that class
        Matcher cell = Pattern.compile("<td class=\"(\\w+)\"><span>East</span>").matcher(page);
        // The style sheet must name the class in a selector list covering the class alone, td and
        // th.
        assertTrue(page, cell.find() && page.contains("." + cell.group(1) + ", td." + cell.group(1) + ", th." + cell.group(1) + " {"));
    }
}
