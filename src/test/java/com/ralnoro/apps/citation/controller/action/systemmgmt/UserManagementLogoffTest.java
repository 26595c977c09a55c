/*
 * Drives the user management page as webadmin sees it: userManagement.do leaves a form bean in the
 * admin's session that lists sessions, and a POST checks one row by its index and names an action.
 * The row index is found by matching each listed user number against the target session's number
 * from SessionScopeManager, after establishTableCheckboxes sizes the form's checkboxes for that
 * list as the page would. Results are read from the same form object after the POST.
 */
package com.ralnoro.apps.citation.controller.action.systemmgmt;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralnoro.apps.citation.WebApplication;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.model.user.UserManagementAssistant;
import com.ralnoro.apps.citation.view.beans.systemmgmt.UserManagementFormBean;

import javax.servlet.http.HttpSession;

import org.junit.ClassRule;
import org.junit.Test;

/** userManagement.do: webadmin checks demo's session in the list of the page and logs it off. */
public class UserManagementLogoffTest {

    /**
     * One WebApplication serves both tests, so sessions from the other test can be in the list;
     * this is why the row is found by session number.
     */
    @ClassRule
    public static WebApplication app = new WebApplication();

    @Test
    public void webadminForcesDemosSessionOff() throws Exception {
        HttpSession demo = app.logon("demo", "demo123");
        SessionScopeManager demoSession = SessionScopeManager.getSessionScopeManager(demo);
        HttpSession admin = app.logon("webadmin", "webadmin1");
        app.serve("GET", "/userManagement.do", admin);
        UserManagementFormBean form = (UserManagementFormBean) admin.getAttribute("userManagementForm");
        UserManagementAssistant.UserInfo[] users = form.getAllUsers();
        form.establishTableCheckboxes(users); // as the page does when it lists the sessions
        int index = -1;
        // index stays -1 if demo's session is not listed, which gives a checkbox name that matches
        // no row.
        for (int i = 0; i < users.length; i++) if (users[i].getUserNum() == demoSession.getSessionNum()) index = i;

        // The checked box together with logoffUsersChecked asks for the log-off of that one row.
        app.serve("POST", "/userManagement.do", admin, "sessionIndexChecked[" + index + "]", "true", "logoffUsersChecked", "true");
        String results = form.getResultMessages();
        assertTrue(results, results.contains("Logging off #" + demoSession.getSessionNum() + " demo"));
        // Polls at most 100 times, 50 ms apart, about 5 seconds in all, before the final check.
        for (int i = 0; i < 100 && demoSession.isLoggedOn(); i++) Thread.sleep(50); // the log-off runs in a thread of its own
        assertFalse(demoSession.isLoggedOn());
    }

    @Test
    public void aSessionEndedAfterThePageWasShownLeavesTheCheckedBoxOnItsUser() throws Exception {
        // Two demo sessions: the earlier one is ended later so that the live list differs from the
        // page that was drawn.
        SessionScopeManager earlier = SessionScopeManager.getSessionScopeManager(app.logon("demo", "demo123"));
        SessionScopeManager demoSession = SessionScopeManager.getSessionScopeManager(app.logon("demo", "demo123"));
        HttpSession admin = app.logon("webadmin", "webadmin1");
        app.serve("GET", "/userManagement.do", admin);
        UserManagementFormBean form = (UserManagementFormBean) admin.getAttribute("userManagementForm");
        UserManagementAssistant.UserInfo[] users = form.getAllUsers();
        form.establishTableCheckboxes(users);
        int index = -1;
        for (int i = 0; i < users.length; i++) if (users[i].getUserNum() == demoSession.getSessionNum()) index = i;

        earlier.logoff(); // between showing the page and its submit
        // userDetailsChecked asks for the details of the checked row, and the result must still
        // name demoSession.
        app.serve("POST", "/userManagement.do", admin, "sessionIndexChecked[" + index + "]", "true", "userDetailsChecked", "true");
        String results = form.getResultMessages();
        assertTrue(results, results.contains("#" + demoSession.getSessionNum() + " demo"));
    }
}
