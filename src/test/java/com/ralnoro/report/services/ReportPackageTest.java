/*
 * Runs report packaging and the print service on the sample report shipped in the web application,
 * in the session of a demo user logged on through the class rule. It checks that a package written
 * to a file reads back as an equal report and that a file which is not a package reads as null. It
 * also checks that the print service turns a package into PDF bytes, that an image without an
 * extension in a dotted folder is packaged, and that saving entries into a missing folder fails.
 * Reports are compared as parsed XML documents.
 */
package com.ralnoro.report.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ralnoro.apps.citation.WebApplication;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.report.models.Image;
import com.ralnoro.report.models.SASReport;
import com.ralnoro.report.models.Section;
import com.ralnoro.report.models.xml.XML;
import com.ralnoro.services.publish.ResultPackageInterface;
import com.ralnoro.services.session.SessionContextInterface;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;

/** Report packages and the print service on the sample report, in the session of a logged-on user. */
public class ReportPackageTest {

    /**
     * One web application serves every test of the class: its root locates the sample report, and
     * its logon provides the session.
     */
    @ClassRule
    public static WebApplication app = new WebApplication();

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Reads the file anew on each call, so a test that adds visual elements to its report does not
     * change the report other tests get.
     */
    private SASReport sample() throws Exception {
        return (SASReport) XML.readReport(new FileInputStream(new File(app.root(),
                "WEB-INF/data/content/sbipdav/BIP Tree/ReportStudio/Shared/Reports/Sample.srx(Report)")));
    }

    private SessionContextInterface session() throws Exception {
        return SessionScopeManager.getSessionScopeManager(app.logon("demo", "demo123")).getSessionContext();
    }

    /** The report's XML, without its dates (the sample has none: it is stamped when written). */
    private static Document xml(SASReport report) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        XML.writeReport(report, out);
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        Document d = f.newDocumentBuilder().parse(new ByteArrayInputStream(out.toByteArray()));
        // Only the root element's two date attributes are removed, which leaves the comparison to
        // the report content itself.
        d.getDocumentElement().removeAttribute("dateCreated");
        d.getDocumentElement().removeAttribute("dateModified");
        return d;
    }

    @Test
    public void packageRoundTripsTheReportAndAFileThatIsNoPackageIsRefused() throws Exception {
        SASReport report = sample();
        File sar = tmp.newFile("Sample.sar");
        new ReportPackage().createReportPackage(session(), sar, report);
        SASReport back = (SASReport) new ReportPackage().readReportPackage(sar);
        assertEquals("Sample", back.getName());
        // isEqualNode compares the two DOM trees node by node, so the package must preserve every
        // element and attribute except the removed dates.
        assertTrue(xml(report).isEqualNode(xml(back)));

        File other = tmp.newFile("other.sar");
        Files.write(other.toPath(), "no package".getBytes("UTF-8"));
        // A file without package content yields null rather than an exception.
        assertNull(new ReportPackage().readReportPackage(other));
    }

    @Test
    public void printServiceMakesAPdfOfThePackage() throws Exception {
        SessionContextInterface session = session();
        // The service is disconnected in the finally block even when toPDF or reading fails.
        ReportPrintingService service = new ReportPrintingService(session, "AppServer - Logical Workspace Server");
        try (InputStream pdf = service.toPDF(new ReportPackage().createReportPackage(session, sample(), "SASPKG://"))) {
            // Only the first four bytes are decoded, with ISO-8859-1 mapping each byte to one
            // character, and they must form the PDF header "%PDF".
            assertEquals("%PDF", new String(pdf.readAllBytes(), 0, 4, "ISO-8859-1"));
        } finally {
            service.disconnect();
        }
    }

    @Test
    public void anImageWithNoExtensionInAFolderWithADotGoesIntoThePackage() throws Exception {
        // The only dot in the image's path is in the folder name "images.v2", and the file "logo"
        // itself has no extension.
        File logo = new File(tmp.newFolder("images.v2"), "logo");
        Files.write(logo.toPath(), new byte[] {1, 2, 3});
        SASReport report = sample();
        Image image = new Image();
        image.setFile(logo.getPath());
        ((Section) report.getView().getSections().get(0)).getBody().getVisualElements().add(image);
        ResultPackageInterface pkg = new ReportPackage().createReportPackage(session(), report, "SASPKG://");
        assertEquals(2, pkg.getEntries().length); // the report and the image
    }

    @Test(expected = ReportPackageException.class)
    public void savingEntriesIntoAMissingFolderFails() throws Exception {
        ResultPackageInterface pkg = new ReportPackage().createReportPackage(session(), sample(), "SASPKG://");
        // The target folder "missing" is never created under the temp root, and a trailing
        // separator is appended to its path; the test expects ReportPackageException.
        new ReportPackage().saveReportPackageEntries(pkg, new File(tmp.getRoot(), "missing").getPath() + File.separator);
    }
}
