/*
 * Drives Manage Reports' folder and file operations through their Struts mappings, against
 * repository files under the application root, and checks both the action's result code and the
 * files on disk. Most operations first open a dialog with a GET, which leaves the chosen files in
 * a session form, then post the operation; assertResult adds the name-value pairs, serves the
 * request, and compares the result code the action stored on it. writeReportManager and
 * writeCopyDialog render the choosers the way their JSPs do, so tests can scrape hidden fields and
 * generated URLs from the HTML and replay them as the next request. One application serves every
 * test in the class, so changes made by one test remain for the tests after it; each test uses its
 * own folder names.
 */
package com.ralnoro.apps.citation.controller.action.fileoperation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralnoro.apps.citation.WebApplication;
import com.ralnoro.apps.citation.controller.action.CitationAction;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.view.beans.fileoperation.MoveCopyFileFormBean;
import com.ralnoro.apps.citation.view.beans.reportmanagement.ReportManagementForm;
import com.ralnoro.apps.citation.view.tbeans.html.filechooser.report.ReportChooser;
import com.ralnoro.apps.citation.view.tbeans.html.filechooser.report.ReportDestinationFolderChooser;
import com.ralnoro.util.SimpleTemplate;
import com.ralnoro.report.repository.DirectoryInterface;
import com.ralnoro.report.repository.Repository;
import com.ralnoro.report.repository.RepositoryFactory;
import com.ralnoro.services.information.metadata.PathUrl;

import java.io.File;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpSession;

import org.apache.struts.Globals;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;
import org.junit.ClassRule;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockPageContext;

/** Manage Reports' file operations through their Struts mappings, as the dialogs open and post them. */
public class FileOperationActionTest {

    @ClassRule
    public static WebApplication app = new WebApplication();

    /**
     * Tests append /name to reach a child and (Folder) where an action takes the folder's own URL,
     * as in REPORTS + "/E Gone(Folder)".
     */
    private static final String REPORTS = "SBIP://METASERVER/BIP Tree/ReportStudio/Shared/Reports";

    static {
        // the multi-session watcher delivers a change a few seconds after it, not a minute
        System.setProperty("wrs.multiSessionManager.multiSessionEventDelaySec", "1");
        // Each of the three refresh periods is set to zero seconds. The tests list and search
        // folders right after changing them and expect the change to show.
        for (String tuning : new String[] {"metadataTreeSec", "folderRefreshSec", "filesRefreshSec"})
            System.setProperty("sas.wrs.pfs.tuning." + tuning, "0");
    }

    @Test
    public void createRenameCopyMoveDelete() throws Exception {
        HttpSession session = app.logon("demo", "demo123");
        File reports = new File(app.root(), "WEB-INF/data/content/sbipdav/BIP Tree/ReportStudio/Shared/Reports");

        app.serve("GET", "/createFolderDialog.do", session, "parentFolderUrl", REPORTS);
        // An empty name must give the failure code. The same dialog's form then takes the valid
        // name Q1 and succeeds.
        assertResult("failure", app.request("POST", "/createFolder.do", session), "parentFolderUrl", REPORTS, "newFolderName", "");
        assertResult("success", app.request("POST", "/createFolder.do", session), "parentFolderUrl", REPORTS, "newFolderName", "Q1");
        assertTrue(new File(reports, "Q1").isDirectory());

        app.serve("GET", "/renameFileDialog.do", session, "fileUrls", REPORTS + "/Sample.srx(Report)", "folder", "false");
        // The rename posts only the new name and description. The report it renames comes from the
        // dialog opened just before, so that GET must come first.
        assertResult("success", app.request("POST", "/renameFile.do", session), "newName", "Sample2", "newDescription", "");

        app.serve("GET", "/copyFileDialog.do", session, "fileUrls", REPORTS + "/Sample2.srx(Report)", "folder", "false");
        // Copy and move both post to /moveCopyFile.do; whether the post copies or moves depends on
        // which dialog was opened before it.
        assertResult("success", app.request("POST", "/moveCopyFile.do", session), "destinationUrl", REPORTS + "/Q1");
        app.serve("GET", "/moveFileDialog.do", session, "fileUrls", REPORTS + "/SalesByRegion.srx(Report)", "folder", "false");
        assertResult("success", app.request("POST", "/moveCopyFile.do", session), "destinationUrl", REPORTS + "/Q1");
        assertTrue(new File(reports, "Q1/Sample2.srx(Report)").isFile());
        assertTrue(new File(reports, "Q1/SalesByRegion.srx(Report)").isFile());

        // A post to /fileOperation.do with one file URL deletes that file. The copy in Q1 goes,
        // while the renamed Sample2 stays in Reports.
        assertResult("success", app.request("POST", "/fileOperation.do", session), "fileUrls", REPORTS + "/Q1/Sample2.srx(Report)", "folder", "false");
        assertFalse(new File(reports, "Q1/Sample2.srx(Report)").exists());
        assertTrue(new File(reports, "Sample2.srx(Report)").isFile());
        // The rename left no file under the old name, and the move left no SalesByRegion in
        // Reports.
        assertFalse(new File(reports, "Sample.srx(Report)").exists());
        assertFalse(new File(reports, "SalesByRegion.srx(Report)").exists());

        // Manage Reports lists the folder as it now is
        MockHttpServletRequest request = app.request("GET", "/reportManager.do", session);
        MockHttpServletResponse response = app.serve(request);
        ReportChooser chooser = ((ReportManagementForm) session.getAttribute("reportManagementForm"))
                .getReportChooser(SessionScopeManager.getSessionScopeManager(request));
        // The chooser writes into the response the action already produced, through a
        // MockPageContext as the JSP would, and the page is then read back from that response.
        chooser.setPageContext(new MockPageContext(app.context(), request, response));
        chooser.write();
        String page = response.getContentAsString();
        // Q1 appears as a folder and the report under its new name; neither the moved report nor
        // the old name is listed.
        assertTrue(page, page.contains("Reports/Sample2.srx(Report)") && page.contains("Reports/Q1(Folder)"));
        assertFalse(page, page.contains("SalesByRegion") || page.contains("Sample.srx"));
    }

    @Test
    public void aCopyOntoAnExistingReportAsksAndThenReplacesIt() throws Exception {
        HttpSession session = app.logon("demo", "demo123");
        String mine = "SBIP://METASERVER/BIP Tree/ReportStudio/Users/demo/My Folder";
        // Each pass opens the copy dialog again before posting, as the page does, and both passes
        // answer false.
        for (String answer : new String[] {"false", "false"}) {
            app.serve("GET", "/copyFileDialog.do", session, "fileUrls", REPORTS + "/SalesChart.srx(Report)", "folder", "false");
            app.serve("POST", "/moveCopyFile.do", session, "fileUrls", REPORTS + "/SalesChart.srx(Report)", "folder", "false",
                    "destinationUrl", mine, "overwriteExisting", answer);
        }
        // the second copy asked to replace the first; replace answers it
        assertResult("success", app.request("POST", "/moveCopyFile.do", session), "fileUrls", REPORTS + "/SalesChart.srx(Report)",
                "folder", "false", "destinationUrl", mine, "overwriteExisting", "true");
        // The file path under the application root mirrors the My Folder URL, so this checks that
        // the replacement is on disk.
        assertTrue(new File(app.root(), "WEB-INF/data/content/sbipdav/BIP Tree/ReportStudio/Users/demo/My Folder/SalesChart.srx(Report)").isFile());
    }

    @Test
    public void aMoveOfTwoReportsIntoTheirOwnFolderIsRefusedAndOffersNoOverwrite() throws Exception {
        HttpSession session = app.logon("demo", "demo123");
        // fileUrls is added twice, once for each selected report, as a multiple selection posts
        // it.
        MockHttpServletRequest dialog = app.request("GET", "/moveFileDialog.do", session);
        dialog.addParameter("fileUrls", REPORTS + "/PromptedSales.srx(Report)");
        dialog.addParameter("fileUrls", REPORTS + "/SalesMap.srx(Report)");
        dialog.addParameter("folder", "false");
        app.serve(dialog);
        // both already are in Reports: a failure, not the overwrite question whose yes deletes them
        MockHttpServletRequest request = app.request("POST", "/moveCopyFile.do", session);
        assertResult("failure", request, "destinationUrl", REPORTS);
        ActionMessages errors = (ActionMessages) request.getAttribute(Globals.ERROR_KEY);
        // The first error's key names the source-equals-destination case. The check below shows
        // that SalesMap was not removed.
        assertEquals("error.fileOperation.moveCopy.sourceEqualsDestination.txt", ((ActionMessage) errors.get().next()).getKey());
        assertTrue(new File(app.root(), "WEB-INF/data/content/sbipdav/BIP Tree/ReportStudio/Shared/Reports/SalesMap.srx(Report)").isFile());
    }

    @Test
    public void aFolderNameWithAStarIsRefusedWithItsMessage() throws Exception {
        HttpSession session = app.logon("demo", "demo123");
        app.serve("GET", "/createFolderDialog.do", session, "parentFolderUrl", REPORTS);
        MockHttpServletRequest request = app.request("POST", "/createFolder.do", session);
        // The star gives the failure code, the illegal-characters message below, and no folder of
        // that name on disk.
        assertResult("failure", request, "parentFolderUrl", REPORTS, "newFolderName", "Bad*Name");
        ActionMessages errors = (ActionMessages) request.getAttribute(Globals.ERROR_KEY);
        assertEquals("error.folder.illegalCharacters.fmt.txt", ((ActionMessage) errors.get().next()).getKey());
        assertFalse(new File(app.root(), "WEB-INF/data/content/sbipdav/BIP Tree/ReportStudio/Shared/Reports/Bad*Name").exists());
    }

    @Test
    public void aCopyIntoMyFolderThroughTheDialogsLocationLandsThere() throws Exception {
        HttpSession session = app.logon("demo", "demo123");
        app.serve("GET", "/copyFileDialog.do", session, "fileUrls", REPORTS + "/PromptedSales.srx(Report)", "folder", "false");
        // the dialog's page sets up its chooser and writes it; its location list goes to My Folder
        MockHttpServletRequest request = app.request("GET", "/copyFileDialog.do", session);
        MockHttpServletResponse response = new MockHttpServletResponse();
        MoveCopyFileFormBean form = (MoveCopyFileFormBean) session.getAttribute("moveCopyFileForm");
        ReportDestinationFolderChooser chooser = form.getReportDestinationFolderChooser(SessionScopeManager.getSessionScopeManager(request));
        // The form sets up the chooser's location list before the chooser is written. The URL
        // template is the one writeCopyDialog also uses.
        form.initializeFolderChooser(request, response);
        chooser.setURLTemplate(new SimpleTemplate("/applyCopyMoveDialog.do?CMDID=%CMDID&APNAME=%APNAME%DYNAMICATTRS{&%DYNAMICATTRS}", '%', '{', '}'));
        chooser.setPageContext(new MockPageContext(app.context(), request, response));
        chooser.write();
        // Group 1 captures the query string of the My Folder option, from after the "?" up to the
        // closing quote.
        Matcher option = Pattern.compile("<option value=\"/applyCopyMoveDialog.do\\?([^\"]*)\">My Folder").matcher(response.getContentAsString());
        assertTrue(response.getContentAsString(), option.find());
        MockHttpServletRequest navigate = app.request("GET", "/applyCopyMoveDialog.do", session);
        // The HTML escapes each & as &amp;, so the query is split on that. Each pair is split at
        // its first = only and its value is URL-decoded; for example "CMDID=7&amp;APNAME=x" gives
        // CMDID=7 and APNAME=x.
        for (String parameter : option.group(1).split("&amp;")) {
            String[] nameValue = parameter.split("=", 2);
            navigate.addParameter(nameValue[0], URLDecoder.decode(nameValue[1], "UTF-8"));
        }
        // Serving the navigate request moves the chooser's location to My Folder.
        app.serve(navigate);
        assertResult("success", app.request("POST", "/moveCopyFile.do", session), "fileUrls", REPORTS + "/PromptedSales.srx(Report)",
                "folder", "false", "destinationUrl", chooser.getFileChooserModel().getLocation());
        assertTrue(new File(app.root(), "WEB-INF/data/content/sbipdav/BIP Tree/ReportStudio/Users/demo/My Folder/PromptedSales.srx(Report)").isFile());
    }

    @Test
    public void aSearchByNameListsTheMatchingReports() throws Exception {
        // The helper searches Reports and its subfolders for names containing chart.
        String results = searchReportManagerForChart(app.logon("demo", "demo123"));
        assertTrue(results, results.contains("Reports/SalesChart.srx(Report)"));
        assertFalse(results, results.contains("SalesMap"));
    }

    @Test
    public void aSearchAfterAFoldersRenameListsTheReportUnderTheNewNameAndItsRowOpensIt() throws Exception {
        HttpSession session = app.logon("demo", "demo123");
        assertResult("success", app.request("POST", "/createFolder.do", session), "parentFolderUrl", REPORTS, "newFolderName", "S Sibling48b");
        assertResult("success", app.request("POST", "/moveCopyFile.do", session), "fileUrls", REPORTS + "/SalesChart.srx(Report)",
                "folder", "false", "destinationUrl", REPORTS + "/S Sibling48b");
        // Before the rename, the search finds the moved report under the folder's first name.
        assertTrue(searchReportManagerForChart(session).contains("Reports/S Sibling48b/SalesChart.srx(Report)"));
        // folder=true and the (Folder) suffix make the rename dialog act on the folder itself.
        app.serve("GET", "/renameFileDialog.do", session, "fileUrls", REPORTS + "/S Sibling48b(Folder)", "folder", "true");
        assertResult("success", app.request("POST", "/renameFile.do", session), "newName", "S Two48b", "newDescription", "");

        String results = searchReportManagerForChart(session);
        assertFalse(results, results.contains("S Sibling48b"));
        // the row opens the report in the viewer
        Matcher row = Pattern.compile("openReportOkTargetViewer\\(\\\\'([^\\\\]*S Two48b/SalesChart[^\\\\]*)").matcher(results);
        assertTrue(results, row.find());
        // The URL from the row must render a chart, which shows that the row points at the
        // report's new path.
        app.serve("GET", "/openRVUrl.do", session, "rsRID", row.group(1));
        assertTrue(app.page(session).contains("class=\"graph\""));
    }

    @Test
    public void aSearchAfterAMoveAndANewCopyAtTheOldAddressListsBothAfterTheWatchersDelivery() throws Exception {
        HttpSession session = app.logon("demo", "demo123");
        for (String folder : new String[] {"E R1", "E R2"})
            assertResult("success", app.request("POST", "/createFolder.do", session), "parentFolderUrl", REPORTS, "newFolderName", folder);
        app.serve("GET", "/copyFileDialog.do", session, "fileUrls", REPORTS + "/SalesChart.srx(Report)", "folder", "false");
        assertResult("success", app.request("POST", "/moveCopyFile.do", session), "destinationUrl", REPORTS + "/E R1");
        assertTrue(searchReportManagerForChart(session).contains("Reports/E R1/SalesChart.srx(Report)"));
        app.serve("GET", "/moveFileDialog.do", session, "fileUrls", REPORTS + "/E R1/SalesChart.srx(Report)", "folder", "false");
        assertResult("success", app.request("POST", "/moveCopyFile.do", session), "destinationUrl", REPORTS + "/E R2");
        app.serve("GET", "/copyFileDialog.do", session, "fileUrls", REPORTS + "/SalesChart.srx(Report)", "folder", "false");
        assertResult("success", app.request("POST", "/moveCopyFile.do", session), "destinationUrl", REPORTS + "/E R1");
        assertTrue(searchReportManagerForChart(session).contains("Reports/E R1/SalesChart.srx(Report)"));
        // This gives the multi-session watcher, set by the static block to deliver after one
        // second, time to deliver the move and the copy before the last search.
        Thread.sleep(9000);

        String results = searchReportManagerForChart(session);
        for (String folder : new String[] {"E R1", "E R2"}) {
            // Each folder's row must be found and must open the chart, so the search lists both
            // the report moved to E R2 and the new copy in E R1.
            Matcher row = Pattern.compile("openReportOkTargetViewer\\(\\\\'([^\\\\]*" + folder + "/SalesChart[^\\\\]*)").matcher(results);
            assertTrue(results, row.find());
            app.serve("GET", "/openRVUrl.do", session, "rsRID", row.group(1));
            assertTrue(app.page(session).contains("class=\"graph\""));
        }
    }

    @Test
    public void aFolderDeletedAndMadeAgainOpensFromItsRowEmpty() throws Exception {
        HttpSession session = app.logon("demo", "demo123");
        // The first pass makes E Gone and Inner. The second pass first deletes E Gone with its
        // contents, then makes both folders again, and the same rows must still open.
        for (int made = 0; made < 2; made++) {
            if (made == 1)
                assertResult("success", app.request("POST", "/fileOperation.do", session), "fileUrls", REPORTS + "/E Gone(Folder)", "folder", "true");
            assertResult("success", app.request("POST", "/createFolder.do", session), "parentFolderUrl", REPORTS, "newFolderName", "E Gone");
            assertResult("success", app.request("POST", "/createFolder.do", session), "parentFolderUrl", REPORTS + "/E Gone", "newFolderName", "Inner");
            // Manage Reports, the row of E Gone, then the row of Inner: an empty list, not the error page
            String page = writeReportManager(session, app.request("GET", "/reportManager.do", session));
            for (String folder : new String[] {"/E Gone", "/E Gone/Inner"}) {
                // The row's activation URL carries the folder's URL-encoded address as RFS_FOLDER.
                // Pattern.quote keeps characters of the encoded text, such as the + standing for a
                // space, literal in the regex.
                Matcher row = Pattern.compile("wrsFileActivationUrl = \"/reportManagerApplyDialog.do\\?([^\"]*RFS_FOLDER="
                        + Pattern.quote(URLEncoder.encode(REPORTS + folder + "(Folder)", "UTF-8")) + ")\"").matcher(page);
                assertTrue(page, row.find());
                MockHttpServletRequest open = app.request("GET", "/reportManagerApplyDialog.do", session);
                for (String parameter : row.group(1).split("\\\\u0026")) {
                    String[] nameValue = parameter.split("=", 2);
                    open.addParameter(nameValue[0], URLDecoder.decode(nameValue[1], "UTF-8"));
                }
                // Each open request renders the next page, so the second step of this loop takes
                // Inner's row from E Gone's listing.
                page = writeReportManager(session, open);
                // The request must carry no error messages; the folder path serves as the assert's
                // message.
                assertEquals(folder, null, open.getAttribute(Globals.ERROR_KEY));
            }
            // Inner, the last folder opened, is empty, so its listing has no activation URL.
            assertFalse(page, page.contains("wrsFileActivationUrl"));
        }
    }

    @Test
    public void aNewFolderInTheSubfolderOfARenamedFolderIsMadeAtItsNewPathOnly() throws Exception {
        HttpSession session = app.logon("demo", "demo123");
        File reports = new File(app.root(), "WEB-INF/data/content/sbipdav/BIP Tree/ReportStudio/Shared/Reports");
        assertResult("success", app.request("POST", "/createFolder.do", session), "parentFolderUrl", REPORTS, "newFolderName", "E Was");
        assertResult("success", app.request("POST", "/createFolder.do", session), "parentFolderUrl", REPORTS + "/E Was", "newFolderName", "Inner");
        app.serve("GET", "/renameFileDialog.do", session, "fileUrls", REPORTS + "/E Was(Folder)", "folder", "true");
        assertResult("success", app.request("POST", "/renameFile.do", session), "newName", "E Now", "newDescription", "");
        // A new E Was is made under the old name, so the stale path below names a parent that
        // holds no Inner.
        assertResult("success", app.request("POST", "/createFolder.do", session), "parentFolderUrl", REPORTS, "newFolderName", "E Was");
        // the New Folder of Inner's page loaded before the rename: no such folder now
        assertResult("failure", app.request("POST", "/createFolder.do", session), "parentFolderUrl", REPORTS + "/E Was/Inner", "newFolderName", "Deep");
        assertResult("success", app.request("POST", "/createFolder.do", session), "parentFolderUrl", REPORTS + "/E Now/Inner", "newFolderName", "Deep");
        // The failed create made nothing under the new E Was, and Deep exists only under E
        // Now/Inner.
        assertFalse(new File(reports, "E Was/Inner").exists());
        assertTrue(new File(reports, "E Now/Inner/Deep").isDirectory());
    }

    @Test
    public void aFolderMovedIntoAnotherIsDeletedAloneLeavingItsNewParent() throws Exception {
        HttpSession session = app.logon("demo", "demo123");
        File reports = new File(app.root(), "WEB-INF/data/content/sbipdav/BIP Tree/ReportStudio/Shared/Reports");
        for (String folder : new String[] {"M From", "M To"})
            assertResult("success", app.request("POST", "/createFolder.do", session), "parentFolderUrl", REPORTS, "newFolderName", folder);
        app.serve("GET", "/copyFileDialog.do", session, "fileUrls", REPORTS + "/SalesChart.srx(Report)", "folder", "false");
        assertResult("success", app.request("POST", "/moveCopyFile.do", session), "destinationUrl", REPORTS + "/M To");
        // the repository's own move of a folder (as the repository dialog's paste does), then its delete
        Repository repository = new RepositoryFactory(SessionScopeManager.getSessionScopeManager(session).getSessionContext())
                .getReportRepository(new PathUrl(REPORTS + "(Folder)"));
        DirectoryInterface from = repository.getDirectory(new PathUrl(REPORTS + "/M From(Folder)"));
        // moveTo puts M From inside M To on disk. Deleting the same directory object afterwards
        // must remove only M From and leave the report in M To.
        from.moveTo(repository.getDirectory(new PathUrl(REPORTS + "/M To(Folder)")));
        assertTrue(new File(reports, "M To/M From").isDirectory());
        from.delete();
        assertFalse(new File(reports, "M To/M From").exists());
        assertTrue(new File(reports, "M To/SalesChart.srx(Report)").isFile());
    }

    /** Searches Manage Reports (its search section, a form sent to the chooser's URL template) for reports named chart; answers the results. */
    @Test
    public void deletingAFolderIsNotRefusedByAnOpenReportOfASiblingWhoseNameBeginsWithItsName() throws Exception {
        HttpSession session = app.logon("demo", "demo123");
        for (String folder : new String[] {"H Q", "H Q2"})
            assertResult("success", app.request("POST", "/createFolder.do", session), "parentFolderUrl", REPORTS, "newFolderName", folder);
        app.serve("GET", "/copyFileDialog.do", session, "fileUrls", REPORTS + "/SalesChart.srx(Report)", "folder", "false");
        assertResult("success", app.request("POST", "/moveCopyFile.do", session), "destinationUrl", REPORTS + "/H Q2");
        app.serve("GET", "/openRV.do", session, "rsAM", "url", "rsRID", REPORTS + "/H Q2/SalesChart.srx(Report)");
        assertTrue(app.page(session).contains("class=\"graph\""));
        // The session's report history includes the report opened from H Q2 before the delete.
        String before = Arrays.toString(SessionScopeManager.getSessionScopeManager(session).getReportHistory().getReportHistory());
        assertTrue(before, before.contains("H Q2/SalesChart.srx"));
        // H Q holds nothing open: its delete succeeds and leaves the history of the report in H Q2
        assertResult("success", app.request("POST", "/fileOperation.do", session), "fileUrls", REPORTS + "/H Q(Folder)", "folder", "true");
        String after = Arrays.toString(SessionScopeManager.getSessionScopeManager(session).getReportHistory().getReportHistory());
        assertTrue(after, after.contains("H Q2/SalesChart.srx"));
    }

    /**
     * Renders Manage Reports and copies each hidden input into a search request. It adds the
     * search fields (text chart, match on Name, in REPORTS with subfolders, no date limit),
     * renders again, and answers the page from the search results cell onward.
     */
    private static String searchReportManagerForChart(HttpSession session) throws Exception {
        String page = writeReportManager(session, app.request("GET", "/reportManager.do", session));
        MockHttpServletRequest search = app.request("GET", "/reportManagerApplyDialog.do", session);
        // The regex expects the attributes in exactly this order and form; CMDID is one of the
        // hidden fields it picks up.
        Matcher hidden = Pattern.compile("<input type=\"hidden\" name=\"([^\"]*)\" value=\"([^\"]*)\">").matcher(page);
        while (hidden.find()) search.addParameter(hidden.group(1), hidden.group(2));
        assertTrue(page, search.getParameter("CMDID") != null);
        for (String[] field : new String[][] {{"RFS_SEARCHTEXT_ENTRYFIELD", "chart"}, {"RFS_SEARCHWHAT_CHOICE", "Name"},
                {"RFS_SEARCHWHERE_CHOICE", REPORTS}, {"RFS_SEARCHSUBFOLDERS_SELECT", "on"}, {"RFS_SEARCHDATETIMELIMITS_CHOICE", ""}})
            search.addParameter(field[0], field[1]);
        page = writeReportManager(session, search);
        // Cutting at the results cell keeps the rest of the page out of the callers' contains
        // checks. If the cell is absent, indexOf answers -1 and substring throws.
        return page.substring(page.indexOf("chooseReport_SearchResultsSectionContentCell"));
    }

    @Test
    public void aSearchInTheCopyDialogListsTheMatchingReports() throws Exception {
        HttpSession session = app.logon("demo", "demo123");
        app.serve("GET", "/copyFileDialog.do", session, "fileUrls", REPORTS + "/Sample.srx(Report)", "folder", "false");
        String page = writeCopyDialog(session, app.request("GET", "/copyFileDialog.do", session));
        MockHttpServletRequest search = app.request("GET", "/applyCopyMoveDialog.do", session);
        Matcher hidden = Pattern.compile("<input type=\"hidden\" name=\"([^\"]*)\" value=\"([^\"]*)\">").matcher(page);
        while (hidden.find()) search.addParameter(hidden.group(1), hidden.group(2));
        // The location list must preselect Reports, the folder holding the report being copied.
        assertTrue(page, page.contains("<option value=\"" + REPORTS + "\" selected>Reports") && search.getParameter("CMDID") != null);
        for (String[] field : new String[][] {{"RFS_SEARCHTEXT_ENTRYFIELD", "chart"}, {"RFS_SEARCHWHAT_CHOICE", "Name"},
                {"RFS_SEARCHWHERE_CHOICE", REPORTS}, {"RFS_SEARCHSUBFOLDERS_SELECT", "on"}, {"RFS_SEARCHDATETIMELIMITS_CHOICE", ""}})
            search.addParameter(field[0], field[1]);
        page = writeCopyDialog(session, search);
        String results = page.substring(page.indexOf("chooseReport_SearchResultsSectionContentCell"));
        assertTrue(results, results.contains("Reports/SalesChart.srx(Report)"));
        assertFalse(results, results.contains("SalesMap"));
    }

    /** Serves the request and writes the copy/move dialog's chooser as its page does. */
    private static String writeCopyDialog(HttpSession session, MockHttpServletRequest request) throws Exception {
        MockHttpServletResponse response = app.serve(request);
        MoveCopyFileFormBean form = (MoveCopyFileFormBean) session.getAttribute("moveCopyFileForm");
        ReportDestinationFolderChooser chooser = form.getReportDestinationFolderChooser(SessionScopeManager.getSessionScopeManager(request));
        // The chooser is initialized only on its first render; later requests reuse the state kept
        // in the session's form.
        if (!chooser.isInitialized()) form.initializeFolderChooser(request, response);
        chooser.setURLTemplate(new SimpleTemplate("/applyCopyMoveDialog.do?CMDID=%CMDID&APNAME=%APNAME%DYNAMICATTRS{&%DYNAMICATTRS}", '%', '{', '}'));
        chooser.setPageContext(new MockPageContext(app.context(), request, response));
        chooser.write();
        return response.getContentAsString();
    }

    /** Serves the request and writes Manage Reports' chooser as the page does. */
    private static String writeReportManager(HttpSession session, MockHttpServletRequest request) throws Exception {
        MockHttpServletResponse response = app.serve(request);
        ReportChooser chooser = ((ReportManagementForm) session.getAttribute("reportManagementForm"))
                .getReportChooser(SessionScopeManager.getSessionScopeManager(request));
        // The template points the chooser's links and form at /reportManagerApplyDialog.do, which
        // the tests serve next.
        chooser.setURLTemplate(new SimpleTemplate("/reportManagerApplyDialog.do?CMDID=%CMDID&APNAME=%APNAME%DYNAMICATTRS{&%DYNAMICATTRS}", '%', '{', '}'));
        chooser.setPageContext(new MockPageContext(app.context(), request, response));
        chooser.write();
        return response.getContentAsString();
    }

    private static void assertResult(String expected, MockHttpServletRequest request, String... parameters) throws Exception {
        // Parameters come in name-value pairs, and i + 1 < length drops a trailing name that has
        // no value; for example ("a", "1", "b") adds only a=1.
        for (int i = 0; i + 1 < parameters.length; i += 2) request.addParameter(parameters[i], parameters[i + 1]);
        app.serve(request);
        // The message names the servlet path and every posted parameter, so a failing operation
        // shows what was sent.
        assertEquals(request.getServletPath() + " " + String.join(",", parameters), expected, request.getAttribute(CitationAction.RESULT_CODE_KEY));
    }
}
