/*
 * Exercises the report repository web service the way a remote caller would, against the running
 * application. Every call after logon takes the session string that getLogonSession returns. Two
 * tests end with logoff, and the third checks the active session list itself. The tests cover
 * three things: an upload and download round trip compared with the content store on disk; the
 * failed status of an embedded download given a bad prompt answer; and that a one-shot synchronous
 * download leaves no session behind.
 */
package com.ralnoro.apps.citation.facade.webservices.server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ralnoro.apps.citation.WebApplication;
import com.ralnoro.apps.citation.model.user.MultiSessionManager;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CitationException;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.ClassRule;
import org.junit.Test;

/** The report repository web service as a caller uses it, in the running web application: two reports up and down again. */
public class ReportRepositoryWebServiceTest {

    @ClassRule
    public static WebApplication app = new WebApplication();

    @Test
    public void uploadedReportsDownloadByteIdentical() throws Exception {
        ReportRepositoryWebService ws = new ReportRepositoryWebService();
        // The service reports its version as a float, and the zero delta asks for an exact match.
        assertEquals(4.2f, ws.getVersion(), 0f);
        try {
            // A wrong password must throw; any exception counts as the refusal.
            ws.getLogonSession("demo", "wrong", "DefaultAuth", "http://localhost:8080/");
            fail("a wrong password logs on");
        } catch (Exception refused) {
        }
        String session = ws.getLogonSession("demo", "demo123", "DefaultAuth", "http://localhost:8080/");
        String folder = "SBIP://METASERVER/BIP Tree/ReportStudio/Shared/Reports/Uploads";
        // Uploads go into an Uploads folder below the shared reports, whose files the next line
        // locates in the sbipdav tree under WEB-INF/data/content.
        ws.createFolder(session, folder);
        File reports = new File(app.root(), "WEB-INF/data/content/sbipdav/BIP Tree/ReportStudio/Shared/Reports");
        for (String name : new String[] { "Sample", "SalesByRegion" }) {
            byte[] report = Files.readAllBytes(new File(reports, name + ".srx(Report)").toPath());
            // The description is set between the upload and commitSave, and the stored file is
            // read back only after the commit.
            ws.uploadReport(session, ws.getStandardAssociationPrefix(), folder, name + ".srx", report);
            ws.setDescription(session, name + " uploaded");
            ws.commitSave(session);
            // The stored file carries the (Report) suffix after the uploaded name, and its bytes
            // must match the original exactly.
            assertArrayEquals(name, report, Files.readAllBytes(new File(reports, "Uploads/" + name + ".srx(Report)").toPath()));
            assertArrayEquals(name, report, ws.downloadReport(session, folder + "/" + name + ".srx(Report)"));
            assertEquals(name + " uploaded", ws.getDescription(session));
        }
        ws.logoff(session);
    }

    @Test
    public void promptAnswerThatIsNoPromptXmlFailsWithThePromptMessage() throws Exception {
        ReportRepositoryWebService ws = new ReportRepositoryWebService();
        String session = ws.getLogonSession("demo", "demo123", "DefaultAuth", "http://localhost:8080/");
        // The answer "not xml" is no prompt XML, so the background download is expected to end in
        // a failed state.
        String task = ws.startDownloadEmbeddedReport(session, "SBIP://METASERVER/BIP Tree/ReportStudio/Shared/Reports/PromptedSales.srx(Report)", "not xml");
        try {
            while (!ws.checkEmbeddedReportStatus(session, task)) ;
            fail("the download of a wrong prompt answer succeeds");
        } catch (CitationException failed) { // the failed status's own exception, not a NullPointerException
            assertTrue(ws.getErrorMessage(session), ws.getErrorMessage(session).endsWith("The prompt values could not be put into the report."));
        }
        ws.logoff(session);
    }

    @Test
    public void aSynchronousDownloadLogsItsSessionOff() throws Exception {
        ReportRepositoryWebService ws = new ReportRepositoryWebService();
        // Records the sessions active before the call, so that only the sessions opened by the
        // download are left after removeAll.
        List<SessionScopeManager> before = Arrays.asList(MultiSessionManager.instance().getActiveSessions());
        DownloadReportInfo info = ws.downloadReportSynchronously("demo", "demo123", "DefaultAuth",
                "SBIP://METASERVER/BIP Tree/ReportStudio/Shared/Reports/Sample.srx(Report)", "http://localhost:8080/", null);
        assertTrue(info.getZipFile() != null && info.getZipFile().length > 0);
        List<SessionScopeManager> left = new ArrayList<SessionScopeManager>(Arrays.asList(MultiSessionManager.instance().getActiveSessions()));
        left.removeAll(before); // the sessions the download opened and left logged on
        // Comparing the string form prints any leftover sessions in the failure message.
        assertEquals("[]", left.toString());
    }
}
