/*
 * Checks preferences.do in two ways. Values posted with okDialog must survive a log-off and appear
 * in the form when the dialog opens in the next session. An applyDialog that changes the time zone
 * name must answer only a select element, with no page forward or include.
 */
package com.ralnoro.apps.citation.controller.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ralnoro.apps.citation.WebApplication;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.view.beans.PreferencesFormBean;

import javax.servlet.http.HttpSession;

import org.junit.ClassRule;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

/** preferences.do: what the page posts with okDialog is read back when the dialog opens in a new session. */
public class PreferencesActionTest {

    @ClassRule
    public static WebApplication app = new WebApplication();

    @Test
    public void preferencesSavedAreReadBackInANewSession() throws Exception {
        HttpSession session = app.logon("demo", "demo123");
        assertEquals("/preferences.jsp", app.serve("GET", "/preferences.do", session, "dialogCommand", "openDialog").getForwardedUrl());
        // okDialog saves the posted header text and time zone id.
        app.serve("POST", "/preferences.do", session, "dialogCommand", "okDialog", "headerText", "Quarterly sales", "timeZoneID", "Europe/Paris");
        app.serve("GET", "/logoff.do", session);
        MockHttpServletRequest request = app.request("GET", "/default.do", session);
        // Waits at most 100 × 50 ms = 5 s for the log-off to finish, and then goes on even if it
        // has not.
        for (int i = 0; i < 100 && SessionScopeManager.isLoggedOn(request); i++) Thread.sleep(50); // the log-off runs in a thread of its own

        // A new session, because the log-on request is built without one.
        session = app.logon("demo", "demo123");
        app.serve("GET", "/preferences.do", session, "dialogCommand", "openDialog");
        // Opening the dialog fills the form bean that is read back here.
        PreferencesFormBean form = (PreferencesFormBean) session.getAttribute("preferencesForm");
        assertEquals("Quarterly sales", form.getHeaderText());
        assertEquals("Europe/Paris", form.getTimeZoneID());
    }

    @Test
    public void choosingATimeZoneNameAnswersOnlyTheListOfItsZones() throws Exception {
        HttpSession session = app.logon("demo", "demo123");
        app.serve("GET", "/preferences.do", session, "dialogCommand", "openDialog");
        // as onTimeZoneChange (scripts/citation_events.js) posts it
        MockHttpServletResponse response = app.serve("POST", "/preferences.do", session, "dialogCommand", "applyDialog",
            "APPLY_CMD_TYPE", "CHANGE_TIMEZONE", "userTimeZoneLongName", "Central European Time");
        assertEquals(200, response.getStatus());
        assertNull(response.getForwardedUrl());
        assertNull(response.getIncludedUrl()); // no page after the list
        // The body is just the select for timeZoneID, written straight into the response.
        assertTrue(response.getContentAsString(), response.getContentAsString().startsWith("<select name=\"timeZoneID\""));
    }
}
