/*
 * Drives the user-management and debug-log Struts mappings through the shared WebApplication rule,
 * logging on both as the administrator and as a report user. One test compares the page each user
 * is forwarded to. The other checks that a level change posted by the administrator reaches Log
 * objects that were fetched earlier from both sessions.
 */
package com.ralnoro.apps.citation.controller.action.systemmgmt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralnoro.apps.citation.WebApplication;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;

import javax.servlet.http.HttpSession;

import org.junit.ClassRule;
import org.junit.Test;

/** The administrators' screen through its Struts mapping: granted to the Administrators group of metadata.xml only. */
public class UserManagementGrantsTest {

    @ClassRule
    public static WebApplication app = new WebApplication();

    @Test
    public void userManagementAllowsTheAdministratorAndRefusesAReportUser() throws Exception {
        // The administrator reaches the management page, while the report user is forwarded back
        // to the welcome page.
        assertEquals("/jsp/userManagement.jsp", app.serve("GET", "/userManagement.do", app.logon("webadmin", "webadmin1")).getForwardedUrl());
        assertEquals("/jsp/welcome.jsp", app.serve("GET", "/userManagement.do", app.logon("demo", "demo123")).getForwardedUrl());
    }

    @Test
    public void debugLogLevelChangeReachesTheSessionsAlreadyLoggedOn() throws Exception {
        HttpSession demo = app.logon("demo", "demo123");
        Log log = SessionScopeManager.getSessionScopeManager(demo).getLog(UserManagementGrantsTest.class);
        // Both logs are fetched before the change is posted, so the later assertion proves the new
        // level reaches Log objects already handed out, not only ones fetched afterwards.
        assertFalse(log.willLog(10000));
        HttpSession admin = app.logon("webadmin", "webadmin1");
        Log adminLog = SessionScopeManager.getSessionScopeManager(admin).getLog(UserManagementGrantsTest.class);
        assertFalse(adminLog.willLog(10000));
        app.serve("POST", "/debugLog.do", admin, "LogName", "com.ralnoro.apps.citation.controller.action.systemmgmt", "LogLevel", "DEBUG");
        assertTrue(log.willLog(10000) && adminLog.willLog(10000));
        // Puts the package back to WARN after the check, so the DEBUG level does not stay on for
        // the tests that run afterwards in the same application.
        app.serve("POST", "/debugLog.do", admin, "LogName", "com.ralnoro.apps.citation.controller.action.systemmgmt", "LogLevel", "WARN");
    }
}
