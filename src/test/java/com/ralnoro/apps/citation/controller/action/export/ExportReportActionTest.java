/*
 * Tests the viewer's export actions, each starting from a report opened in the session. The first
 * test GETs /exportReport.do, unpacks the zip it answers into a map from entry name to text, and
 * checks the HTML and spreadsheet entries and the rows on the first page. The second opens the
 * by-group report, renders its data preview, and reads that preview from the session's current
 * open report. It then opens the data export dialog, takes the selector the action stored in the
 * session, and posts OK with that selector's command id to get the data as CSV.
 */
package com.ralnoro.apps.citation.controller.action.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralnoro.apps.citation.WebApplication;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReportManager;
import com.ralnoro.servlet.tbeans.dataselectors.html.BaseDataSelector;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.servlet.http.HttpSession;

import org.junit.ClassRule;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletResponse;

/** Exports the opened sample report through /exportReport.do, and previews and exports its section's data (/previewWizardData.do, /exportPreviewData.do). */
public class ExportReportActionTest {

    @ClassRule
    public static WebApplication app = new WebApplication();

    @Test
    public void exportAnswersAZipOfTheReportAndItsPages() throws Exception {
        HttpSession session = app.logon("demo", "demo123");
        app.serve("GET", "/openRV.do", session, "rsAM", "url",
                "rsRID", "SBIP://Foundation/BIP Tree/ReportStudio/Shared/Reports/Sample.srx(Report)");
        MockHttpServletResponse zip = app.serve("GET", "/exportReport.do", session);
        assertEquals("application/x-zip", zip.getContentType());
        Map<String, String> entries = new HashMap<>();
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip.getContentAsByteArray()))) {
            // Each entry is read in full as UTF-8 while the stream is positioned on it. An entry
            // whose name repeats would overwrite the earlier one in the map.
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) entries.put(e.getName(), new String(in.readAllBytes(), "UTF-8"));
        }
        assertTrue(entries.keySet().toString(), entries.containsKey("sasExport.html") && entries.containsKey("sasExport.xls"));
        // get answers null when there is no first-page entry. The assert therefore checks for null
        // before calling contains, and String.valueOf keeps the message printable.
        String page = entries.get("sasExport_files/Page0.html");
        // the first and the last row of WEB-INF/data/SALES.csv
        assertTrue(String.valueOf(page), page != null && page.contains("14400") && page.contains("23400"));
    }

    @Test
    public void previewDataOfTheByGroupReportHoldsBothRegionsRows() throws Exception {
        HttpSession session = app.logon("demo", "demo123");
        app.serve("GET", "/openRV.do", session, "rsAM", "url",
                "rsRID", "SBIP://Foundation/BIP Tree/ReportStudio/Shared/Reports/SalesByRegion.srx(Report)");
        assertEquals("/jsp/previewWizardData.jsp", app.serve("GET", "/previewWizardData.do", session).getForwardedUrl());
        // The mock response only records the forward to the JSP, so the preview text is read from
        // the report opened in this session.
        String preview = OpenReportManager.getCurrentOpenReport(SessionScopeManager.getSessionScopeManager(session))
                .getDataPreviewer().getPageContents().getPageContent();
        // the Region column, East's first row and West's last
        assertTrue(preview, preview.contains("Region") && preview.contains("14400") && preview.contains("23400"));
        app.serve("GET", "/exportPreviewData.do", session, "dialogCommand", "openDialog");
        // Opening the dialog stores the selector in the session, and its command id is echoed back
        // as CMDID, as the page's form does.
        BaseDataSelector selector = (BaseDataSelector) session.getAttribute(ExportDataBaseAction.EXPORT_SELECTOR_KEY);
        String csv = app.serve("POST", "/exportPreviewData.do", session, "dialogCommand", "okDialog",
                "CMDID", selector.getCommandId(), "outputType", "CSV").getContentAsString();
        // Unlike the preview, the CSV is checked for the West region by name and a further amount.
        assertTrue(csv, csv.contains("West") && csv.contains("27000") && csv.contains("14400"));
    }
}
