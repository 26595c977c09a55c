/*
 * Tests build filters through the dialogs' actions in one session, then save the report with
 * /saveInPlace.do or the wizard's Save As. They then open it in a fresh session, or run the batch
 * generator over a copy, and check what comes back: the values shown, the filter manager's list,
 * or the dialog's fields. Saving writes report files under the deployed application root, so an
 * @After step copies the two shipped samples back from the source tree after each test. The
 * helpers keep the request order the dialogs need: open a dialog before posting into it, create
 * filters before applying them, and apply before saving.
 */
package com.ralnoro.apps.citation.controller.action.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralnoro.apps.citation.WebApplication;
import com.ralnoro.apps.citation.view.beans.filterrank.section.FilterManagerForm;
import com.ralnoro.apps.citation.view.beans.filterrank.viewelement.BaseFilterRankDialogModel_ViewElement;
import com.ralnoro.apps.citation.view.beans.filterrank.viewelement.MeasureBasedFilterConditionAbstraction;
import com.ralnoro.report.ProgramRun;
import com.ralnoro.report.output.management.OutputGenerator;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpSession;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.mock.web.MockHttpServletRequest;

/** Filters made in the filter manager, the crosstab's Filter and Rank dialog and the wizard, kept by File › Save (or Save As) and read back in
 * a new session, by the viewer and by OutputGenerator --batch. */
public class SaveFiltersTest {

    /**
     * One application is shared by all tests, so a report saved by one test would be seen by the
     * next unless it is put back.
     */
    @ClassRule
    public static WebApplication app = new WebApplication();

    /**
     * A fresh temporary folder for each test holds the repository used by the batch run.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Prefix of report IDs; the report name and (Report) are appended.
     */
    private static final String REPORTS = "SBIP://Foundation/BIP Tree/ReportStudio/Shared/Reports/";
    /**
     * Where the reports lie as files, relative both to the source webapp and to the application
     * root.
     */
    private static final String FOLDER = "WEB-INF/data/content/sbipdav/BIP Tree/ReportStudio/Shared/Reports/";

    /** Each test starts from the sample reports as they ship. */
    @After
    public void restoreReports() throws Exception {
        // Paths under src/main/webapp resolve from the working directory. REPLACE_EXISTING is
        // needed because the deployed copies already exist. Only these two files are restored, so
        // a report saved under a new name, such as WestOnly, stays.
        for (String report : new String[] { "Sample.srx(Report)", "SalesChart.srx(Report)" })
            Files.copy(new File("src/main/webapp/" + FOLDER + report).toPath(), new File(app.root(), FOLDER + report).toPath(),
                StandardCopyOption.REPLACE_EXISTING);
    }

    @Test
    public void eastOnlyAppliedAndAFilterKeptAsideAreReadBackInANewSession() throws Exception {
        saveSampleWithEastOnly();
        HttpSession session = open("Sample.srx");
        String page = view(session);
        // East's revenues appear and West does not, so EastOnly came back applied.
        assertTrue(page, page.contains("14400") && page.contains("20250") && page.contains("15720") && !page.contains("West"));
        app.serve("GET", "/filterManager.do", session, "dialogCommand", "openDialog");
        FilterManagerForm filters = (FilterManagerForm) session.getAttribute("filterManagerForm");
        // Both filters come back in the order they were made, with only the first applied.
        assertEquals(2, filters.getCustomFilterCount());
        assertEquals("EastOnly", filters.getCustomFilterLabel(0));
        assertTrue(filters.isCustomFilterApplied(0));
        assertEquals("HasProduct", filters.getCustomFilterLabel(1));
        assertFalse(filters.isCustomFilterApplied(1));
    }

    @Test
    public void eastOnlyOrTablesOnlyKeepsItsFiveRowsInANewSession() throws Exception {
        HttpSession session = open("Sample.srx");
        app.serve("GET", "/filterManager.do", session, "dialogCommand", "openDialog");
        // A null item leaves the dialog on Region; TablesOnly first switches it to Product.
        String east = newFilter(session, "EastOnly", null, "operator", "OPERATOR_EQUAL", "selectedUnformattedValues", "East");
        String tables = newFilter(session, "TablesOnly", "Product", "operator", "OPERATOR_EQUAL", "selectedUnformattedValues", "Tables");
        // Both filters are applied, then the manager is opened again before the combine dialog
        // opens over it.
        app.serve("POST", "/filterManager.do", session, "dialogCommand", "okDialog", "appliedCustomFilterIds", east, "appliedCustomFilterIds", tables);
        app.serve("GET", "/filterManager.do", session, "dialogCommand", "openDialog");
        app.serve("GET", "/combineFilters.do", session, "dialogCommand", "openDialog");
        // The descriptor joins the two filters by bracketed name with OR, so a row passes if
        // either filter keeps it.
        app.serve("POST", "/combineFilters.do", session, "dialogCommand", "okDialog", "relationType", "RELATION_OR",
            "combinationDescriptor", "[EastOnly] OR [TablesOnly]");
        // The manager's OK is posted again with both IDs so the combined condition is applied
        // before the save.
        app.serve("POST", "/filterManager.do", session, "dialogCommand", "okDialog", "appliedCustomFilterIds", east, "appliedCustomFilterIds", tables);
        app.serve("GET", "/saveInPlace.do", session, "RETURN_TO_PAGE", "viewReport");
        String page = view(open("Sample.srx"));
        // Five revenues must show and 11760 must not, so only rows that are East or Tables remain.
        for (String revenue : new String[] { "14400", "20250", "27000", "15720", "23400" })
            assertTrue(page, page.contains(revenue));
        assertFalse(page, page.contains("11760"));
    }

    @Test
    public void batchRunOfTheSavedSampleRendersEastsRowsOnly() throws Exception {
        saveSampleWithEastOnly();
        // The repository is laid out under the temporary folder, and the properties for the run
        // are returned.
        List<String> props = ProgramRun.repository(tmp.getRoot());
        File reports = new File(tmp.getRoot(), "data/content/sbipdav/BIP Tree/ReportStudio/Shared/Reports");
        // The saved Sample, still holding EastOnly, is copied into that repository, replacing any
        // copy already there.
        Files.copy(new File(app.root(), FOLDER + "Sample.srx(Report)").toPath(), new File(reports, "Sample.srx(Report)").toPath(),
            StandardCopyOption.REPLACE_EXISTING);
        // OutputGenerator runs as a separate program in batch mode, with the Spring config, user,
        // password and report ID as its arguments.
        ProgramRun r = ProgramRun.run(props, OutputGenerator.class, "--batch", "-sxf", "conf/outputgen-spring.xml", "-u", "demo",
            "-pw", "demo123", "-s", REPORTS + "Sample.srx(Report)");
        // The exit code must be 0; the program's output is the failure message.
        assertEquals(r.out, 0, r.code);
        // The batch run writes its page beside the report, in a file named after it.
        String page = new String(Files.readAllBytes(new File(reports, "Sample.srx(Report)Batch,UniquePage1.html").toPath()), StandardCharsets.UTF_8);
        assertTrue(page, page.contains("20250") && !page.contains("West"));
    }

    @Test
    public void theCrosstabKeepingProductChairsShowsTheChairsRowsInANewSession() throws Exception {
        HttpSession session = open("SalesChart.srx");
        openFilterRankDialog(session);
        // Apply posts carry the dialog page as both their failure and success target; the final OK
        // carries only the failure one.
        String[] page = { "FORWARD_FAILURE", "filterRankRolapCrosstabDialog", "FORWARD_SUCCESS", "filterRankRolapCrosstabDialog" };
        // The same steps as the dialog test: select category node 1, switch to a member condition,
        // load the members, then OK with Chairs.
        app.serve(with(app.request("POST", "/applyFilterRank.do", session), page, "commandId", "CMD_CHANGE_SELECTED_CATEGORY",
            "newSelectedCategoryNodeIndex", "1"));
        app.serve(with(app.request("POST", "/applyFilterRank.do", session), page, "commandId", "CMD_CHANGE_FILTER_TYPE",
            "categoryConditionType", "CONDITION_TYPE_MEMBER"));
        app.serve(with(app.request("POST", "/applyFilterRank.do", session), page, "commandId", "CMD_LOAD_FILTER_VALUES",
            "categoryConditionType", "CONDITION_TYPE_MEMBER"));
        app.serve(with(app.request("POST", "/applyFilterRank.do", session), new String[] { "FORWARD_FAILURE", "filterRankRolapCrosstabDialog" }, "dialogCommand", "okDialog",
            "categoryConditionType", "CONDITION_TYPE_MEMBER", "selectedCategoryNode.memberConditionAbstraction.members", "Chairs"));
        app.serve("GET", "/saveInPlace.do", session, "RETURN_TO_PAGE", "viewReport");
        String rows = view(open("SalesChart.srx"));
        // Only the crosstab's rows are searched, from the first row header to the end of its
        // table, so text elsewhere on the page cannot affect the Tables check.
        rows = rows.substring(rows.indexOf("<th class=\"rowHeader\">"), rows.indexOf("</table>", rows.indexOf("<th class=\"rowHeader\">")));
        // 30120 and 11760 are the East and West Chairs revenues.
        assertTrue(rows, rows.contains("30120") && rows.contains("11760") && !rows.contains("Tables"));
    }

    @Test
    public void aSavedCrosstabConditionLeavingOutChairsStillLeavesThemOutAfterTheDialogsOk() throws Exception {
        // SalesChart saved with the crosstab's Product kept to Chairs, then stored negated (Product not Chairs) as a report made elsewhere holds it
        HttpSession session = open("SalesChart.srx");
        openFilterRankDialog(session);
        String[] page = { "FORWARD_FAILURE", "filterRankRolapCrosstabDialog", "FORWARD_SUCCESS", "filterRankRolapCrosstabDialog" };
        app.serve(with(app.request("POST", "/applyFilterRank.do", session), page, "commandId", "CMD_CHANGE_SELECTED_CATEGORY",
            "newSelectedCategoryNodeIndex", "1"));
        app.serve(with(app.request("POST", "/applyFilterRank.do", session), page, "commandId", "CMD_CHANGE_FILTER_TYPE",
            "categoryConditionType", "CONDITION_TYPE_MEMBER"));
        app.serve(with(app.request("POST", "/applyFilterRank.do", session), page, "commandId", "CMD_LOAD_FILTER_VALUES",
            "categoryConditionType", "CONDITION_TYPE_MEMBER"));
        app.serve(with(app.request("POST", "/applyFilterRank.do", session), new String[] { "FORWARD_FAILURE", "filterRankRolapCrosstabDialog" }, "dialogCommand", "okDialog",
            "categoryConditionType", "CONDITION_TYPE_MEMBER", "selectedCategoryNode.memberConditionAbstraction.members", "Chairs"));
        app.serve("GET", "/saveInPlace.do", session, "RETURN_TO_PAGE", "viewReport");
        File saved = new File(app.root(), FOLDER + "SalesChart.srx(Report)");
        String xml = new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8);
        // The saved XML holds the member condition with kind="In". Every such attribute then gets
        // negated="true" after it, and the file is overwritten in place.
        assertTrue(xml, xml.contains("kind=\"In\""));
        Files.write(saved.toPath(), xml.replace("kind=\"In\"", "kind=\"In\" negated=\"true\"").getBytes(StandardCharsets.UTF_8));
        session = open("SalesChart.srx");
        String rows = rowsOf(view(session));
        // With the condition negated, Tables' 50400 shows and no Chairs row does.
        assertTrue(rows, rows.contains("50400") && !rows.contains("Chairs"));
        // the dialog reads the condition back; its OK with the page's fields as they stand (Product, Chairs) keeps it
        openFilterRankDialog(session);
        // Only the category is selected again; no type change or member load precedes OK, so the
        // other fields stay as they were read back.
        app.serve(with(app.request("POST", "/applyFilterRank.do", session), page, "commandId", "CMD_CHANGE_SELECTED_CATEGORY",
            "newSelectedCategoryNodeIndex", "1"));
        app.serve(with(app.request("POST", "/applyFilterRank.do", session), new String[] { "FORWARD_FAILURE", "filterRankRolapCrosstabDialog" }, "dialogCommand", "okDialog",
            "categoryConditionType", "CONDITION_TYPE_MEMBER", "selectedCategoryNode.memberConditionAbstraction.members", "Chairs"));
        // After the OK the rows must still leave Chairs out.
        rows = rowsOf(view(session));
        assertTrue(rows, rows.contains("50400") && !rows.contains("Chairs"));
    }

    @Test
    public void aWizardReportFilteredToWestAndSavedAsShowsWestOnlyInANewSession() throws Exception {
        HttpSession session = app.logon("demo", "demo123");
        // The wizard steps are served in order: the data source is chosen through its dialog, the
        // items are picked, the filter is made, the sort is set, then the table and header, then
        // Save As.
        app.serve("GET", "/startWizard.do", session);
        app.serve("GET", "/reportWizardStep1.do", session);
        app.serve("GET", "/wizardChangeDataSourceDialog.do", session, "dialogCommand", "openDialog");
        app.serve("POST", "/wizardChangeDataSourceDialog.do", session, "dialogCommand", "okDialog",
            "dataSourceLocation", "SBIP://Foundation/BIP Tree/ReportStudio/Shared/Data Sources/SALES(InformationMap)");
        // Each chosen item posts three parallel values: its map ID, an empty result ID and its
        // display name.
        app.serve("POST", "/reportWizardStep2.do", session,
            "selectedMapItemIds", "Region", "selectedResultItemIds", "", "selectedDataItemDisplayNames", "Region",
            "selectedMapItemIds", "Revenue", "selectedResultItemIds", "", "selectedDataItemDisplayNames", "Revenue");
        app.serve("GET", "/filterManager.do", session, "dialogCommand", "openDialog");
        // The filter manager is used between the second and third steps, so the filter becomes
        // part of the wizard's report.
        String west = newFilter(session, "WestOnly", null, "operator", "OPERATOR_EQUAL", "selectedUnformattedValues", "West");
        app.serve("POST", "/filterManager.do", session, "dialogCommand", "okDialog", "appliedCustomFilterIds", west);
        // No sort on either column.
        app.serve("POST", "/reportWizardStep3.do", session, "sort[0]", "SORT_NONE", "sort[1]", "SORT_NONE");
        app.serve("POST", "/reportWizardStep4.do", session);
        // A list table that shows both items.
        app.serve("POST", "/reportWizardStep5.do", session, "showTableChecked", "true", "tableType", "LIST_TYPE",
            "showTableItem[0]", "true", "showTableItem[1]", "true");
        app.serve("POST", "/reportWizardStep6.do", session, "headerText", "West only");
        app.serve("GET", "/saveReport.do", session, "dialogCommand", "openDialog");
        app.serve("POST", "/saveReport.do", session, "dialogCommand", "okDialog", "reportName", "WestOnly");
        String page = view(open("WestOnly.srx"));
        // 62160 is West's revenue, 11760 + 50400, while 50370 is East's, 30120 + 20250.
        assertTrue(page, page.contains("62160") && !page.contains("50370"));
    }

    @Test
    public void theCrosstabsRegionsWithRevenueAbove55000AreReadBackWithTheirConditionInANewSession() throws Exception {
        HttpSession session = open("SalesChart.srx");
        openFilterRankDialog(session);
        // The condition's type, qualifier and measure go in the first array, and the operator and
        // value in the rest; with() sets both lists the same way.
        app.serve(with(app.request("POST", "/applyFilterRank.do", session), new String[] { "FORWARD_FAILURE", "filterRankRolapCrosstabDialog",
            "measureBasedConditionType", "CONDITION_TYPE_FILTER", "measureBasedFilterAbstraction.valueQualifier", "Region",
            "measureBasedFilterAbstraction.axisInfo.axisLevels[0].selectedEntryValue", "Revenue" }, "dialogCommand", "okDialog",
            "measureBasedFilterAbstraction.operator", "OPERATOR_GREATER_THAN", "measureBasedFilterAbstraction.value", "55000"));
        app.serve("GET", "/saveInPlace.do", session, "RETURN_TO_PAGE", "viewReport");
        session = open("SalesChart.srx");
        String rows = view(session);
        rows = rows.substring(rows.indexOf("<th class=\"rowHeader\">"), rows.indexOf("</table>", rows.indexOf("<th class=\"rowHeader\">")));
        // Regions above 55000 keep only West's rows.
        assertTrue(rows, rows.contains("11760") && rows.contains("50400") && !rows.contains("East"));
        openFilterRankDialog(session);
        // Reopening the dialog reads the saved condition back, and its value comes formatted with
        // a grouping separator.
        MeasureBasedFilterConditionAbstraction filter = ((BaseFilterRankDialogModel_ViewElement) session.getAttribute("filterRankDialogForm")).getMeasureBasedFilterAbstraction();
        assertEquals("Region Revenue OPERATOR_GREATER_THAN 55,000", filter.getValueQualifier() + " " + filter.getAxisInfo().getAxisLevels()[0].getSelectedEntryValue()
            + " " + filter.getOperator() + " " + filter.getValue());
    }

    /** Sample with the filter EastOnly (Region = East) applied and HasProduct (Product not missing) kept aside, saved in place. */
    private static void saveSampleWithEastOnly() throws Exception {
        HttpSession session = open("Sample.srx");
        app.serve("GET", "/filterManager.do", session, "dialogCommand", "openDialog");
        String east = newFilter(session, "EastOnly", null, "operator", "OPERATOR_EQUAL", "selectedUnformattedValues", "East");
        // NOT_MISSING needs no value field.
        newFilter(session, "HasProduct", "Product", "operator", "NOT_MISSING");
        // Only EastOnly's ID is posted to the manager's OK, so HasProduct is saved but not
        // applied.
        app.serve("POST", "/filterManager.do", session, "dialogCommand", "okDialog", "appliedCustomFilterIds", east);
        app.serve("GET", "/saveInPlace.do", session, "RETURN_TO_PAGE", "viewReport");
    }

    /** A new filter of the filter manager on the item (null: the first), from the custom filter dialog's fields; answers its ID. */
    private static String newFilter(HttpSession session, String name, String item, String... fields) throws Exception {
        app.serve("GET", "/customFilter.do", session, "dialogCommand", "openDialog");
        // the dialog opens on the first item, Region
        if (item != null) app.serve("POST", "/customFilter.do", session, "dialogCommand", "applyDialog", "CfCmdKey", "CF_CMD_CHANGE_DATA_ITEM", "filteredDataItemId", item);
        // The fields are set first, then the OK and the name.
        app.serve(with(app.request("POST", "/customFilter.do", session), fields, "dialogCommand", "okDialog", "name", name));
        FilterManagerForm filters = (FilterManagerForm) session.getAttribute("filterManagerForm");
        // The new filter is taken as the last in the manager's list, which holds only if a new
        // filter is appended at the end.
        return filters.getCustomFilterId(filters.getCustomFilterCount() - 1);
    }

    private static MockHttpServletRequest with(MockHttpServletRequest request, String[] fields, String... more) {
        // setParameter replaces, so a name in both lists ends with its value from more, and a name
        // repeated within a list keeps only its last value.
        for (String[] list : new String[][] { fields, more })
            for (int i = 0; i + 1 < list.length; i += 2) request.setParameter(list[i], list[i + 1]);
        return request;
    }

    /** A new session with the report opened in the viewer. */
    private static HttpSession open(String report) throws Exception {
        HttpSession session = app.logon("demo", "demo123");
        app.serve("GET", "/openRV.do", session, "rsAM", "url", "rsRID", REPORTS + report + "(Report)");
        return session;
    }

    private static String view(HttpSession session) throws Exception {
        // Reloads the viewer on the current report and answers the rendered page.
        app.serve("GET", "/openRV.do", session, "rsAM", "curr");
        return app.page(session);
    }

    /** The crosstab's rows of the page: from its first row header to the end of its table. */
    private static String rowsOf(String page) {
        // A page with no row header gives -1 here, and substring then throws.
        int start = page.indexOf("<th class=\"rowHeader\">");
        return page.substring(start, page.indexOf("</table>", start));
    }

    /** Follows the Filter and Rank link of the crosstab's menu (the menu that holds Totals). */
    private static void openFilterRankDialog(HttpSession session) throws Exception {
        String page = app.page(session);
        // The search starts at the first openViewModeTotals.do, so the link found is the crosstab
        // menu's. Pairs are split at &amp;, and their values are not URL-decoded.
        Matcher link = Pattern.compile("href=\"openViewModeFilterRankDialog\\.do\\?([^\"]*)\"").matcher(page.substring(page.indexOf("openViewModeTotals.do")));
        assertTrue(page, link.find());
        MockHttpServletRequest open = app.request("GET", "/openViewModeFilterRankDialog.do", session);
        for (String p : link.group(1).split("&amp;")) open.addParameter(p.split("=")[0], p.split("=")[1]);
        app.serve(open);
    }
}
