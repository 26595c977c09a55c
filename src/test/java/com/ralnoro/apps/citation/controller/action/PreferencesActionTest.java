package com.ralnoro.apps.citation.controller.action;

import static org.junit.Assert.assertEquals;

import com.ralnoro.apps.citation.WebApplication;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.view.beans.PreferencesFormBean;

import javax.servlet.http.HttpSession;

import org.junit.ClassRule;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

/** preferences.do: what the page posts with okDialog is read back when the dialog opens in a new session. */
public class PreferencesActionTest {

    @ClassRule
    public static WebApplication app = new WebApplication();

    @Test
    public void preferencesSavedAreReadBackInANewSession() throws Exception {
        HttpSession session = app.logon("demo", "demo123");
        assertEquals("/preferences.jsp", app.serve("GET", "/preferences.do", session, "dialogCommand", "openDialog").getForwardedUrl());
        app.serve("POST", "/preferences.do", session, "dialogCommand", "okDialog", "headerText", "Quarterly sales", "timeZoneID", "Europe/Paris");
        app.serve("GET", "/logoff.do", session);
        MockHttpServletRequest request = app.request("GET", "/default.do", session);
        for (int i = 0; i < 100 && SessionScopeManager.isLoggedOn(request); i++) Thread.sleep(50); // the log-off runs in a thread of its own

        session = app.logon("demo", "demo123");
        app.serve("GET", "/preferences.do", session, "dialogCommand", "openDialog");
        PreferencesFormBean form = (PreferencesFormBean) session.getAttribute("preferencesForm");
        assertEquals("Quarterly sales", form.getHeaderText());
        assertEquals("Europe/Paris", form.getTimeZoneID());
    }
}
