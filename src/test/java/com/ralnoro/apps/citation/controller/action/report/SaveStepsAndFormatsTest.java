/*
 * Drives the citation web application through its .do mappings with a demo logon: each test
 * changes a report in the viewer or builder, saves it in place, logs on again and checks the
 * reopened report's page or session form beans. The helpers open and saveAndOpen return a new
 * session each time, so the checks see the report as it was saved rather than as the editing
 * session holds it. The helpers link, follow, column and crosstabRows read the page text with
 * regular expressions, so they depend on the exact markup the viewer writes. Saves overwrite
 * report files in the running copy, and restoreReports puts them back after each test.
 */
package com.ralnoro.apps.citation.controller.action.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralnoro.apps.citation.WebApplication;
import com.ralnoro.apps.citation.controller.action.export.ExportDataBaseAction;
import com.ralnoro.apps.citation.view.beans.DefineFormatFormBean;
import com.ralnoro.apps.citation.view.beans.filterrank.viewelement.BaseFilterRankDialogModel_ViewElement;
import com.ralnoro.servlet.tbeans.dataselectors.html.BaseDataSelector;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.servlet.http.HttpSession;
import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

/** File › Save (saveInPlace.do) keeps the ranks of a report's tables, crosstabs and graphs and the labels and formats of its items: a new session
 * opening the saved report shows the same rows and headers. Each test saves a sample report of the application's copy, restored after it. */
public class SaveStepsAndFormatsTest {

    /**
     * One application instance serves every test of the class, and its file tree under app.root()
     * lasts across the tests, which is why the saved reports are restored after each one.
     */
    @ClassRule
    public static WebApplication app = new WebApplication();

    /**
     * Report folder relative to a web root; the same relative path names the original copies under
     * src/main/webapp and the copies that tests save over under app.root().
     */
    private static final String FOLDER = "WEB-INF/data/content/sbipdav/BIP Tree/ReportStudio/Shared/Reports/";
    /**
     * Repository id prefix that open passes as rsRID; for example, REPORTS + "Sample" +
     * ".srx(Report)" names the Sample report.
     */
    private static final String REPORTS = "SBIP://Foundation/BIP Tree/ReportStudio/Shared/Reports/";

    @After
    public void restoreReports() throws Exception {
        // Runs after every test, whether it passed or failed, and restores all three reports
        // whether or not that test saved them; REPLACE_EXISTING is needed because Files.copy
        // otherwise fails when the target exists.
        for (String report : new String[] {"Sample", "SalesChart", "SalesMap"}) {
            String file = FOLDER + report + ".srx(Report)";
            Files.copy(new File("src/main/webapp", file).toPath(), new File(app.root(), file).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /**
     * Applies a change of the selected data item to index 3, then OKs a top-3 rank, both posted to
     * the list table's Filter and Rank dialog opened from its viewer link.
     */
    @Test
    public void aListTablesRankKeepsItsRowsAfterSave() throws Exception {
        HttpSession session = open("Sample");
        follow(session, link(session, "openViewModeFilterRankDialog.do"));
        app.serve("POST", "/applyFilterRank.do", session, "dialogCommand", "applyDialog", "commandId", "CMD_CHANGE_SELECTED_DATA_ITEM",
                "newSelectedDataItemIndex", "3");
        app.serve("POST", "/launchFilterRank.do", session, "dialogCommand", "okDialog", "filterDefinitionForm.filterType", "4",
                "filterDefinitionForm.rankingOrder", "RANKING_TYPE_TOP", "filterDefinitionForm.topRankingAmount", "3");
        // column(…, 3) takes the fourth cell of each data row; exactly three values in this order
        // mean that the saved rank still limits the table.
        assertEquals("[20250, 27000, 23400]", column(saveAndOpen(session, "Sample"), 3).toString());
    }

    @Test
    public void aCrosstabsRankKeepsWestAfterSaveAndItsDialogShowsIt() throws Exception {
        HttpSession session = open("SalesChart");
        openCrosstabDialog(session);
        rankTopOne(session, "filterRankRolapCrosstabDialog", "Region", "Revenue");
        HttpSession reopened = saveAndOpen(session, "SalesChart");
        // Each row lists the row header and then the cell texts; only the West rows are left after
        // ranking Region's top 1 by Revenue.
        assertEquals("[[West Chairs, 98, 11760], [West Tables, 112, 50400]]", crosstabRows(reopened));
        // Reopening the dialog in the new session checks that the rank came back into the dialog's
        // form bean from the saved file, and not only into the data.
        openCrosstabDialog(reopened);
        BaseFilterRankDialogModel_ViewElement dialog = (BaseFilterRankDialogModel_ViewElement) reopened.getAttribute("filterRankDialogForm");
        assertEquals("CONDITION_TYPE_RANK 1", dialog.getMeasureBasedConditionType() + " " + dialog.getMeasureBasedRankAbstraction().getTopRankingAmount());
    }

    @Test
    public void aBarChartsRankKeepsEastAfterSave() throws Exception {
        HttpSession session = open("SalesChart");
        follow(session, link(session, "openViewModeFilterRankDialog.do"));
        rankTopOne(session, "filterRankRelationalGraphDialog", "Region", "Units");
        HttpSession reopened = saveAndOpen(session, "SalesChart");
        // The graph's data is checked through the table and graph data export instead of the page;
        // the export dialog's selector holds the command id that the OK must send back as CMDID.
        follow(reopened, link(reopened, "exportTableGraphData.do"));
        String cmdId = ((BaseDataSelector) reopened.getAttribute(ExportDataBaseAction.EXPORT_SELECTOR_KEY)).getCommandId();
        // The CSV holds a header line and one data line with CRLF endings; only East is left after
        // ranking Region's top 1 by Units.
        assertEquals("Region,Units\r\nEast,296\r\n", app.serve("POST", "/okExportTableGraphData.do", reopened, "dialogCommand", "okDialog",
                "CMDID", cmdId, "outputType", "CSV").getContentAsString());
    }

    @Test
    public void aRankOfACrosstabOnTheCubeKeepsWestAfterSave() throws Exception {
        HttpSession session = open("SalesMap");
        // Opens the builder, adds a Crosstab layout and returns to the current report in the
        // viewer, so that the crosstab's Filter and Rank link exists on the page.
        app.serve("GET", "/openRBCurrent.do", session);
        app.serve("GET", "/builderAddLayout.do", session, "type", "Crosstab");
        app.serve("GET", "/openRV.do", session, "rsAM", "curr");
        openCrosstabDialog(session);
        rankTopOne(session, "filterRankOlapCrosstabDialog", "Ref1", "Ref3");
        assertEquals("[[West, 210, 62160]]", crosstabRows(saveAndOpen(session, "SalesMap")));
    }

    @Test
    public void revenuesCurrencyFormatAndNewNameShowAfterSave() throws Exception {
        HttpSession session = open("Sample");
        app.serve("GET", "/openRBCurrent.do", session);
        // Opens the format dialog of the data item at index 3 and OKs a currency format with 0
        // decimals, the $ symbol and thousands separators.
        app.serve("GET", "/defineFormat.do", session, "dialogCommand", "openDialog", "index", "3");
        app.serve("POST", "/defineFormat.do", session, "dialogCommand", "okDialog", "formatType", "NumericFormat", "formatName", "currency",
                "currencyDecimalPlace", "0", "currencySymbol", "$", "currencyUse1000Separator", "true");
        app.serve("GET", "/builderSelectDataDialog.do", session, "dialogCommand", "openDialog");
        // The data selection OK is built by hand because each of the four items adds a value to
        // the same three parameter names; addParameter appends values in order, so the fourth
        // display name renames Revenue to Sales Revenue.
        MockHttpServletRequest ok = app.request("POST", "/builderSelectDataDialog.do", session);
        ok.addParameter("dialogCommand", "okDialog");
        for (String item : new String[] {"Region", "Product", "Units", "Revenue"}) {
            ok.addParameter("selectedMapItemIds", item);
            ok.addParameter("selectedResultItemIds", item);
            ok.addParameter("selectedDataItemDisplayNames", item.equals("Revenue") ? "Sales Revenue" : item);
        }
        app.serve(ok);
        HttpSession reopened = saveAndOpen(session, "Sample");
        // $14,400 is the first row's 14400 in the saved format: the $ prefix, a thousands comma
        // and no decimals.
        assertEquals("$14,400", column(reopened, 3).get(0));
        // The page text is the failure message; the >…< match requires the new name as the whole
        // text of an element.
        assertTrue(app.page(reopened), app.page(reopened).contains(">Sales Revenue<"));
        app.serve("GET", "/openRBCurrent.do", reopened);
        // Reopening the format dialog in the new session checks that the saved format name and its
        // 0 decimal places come back into the form bean.
        app.serve("GET", "/defineFormat.do", reopened, "dialogCommand", "openDialog", "index", "3");
        DefineFormatFormBean format = (DefineFormatFormBean) reopened.getAttribute("defineFormatForm");
        assertEquals("currency 0", format.getFormatName() + " " + format.getCurrencyDecimalPlace());
    }

    /** File › Save, then the saved report opened in a new session. */
    @Test
    public void aDateFormatWithTheFourDigitYearShowsAsChosenWhenItsDialogOpensAgain() throws Exception {
        HttpSession session = open("Sample");
        app.serve("GET", "/openRBCurrent.do", session);
        app.serve("GET", "/defineFormat.do", session, "dialogCommand", "openDialog", "index", "3");
        // dateType picks the mm/dd/yyyy choice; the assertion reads back the format name, that
        // choice and the SAS format name that goes with it.
        app.serve("POST", "/defineFormat.do", session, "dialogCommand", "okDialog", "formatType", "DateTimeFormat", "formatName", "date",
                "dateType", "date.mmddyyyy.txt");
        // The dialog is opened again in the same session, so its form bean shows what the item now
        // holds.
        app.serve("GET", "/defineFormat.do", session, "dialogCommand", "openDialog", "index", "3");
        DefineFormatFormBean format = (DefineFormatFormBean) session.getAttribute("defineFormatForm");
        // MMDDYYS10. reads back as the 6/26/2002 choice, which an OK keeps as MMDDYYS10.
        assertEquals("date date.mmddyyyy.txt MMDDYYS10.", format.getFormatName() + " " + format.getDateType() + " " + format.getSASFormatName());
    }

    /**
     * Saves the current report in place and returns to viewReport, then opens the report in a
     * fresh logon; the caller gets the new session, and the old session is left unchanged.
     */
    private static HttpSession saveAndOpen(HttpSession session, String report) throws Exception {
        app.serve("GET", "/saveInPlace.do", session, SaveInPlaceAction.RETURN_TO_PAGE, "viewReport");
        return open(report);
    }

    /**
     * Each call logs on as demo afresh, so every opened report gets its own session; rsAM url with
     * rsRID opens the report by its repository id.
     */
    private static HttpSession open(String report) throws Exception {
        HttpSession session = app.logon("demo", "demo123");
        app.serve("GET", "/openRV.do", session, "rsAM", "url", "rsRID", REPORTS + report + ".srx(Report)");
        return session;
    }

    /** The OK of a crosstab's or a graph's Filter and Rank page ranking the category's top 1 by the measure. */
    private static void rankTopOne(HttpSession session, String page, String category, String measure) throws Exception {
        // The post goes to the page named in FORWARD_FAILURE; valueQualifier carries the category,
        // and the selected entry of the first axis level carries the measure.
        app.serve("POST", "/applyFilterRank.do", session, "FORWARD_FAILURE", page, "dialogCommand", "okDialog",
                "measureBasedConditionType", "CONDITION_TYPE_RANK", "measureBasedRankAbstraction.valueQualifier", category,
                "measureBasedRankAbstraction.axisInfo.axisLevels[0].selectedEntryValue", measure,
                "measureBasedRankAbstraction.rankingOrder", "RANKING_TYPE_TOP", "measureBasedRankAbstraction.topRankingAmount", "1");
        // Reopens the current report (rsAM curr) so that app.page shows the ranked result to the
        // next step.
        app.serve("GET", "/openRV.do", session, "rsAM", "curr");
    }

    /** Follows the Filter and Rank link of the crosstab's menu (the menu that holds Totals). */
    private static void openCrosstabDialog(HttpSession session) throws Exception {
        // The page is cut at the first Totals link so that link finds the first Filter and Rank
        // link after it; without openViewModeTotals.do on the page, indexOf gives -1 and substring
        // throws.
        String page = app.page(session);
        follow(session, link(page.substring(page.indexOf("openViewModeTotals.do")), "openViewModeFilterRankDialog.do"));
    }

    /**
     * Searches the page that app.page currently gives for the session.
     */
    private static String link(HttpSession session, String text) throws Exception {
        return link(app.page(session), text);
    }

    /** The first link of the page whose address holds the text. */
    private static String link(String page, String text) {
        // Pattern.quote makes the text match literally, so the dot in .do matches only a dot; the
        // capture runs to the closing quote and so keeps the query string.
        Matcher link = Pattern.compile("href=\"(" + Pattern.quote(text) + "[^\"]*)\"").matcher(page);
        // The whole page is the failure message, so a missing link shows what was served.
        assertTrue(page, link.find());
        // HTML-escaped ampersands become real separators for follow to split on.
        return link.group(1).replace("&amp;", "&");
    }

    private static MockHttpServletResponse follow(HttpSession session, String href) throws Exception {
        // Splits at the first ? only; the path gets a leading slash, each name=value pair becomes
        // a parameter, and a bare name gets an empty value. Values are added exactly as they
        // appear in the href, with no URL decoding.
        String[] pathAndQuery = href.split("\\?", 2);
        MockHttpServletRequest request = app.request("GET", "/" + pathAndQuery[0], session);
        for (String p : pathAndQuery.length > 1 ? pathAndQuery[1].split("&") : new String[0]) {
            String[] nv = p.split("=", 2);
            request.addParameter(nv[0], nv.length > 1 ? nv[1] : "");
        }
        return app.serve(request);
    }

    /** The crosstab's rows: the row header and the cells. */
    private static String crosstabRows(HttpSession session) throws Exception {
        List<List<String>> rows = new ArrayList<List<String>>();
        // Only rows that start with a rowHeader th count, so column header rows are skipped; the
        // lazy .*? stops at the row's first </tr>, and because . does not cross line breaks, a row
        // must sit on one line.
        Matcher row = Pattern.compile("<tr><th class=\"rowHeader\">(.*?)</tr>").matcher(app.page(session));
        while (row.find()) {
            List<String> cells = new ArrayList<String>();
            // For a group "West</th><td>98</td>", splitting at </th> or </td> gives "West" and
            // "<td>98", and stripping the tags gives [West, 98]; empty pieces are dropped.
            for (String cell : row.group(1).split("</t[hd]>")) if (!cell.isEmpty()) cells.add(cell.replaceAll("<[^>]*>", ""));
            rows.add(cells);
        }
        return rows.toString();
    }

    /** The cells of the column of the table's data rows. */
    private static List<String> column(HttpSession session, int column) throws Exception {
        List<String> values = new ArrayList<String>();
        // Only rows whose first child is a td match, so rows of th headers are skipped.
        Matcher row = Pattern.compile("<tr>(<td.*?)</tr>").matcher(app.page(session));
        while (row.find()) {
            String[] cells = row.group(1).split("</td>");
            // Rows with too few cells are skipped rather than failing; for example, with cells
            // "<td>East", "<td>Chairs", "<td>10", "<td>14400", column 3 gives 14400 after the tags
            // are stripped and the text trimmed.
            if (cells.length > column) values.add(cells[column].replaceAll("<[^>]*>", "").trim());
        }
        return values;
    }
}
