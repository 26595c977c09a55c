/*
 * Tests the insert stored process dialog on a stored process element added in the builder to
 * SalesByRegion.srx, through its Struts mappings on a shared web application. After the element is
 * added, an OK with an empty stored process URL must come back with an error message. A second OK
 * puts RegionSales into the element, and the assign group breaks dialog binds its parameter to the
 * first group break. The viewer's page and the printed PDF are then checked for the same row text.
 * The session holds the report and its elements across all these calls, so their order matters.
 */
package com.ralnoro.apps.citation.controller.action.reportbuilder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralnoro.apps.citation.WebApplication;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import javax.servlet.http.HttpSession;

import org.apache.struts.Globals;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;
import org.junit.ClassRule;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

/**
 * The insert stored process dialog (/insertStoredProcess.do) on a stored process element added in the builder to
 * SalesByRegion.srx: OK without a stored process is refused; OK with RegionSales puts it into the element, and with its
 * parameter REGION assigned to the Region group break (/assignGroupBreaksToStoredProcess.do) the viewer shows each
 * region's rows from the stored process, also when printed.
 */
public class InsertStoredProcessActionTest {

    /**
     * One application for the whole class, applied once around its test by JUnit.
     */
    @ClassRule
    public static WebApplication app = new WebApplication();

    /**
     * Metadata URL of the RegionSales stored process that the element is given.
     */
    private static final String REGION_SALES = "SBIP://METASERVER/BIP Tree/ReportStudio/Shared/Stored Processes/RegionSales(StoredProcess)";

    @Test
    public void theStoredProcessChosenRunsForEachGroupBreakValue() throws Exception {
        HttpSession session = app.logon("demo", "demo123");
        app.serve("GET", "/openRB.do", session, "rsAM", "url",
            "rsRID", "SBIP://Foundation/BIP Tree/ReportStudio/Shared/Reports/SalesByRegion.srx(Report)");
        // Adds a stored process element to the report in the builder.
        app.serve("POST", "/builderAddLayout.do", session, "type", "StoredProcess");
        // index 1 names the element the test has just added, and the later dialogs use the same
        // index.
        app.serve("GET", "/insertStoredProcess.do", session, "dialogCommand", "openDialog", "index", "1");
        MockHttpServletRequest none = app.request("POST", "/insertStoredProcess.do", session);
        none.addParameter("dialogCommand", "okDialog");
        // An empty URL stands for no stored process chosen.
        none.addParameter("storedProcessSelectionForm.storedProcessUrl", "");
        app.serve(none);
        // The action's errors are read from the request attribute under Struts' error key; the
        // first message's key is checked.
        ActionMessages errors = (ActionMessages) none.getAttribute(Globals.ERROR_KEY);
        assertEquals("error.storedProcess.noneSelected.txt", ((ActionMessage) errors.get().next()).getKey());

        app.serve("POST", "/insertStoredProcess.do", session, "dialogCommand", "okDialog",
            "storedProcessSelectionForm.storedProcessUrl", REGION_SALES);
        app.serve("GET", "/assignGroupBreaksToStoredProcess.do", session, "dialogCommand", "openDialog", "index", "1");
        // assignedGroupBreak[0] = 0 assigns the stored process's first parameter to group break 0.
        app.serve("POST", "/assignGroupBreaksToStoredProcess.do", session, "dialogCommand", "okDialog", "assignedGroupBreak[0]", "0");
        app.serve("GET", "/openRV.do", session, "rsAM", "curr");
        String page = app.page(session);
        // The expected row has two spaces between its values.
        assertTrue(page, page.contains("Chairs  120  14400"));

        app.serve("GET", "/openPrintOptions.do", session, "dialogCommand", "openDialog");
        MockHttpServletResponse pdf = app.serve("POST", "/openPrintOptions.do", session,
            "dialogCommand", "applyDialog", "printRange", "EntireReport");
        // On a wrong content type the body is shown as the failure message.
        assertEquals(pdf.getContentAsString(), "application/pdf", pdf.getContentType());
        // Reads the text of the PDF's first page with iText's extractor.
        String text = new PdfTextExtractor(new PdfReader(pdf.getContentAsByteArray())).getTextFromPage(1);
        assertTrue(text, text.contains("Chairs  120  14400"));
    }
}
