package com.ralnoro.apps.citation.controller.action.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralnoro.apps.citation.WebApplication;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.servlet.http.HttpSession;

import org.junit.ClassRule;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletResponse;

/** Exports the opened sample report through /exportReport.do. */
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
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) entries.put(e.getName(), new String(in.readAllBytes(), "UTF-8"));
        }
        assertTrue(entries.keySet().toString(), entries.containsKey("sasExport.html") && entries.containsKey("sasExport.xls"));
        String page = entries.get("sasExport_files/Page0.html");
        // the first and the last row of WEB-INF/data/SALES.csv
        assertTrue(String.valueOf(page), page != null && page.contains("14400") && page.contains("23400"));
    }
}
