/*
 * Two tests follow the e-mail dialog of a report opened in the viewer. One posts the attachment
 * action and checks the downloaded HTML, a form that reopens the report by its ID. The other
 * answers a prompted report's prompt and applies the dialog, then serves the mailed link in a
 * second session through the request filter. It checks that the answer limits the rows. Each step
 * needs the previous one's state in the session: first the opened report, then the dialog's form
 * bean.
 */
package com.ralnoro.apps.citation.controller.action.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralnoro.apps.citation.WebApplication;
import com.ralnoro.apps.citation.model.filters.WRSSanitizingRequestFilter;
import com.ralnoro.apps.citation.view.beans.EmailReportFormBean;

import java.io.StringWriter;
import java.net.URLDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpSession;

import org.junit.ClassRule;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

/** The e-mail dialog's link (/emailReport.do) and attachment (/emailReportLinkAsAttachment.do) of the opened sample reports. */
public class EmailReportLinkAsAttachmentTest {

    /**
     * One application serves both tests; each logs on for a session of its own.
     */
    @ClassRule
    public static WebApplication app = new WebApplication();

    @Test
    public void attachmentHoldsTheFormThatOpensTheReport() throws Exception {
        HttpSession session = app.logon("demo", "demo123");
        app.serve("GET", "/openRV.do", session, "rsAM", "url",
                "rsRID", "SBIP://Foundation/BIP Tree/ReportStudio/Shared/Reports/Sample.srx(Report)");
        assertEquals("/jsp/emailReport.jsp",
                app.serve("GET", "/emailReport.do", session, "dialogCommand", "openDialog").getForwardedUrl());
        // OK on the attachment action answers with the file itself, named by its
        // Content-Disposition header.
        MockHttpServletResponse file = app.serve("POST", "/emailReportLinkAsAttachment.do", session,
                "dialogCommand", "okDialog", "selectedSection", "Section1");
        assertEquals("attachment; fileName=OPEN_Sample.html", file.getHeader("Content-Disposition"));
        String page = file.getContentAsString();
        assertTrue(page, page.contains("<title>Sample</title>"));
        // The form posts back to openRV with rsAM=pUrl at the server's full address.
        assertTrue(page, page.contains("action=\"http://localhost:8080/openRV.do?rsAM=pUrl\""));
        // the report id, HTML-encoded
        assertTrue(page, page.contains("name=\"rsRID\" value=\"SBIP://METASERVER/BIP Tree/ReportStudio/Shared/Reports/Sample.srx&#40;Report&#41;\""));
        // No section placeholder may be left unfilled in the page.
        assertTrue(page, !page.contains("%SECTION_ID_FIELD"));
    }

    @Test
    public void mailedLinkOfAPromptedReportOpensTheAnsweredRows() throws Exception {
        HttpSession session = app.logon("demo", "demo123");
        app.serve("GET", "/openRV.do", session, "rsAM", "url",
                "rsRID", "SBIP://Foundation/BIP Tree/ReportStudio/Shared/Reports/PromptedSales.srx(Report)");
        // The prompts are committed with no fields posted, so the viewer has run the report before
        // the dialog opens.
        app.serve("POST", "/viewReportPromptsCommit.do", session);
        app.serve("GET", "/emailReport.do", session, "dialogCommand", "openDialog");
        EmailReportFormBean form = (EmailReportFormBean) session.getAttribute("emailReportForm");
        StringWriter html = new StringWriter();
        // The dialog's own prompt renderer writes the HTML. The name of its first text input is
        // the field the prompt control action reads, and it is posted below with West.
        form.getPromptProcessor().getPromptRenderingAgent().write(html, app.request("GET", "/jsp/emailReport.jsp", session), new MockHttpServletResponse());
        Matcher field = Pattern.compile("<input type=\"text\"[^>]* name=\"([^\"]+)\"").matcher(html.toString());
        assertTrue(html.toString(), field.find());
        app.serve("POST", "/emailReportPromptControl.do", session, field.group(1), "West");
        // applyDialog with a section builds the mail-to URL held on the form bean, which is read
        // next.
        app.serve("POST", "/emailReport.do", session, "dialogCommand", "applyDialog", "selectedSection", "Section1");
        // the link in the mail's body opens the report in a new session, through the request filter as web.xml maps it
        String link = URLDecoder.decode(form.getMailToUrl().substring("MAILTO:?body=".length()), "UTF-8");
        assertTrue(link, link.startsWith("http://localhost:8080/openRV.do?") && link.contains("West"));
        HttpSession mailed = app.logon("demo", "demo123");
        MockHttpServletRequest open = app.request("GET", "/openRV.do", mailed);
        // The mock request does not parse its query string into parameters, so both are set: each
        // pair is split at its first = and its name and value are URL-decoded.
        open.setQueryString(link.substring(link.indexOf('?') + 1));
        for (String parameter : open.getQueryString().split("&")) {
            open.addParameter(URLDecoder.decode(parameter.substring(0, parameter.indexOf('=')), "UTF-8"),
                    URLDecoder.decode(parameter.substring(parameter.indexOf('=') + 1), "UTF-8"));
        }
        // The filter runs before the action with allowedPostNames as its init parameter, and the
        // link must pass it with status 200.
        assertEquals(200, app.serve(new WRSSanitizingRequestFilter(), open, "allowedPostNames", "textValue,text,condition").getStatus());
        String page = app.page(mailed);
        // The new session's page must show 27000 and leave out 14400, as the West answer limits
        // the rows.
        assertTrue(page, page.contains("27000") && !page.contains("14400"));
    }
}
