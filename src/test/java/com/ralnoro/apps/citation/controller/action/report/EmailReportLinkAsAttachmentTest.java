package com.ralnoro.apps.citation.controller.action.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralnoro.apps.citation.WebApplication;

import javax.servlet.http.HttpSession;

import org.junit.ClassRule;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletResponse;

/** The e-mail dialog's attachment (/emailReportLinkAsAttachment.do) of the opened sample report. */
public class EmailReportLinkAsAttachmentTest {

    @ClassRule
    public static WebApplication app = new WebApplication();

    @Test
    public void attachmentHoldsTheFormThatOpensTheReport() throws Exception {
        HttpSession session = app.logon("demo", "demo123");
        app.serve("GET", "/openRV.do", session, "rsAM", "url",
                "rsRID", "SBIP://Foundation/BIP Tree/ReportStudio/Shared/Reports/Sample.srx(Report)");
        assertEquals("/jsp/emailReport.jsp",
                app.serve("GET", "/emailReport.do", session, "dialogCommand", "openDialog").getForwardedUrl());
        MockHttpServletResponse file = app.serve("POST", "/emailReportLinkAsAttachment.do", session,
                "dialogCommand", "okDialog", "selectedSection", "Section1");
        assertEquals("attachment; fileName=OPEN_Sample.html", file.getHeader("Content-Disposition"));
        String page = file.getContentAsString();
        assertTrue(page, page.contains("<title>Sample</title>"));
        assertTrue(page, page.contains("action=\"http://localhost:8080/openRV.do?rsAM=pUrl\""));
        // the report id, HTML-encoded
        assertTrue(page, page.contains("name=\"rsRID\" value=\"SBIP://METASERVER/BIP Tree/ReportStudio/Shared/Reports/Sample.srx&#40;Report&#41;\""));
        assertTrue(page, !page.contains("%SECTION_ID_FIELD"));
    }
}
