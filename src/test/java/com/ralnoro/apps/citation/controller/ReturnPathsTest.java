/*
 * Checks where pages and dialogs send the user back to by driving the Struts mappings of one
 * shared WebApplication. The request helper adds a Referer header, as a browser sends it from the
 * page it names, and parameters given as name, value pairs. Each test logs on its own session and
 * builds state step by step: an open report, an answered prompt, a scheduling wizard. It then
 * checks the forwarded or redirected URL, or the return address that CitationDialogAction stores
 * in the request under its class name plus ".OPENER".
 */
package com.ralnoro.apps.citation.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralnoro.apps.citation.WebApplication;
import com.ralnoro.apps.citation.controller.action.CitationDialogAction;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.view.beans.reportmanagement.ChooseReportForm;
import com.ralnoro.apps.citation.view.beans.reportmanagement.PromptProcessor;
import com.ralnoro.apps.citation.view.tbeans.html.filechooser.report.ReportChooser;

import java.io.StringWriter;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpSession;

import org.junit.ClassRule;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockPageContext;

/** Where the pages lead back to, through the Struts mappings with the referrer a browser sends: Close's welcome page, and a dialog opened from a page that answered a form. */
public class ReturnPathsTest {

    /**
     * A class rule, so the web application is started once for all tests in this class and torn
     * down after the last one.
     */
    @ClassRule
    public static WebApplication app = new WebApplication();

    /**
     * Repository URL prefix of the sample reports; each test appends a name that ends in
     * "(Report)".
     */
    private static final String REPORTS = "SBIP://METASERVER/BIP Tree/ReportStudio/Shared/Reports/";

    /** A request for the path in the session, as a browser sends it from the page the referrer names. */
    private static MockHttpServletRequest request(String referer, HttpSession session, String method, String path, String... parameters) {
        MockHttpServletRequest request = app.request(method, path, session);
        // The referrer is made absolute by putting a scheme and host in front of the path, as a
        // browser sends it.
        request.addHeader("Referer", "http://localhost" + referer);
        // Parameters come in name, value pairs; a trailing name without a value is skipped because
        // i + 1 must stay below the length.
        for (int i = 0; i + 1 < parameters.length; i += 2) request.addParameter(parameters[i], parameters[i + 1]);
        return request;
    }

    @Test
    public void closeFromTheViewerAnswersTheWholeWelcomePage() throws Exception {
        HttpSession session = app.logon("demo", "demo123");
        // Used only as the referrer of later requests, so the application sees them as sent from
        // the viewer.
        String viewer = "/openRV.do?rsAM=url&rsRID=" + REPORTS + "Sample.srx(Report)";
        app.serve("GET", "/openRV.do", session, "rsAM", "url", "rsRID", REPORTS + "Sample.srx(Report)");
        assertEquals("/jsp/welcome.jsp", app.serve(request(viewer, session, "GET", "/closeInPlace.do")).getForwardedUrl());
        // the welcome page includes the chooser, with the browser's referrer: the viewer's address
        MockHttpServletRequest include = request(viewer, session, "GET", "/selectReportToOpen.do");
        MockHttpServletResponse response = app.serve(include);
        assertEquals("/jsp/selectReportToOpen.jsp", response.getForwardedUrl());
        // Although the referrer is the viewer, the dialog records /default.do as the page to
        // return to.
        assertEquals("/default.do", include.getAttribute(CitationDialogAction.class.getName() + ".OPENER"));
        ReportChooser chooser = ((ChooseReportForm) session.getAttribute("reportChooserForm"))
                .getReportChooser(SessionScopeManager.getSessionScopeManager(include));
        // A page context on this request and response, so the chooser writes its HTML into the
        // response content.
        chooser.setPageContext(new MockPageContext(app.context(), include, response));
        chooser.write();
        assertTrue(response.getContentAsString(), response.getContentAsString().contains("Sample.srx(Report)"));
    }

    @Test
    public void printOptionsCancelAfterAPromptsOkReturnsToTheViewerWithWestsRows() throws Exception {
        HttpSession session = app.logon("demo", "demo123");
        String viewer = "/openRV.do?rsAM=url&rsRID=" + REPORTS + "PromptedSales.srx(Report)";
        app.serve("GET", "/openRV.do", session, "rsAM", "url", "rsRID", REPORTS + "PromptedSales.srx(Report)");
        StringWriter prompts = new StringWriter();
        ((PromptProcessor) session.getAttribute("activePromptProcessor")).getPromptRenderingAgent()
                .write(prompts, app.request("GET", "/jsp/drawPrompts.jsp", session), new MockHttpServletResponse());
        // Captures the name attribute of the first text input in the rendered prompts, which is
        // the field to answer.
        Matcher field = Pattern.compile("<input type=\"text\"[^>]* name=\"([^\"]+)\"").matcher(prompts.toString());
        assertTrue(prompts.toString(), field.find());
        // the prompt page's OK answers the viewer (its forward's page) at the address viewReportPromptsCommit.do
        assertEquals("/openRV.do?rsAM=curr", app.serve(request(viewer, session, "POST", "/viewReportPromptsCommit.do", field.group(1), "West")).getForwardedUrl());
        app.serve(request(viewer, session, "GET", "/openRV.do", "rsAM", "curr"));
        // The referrer is the prompt-commit address that the browser still shows, yet the cancel
        // address is expected to lead to the viewer.
        MockHttpServletRequest print = request("/viewReportPromptsCommit.do", session, "GET", "/openPrintOptions.do", "dialogCommand", "openDialog");
        app.serve(print);
        String cancel = (String) print.getAttribute(CitationDialogAction.class.getName() + ".OPENER");
        // endsWith, because the stored address may carry more in front of the path.
        assertTrue(cancel, cancel.endsWith("/openRV.do?rsAM=curr"));
        app.serve(request("/openPrintOptions.do?dialogCommand=openDialog", session, "GET", "/openRV.do", "rsAM", "curr"));
        String west = app.page(session);
        // After returning from the dialog, the page must still show the result of the West answer:
        // one figure present and the other absent.
        assertTrue(west, west.contains("27000") && !west.contains("14400"));
    }

    @Test
    public void theRecipientRulesOkReturnsToTheDestinationPage() throws Exception {
        HttpSession session = app.logon("demo", "demo123");
        // The wizard starts on a report with burst as the schedule source.
        app.serve("GET", "/startScheduleWizard.do", session, "REPORT_ID", REPORTS + "SalesByRegion.srx(Report)", "SCHEDULE_SOURCE", "burst");
        app.serve("POST", "/scheduleWizardDestination.do", session, "interval", "1");
        app.serve(request("/scheduleWizardDestination.do", session, "GET", "/scheduleRecipientRules.do", "dialogCommand", "openDialog"));
        // The recipient-rules form as the dialog posts it, with the first section, the first group
        // break and the Region column.
        MockHttpServletResponse ok = app.serve("POST", "/scheduleRecipientRules.do", session, "dialogCommand", "okDialog", "sectionIndex", "0",
                "divideOnGroupBreak", "on", "groupBreakIndex", "0", "selectedColumnNames", "Region", "expirationLength", "90");
        // A redirect, not a forward, back to the destination page of the wizard.
        assertEquals("/scheduleWizardDestination.jsp", ok.getRedirectedUrl());
    }

    @Test
    public void theSchedulingManagerLinkOfAWizardPageAfterANewLogOnAnswersItsDialog() throws Exception {
        HttpSession ended = app.logon("demo", "demo123");
        app.serve("GET", "/startScheduleWizard.do", ended, "REPORT_ID", REPORTS + "SalesChart.srx(Report)");
        app.serve("POST", "/scheduleWizardSummary.do", ended, "interval", "1");
        // The first session logs off while its browser is still on the wizard's summary page.
        app.serve(request("/scheduleWizardSummary.do", ended, "GET", "/logoff.do"));
        HttpSession session = app.logon("demo", "demo123");
        MockHttpServletRequest open = request("/scheduleWizardSummary.do", session, "GET", "/schedulingManagerDialog.do", "dialogCommand", "openDialog");
        assertEquals("/jsp/schedulingManagerDialog.jsp", app.serve(open).getForwardedUrl());
        // In the new session, the dialog still records the summary page that the referrer names as
        // its opener.
        assertEquals("/scheduleWizardSummary.do", open.getAttribute(CitationDialogAction.class.getName() + ".OPENER"));
    }
}
