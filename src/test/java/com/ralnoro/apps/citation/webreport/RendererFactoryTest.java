/*
 * Uses the embedding API without a web request: a LogonManager supplies a session for a user, and
 * the renderer factory opens each sample report in it. For each report, the test goes to the first
 * table of contents entry and checks the page content, prints to a PDF file in a temporary folder,
 * and exports to an in-memory zip. It then closes the renderer, and the logon is disposed at the
 * end.
 */
package com.ralnoro.apps.citation.webreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralnoro.apps.citation.WebApplication;
import com.ralnoro.apps.citation.facade.LogonManager;
import com.ralnoro.services.information.metadata.PathUrl;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The embedding API: a stand-alone user's renderer prints and exports both sample reports. */
public class RendererFactoryTest {

    @ClassRule
    public static WebApplication app = new WebApplication();

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void printsAndExportsBothSampleReports() throws Exception {
        LogonManager logon = new LogonManager("demo");
        for (String report : new String[] {"Sample.srx", "SalesByRegion.srx"}) {
            RendererInterface renderer = RendererFactory.instance().newRenderer(logon.getSessionScopeManager(),
                    new PathUrl("SBIP://Foundation/BIP Tree/ReportStudio/Shared/Reports/" + report + "(Report)"));
            renderer.goToPage(renderer.getTableOfContents()[0]);
            assertTrue(report, renderer.getContent().contains("14400"));
            File pdf = tmp.newFile(report + ".pdf");
            renderer.printToFile(false, pdf);
            // Reads only the first four bytes, as ISO-8859-1, which must be the %PDF signature
            // that starts a PDF file.
            assertEquals(report, "%PDF", new String(Files.readAllBytes(pdf.toPath()), 0, 4, "ISO-8859-1"));
            ByteArrayOutputStream zip = new ByteArrayOutputStream();
            // The export is written to memory and read back as a zip stream.
            renderer.exportReport(zip, new ExportController());
            String pages = "";
            try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip.toByteArray()))) {
                for (ZipEntry e; (e = in.getNextEntry()) != null;) {
                    // Only entries under sasExport_files/Page add their text; readAllBytes reads
                    // to the end of the current entry, and other export files are skipped.
                    if (e.getName().startsWith("sasExport_files/Page")) pages += new String(in.readAllBytes(), "UTF-8");
                }
            }
            // an East and a West row of SALES.csv (SalesByRegion.srx: on its two pages)
            assertTrue(report + ": " + pages, pages.contains("14400") && pages.contains("27000"));
            // Each renderer is closed before the next report is opened.
            renderer.close();
        }
        logon.dispose();
    }
}
