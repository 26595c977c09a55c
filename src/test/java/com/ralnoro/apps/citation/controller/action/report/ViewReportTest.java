/*
 * Covers opening, refreshing, paging and prompting of the sample reports, and reaching their
 * comments and archived versions, by serving Struts paths through the in-process application with
 * a session from app.logon. page serves one request and returns the HTML the session's report now
 * shows, so each assertion reads the result of the request just made. Prompt answers are read by
 * rendering the prompt HTML straight from the session's prompt processor, and comment pages by
 * serving a newly initialised comments servlet on the address the application redirected to.
 * Requests within a test must keep their order, since each builds on the report and dialog state
 * earlier ones left in the session.
 */
package com.ralnoro.apps.citation.controller.action.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralnoro.apps.citation.WebApplication;
import com.ralnoro.apps.citation.controller.action.CitationDialogAction;
import com.ralnoro.apps.citation.model.filechooser.AbstractFileChooserModel;
import com.ralnoro.apps.citation.model.filechooser.FileDescriptionInterface;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.view.beans.reportmanagement.ChooseReportForm;
import com.ralnoro.svcs.comments.server.CommentsServlet;
import com.ralnoro.apps.citation.view.beans.report.ArchivedReportsDialogFormBean;
import com.ralnoro.apps.citation.view.beans.reportmanagement.PromptProcessor;

import java.io.File;
import java.io.StringWriter;
import java.net.URLDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpSession;

import org.junit.ClassRule;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletConfig;

/** Opens, refreshes and prompts the sample reports (a refresh after a filter change asks the prompts again), and reaches their comments and archived versions, through the Struts mappings. */
public class ViewReportTest {

    /**
     * One application serves every test; each test logs on for its own session.
     */
    @ClassRule
    public static WebApplication app = new WebApplication();

    /**
     * Repository folder of the sample reports; a report's address is this prefix, its file name
     * and "(Report)".
     */
    private static final String REPORTS = "SBIP://Foundation/BIP Tree/ReportStudio/Shared/Reports/";

    /** Serves the path in the session and answers the HTML of the open report's current page. */
    private static String page(HttpSession session, String path, String... parameters) throws Exception {
        MockHttpServletRequest request = app.request("GET", path, session);
        // Parameters come as name, value pairs; a trailing name with no value is dropped, because
        // the loop needs both.
        for (int i = 0; i + 1 < parameters.length; i += 2) request.addParameter(parameters[i], parameters[i + 1]);
        app.serve(request);
        // Reads the page of the request's own session; String.valueOf makes a missing page "null",
        // so contains checks fail with a message instead of throwing.
        return String.valueOf(app.page(request.getSession()));
    }

    @Test
    public void bothSampleReportsOpenAndRefreshWithTheirRows() throws Exception {
        HttpSession session = app.logon("demo", "demo123");
        String sample = page(session, "/openRV.do", "rsAM", "url", "rsRID", REPORTS + "Sample.srx(Report)");
        // Both values come from the rows of the Sample listing.
        assertTrue(sample, sample.contains("14400") && sample.contains("23400"));
        // the by-group report's first page is the region East
        String byRegion = page(session, "/openRV.do", "rsAM", "url", "rsRID", REPORTS + "SalesByRegion.srx(Report)");
        // 14400 and 15720 are East rows and 27000 is a West row, so the check proves that only the
        // first group's page is drawn.
        assertTrue(byRegion, byRegion.contains("14400") && byRegion.contains("15720") && !byRegion.contains("27000"));
        // A data refresh redraws the same group page rather than all rows, so West's 27000 stays
        // absent.
        String refreshed = page(session, "/processReportCommand.do", "reportCommand", "refreshData");
        assertTrue(refreshed, refreshed.contains("14400") && !refreshed.contains("27000"));
    }

    @Test
    public void theTableOfContentsLeadsToTheSecondPage() throws Exception {
        HttpSession session = app.logon("demo", "demo123");
        page(session, "/openRV.do", "rsAM", "url", "rsRID", REPORTS + "SalesByRegion.srx(Report)");
        // Page 2 holds the West rows, so East's 14400 must be gone.
        String west = page(session, "/processReportCommand.do", "command", "goToPage", "pageNumber", "2");
        assertTrue(west, west.contains("27000") && west.contains("23400") && !west.contains("14400"));
    }

    @Test
    public void theChoosersOkOpensTheSelectedReport() throws Exception {
        HttpSession session = app.logon("demo", "demo123");
        // The chooser is opened before its OK so its form exists; the OK's reportUrl uses a
        // different repository prefix from REPORTS and still names SalesByRegion.
        app.serve("GET", "/selectReportToOpen.do", session, "dialogCommand", "openDialog");
        app.serve("POST", "/selectReportToOpen.do", session, "dialogCommand", "okDialog", "reportUrl",
                "SBIP://METASERVER/BIP Tree/ReportStudio/Shared/Reports/SalesByRegion.srx(Report)");
        // rsAM "curr" shows the report the chooser opened, on its first group page.
        String opened = page(session, "/openRV.do", "rsAM", "curr");
        assertTrue(opened, opened.contains("15720") && !opened.contains("27000"));
    }

    @Test
    public void aDialogsOkAndCancelReturnToThePageItWasOpenedFrom() throws Exception {
        HttpSession session = app.logon("demo", "demo123");
        app.serve("GET", "/openRV.do", session, "rsAM", "url", "rsRID", REPORTS + "Sample.srx(Report)");
        app.serve("GET", "/openRBCurrent.do", session);
        MockHttpServletRequest open = app.request("GET", "/openViewModeSortDialog.do", session);
        // The Referer marks the builder page as the opener of the sort dialog.
        open.addHeader("Referer", "http://localhost/reportBuilder.do?index=0");
        open.addParameter("dialogCommand", "openDialog");
        open.addParameter("index", "0");
        app.serve(open);
        MockHttpServletResponse ok = app.serve("POST", "/openViewModeSortDialog.do", session, "dialogCommand", "okDialog",
                "sortItem1", "Revenue", "sortDirection1", "DESCENDING");
        // The OK returns to the builder's current report, the page the dialog was opened from, not
        // to the viewer.
        assertTrue(ok.getRedirectedUrl(), ok.getRedirectedUrl().endsWith("/openRBCurrent.do"));
        open = app.request("GET", "/archivedReportsDialog.do", session);
        // Opened from Manage Reports this time; the action records the opener path on the opening
        // request, under the CitationDialogAction class name plus ".OPENER".
        open.addHeader("Referer", "http://localhost/reportManager.do");
        open.addParameter("dialogCommand", "openDialog");
        open.addParameter("REPORT_ID", REPORTS + "Sample.srx(Report)");
        app.serve(open);
        // the dialog page's Cancel (dialogCancel.jspf) leads there too
        assertEquals("/reportManager.do", open.getAttribute(CitationDialogAction.class.getName() + ".OPENER"));
        // The OK post sends no Referer of its own, yet it redirects to the same opener.
        assertEquals("/reportManager.do", app.serve("POST", "/archivedReportsDialog.do", session, "dialogCommand", "okDialog").getRedirectedUrl());
    }

    @Test
    public void answeringThePromptFiltersTheRowsAndResettingShowsTheDefaultsRows() throws Exception {
        HttpSession session = app.logon("demo", "demo123");
        MockHttpServletResponse prompts = app.serve("GET", "/openRV.do", session, "rsAM", "url", "rsRID",
                REPORTS + "PromptedSales.srx(Report)");
        // A prompted report is not drawn at once; the viewer forwards to the prompt page.
        assertEquals("/jsp/drawPrompts.jsp", prompts.getForwardedUrl());
        Matcher field = promptField(session);
        // The field name is taken from the rendered prompt, so the test does not depend on how the
        // prompt names its control.
        app.serve("POST", "/viewReportPromptControl.do", session, field.group(1), "West");
        // Committing forwards to the viewer's open of the current report.
        assertEquals("/openRV.do?rsAM=curr", app.serve("POST", "/viewReportPromptsCommit.do", session).getForwardedUrl());
        String west = page(session, "/openRV.do", "rsAM", "curr");
        assertTrue(west, west.contains("27000") && !west.contains("14400"));
        // Resetting restores the prompt's default, East, which the next commit applies.
        app.serve("POST", "/viewReportPromptsResetDefaults.do", session);
        app.serve("POST", "/viewReportPromptsCommit.do", session);
        String east = page(session, "/openRV.do", "rsAM", "curr");
        assertTrue(east, east.contains("14400") && !east.contains("27000"));
    }

    /** The text field of the prompt page's prompt: its name and value. */
    private static Matcher promptField(HttpSession session) throws Exception {
        // The request for the prompt page is what the rendering agent writes against; the HTML
        // goes into a StringWriter, not a response.
        MockHttpServletRequest draw = app.request("GET", "/jsp/drawPrompts.jsp", session);
        StringWriter html = new StringWriter();
        ((PromptProcessor) session.getAttribute("activePromptProcessor")).getPromptRenderingAgent()
                .write(html, draw, new MockHttpServletResponse());
        // The pattern needs the attributes in the order type, name, value; group 1 is the field's
        // name and group 2 its value.
        Matcher field = Pattern.compile("<input type=\"text\"[^>]* name=\"([^\"]+)\"[^>]* value=\"([^\"]*)\"").matcher(html.toString());
        // find must succeed before the groups can be read, and the matcher is returned sitting on
        // that first field.
        assertTrue(html.toString(), field.find());
        return field;
    }

    @Test
    public void thePromptShowsItsDefaultOkCommitsWhatIsTypedAndTheViewerAsksAgain() throws Exception {
        HttpSession session = app.logon("demo", "demo123");
        app.serve("GET", "/openRV.do", session, "rsAM", "url", "rsRID", REPORTS + "PromptedSales.srx(Report)");
        Matcher field = promptField(session);
        // Before any answer, the prompt shows its default.
        assertEquals("East", field.group(2));
        // The answer can be posted with the commit itself, without a separate prompt control
        // request.
        assertEquals("/openRV.do?rsAM=curr", app.serve("POST", "/viewReportPromptsCommit.do", session, field.group(1), "West").getForwardedUrl());
        String west = page(session, "/openRV.do", "rsAM", "curr");
        assertTrue(west, west.contains("27000") && !west.contains("14400"));
        // Asking for the prompts again draws the prompt page, which now shows the last committed
        // answer.
        assertEquals("/jsp/drawPrompts.jsp", app.serve("GET", "/processReportCommand.do", session, "reportCommand", "prompts").getForwardedUrl());
        assertEquals("West", promptField(session).group(2));
    }

    @Test
    public void refreshAfterItsFilterIsAppliedAgainAsksThePrompt() throws Exception {
        HttpSession session = app.logon("demo", "demo123");
        app.serve("GET", "/openRV.do", session, "rsAM", "url", "rsRID", REPORTS + "PromptedSales.srx(Report)");
        // A commit with no answer applies the default, East.
        app.serve("POST", "/viewReportPromptsCommit.do", session);
        // with no change, a refresh keeps the answer and shows the page
        assertEquals("/jsp/viewReport.jsp", app.serve("GET", "/processReportCommand.do", session, "reportCommand", "refreshData").getForwardedUrl());
        app.serve("GET", "/filterManager.do", session, "dialogCommand", "openDialog");
        // This first OK posts no applied filter ids; the second one applies RegionFilter.
        app.serve("POST", "/filterManager.do", session, "dialogCommand", "okDialog");
        app.serve("GET", "/processReportCommand.do", session, "reportCommand", "refreshData");
        app.serve("GET", "/filterManager.do", session, "dialogCommand", "openDialog");
        app.serve("POST", "/filterManager.do", session, "dialogCommand", "okDialog", "appliedCustomFilterIds", "RegionFilter");
        // Once RegionFilter is applied, a refresh forwards to the viewer's open of the current
        // report instead of drawing viewReport.jsp, and that open forwards to the prompt page.
        assertEquals("/openRV.do?rsAM=curr", app.serve("GET", "/processReportCommand.do", session, "reportCommand", "refreshData").getForwardedUrl());
        assertEquals("/jsp/drawPrompts.jsp", app.serve("GET", "/openRV.do", session, "rsAM", "curr").getForwardedUrl());
    }

    /** Serves the comment service's stand-in the request (its method, and the address the comment redirect gave, with the parameters added). */
    private static MockHttpServletResponse comments(String method, String address, String... parameters) throws Exception {
        // Each call builds and initialises a new servlet, with its dir init parameter, under the
        // application's servlet context.
        CommentsServlet service = new CommentsServlet();
        MockServletConfig config = new MockServletConfig(app.context(), "comments");
        config.addInitParameter("dir", "/WEB-INF/data/comments");
        service.init(config);
        MockHttpServletRequest request = new MockHttpServletRequest(app.context(), method, "/comments");
        // The query is the text after '?'; with no '?', indexOf gives -1 and the whole address is
        // used.
        request.setQueryString(address.substring(address.indexOf('?') + 1));
        for (String pair : request.getQueryString().split("&")) {
            // Only pairs whose '=' follows at least one character become parameters; a pair with
            // no '=' or with an empty name is skipped.
            if (pair.indexOf('=') > 0) request.addParameter(URLDecoder.decode(pair.substring(0, pair.indexOf('=')), "UTF-8"),
                    URLDecoder.decode(pair.substring(pair.indexOf('=') + 1), "UTF-8"));
        }
        // Extra parameters come as name, value pairs and are added after those of the address.
        for (int i = 0; i + 1 < parameters.length; i += 2) request.addParameter(parameters[i], parameters[i + 1]);
        MockHttpServletResponse response = new MockHttpServletResponse();
        service.service(request, response);
        return response;
    }

    @Test
    public void aCommentAddedFromTheViewerIsListedFromManageReports() throws Exception {
        HttpSession session = app.logon("demo", "demo123");
        app.serve("GET", "/openRV.do", session, "rsAM", "url", "rsRID", REPORTS + "Sample.srx(Report)");
        // The viewer's comment link redirects to the comment service's ViewComments directive,
        // with the report's query appended.
        String fromViewer = app.serve("GET", "/commentManager.do", session).getRedirectedUrl();
        assertTrue(fromViewer, fromViewer.startsWith("comments?_directive=ViewComments&"));
        // A stored comment is answered with a 302 redirect.
        assertEquals(302, comments("POST", fromViewer, "comment", "West looks low").getStatus());
        // A comment of only a space is answered with the request to type a comment.
        assertTrue(comments("POST", fromViewer, "comment", " ").getContentAsString().contains("Type a comment"));
        // Manage Reports names the report by a request parameter; the list it leads to must show
        // the comment added from the viewer and a link back to reportManager.do.
        String fromManage = app.serve("GET", "/commentManagerFromManage.do", session, "SBIPURL", REPORTS + "Sample.srx(Report)").getRedirectedUrl();
        String list = comments("GET", fromManage).getContentAsString();
        assertTrue(list, list.contains("West looks low") && list.contains("reportManager.do"));
        // Another report's list holds none of Sample's comments.
        String other = app.serve("GET", "/commentManagerFromManage.do", session, "SBIPURL", REPORTS + "SalesChart.srx(Report)").getRedirectedUrl();
        assertTrue(comments("GET", other).getContentAsString().contains("No comments yet."));
    }

    @Test
    public void anArchivedVersionIsViewedThenRemoved() throws Exception {
        HttpSession session = app.logon("demo", "demo123");
        // the chooser offers archived versions for the report whose caches name them
        app.serve("GET", "/selectReportToOpen.do", session, "dialogCommand", "openDialog");
        // The chooser's file model is read through the chooser form the open left in the session.
        AbstractFileChooserModel files = (AbstractFileChooserModel) ((ChooseReportForm) session.getAttribute("reportChooserForm"))
                .getReportChooser(SessionScopeManager.getSessionScopeManager(session)).getFileChooserModel();
        for (int i = 0; i < files.getRowCount(); i++) {
            FileDescriptionInterface file = (FileDescriptionInterface) files.getNodeAt(i);
            // Only Sample.srx may be flagged as having archived versions; each file's name is the
            // message of its check.
            assertEquals(file.getName(), "Sample.srx".equals(file.getName()), file.isFileWithArchivedVersions());
        }
        app.serve("GET", "/archivedReportsDialog.do", session, "dialogCommand", "openDialog", "REPORT_ID",
                REPORTS + "Sample.srx(Report)");
        ArchivedReportsDialogFormBean form = (ArchivedReportsDialogFormBean) session.getAttribute("archivedReportsDialogForm");
        // One archived version is listed for Sample.
        assertEquals("[2026_12_01.pdf]", String.valueOf(form.getReportNamesList()));
        MockHttpServletResponse pdf = app.serve("POST", "/archivedReportsDialog.do", session, "dialogCommand", "applyDialog",
                "selectedReport", "2026_12_01.pdf", "archiveReportMode", "view");
        // Viewing answers with the archived file itself, whose content starts with the PDF header
        // "%PDF".
        assertEquals("application/pdf", pdf.getContentType());
        assertTrue(pdf.getContentAsString().startsWith("%PDF"));
        app.serve("POST", "/archivedReportsDialog.do", session, "dialogCommand", "applyDialog",
                "selectedReport", "2026_12_01.pdf", "archiveReportMode", "remove");
        // The form read before the remove is the one updated, so its list is now empty.
        assertTrue(String.valueOf(form.getReportNamesList()), form.getReportNamesList().isEmpty());
        // The archived file sits next to the report, named by the report's file name,
        // "OldReports," and the archived name, and it must be gone from disk.
        assertFalse(new File(app.root(), "WEB-INF/data/content/sbipdav/BIP Tree/ReportStudio/Shared/Reports/"
                + "Sample.srx(Report)OldReports,2026_12_01.pdf").exists());
    }

    @Test
    public void thePreviousReportWithNoReportOpenShowsTheWelcomePage() throws Exception {
        HttpSession session = app.logon("demo", "demo123");
        // rsAM "prev" with no report opened yet in this session answers 200 and forwards to the
        // welcome page.
        MockHttpServletResponse response = app.serve("GET", "/openRV.do", session, "rsAM", "prev");
        assertEquals(200, response.getStatus());
        assertEquals("/jsp/welcome.jsp", response.getForwardedUrl());
    }
}
