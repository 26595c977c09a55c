/*
 * Builds or edits reports through the builder and viewer mappings, saves them through the
 * /saveReport.do dialog (a GET to open it, then a POST whose okDialog saves), and checks what was
 * saved. Results are read back either from the saved file under SHARED_REPORTS with
 * XML.readReport, or by opening the saved report in the viewer, sometimes from a new session or
 * after the metadata server is reloaded. A report saved under a name in this folder opens at the
 * address ".../ReportStudio/Shared/Reports/<name>.srx(Report)". Other tests check the dialog
 * itself: its refresh setting, its folder chooser, its refusal of a blank name, and what the open
 * report keeps after a template save.
 */
package com.ralnoro.apps.citation.controller.action.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ralnoro.apps.citation.WebApplication;
import com.ralnoro.apps.citation.controller.fileproxy.FileProxyServlet;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.view.beans.report.SaveOptionFormBean;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReportManager;
import com.ralnoro.apps.citation.view.tbeans.html.filechooser.report.ReportDestinationFolderChooser;
import com.ralnoro.metadata.remote.MdModel;
import com.ralnoro.report.models.SASReport;
import com.ralnoro.report.models.Section;
import com.ralnoro.report.models.graph.Graph;
import com.ralnoro.report.models.xml.XML;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import javax.servlet.http.HttpSession;

import org.apache.struts.Globals;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;
import org.junit.ClassRule;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockPageContext;
import org.springframework.mock.web.MockServletConfig;

/** Save as from the report builder, through the Struts mappings of the builder and of /saveReport.do. */
public class SaveReportActionTest {

    /**
     * Every test shares one application and its files, so each saves under a name of its own.
     */
    @ClassRule
    public static WebApplication app = new WebApplication();

    /**
     * Folder under the application's root where a report saved with a name in Shared/Reports is
     * written as "<name>.srx(Report)".
     */
    private static final String SHARED_REPORTS = "WEB-INF/data/content/sbipdav/BIP Tree/ReportStudio/Shared/Reports/";

    @Test
    public void aGraphAndASectionAddedInTheBuilderAreReadBackFromTheReportSavedUnderANewName() throws Exception {
        HttpSession session = app.logon("demo", "demo123");
        app.serve("GET", "/openRBNew.do", session);
        // The graph goes into the report's first section; the section added next becomes the
        // second.
        app.serve("POST", "/builderAddLayout.do", session, "type", "Bar_Graph");
        app.serve("GET", "/builderNewSectionDialog.do", session, "dialogCommand", "openDialog");
        app.serve("POST", "/builderNewSectionDialog.do", session, "dialogCommand", "okDialog", "sectionName", "Second");
        app.serve("GET", "/saveReport.do", session);
        app.serve("POST", "/saveReport.do", session, "dialogCommand", "okDialog", "reportName", "Built");

        // The saved file is read back directly, without going through the web application.
        SASReport saved = (SASReport) XML.readReport(new File(app.root(), SHARED_REPORTS + "Built.srx(Report)"));
        List<?> sections = saved.getView().getSections();
        assertEquals(2, sections.size());
        assertEquals("Second", ((Section) sections.get(1)).getLabel());
        // The first section's first visual element must be the bar graph added before the new
        // section.
        assertTrue(((Section) sections.get(0)).getBody().getVisualElements().get(0) instanceof Graph);
    }

    @Test
    public void aBarGraphOfDataBuiltAndSavedOpensInTheViewerWithItsChartImage() throws Exception {
        HttpSession session = app.logon("demo", "demo123");
        app.serve("GET", "/openRBNew.do", session);
        app.serve("POST", "/builderAddLayout.do", session, "type", "Bar_Graph");
        app.serve("GET", "/builderSelectDataDialog.do", session, "dialogCommand", "openDialog");
        // The data source dialog opens from within the select-data dialog and sets the location
        // that the select-data OK then uses.
        app.serve("GET", "/changeDataSourcePropertiesDialog.do", session, "dialogCommand", "openDialog");
        app.serve("POST", "/changeDataSourcePropertiesDialog.do", session, "dialogCommand", "okDialog",
                "dataSourceLocation", "SBIP://Foundation/BIP Tree/ReportStudio/Shared/Data Sources/SALES(InformationMap)");
        app.serve("POST", "/builderSelectDataDialog.do", session, "dialogCommand", "okDialog",
                "selectedMapItemIds", "Region", "selectedResultItemIds", "", "selectedDataItemDisplayNames", "Region",
                "selectedMapItemIds", "Revenue", "selectedResultItemIds", "", "selectedDataItemDisplayNames", "Revenue");
        app.serve("GET", "/builderGraphData.do", session, "dialogCommand", "openDialog");
        app.serve("POST", "/builderGraphData.do", session, "dialogCommand", "okDialog");
        app.serve("GET", "/saveReport.do", session);
        app.serve("POST", "/saveReport.do", session, "dialogCommand", "okDialog", "reportName", "BuiltGraph");

        // Opening the saved report by its address shows that it reloads from the file just
        // written.
        app.serve("GET", "/openRV.do", session, "rsAM", "url",
                "rsRID", "SBIP://Foundation/BIP Tree/ReportStudio/Shared/Reports/BuiltGraph.srx(Report)");
        String page = app.page(session);
        // The chart image is served through the file proxy; the regex keeps the proxy's file
        // parameter.
        Matcher image = Pattern.compile("class=\"graph\" src=\"fileproxy\\?file=([^\"]*)\"").matcher(page);
        assertTrue(page, image.find());
        MockHttpServletRequest proxy = app.request("GET", "/fileproxy", session);
        proxy.addParameter("file", image.group(1));
        // The servlet is created and initialized here with the application's context and served
        // directly, since the test calls it outside app.serve.
        FileProxyServlet servlet = new FileProxyServlet();
        servlet.init(new MockServletConfig(app.context(), "fileproxy"));
        MockHttpServletResponse png = new MockHttpServletResponse();
        servlet.service(proxy, png);
        // The decoded PNG must be 640 pixels wide.
        assertEquals(640, ImageIO.read(new ByteArrayInputStream(png.getContentAsByteArray())).getWidth());
    }

    @Test
    public void theSortOfTheSortDialogIsKeptInTheSavedReport() throws Exception {
        HttpSession session = app.logon("demo", "demo123");
        app.serve("GET", "/openRV.do", session, "rsAM", "url", "rsRID", "SBIP://Foundation/BIP Tree/ReportStudio/Shared/Reports/Sample.srx(Report)");
        app.serve("GET", "/openRBCurrent.do", session);
        // index 0 picks the first table for the sort dialog.
        app.serve("GET", "/openViewModeSortDialog.do", session, "dialogCommand", "openDialog", "index", "0");
        app.serve("POST", "/openViewModeSortDialog.do", session, "dialogCommand", "okDialog",
                "sortItem1", "Revenue", "sortDirection1", "DESCENDING");
        app.serve("GET", "/saveReport.do", session);
        app.serve("POST", "/saveReport.do", session, "dialogCommand", "okDialog", "reportName", "SortedSample");

        app.serve("GET", "/openRV.do", session, "rsAM", "url",
                "rsRID", "SBIP://Foundation/BIP Tree/ReportStudio/Shared/Reports/SortedSample.srx(Report)");
        // Revenue sorted descending must put 27000 before 14400 and 14400 before 11760.
        String page = app.page(session);
        // Revenue from 27000 down to 11760 (SALES.csv lists 14400 first)
        assertTrue(page, page.indexOf(">27000<") > 0 && page.indexOf(">27000<") < page.indexOf(">14400<")
                && page.indexOf(">14400<") < page.indexOf(">11760<"));
    }

    @Test
    public void aNewReportSavedTwiceAsATemplateIsSavedBothTimesAndLeavesTheTemplatesFree() throws Exception {
        HttpSession session = app.logon("demo", "demo123");
        app.serve("GET", "/openRBNew.do", session);
        // Two saves of one new report as templates; each must succeed.
        for (String name : new String[] {"FirstLayout", "SecondLayout"}) {
            app.serve("GET", "/saveReport.do", session);
            MockHttpServletRequest request = app.request("POST", "/saveReport.do", session);
            request.addParameter("dialogCommand", "okDialog");
            request.addParameter("reportName", name);
            request.addParameter("refreshOption", "REFRESH_TEMPLATE");
            app.serve(request);
            // The action leaves its result code in a request attribute, with "success" expected
            // for each name.
            assertEquals(name, "success", request.getAttribute("com.ralnoro.apps.citation.controller.action.CitationAction.RESULT_CODE_KEY"));
            // the report, never saved, has no address again: it holds no template open
            assertNull(name, OpenReportManager.getCurrentOpenReport(SessionScopeManager.getSessionScopeManager(session)).getWebReport().getUrl());
        }
    }

    /**
     * After a template save, a second GET of /saveReport.do is the Save As whose page is set up
     * below.
     */
    @Test
    public void saveAsAfterATemplateSaveOfANewReportOpensItsDialogAndItsOkSavesTheReport() throws Exception {
        HttpSession session = app.logon("demo", "demo123");
        app.serve("GET", "/openRBNew.do", session);
        app.serve("GET", "/saveReport.do", session);
        app.serve("POST", "/saveReport.do", session, "dialogCommand", "okDialog", "reportName", "Layout48b", "refreshOption", "REFRESH_TEMPLATE");
        // Save As: the dialog's page sets up and writes its folder chooser as saveReport.jsp does
        MockHttpServletRequest request = app.request("GET", "/saveReport.do", session);
        // The form bean and chooser are taken from the session after the GET, then set up and
        // written in the order the dialog's page follows, before the OK.
        MockHttpServletResponse response = app.serve(request);
        SaveOptionFormBean form = (SaveOptionFormBean) session.getAttribute("saveOptionForm");
        ReportDestinationFolderChooser chooser = form.getReportDestinationFolderChooser(SessionScopeManager.getSessionScopeManager(request));
        form.initializeFolderChooser(request, response);
        MockPageContext page = new MockPageContext(app.context(), request, response);
        form.preRenderActivities(chooser, form, page);
        chooser.setPageContext(page);
        chooser.write();
        // The OK saves under a new name with automatic refresh, and the file must exist.
        app.serve("POST", "/saveReport.do", session, "dialogCommand", "okDialog", "reportName", "Saved48b", "refreshOption", "REFRESH_AUTOMATIC");
        assertTrue(new File(app.root(), SHARED_REPORTS + "Saved48b.srx(Report)").isFile());
    }

    @Test
    public void theSaveDialogOfASavedReportShowsTheReportsOwnRefreshSetting() throws Exception {
        HttpSession session = app.logon("demo", "demo123");
        // Sample.srx names no refresh policy: the report's is live with embedded data, the manual refresh
        app.serve("GET", "/openRV.do", session, "rsAM", "url", "rsRID", "SBIP://Foundation/BIP Tree/ReportStudio/Shared/Reports/Sample.srx(Report)");
        app.serve("GET", "/saveReport.do", session);
        // The dialog's form must start on the manual refresh, matching the report's own setting.
        assertEquals(SaveOptionFormBean.REFRESH_MANUAL, ((SaveOptionFormBean) session.getAttribute("saveOptionForm")).getRefreshOption());
    }

    @Test
    public void anEmptyNameIsRefused() throws Exception {
        HttpSession session = app.logon("demo", "demo123");
        app.serve("GET", "/openRBNew.do", session);
        app.serve("GET", "/saveReport.do", session);
        MockHttpServletRequest request = app.request("POST", "/saveReport.do", session);
        request.addParameter("dialogCommand", "okDialog");
        // A name of one space counts as empty.
        request.addParameter("reportName", " ");
        // The dialog is shown again with an error tied to the reportName field, and no file named
        // with the space is written.
        assertEquals("/jsp/saveReport.jsp", app.serve(request).getForwardedUrl());
        ActionMessages errors = (ActionMessages) request.getAttribute(Globals.ERROR_KEY);
        assertEquals("error.save.reportName.required.txt", ((ActionMessage) errors.get("reportName").next()).getKey());
        assertFalse(new File(app.root(), SHARED_REPORTS + " .srx(Report)").exists());
    }

    @Test
    public void aReportSavedOpensAfterTheMetadataServerIsReloadedFromTheStoreTheSettingsName() throws Exception {
        HttpSession session = app.logon("demo", "demo123");
        app.serve("GET", "/openRV.do", session, "rsAM", "url",
                "rsRID", "SBIP://Foundation/BIP Tree/ReportStudio/Shared/Reports/Sample.srx(Report)");
        app.serve("GET", "/saveReport.do", session);
        app.serve("POST", "/saveReport.do", session, "dialogCommand", "okDialog", "reportName", "Kept");
        // as at a restart: the server keeps its objects in the store named in WEB-INF's settings and reads them back
        File store = new File(app.root(), "WEB-INF/" + System.getProperty(MdModel.STORE_PROPERTY));
        assertEquals(new File(app.root(), "WEB-INF/data/metadata-store.xml"), store);
        // Saving and then replacing the model from the same file reloads the server from the
        // store, as at a restart.
        MdModel.get().save(store);
        MdModel.get().replaceWith(store);
        // A new session opens the saved report after the reload, and its data (14400) must still
        // show.
        HttpSession next = app.logon("demo", "demo123");
        app.serve("GET", "/openRV.do", next, "rsAM", "url",
                "rsRID", "SBIP://Foundation/BIP Tree/ReportStudio/Shared/Reports/Kept.srx(Report)");
        assertTrue(app.page(next).contains(">14400<"));
    }

    @Test
    public void aTextWhoseStyleNamesAQuotedFontOpensFromTheReportSavedUnderANewName() throws Exception {
        HttpSession session = app.logon("demo", "demo123");
        app.serve("GET", "/openRV.do", session, "rsAM", "url",
                "rsRID", "SBIP://Foundation/BIP Tree/ReportStudio/Shared/Reports/Sample.srx(Report)");
        app.serve("GET", "/openRBCurrent.do", session);
        app.serve("GET", "/builderAddLayout.do", session, "type", "Text");
        MockHttpServletRequest open = app.request("GET", "/builderEditTextDialog.do", session);
        // The Referer header is sent as a browser would after the add-layout page, and index 1
        // names the text element to edit.
        open.addHeader("Referer", "http://localhost/builderAddLayout.do?type=Text");
        open.addParameter("dialogCommand", "openDialog");
        open.addParameter("index", "1");
        app.serve(open);
        // The text's style names a font in double quotes inside a single-quoted attribute.
        app.serve("POST", "/builderEditTextDialog.do", session, "dialogCommand", "okDialog",
                "textValue", "<p><span style='font-family: \"Times New Roman\"'>Regional note</span></p>");
        app.serve("GET", "/saveReport.do", session);
        app.serve("POST", "/saveReport.do", session, "dialogCommand", "okDialog", "reportName", "QuotedFont");

        // A new session opens the saved report, which must show both the text and the report's
        // data.
        HttpSession next = app.logon("demo", "demo123");
        app.serve("GET", "/openRV.do", next, "rsAM", "url",
                "rsRID", "SBIP://Foundation/BIP Tree/ReportStudio/Shared/Reports/QuotedFont.srx(Report)");
        String page = app.page(next);
        assertTrue(page, page.contains("Regional note") && page.contains(">14400<"));
    }
}
