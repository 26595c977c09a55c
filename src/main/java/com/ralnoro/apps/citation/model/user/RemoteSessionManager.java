/*
 * Per-session helper that reads the remote session context from the logon credential of its
 * SessionScopeManager and links it to the remote session registry, the logoff handler queue and
 * the HTTP session. hasRemoteSession caches its first answer, while the other getters consult the
 * credential on every call.
 */
package com.ralnoro.apps.citation.model.user;

import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.services.session.SessionContextInterface;

import javax.servlet.http.HttpSession;


public class RemoteSessionManager
{
    private SessionScopeManager _session;

    /**
     * Null until hasRemoteSession first runs; afterwards it keeps that value for the life of this
     * object, since nothing else in this class assigns it.
     */
    private Boolean _hasRemoteSession;

    RemoteSessionManager(SessionScopeManager session)
    {
        if (session == null)
            throw new IllegalArgumentException("null session");

        _session = session;
    }

    public boolean hasRemoteSession()
    {
        if (_hasRemoteSession == null)
        {
            _hasRemoteSession = (getRemoteSession() != null) ? Boolean.TRUE : Boolean.FALSE;
        }

        return _hasRemoteSession.booleanValue();
    }

    /**
     * Null when the session has no credential.
     */
    String getRemoteSessionId()
    {
        CitationLogonCredential credential = getCredential();

        String rval;

        if (credential == null)
            rval = null;
        else
            rval = credential.getBipSessionId();

        return rval;
    }

    private CitationLogonCredential getCredential()
    {
        return _session.getLogonCredential();
    }

    public SessionContextInterface getRemoteSession()
    {
        CitationLogonCredential credential = getCredential();

        SessionContextInterface rval;

        if (credential == null)
            rval = null;
        else
            rval = credential.getRemoteSessionContext();

        return rval;
    }

    /**
     * @return a session appropriate for current user
     */
    public SessionContextInterface getRemoteOrLocalSession()
    {
        // Falls back to the local session context when there is no credential or the credential
        // holds no remote context.
        SessionContextInterface rval = getRemoteSession();

        if (rval == null)
            rval = _session.getSessionContext();

        return rval;
    }

    void setRemoteSession(SessionContextInterface remoteSession)
    {
        // Requires a credential; getCredential returning null makes this call throw.
        getCredential().setRemoteSessionContext(remoteSession);
    }

    /**
     * @param credential the credentials for the current remote user.
     */
    public void registerRemoteSessionId(CitationLogonCredential credential)
    {
        // Registers with the registry first, then reads the remote context through the session's
        // own credential rather than the argument; logoff registration happens only if that
        // context is present.
        RemoteSessionRegistry.instance().registerRemoteSession(_session, credential);

        SessionContextInterface remoteSession = getRemoteSession();

        if (remoteSession != null)
        {
            getLog().log(Log.INFO, "Prepare to register callback on remote session");

            Integer localSessionID = _session.getSessionNum();

            RemoteSessionLogoffHandler.instance().registerSession(localSessionID, remoteSession);
        }
    }

    /**
     * Stores the remote session, if any, as an attribute of the HTTP session.
     */
    public void placeRemoteSessionInHttpSession()
    {
        SessionContextInterface remoteSession = getRemoteSession();

        if (remoteSession != null)
        {
            HttpSession httpSession = _session.getHttpSession();

            httpSession.setAttribute("com.ralnoro.services.session.remote.SessionContextInterface", remoteSession);
        }
    }


    void logoutRemoteSession()
    {
        // Returns early when the cached check found no remote session, leaving the registry and
        // credential untouched.
        if (!hasRemoteSession())
            return;

        RemoteSessionRegistry.instance().deregisterRemoteSession(_session);

        // Clearing the context makes getRemoteSession return null from now on.
        getCredential().setRemoteSessionContext(null);
    }

    private Log getLog()
    {
        return _session.getLog(this);
    }
}
