/*
 * Tests the report builder's page and the elements it adds, through their Struts mappings on a
 * shared web application. Most tests log on, open Sample.srx or another sample report in the
 * viewer by URL, open the builder on it with openRBCurrent, post one or more builder actions, and
 * then redraw the report in the viewer. They check the viewer's HTML, the printed PDF, the
 * builder's layout grid or the session's form beans. The session holds the open report and the
 * builder's form beans between calls, so each test's order of requests matters.
 */
package com.ralnoro.apps.citation.controller.action.reportbuilder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;
import com.ralnoro.apps.citation.WebApplication;
import com.ralnoro.apps.citation.model.rom2.CitationImage;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReportManager;
import com.ralnoro.apps.citation.view.beans.reportbuilder.BuilderGraphDataDialogFormBean;
import com.ralnoro.apps.citation.view.beans.reportbuilder.BuilderGroupBreaksDialogFormBean;
import com.ralnoro.apps.citation.view.beans.reportbuilder.BuilderLayoutGrid;
import com.ralnoro.apps.citation.view.beans.reportbuilder.ReportBuilderFormBean;
import com.ralnoro.dataselectors.dataitems.BaseDataItemSelectorModel;

import java.util.Locale;
import java.util.TreeSet;

import javax.servlet.http.HttpSession;

import org.junit.ClassRule;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

/** The builder's page and the image and graph elements it adds, through their Struts mappings. */
public class ReportBuilderActionTest {

    /**
     * One application for the whole class, applied once around all its tests by JUnit; each test
     * logs on for its own session.
     */
    @ClassRule
    public static WebApplication app = new WebApplication();

    /**
     * With nothing opened in the session, the builder page forwards to the welcome page.
     */
    @Test
    public void theBuilderPageWithNoReportOpenInTheBuilderGoesToTheWelcomePage() throws Exception {
        assertEquals("/jsp/welcome.jsp", app.serve("GET", "/reportBuilder.do", app.logon("demo", "demo123")).getForwardedUrl());
    }

    /**
     * An image element added with no file is drawn with the default empty image beside the
     * sample's data, and printing the report embeds an image in the PDF.
     */
    @Test
    public void anImageAddedWithoutAFileShowsInTheViewerAndPrints() throws Exception {
        HttpSession session = app.logon("demo", "demo123");
        app.serve("GET", "/openRV.do", session, "rsAM", "url",
                "rsRID", "SBIP://Foundation/BIP Tree/ReportStudio/Shared/Reports/Sample.srx(Report)");
        app.serve("GET", "/openRBCurrent.do", session);
        app.serve("POST", "/builderAddLayout.do", session, "type", "Image");
        app.serve("GET", "/openRV.do", session, "rsAM", "curr");
        String page = app.page(session);
        assertTrue(page, page.contains("empty_default_image.gif") && page.contains("14400"));

        app.serve("GET", "/openPrintOptions.do", session, "dialogCommand", "openDialog");
        MockHttpServletResponse pdf = app.serve("POST", "/openPrintOptions.do", session,
                "dialogCommand", "applyDialog", "printRange", "EntireReport");
        assertEquals("application/pdf", pdf.getContentType());
        // The raw bytes are read as ISO-8859-1 so that each byte maps to one character and the
        // PDF's image subtype marker can be searched for.
        assertTrue(new String(pdf.getContentAsByteArray(), "ISO-8859-1").contains("/Subtype/Image"));
    }

    /**
     * A new report gets its data source and two items from Select Data before a bar graph is
     * added; the graph's data dialog must then offer exactly those items.
     */
    @Test
    public void aGraphAddedAfterTheDataIsChosenOffersTheChosenItemsInItsDataDialog() throws Exception {
        HttpSession session = app.logon("demo", "demo123");
        app.serve("GET", "/openRBNew.do", session);
        app.serve("GET", "/builderSelectDataDialog.do", session, "dialogCommand", "openDialog");
        // The data source dialog is opened from within Select Data, before that dialog's OK.
        app.serve("GET", "/changeDataSourcePropertiesDialog.do", session, "dialogCommand", "openDialog");
        app.serve("POST", "/changeDataSourcePropertiesDialog.do", session, "dialogCommand", "okDialog",
                "dataSourceLocation", "SBIP://Foundation/BIP Tree/ReportStudio/Shared/Data Sources/SALES(InformationMap)");
        app.serve("POST", "/builderSelectDataDialog.do", session, "dialogCommand", "okDialog",
                "selectedMapItemIds", "Region", "selectedResultItemIds", "", "selectedDataItemDisplayNames", "Region",
                "selectedMapItemIds", "Revenue", "selectedResultItemIds", "", "selectedDataItemDisplayNames", "Revenue");
        app.serve("POST", "/builderAddLayout.do", session, "type", "Bar_Graph");
        app.serve("GET", "/builderGraphData.do", session, "dialogCommand", "openDialog");
        BaseDataItemSelectorModel model = (BaseDataItemSelectorModel) ((BuilderGraphDataDialogFormBean)
                session.getAttribute("builderGraphDataDialogForm")).getSelectorPanel().getSelectorModel();
        // A TreeSet sorts the keys, so the comparison does not depend on the map's own order.
        assertEquals("[Region, Revenue]", new TreeSet(model.getItemMap().keySet()).toString());
    }

    /**
     * Changing the sample's listing (element 0) to a crosstab draws East and West as row headers
     * and no placeholder category rows.
     */
    @Test
    public void aListingChangedToACrosstabDrawsRegionsRows() throws Exception {
        HttpSession session = app.logon("demo", "demo123");
        app.serve("GET", "/openRV.do", session, "rsAM", "url",
                "rsRID", "SBIP://Foundation/BIP Tree/ReportStudio/Shared/Reports/Sample.srx(Report)");
        app.serve("GET", "/openRBCurrent.do", session);
        app.serve("GET", "/builderChangeTableType.do", session, "wrsTableType", "CROSSTAB_TYPE", "index", "0");
        app.serve("GET", "/openRV.do", session, "rsAM", "curr");
        String page = app.page(session);
        assertTrue(page, page.contains("rowHeader\">East") && page.contains("rowHeader\">West") && !page.contains("Category 1"));
    }

    /**
     * A crosstab added beside the sample's listing draws region rows with summed values, not the
     * empty-table placeholder.
     */
    @Test
    public void aCrosstabInsertedBesideSamplesListingSumsRegionsRows() throws Exception {
        HttpSession session = app.logon("demo", "demo123");
        app.serve("GET", "/openRV.do", session, "rsAM", "url",
                "rsRID", "SBIP://Foundation/BIP Tree/ReportStudio/Shared/Reports/Sample.srx(Report)");
        app.serve("GET", "/openRBCurrent.do", session);
        app.serve("POST", "/builderAddLayout.do", session, "type", "Crosstab");
        app.serve("GET", "/openRV.do", session, "rsAM", "curr");
        String page = app.page(session);
        assertTrue(page, page.contains("rowHeader\">East") && page.contains("30120") && page.contains("50400")
                && !page.contains("empty_table_columns"));
    }

    /**
     * A new section that copies the data of section 0, with blank header and footer, is listed
     * after the sample's Sales section in the viewer.
     */
    @Test
    public void aSectionAddedInTheBuilderIsAmongTheViewersSections() throws Exception {
        HttpSession session = app.logon("demo", "demo123");
        app.serve("GET", "/openRV.do", session, "rsAM", "url",
                "rsRID", "SBIP://Foundation/BIP Tree/ReportStudio/Shared/Reports/Sample.srx(Report)");
        app.serve("GET", "/openRBCurrent.do", session);
        app.serve("GET", "/builderNewSectionDialog.do", session, "dialogCommand", "openDialog");
        app.serve("POST", "/builderNewSectionDialog.do", session, "dialogCommand", "okDialog", "sectionName", "Section 2",
                "copyData", "COPY", "copyDataSection", "0", "copyHeader", "BLANK", "copyFooter", "BLANK");
        assertEquals("/jsp/viewReport.jsp", app.serve("GET", "/openRV.do", session, "rsAM", "curr").getForwardedUrl());
        assertEquals("[Sales, Section 2]", java.util.Arrays.toString(OpenReportManager.getCurrentOpenReport(
                SessionScopeManager.getSessionScopeManager(session)).getSectionLabels()));
    }

    /**
     * The layout grid lists the sample's table at index 0 with its change-table and linking links,
     * and the text just added at index 1 with its edit link.
     */
    @Test
    public void theBuilderPageListsSamplesElementsWithTheirDialogLinks() throws Exception {
        HttpSession session = app.logon("demo", "demo123");
        app.serve("GET", "/openRV.do", session, "rsAM", "url",
                "rsRID", "SBIP://Foundation/BIP Tree/ReportStudio/Shared/Reports/Sample.srx(Report)");
        app.serve("GET", "/openRBCurrent.do", session);
        app.serve("POST", "/builderAddLayout.do", session, "type", "Text");
        assertEquals("/jsp/reportBuilder.jsp", app.serve("GET", "/reportBuilder.do", session).getForwardedUrl());
        // The grid is built from the builder form bean's current section, with an empty prefix
        // before each link.
        String grid = BuilderLayoutGrid.toHtml("", ((ReportBuilderFormBean) session.getAttribute("reportBuilderForm")).getCurrentSection());
        // The links' ampersands are HTML-escaped as &amp; in the grid.
        assertTrue(grid, grid.contains("List table SalesTable")
                && grid.contains("href=\"/builderChangeTableType.do?wrsTableType=CROSSTAB_TYPE&amp;index=0\"")
                && grid.contains("href=\"/builderReportLinkingDialog.do?dialogCommand=openDialog&amp;index=0\"")
                && grid.contains("href=\"/builderEditTextDialog.do?dialogCommand=openDialog&amp;index=1\""));
    }

    /**
     * OK in the edit text dialog of a text just added returns to the builder, and the section
     * still has one text element.
     */
    @Test
    public void editTextOkOfATextJustAddedReturnsToTheReportWithOneTextElement() throws Exception {
        HttpSession session = app.logon("demo", "demo123");
        app.serve("GET", "/openRV.do", session, "rsAM", "url",
                "rsRID", "SBIP://Foundation/BIP Tree/ReportStudio/Shared/Reports/Sample.srx(Report)");
        app.serve("GET", "/openRBCurrent.do", session);
        app.serve("GET", "/builderAddLayout.do", session, "type", "Text");
        MockHttpServletRequest open = app.request("GET", "/builderEditTextDialog.do", session);
        // The Referer is set to the add-layout request, as a browser sends it when the dialog
        // opens from there.
        open.addHeader("Referer", "http://localhost/builderAddLayout.do?type=Text");
        open.addParameter("dialogCommand", "openDialog");
        open.addParameter("index", "1");
        app.serve(open);
        String back = app.serve("POST", "/builderEditTextDialog.do", session, "dialogCommand", "okDialog", "textValue", "<p>Sales</p>").getRedirectedUrl();
        assertTrue(back, back.endsWith("/openRBCurrent.do"));
        app.serve("GET", "/openRBCurrent.do", session);
        String grid = BuilderLayoutGrid.toHtml("", ((ReportBuilderFormBean) session.getAttribute("reportBuilderForm")).getCurrentSection());
        // Splitting with limit -1 keeps trailing empty pieces, so pieces minus one is the match
        // count; one link gives 2 pieces, hence 1.
        assertEquals(grid, 1, grid.split("builderEditTextDialog\\.do", -1).length - 1);
    }

    /**
     * From the image dialog the repository browser is opened, and its OK leads back to the image
     * dialog; that dialog's OK then returns to the builder with element 1 set to the chosen image.
     */
    @Test
    public void browseOkReturnsToTheImageDialogAsItStandsWhoseOkSetsTheChosenImage() throws Exception {
        HttpSession session = app.logon("demo", "demo123");
        app.serve("GET", "/openRV.do", session, "rsAM", "url",
                "rsRID", "SBIP://Foundation/BIP Tree/ReportStudio/Shared/Reports/Sample.srx(Report)");
        app.serve("GET", "/openRBCurrent.do", session);
        app.serve("GET", "/builderAddLayout.do", session, "type", "Image");
        MockHttpServletRequest dialog = app.request("GET", "/builderImagePropertiesDialog.do", session);
        dialog.addHeader("Referer", "http://localhost/builderAddLayout.do?type=Image");
        dialog.addParameter("dialogCommand", "openDialog");
        dialog.addParameter("index", "1");
        app.serve(dialog);
        MockHttpServletRequest browse = app.request("GET", "/builderBrowseImageRespositoryDialog.do", session);
        browse.addHeader("Referer", "http://localhost/builderImagePropertiesDialog.do?dialogCommand=openDialog&index=1");
        browse.addParameter("dialogCommand", "openDialog");
        browse.addParameter("wrsSelectionType", "IMAGE_SELECTION_TYPE_REPOSITORY");
        app.serve(browse);
        String blank = "SBIP://Foundation/System/Applications/Citation/4.4/ConditionalHighlightingImages/blank.gif(Report)";
        // Browse OK redirects to the image dialog's JSP, not to the builder.
        assertEquals("/jsp/builderImagePropertiesDialog.jsp", app.serve("POST", "/builderBrowseImageRespositoryDialog.do", session,
                "dialogCommand", "okDialog", "imageSelectionType", "IMAGE_SELECTION_TYPE_REPOSITORY", "imageUrl", blank).getRedirectedUrl());
        String back = app.serve("POST", "/builderImagePropertiesDialog.do", session, "dialogCommand", "okDialog", "imageTooltip", "Blank").getRedirectedUrl();
        assertTrue(back, back.endsWith("/openRBCurrent.do"));
        assertEquals(blank, ((CitationImage) ((ReportBuilderFormBean) session.getAttribute("reportBuilderForm")).getCurrentSection().getVisualElement(1)).getImageUrl());
    }

    /**
     * After Year is added through Select Data, the group breaks dialog offers two break values,
     * and its OK changes the first group break level to Product.
     */
    @Test
    public void theGroupBreakOfSalesByRegionChangesToProduct() throws Exception {
        HttpSession session = app.logon("demo", "demo123");
        app.serve("GET", "/openRV.do", session, "rsAM", "url",
                "rsRID", "SBIP://Foundation/BIP Tree/ReportStudio/Shared/Reports/SalesByRegion.srx(Report)");
        app.serve("GET", "/openRBCurrent.do", session);
        app.serve("GET", "/builderSelectDataDialog.do", session, "dialogCommand", "openDialog");
        app.serve("POST", "/builderSelectDataDialog.do", session, "dialogCommand", "okDialog", "completeVisualElementsChecked", "true",
                "selectedMapItemIds", "Region", "selectedResultItemIds", "Region", "selectedDataItemDisplayNames", "Region",
                "selectedMapItemIds", "Product", "selectedResultItemIds", "Product", "selectedDataItemDisplayNames", "Product",
                "selectedMapItemIds", "Year", "selectedResultItemIds", "", "selectedDataItemDisplayNames", "Year",
                "selectedMapItemIds", "Revenue", "selectedResultItemIds", "Revenue", "selectedDataItemDisplayNames", "Revenue");
        // The dialog must be opened before its OK, which fills its form bean in the session.
        app.serve("GET", "/builderGroupBreaksDialog.do", session, "dialogCommand", "openDialog");
        assertEquals(2, ((BuilderGroupBreaksDialogFormBean) session.getAttribute("builderGroupBreaksDialogForm")).getBreakValues().size());
        MockHttpServletResponse ok = app.serve("POST", "/builderGroupBreaksDialog.do", session, "dialogCommand", "okDialog",
                "bygroupLevel(0)", "Product", "newPageChecked(0)", "true", "labelValue", "true", "fontWeight", "", "fontStyle", "", "textDecoration", "");
        assertEquals(200, ok.getStatus());
        assertEquals("Product", ((ReportBuilderFormBean) session.getAttribute("reportBuilderForm")).getCurrentSection()
                .getCitationByGroups().getByGroupId(0));
    }

    /**
     * Linking the sample's table to SalesChart.srx makes each East cell a link that opens that
     * report, and drawing it a second time still gives one link per cell.
     */
    @Test
    public void aTableLinkedToAReportLinksItsCellsToThatReport() throws Exception {
        HttpSession session = app.logon("demo", "demo123");
        app.serve("GET", "/openRV.do", session, "rsAM", "url",
                "rsRID", "SBIP://Foundation/BIP Tree/ReportStudio/Shared/Reports/Sample.srx(Report)");
        app.serve("GET", "/openRBCurrent.do", session);
        app.serve("GET", "/builderReportLinkingDialog.do", session, "dialogCommand", "openDialog", "index", "0");
        app.serve("POST", "/builderReportLinkingDialog.do", session, "dialogCommand", "okDialog", "linked", "true",
                "reportUrl", "SBIP://Foundation/BIP Tree/ReportStudio/Shared/Reports/SalesChart.srx(Report)");
        app.serve("GET", "/openRV.do", session, "rsAM", "curr");
        app.serve("GET", "/openRV.do", session, "rsAM", "curr"); // drawn again: still one link a cell
        String page = app.page(session);
        // The pattern's group 1 is the link's path and group 2 its query.
        assertFollowedLinkOpens(session, page, "<td(?: class=\"\\w+\")?><span>East</span><ul><li><a href=\"([^?\"]*)\\?([^\"]*)\">East</a></li></ul>", "SalesChart.srx");
    }

    /**
     * Linking the chart to Sample.srx gives the chart an image map whose single area covers the
     * whole 640 by 480 image and opens that report.
     */
    @Test
    public void aChartLinkedToAReportIsAnImageMapAreaLeadingToThatReport() throws Exception {
        HttpSession session = app.logon("demo", "demo123");
        app.serve("GET", "/openRV.do", session, "rsAM", "url",
                "rsRID", "SBIP://Foundation/BIP Tree/ReportStudio/Shared/Reports/SalesChart.srx(Report)");
        app.serve("GET", "/openRBCurrent.do", session);
        app.serve("GET", "/builderReportLinkingDialog.do", session, "dialogCommand", "openDialog", "index", "0");
        app.serve("POST", "/builderReportLinkingDialog.do", session, "dialogCommand", "okDialog", "linked", "true",
                "reportUrl", "SBIP://Foundation/BIP Tree/ReportStudio/Shared/Reports/Sample.srx(Report)");
        app.serve("GET", "/openRV.do", session, "rsAM", "curr");
        assertFollowedLinkOpens(session, app.page(session), "<map name=\"Graph\\d+_map\"><area shape=\"rect\" coords=\"0,0,640,480\" href=\"([^?\"]*)\\?([^\"]*)\"/>", "Sample.srx");
    }

    /** Follows the first link the pattern finds in the page (its path and its query) and checks the report it opens. */
    private static void assertFollowedLinkOpens(HttpSession session, String page, String pattern, String report) throws Exception {
        // Only the first match is used.
        java.util.regex.Matcher link = java.util.regex.Pattern.compile(pattern).matcher(page);
        // The link's query must name the expected report before it is followed.
        assertTrue(page, link.find() && link.group(2).contains(report));
        // The path is taken as written in the href and made absolute with a leading slash.
        MockHttpServletRequest follow = app.request("GET", "/" + link.group(1), session);
        // The query is split on &amp; because it comes from HTML; each value is URL-decoded, so a
        // query a=1&amp;b=x%2Fy gives a=1 and b=x/y.
        for (String p : link.group(2).split("&amp;")) follow.addParameter(p.split("=")[0], java.net.URLDecoder.decode(p.split("=")[1], "UTF-8"));
        app.serve(follow);
        // String.valueOf turns a missing URL into "null", so the assertion fails with a message
        // rather than a NullPointerException.
        String opened = String.valueOf(OpenReportManager.getCurrentOpenReport(SessionScopeManager.getSessionScopeManager(session)).getUrl());
        assertTrue(opened, opened.contains(report));
    }

    @Test
    public void anImageShowsInTheViewerOnAServerWhoseLocaleIsTurkish() throws Exception {
        // The default locale is saved and restored in finally, so later tests in the same JVM run
        // with it again.
        Locale serverLocale = Locale.getDefault();
        Locale.setDefault(new Locale("tr", "TR"));
        try {
            HttpSession session = app.logon("demo", "demo123");
            app.serve("GET", "/openRV.do", session, "rsAM", "url",
                    "rsRID", "SBIP://Foundation/BIP Tree/ReportStudio/Shared/Reports/Sample.srx(Report)");
            app.serve("GET", "/openRBCurrent.do", session);
            app.serve("POST", "/builderAddLayout.do", session, "type", "Image");
            app.serve("GET", "/openRV.do", session, "rsAM", "curr");
            String page = app.page(session);
            // The image is served from the user's image folder, not left at its file: address.
            assertTrue(page, page.matches("(?s).*src=\"fileproxy\\?file=[^\"]*/empty_default_image\\.gif\".*"));
        } finally {
            Locale.setDefault(serverLocale);
        }
    }

    /**
     * A text of 60 lines that runs past one page must print all its lines over the following
     * pages.
     */
    @Test
    public void aTextLongerThanAPagePrintsAllItsLinesOnTheFollowingPages() throws Exception {
        HttpSession session = app.logon("demo", "demo123");
        app.serve("GET", "/openRV.do", session, "rsAM", "url",
                "rsRID", "SBIP://Foundation/BIP Tree/ReportStudio/Shared/Reports/Sample.srx(Report)");
        app.serve("GET", "/openRBCurrent.do", session);
        app.serve("GET", "/builderAddLayout.do", session, "type", "Text");
        MockHttpServletRequest open = app.request("GET", "/builderEditTextDialog.do", session);
        open.addHeader("Referer", "http://localhost/builderAddLayout.do?type=Text");
        open.addParameter("dialogCommand", "openDialog");
        open.addParameter("index", "1");
        app.serve(open);
        // a blank paragraph after each line: the page fills up at a line break
        StringBuilder lines = new StringBuilder("<body>");
        // 60 lines, each followed by an empty paragraph, make 120 paragraphs.
        for (int n = 1; n <= 60; n++) {
            lines.append("<p>Line").append(n).append("</p><p></p>");
        }
        app.serve("POST", "/builderEditTextDialog.do", session, "dialogCommand", "okDialog", "textValue", lines.append("</body>").toString());
        app.serve("GET", "/openRV.do", session, "rsAM", "curr");

        app.serve("GET", "/openPrintOptions.do", session, "dialogCommand", "openDialog");
        MockHttpServletResponse pdf = app.serve("POST", "/openPrintOptions.do", session,
                "dialogCommand", "applyDialog", "printRange", "EntireReport");
        assertEquals("application/pdf", pdf.getContentType());
        PdfReader reader = new PdfReader(pdf.getContentAsByteArray());
        StringBuilder text = new StringBuilder();
        // The text of every page is joined, so lines that moved to later pages are found.
        for (int page = 1; page <= reader.getNumberOfPages(); page++) {
            text.append(new PdfTextExtractor(reader).getTextFromPage(page)).append('\n');
        }
        assertTrue(text.toString(), text.indexOf("Line1\n") >= 0 && text.indexOf("Line60") >= 0);
    }
}
