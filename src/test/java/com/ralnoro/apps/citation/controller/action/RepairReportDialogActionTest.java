/*
 * Two tests of the repair flow, each logging on afresh and passing its session to every call. The
 * first saves a copy of the sample report as Moved, then rewrites that file on disk so it names a
 * missing map. It opens the repair dialog, checks that one damaged resource is listed, posts SALES
 * as its replacement, and reopens the report to see its rows. The second opens the information map
 * dialog with the repair page as its Referer, expands a tree node, and posts OK with the SALES map
 * it lists.
 */
package com.ralnoro.apps.citation.controller.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralnoro.apps.citation.WebApplication;
import com.ralnoro.apps.citation.view.beans.RepairReportFormBean;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.servlet.http.HttpSession;

import org.junit.ClassRule;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

/** A saved report whose information map moved (SALES_MOVED) is repaired to SALES through /repairReportDialog.do. */
public class RepairReportDialogActionTest {

    @ClassRule
    public static WebApplication app = new WebApplication();

    /**
     * Reports are addressed as this folder URL plus a name such as Moved.srx(Report).
     */
    private static final String FOLDER = "SBIP://Foundation/BIP Tree/ReportStudio/Shared/Reports/";

    @Test
    public void reportNamingAMissingMapIsRepairedAndOpensWithItsRows() throws Exception {
        HttpSession session = app.logon("demo", "demo123");
        app.serve("GET", "/openRV.do", session, "rsAM", "url", "rsRID", FOLDER + "Sample.srx(Report)");
        // The save dialog is opened with a GET before the POST that applies it, as the page does.
        app.serve("GET", "/saveReport.do", session);
        app.serve("POST", "/saveReport.do", session, "dialogCommand", "okDialog", "folderSelectionArea", "SHARED_FOLDERS",
            "reportName", "Moved", "refreshOption", "REFRESH_AUTOMATIC");
        // The save above writes the report to this path under the application root.
        File file = new File(app.root(), "WEB-INF/data/content/sbipdav/BIP Tree/ReportStudio/Shared/Reports/Moved.srx(Report)");
        String saved = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        // Each model="SALES" becomes model="SALES_MOVED". If the saved file had no attribute in
        // exactly that form, nothing would change and the count of one damaged resource below
        // would fail.
        Files.write(file.toPath(), saved.replace("model=\"SALES\"", "model=\"SALES_MOVED\"").getBytes(StandardCharsets.UTF_8));

        app.serve("GET", "/repairReportDialog.do", session, "dialogCommand", "openDialog", "REPORT_ID", FOLDER + "Moved.srx(Report)");
        assertEquals(1, ((RepairReportFormBean) session.getAttribute("repairReportForm")).getDamagedResource().length);
        // correctResource[0] pairs the replacement map with the first and only damaged resource
        // that the dialog listed.
        MockHttpServletRequest ok = app.request("POST", "/repairReportDialog.do", session);
        ok.addParameter("dialogCommand", "okDialog");
        ok.addParameter("correctResource[0]", "SBIP://Foundation/BIP Tree/ReportStudio/Shared/Data Sources/SALES(InformationMap)");
        app.serve(ok);
        assertEquals(CitationAction.RC_SUCCESS, ok.getAttribute(CitationAction.RESULT_CODE_KEY));

        MockHttpServletRequest view = app.request("GET", "/openRV.do", session);
        view.addParameter("rsAM", "url");
        view.addParameter("rsRID", FOLDER + "Moved.srx(Report)");
        app.serve(view);
        // The viewer's output is read from the session of the served request.
        String page = app.page(view.getSession());
        assertTrue(page, page.contains("Tables") && page.contains("West"));
    }
    @Test
    public void aMapClickedInTheInformationMapDialogOpenedFromTheRepairPageIsHandedBackAfterOk() throws Exception {
        HttpSession session = app.logon("demo", "demo123");
        MockHttpServletRequest open = app.request("GET", "/selectInformationMapDialog.do", session);
        open.addParameter("dialogCommand", "openDialog");
        // The Referer names the repair page as the dialog's opener, as the browser sends it.
        open.addHeader("Referer", "http://localhost/repairReportDialog.do");
        app.serve(open);
        // The tree-view apply command expands the node at treeNodePath and answers the HTML
        // listing its maps, which is read here as a string.
        String maps = app.serve("GET", "/selectInformationMapDialog.do", session, "dialogCommand", "applyDialog",
            "APPLY_CMD_TYPE", "APPLY_CMD_TREEVIEW", "treeNodePath", "0,0,0,0").getContentAsString();
        String sales = "SBIP://METASERVER/BIP Tree/ReportStudio/Shared/Data Sources/SALES(InformationMap)";
        // The map must be listed with its URL in data-url and a click handler, because that is
        // what a click in the page sends back.
        assertTrue(maps, maps.contains("data-url=\"" + sales + "\" onclick=\"selectInfoMapTreeViewPostSelectNode("));
        MockHttpServletResponse ok = app.serve("POST", "/selectInformationMapDialog.do", session, "dialogCommand", "okDialog", "dataSource", sales);
        // OK forwards to the dialog's own JSP.
        assertEquals("/jsp/selectInformationMapDialog.jsp", ok.getForwardedUrl());
    }
}
