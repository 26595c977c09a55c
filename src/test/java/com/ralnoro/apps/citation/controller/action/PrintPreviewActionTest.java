/*
 * Drives the print flow in the order a browser would: log on, open the sample report in the
 * viewer, open the print options dialog, then post its apply command with the entire-report range.
 * The session returned by logon carries the opened report from one call to the next, so the calls
 * must come in this order. The PDF in the response is parsed, and the text of its first page is
 * checked for rows of the data.
 */
package com.ralnoro.apps.citation.controller.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;
import com.ralnoro.apps.citation.WebApplication;

import javax.servlet.http.HttpSession;

import org.junit.ClassRule;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletResponse;

/** Prints the opened sample report through /openPrintOptions.do as its page posts it. */
public class PrintPreviewActionTest {

    @ClassRule
    public static WebApplication app = new WebApplication();

    @Test
    public void printingTheEntireReportAnswersAPdfOfItsRows() throws Exception {
        HttpSession session = app.logon("demo", "demo123");
        // The print dialog acts on the report opened in this session, so this GET comes before the
        // dialog is opened.
        app.serve("GET", "/openRV.do", session, "rsAM", "url",
                "rsRID", "SBIP://Foundation/BIP Tree/ReportStudio/Shared/Reports/Sample.srx(Report)");
        assertEquals("/jsp/openPrintOptions.jsp",
                app.serve("GET", "/openPrintOptions.do", session, "dialogCommand", "openDialog").getForwardedUrl());
        MockHttpServletResponse pdf = app.serve("POST", "/openPrintOptions.do", session,
                "dialogCommand", "applyDialog", "printRange", "EntireReport");
        assertEquals("application/pdf", pdf.getContentType());
        // The response body is the whole PDF, handed to the reader as bytes.
        PdfReader reader = new PdfReader(pdf.getContentAsByteArray());
        String text = new PdfTextExtractor(reader).getTextFromPage(1);
        // the first and the last row of WEB-INF/data/SALES.csv
        assertTrue(text, text.contains("Region") && text.contains("14400") && text.contains("23400"));
    }
}
