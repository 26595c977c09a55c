/*
 * Drives LogonAction and the pages after it through the shared WebApplication. It covers a wrong
 * password, a plain GET, and a good log-on followed by the welcome page's report chooser. It also
 * checks that the menu JSON calls only functions defined in the webapp copy's scripts, and that
 * the id of a destroyed session context cannot open a repository. Each test logs on with a fresh
 * session, because logonRequest creates a request without one.
 */
package com.ralnoro.apps.citation.controller.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ralnoro.apps.citation.WebApplication;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.view.beans.reportmanagement.ChooseReportForm;
import com.ralnoro.apps.citation.view.tbeans.html.filechooser.report.ReportChooser;
import com.ralnoro.report.repository.RepositoryException;
import com.ralnoro.report.repository.RepositoryFactory;
import com.ralnoro.services.session.SessionContextInterface;

import java.io.File;
import java.nio.file.Files;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpSession;

import org.apache.struts.Globals;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;
import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockPageContext;

/** Drives LogonAction through the real Struts mapping of /logon.do. */
public class LogonActionTest {

    /**
     * Started once for the class; the tests share its servlet and context but not sessions.
     */
    @ClassRule
    public static WebApplication app = new WebApplication();

    @Test
    public void wrongPasswordForwardsToLogonFailureWithError() throws Exception {
        MockHttpServletRequest request = app.logonRequest("demo", "wrong");
        MockHttpServletResponse response = app.serve(request);
        // A failed log-on forwards to the same page as a plain GET, so only the saved errors tell
        // the two apart.
        assertEquals("/logonFailure.jsp", response.getForwardedUrl());
        ActionMessages errors = (ActionMessages) request.getAttribute(Globals.ERROR_KEY);
        assertNotNull("no errors saved", errors);
        // The errors are stored in the request under Globals.ERROR_KEY, with the property "Logon
        // Failure".
        Iterator<?> it = errors.get("Logon Failure");
        assertTrue("no logon failure error: " + errors, it.hasNext());
        // one logon domain in metadata.xml: the message without domain
        assertEquals("error.logon.authentication.error.nodomain.txt", ((ActionMessage) it.next()).getKey());
        assertFalse(SessionScopeManager.getSessionScopeManager(request).isLoggedOn());
    }

    @Test
    public void plainGetShowsTheLogonPageWithoutErrors() throws Exception {
        // No session is given, so the request gets a new one that is not logged on.
        MockHttpServletRequest request = app.request("GET", "/logon.do", null);
        assertEquals("/logonFailure.jsp", app.serve(request).getForwardedUrl());
        assertNull(request.getAttribute(Globals.ERROR_KEY));
    }

    @Test
    public void rightPasswordForwardsToWelcomeWhoseReportChooserListsTheSample() throws Exception {
        MockHttpServletRequest request = app.logonRequest("demo", "demo123");
        MockHttpServletResponse response = app.serve(request);
        assertEquals("/jsp/welcome.jsp", response.getForwardedUrl());
        assertNull(request.getAttribute(Globals.ERROR_KEY));
        assertTrue(SessionScopeManager.getSessionScopeManager(request).isLoggedOn());
        // the welcome page includes /selectReportToOpen.do, which writes the chooser of the session's reportChooserForm
        MockHttpServletRequest include = app.request("GET", "/selectReportToOpen.do", request.getSession());
        response = app.serve(include);
        assertEquals("/jsp/selectReportToOpen.jsp", response.getForwardedUrl());
        ReportChooser chooser = ((ChooseReportForm) include.getSession().getAttribute("reportChooserForm"))
                .getReportChooser(SessionScopeManager.getSessionScopeManager(include));
        chooser.setPageContext(new MockPageContext(app.context(), include, response));
        chooser.write();
        assertTrue(response.getContentAsString(), response.getContentAsString().contains("Sample.srx(Report)"));
    }

    @Test
    public void welcomePageMenuCallsOnlyFunctionsThatThePageScriptsDefine() throws Exception {
        HttpSession session = app.logon("demo", "demo123");
        // The sample report is opened first, so that it appears in the rebuilt list of recent
        // reports.
        app.serve("GET", "/openRV.do", session, "rsAM", "url", "rsRID", "SBIP://METASERVER/BIP Tree/ReportStudio/Shared/Reports/Sample.srx(Report)");
        // With this action_type, the welcome page answers JSON instead of a page.
        String reply = app.serve("GET", "/welcomePage.do", session, "action_type", "rebuild_recent_report_list").getContentAsString();
        assertTrue(reply, new JSONObject(reply).getString("newReportList").contains("Sample.srx"));
        String scripts = "";
        // Joins the text of every file in the scripts folder of the webapp copy, so a name can be
        // looked up in any of them.
        for (File script : new File(app.root(), "scripts").listFiles()) scripts += new String(Files.readAllBytes(script.toPath()), "UTF-8");
        // Captures the name called in each javascript entry of the menu; for "javascript":"a.b("
        // it captures a.b.
        Matcher call = Pattern.compile("javascript\":\"([\\w.]+)\\(").matcher(new JSONObject(reply).getString("filePopupMenu"));
        int calls = 0;
        for (; call.find(); calls++)
            assertTrue(call.group(1), Pattern.compile("(function |var |, )" + call.group(1) + "( = |\\()").matcher(scripts).find());
        // More than ten matches shows that the pattern really found the menu's calls, so the loop
        // above did not pass by checking nothing.
        assertTrue(calls > 10);
    }

    @Test
    public void theIdOfAnEndedSessionOpensNoRepository() throws Exception {
        SessionContextInterface context = SessionScopeManager.getSessionScopeManager(app.logon("demo", "demo123")).getSessionContext();
        String sessionId = context.getEntityKey();
        // Ends the session context, so its key now belongs to no live session.
        context.destroy();
        try {
            new RepositoryFactory(sessionId);
            fail("the id of an ended session opened the repository");
        } catch (RepositoryException e) {
            // refused, not run in another session
        }
    }
}
