/*
 * Tests drive the deployed application through its Struts action paths. Each test logs on for its
 * own session, where dialog forms are kept as attributes, so one request's form is read by the
 * next. Two tests take the report chooser's form from the session, bind it to a MockPageContext,
 * render it and check the HTML. In the first, the script address it emits must resolve to a file
 * under the application root. In the second, the Delete and Rename links must match each listed
 * entry. The third reads the File menu's Save item, finds the address its script function goes to,
 * and serves that address from the viewer and from the builder.
 */
package com.ralnoro.apps.citation.controller.action.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralnoro.apps.citation.WebApplication;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.view.beans.reportmanagement.ChooseReportForm;
import com.ralnoro.apps.citation.view.contentgeneration.MenuRibbonContentGenerator;
import com.ralnoro.apps.citation.view.tbeans.html.filechooser.report.ReportChooser;

import java.io.File;
import java.net.URI;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpSession;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockPageContext;

/** Where the report chooser stands after Archived Reports, and where File › Save returns, through the Struts mappings. */
public class ChooserAndSaveTest {

    /**
     * One WebApplication serves every test of the class, so folders or reports that one test
     * leaves behind are there for the next.
     */
    @ClassRule
    public static WebApplication app = new WebApplication();

    /**
     * Report IDs are this prefix plus a name with its type, e.g. REPORTS + "Sample.srx(Report)".
     */
    private static final String REPORTS = "SBIP://Foundation/BIP Tree/ReportStudio/Shared/Reports/";

    private static String read(String path) throws Exception {
        // Reads a deployed file under the application root as UTF-8, so the checks see the JSP and
        // script sources themselves rather than their rendered output.
        return new String(Files.readAllBytes(new File(app.root(), path).toPath()), "UTF-8");
    }

    @Test
    public void theChooserThatArchivedReportsReturnsToFindsItsScript() throws Exception {
        HttpSession session = app.logon("demo", "demo123");
        // The chooser is opened first so its form is in the session before Archived Reports is
        // opened over it; the Referer below names the chooser as the page to come back to.
        app.serve("GET", "/selectReportToOpen.do", session, "dialogCommand", "openDialog");
        MockHttpServletRequest open = app.request("GET", "/archivedReportsDialog.do", session);
        open.addHeader("Referer", "http://localhost/selectReportToOpen.do?dialogCommand=openDialog");
        open.addParameter("dialogCommand", "openDialog");
        open.addParameter("REPORT_ID", REPORTS + "Sample.srx(Report)");
        app.serve(open);
        // OK on Archived Reports redirects rather than forwards, so the chooser's page is read
        // from getRedirectedUrl.
        String chooserPage = app.serve("POST", "/archivedReportsDialog.do", session, "dialogCommand", "okDialog").getRedirectedUrl();
        assertEquals("/jsp/selectReportToOpen.jsp", chooserPage);
        // the chooser as its page writes it there, and the address its script has from the page (its base, else its own)
        MockPageContext page = new MockPageContext(app.context(), app.request("GET", chooserPage, session), new MockHttpServletResponse());
        // The chooser comes from the form the session holds and is written against a page context
        // for the chooser's JSP; the flush moves the page writer's output into the response before
        // it is read.
        ReportChooser chooser = ((ChooseReportForm) session.getAttribute("reportChooserForm")).getReportChooser(SessionScopeManager.getSessionScopeManager(session));
        chooser.setPageContext(page);
        chooser.write();
        page.getOut().flush();
        // Captures the src attribute of the script tag for citation_remoteFileSelector.js, whether
        // relative or not.
        Matcher script = Pattern.compile("src=\"([^\"]*citation_remoteFileSelector\\.js)\"").matcher(((MockHttpServletResponse) page.getResponse()).getContentAsString());
        assertTrue(script.find());
        // A relative src resolves against the page's own address unless the JSP declares a base of
        // the context path, as HTML base resolution does; e.g. src "scripts/x.js" without the base
        // becomes /jsp/scripts/x.js.
        URI base = URI.create("http://localhost" + chooserPage);
        if (read(chooserPage).contains("<base href=\"<%= request.getContextPath() %>/\">")) base = base.resolve(app.context().getContextPath() + "/");
        // The resolved path must be a file under the application root, and it is also the failure
        // message.
        assertTrue(base.resolve(script.group(1)).getPath(), new File(app.root(), base.resolve(script.group(1)).getPath()).isFile());
    }

    @Test
    public void foldersListedAfterTheOpenReportKeepTheirDeleteAndRename() throws Exception {
        HttpSession session = app.logon("demo", "demo123");
        String folder = "SBIP://METASERVER/BIP Tree/ReportStudio/Shared/Reports";
        // Two folders are made beside Sample so the listing holds entries after the open report.
        for (String name : new String[] {"Summary", "Trends"})
            app.serve("POST", "/createFolder.do", session, "parentFolderUrl", folder, "newFolderName", name);
        // Sample is the open report, and the chooser lists the folders Summary and Trends after it
        app.serve("GET", "/openRV.do", session, "rsAM", "url", "rsRID", REPORTS + "Sample.srx(Report)");
        app.serve("GET", "/selectReportToOpen.do", session, "dialogCommand", "openDialog");
        MockPageContext page = new MockPageContext(app.context(), app.request("GET", "/jsp/selectReportToOpen.jsp", session), new MockHttpServletResponse());
        ReportChooser chooser = ((ChooseReportForm) session.getAttribute("reportChooserForm")).getReportChooser(SessionScopeManager.getSessionScopeManager(session));
        chooser.setPageContext(page);
        chooser.write();
        page.getOut().flush();
        String html = ((MockHttpServletResponse) page.getResponse()).getContentAsString();
        // the open report's Delete is off, each folder's Delete and Rename are links
        assertTrue(html, !html.contains("deleteFiles( new Array( &#39;" + folder + "/Sample.srx(Report)&#39;)"));
        for (String name : new String[] {"Summary", "Trends"})
            assertTrue(name + html, html.contains("deleteFiles( new Array( &#39;" + folder + "/" + name + "(Folder)&#39;), true")
                    && html.contains("renameFile( new Array(&#39;" + folder + "/" + name + "(Folder)&#39;), true)"));
    }

    /** The address that the File menu's Save of the session's open report goes to, through citation_fileMenu.js. */
    private static String fileSave(HttpSession session) throws Exception {
        // The menu is built for a request of the viewer's page in this session, and its popup
        // model is read as JSON; only the items array is used.
        JSONArray items = new JSONObject(MenuRibbonContentGenerator.createFileMenu(app.request("GET", "/jsp/viewReport.jsp", session),
                new MockHttpServletResponse()).getPopupMenu().getModelAsJSON(false)).getJSONArray("items");
        for (int i = 0; i < items.length(); i++) {
            if ("Save".equals(items.getJSONObject(i).optString("text"))) {
                // The item's javascript is a call; everything from the first parenthesis on is cut
                // to keep the function name, e.g. "f(a)" gives "f".
                String function = items.getJSONObject(i).getString("javascript").replaceAll("\\(.*", "");
                // The function must be declared in citation_fileMenu.js with no parameters and
                // must open with a cwGoTo call; its first string argument is the address returned.
                Matcher target = Pattern.compile("function " + function + "\\(\\) \\{ cwGoTo\\(\"([^\"]+)\"").matcher(read("scripts/citation_fileMenu.js"));
                assertTrue(function, target.find());
                return target.group(1);
            }
        }
        // Reached only when no item's text is Save.
        return null;
    }

    /** Serves the address (relative to the application, with one parameter) in the session. */
    private static MockHttpServletResponse serve(HttpSession session, String address) throws Exception {
        // Splits at ? and =, so "a.do?k=v" gives ["a.do", "k", "v"]. Only the first parameter is
        // served, and an address with none throws ArrayIndexOutOfBoundsException.
        String[] path = address.split("[?=]");
        return app.serve("GET", "/" + path[0], session, path[1], path[2]);
    }

    @Test
    public void fileSaveReturnsToTheViewerAndToTheBuilder() throws Exception {
        HttpSession session = app.logon("demo", "demo123");
        // The report is opened in the viewer first so the File menu has an open report to save.
        app.serve("GET", "/openRV.do", session, "rsAM", "url", "rsRID", REPORTS + "Sample.srx(Report)");
        assertEquals("/jsp/viewReport.jsp", serve(session, fileSave(session)).getForwardedUrl());
        // Opening the current report in the builder changes where Save returns; the menu is built
        // again for this second check.
        app.serve("GET", "/openRBCurrent.do", session);
        assertEquals("/reportBuilder.do", serve(session, fileSave(session)).getForwardedUrl());
    }
}
