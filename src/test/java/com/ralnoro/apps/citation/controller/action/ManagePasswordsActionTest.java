/*
 * Adds a credential through managePasswords.do and checks that the session's challenge handler
 * stores it and answers a callback for its domain. It then removes it with the token the handler
 * stored.
 */
package com.ralnoro.apps.citation.controller.action;

import static org.junit.Assert.assertEquals;

import com.ralnoro.apps.citation.WebApplication;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.model.user.WRSChallengeCallbackHandler;

import java.util.List;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.servlet.http.HttpSession;

import org.junit.ClassRule;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

/** managePasswords.do: a credential the page adds answers its domain's challenge, and the page removes it again. */
public class ManagePasswordsActionTest {

    @ClassRule
    public static WebApplication app = new WebApplication();

    @Test
    public void aCredentialIsAddedThenRemoved() throws Exception {
        HttpSession session = app.logon("demo", "demo123");
        // Opening the dialog first sets up the page's form in the session before any apply
        // command.
        app.serve("GET", "/managePasswords.do", session, "dialogCommand", "openDialog");
        MockHttpServletRequest add = app.request("POST", "/managePasswords.do", session);
        add.addParameter("dialogCommand", "applyDialog");
        add.addParameter("APPLY_CMD_TYPE", "ADD_CREDENTIAL_CMD_TYPE");
        add.addParameter("selectedDomain", "DefaultAuth");
        add.addParameter("selectedUsername", "scott");
        add.addParameter("selectedPassword", "tiger");
        add.addParameter("selectedPasswordConfirm", "tiger");
        assertEquals("/jsp/managePasswords.jsp", app.serve(add).getForwardedUrl());

        // The session's challenge handler holds the credentials the page added.
        WRSChallengeCallbackHandler handler = SessionScopeManager.getSessionScopeManager(add).getChallengeHandler();
        List stored = handler.getStoredCredentials();
        assertEquals(1, stored.size());
        NameCallback name = new NameCallback("DefaultAuth");
        PasswordCallback password = new PasswordCallback("password", false);
        // The name callback's prompt is the domain, and the handler fills in the name and password
        // stored for it.
        handler.handle(new Callback[] {name, password});
        assertEquals("scott", name.getName());
        assertEquals("tiger", new String(password.getPassword()));

        app.serve("POST", "/managePasswords.do", session, "dialogCommand", "applyDialog",
                "APPLY_CMD_TYPE", "REMOVE_CREDENTIAL_CMD_TYPE", "REMOVED_TOKEN", ((String[]) stored.get(0))[0]);
        assertEquals(0, handler.getStoredCredentials().size());
    }
}
