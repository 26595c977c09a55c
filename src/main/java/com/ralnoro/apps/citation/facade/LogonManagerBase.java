package com.ralnoro.apps.citation.facade;

import com.ralnoro.apps.citation.model.user.CitationLogonException;
import com.ralnoro.apps.citation.model.user.CitationLogonManager;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.servlet.StubHttpSession;
import com.ralnoro.services.session.SessionContextInterface;

import javax.servlet.http.HttpSession;

/**
 * The way in for code that embeds the application: a session of the application for a user who
 * is signed on to the platform already (a platform session context), or, on a desktop, for a
 * user known by name only. The application session is logged on the first time it is asked for.
 */
public abstract class LogonManagerBase {

    private final SessionContextInterface _sessionContext;
    private final String _standAloneUserName;
    private final HttpSession _httpSession;
    private SessionScopeManager _session = null;

    protected LogonManagerBase(SessionContextInterface sessionContext, HttpSession httpSession)
            throws IllegalArgumentException {
        // A platform session context is required. A null HTTP session is allowed and replaced by a
        // stub below.
        if (sessionContext == null) {
            throw new IllegalArgumentException("Null SessionContext is not permitted");
        }
        _sessionContext = sessionContext;
        _standAloneUserName = null;
        _httpSession = httpSession == null ? new StubHttpSession() : httpSession;
    }

    protected LogonManagerBase(String standAloneUserName) {
        _sessionContext = null;
        _standAloneUserName = standAloneUserName;
        // A user known by name only always gets a stub session. The name is not checked.
        _httpSession = new StubHttpSession();
    }

    /** Makes sure the application is initialized for this kind of embedding. */
    abstract void ensureInitCitationFromFacade();

    /** The application session of the user, logged on when first asked for. */
    public synchronized SessionScopeManager getSessionScopeManager() throws CitationLogonException {
        // This logs on again when the session was logged off elsewhere, not only on the first
        // call.
        if (_session == null || !_session.isLoggedOn()) {
            ensureInitCitationFromFacade();
            CitationLogonManager logonManager = new CitationLogonManager(_httpSession);
            // A session context wins. The stand-alone name is used only when there is no context.
            _session = _sessionContext != null ? logonManager.logonUserFromFacade(_sessionContext)
                : logonManager.logonUserFromDisconnectedFacade(_standAloneUserName);
        }
        return _session;
    }

    /** Logs the application session off. */
    public synchronized void dispose() {
        // Synchronized with getSessionScopeManager, so a logoff cannot interleave with a logon. A
        // later call logs on anew.
        if (_session != null) {
            _session.logoff();
            _session = null;
        }
    }

    protected Log getLog() {
        // Before the first logon and after dispose, the log is taken without a session.
        return _session != null ? _session.getLog(this) : SessionScopeManager.getLogWOSession(this);
    }
}
