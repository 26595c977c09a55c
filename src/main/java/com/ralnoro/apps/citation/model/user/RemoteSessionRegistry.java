package com.ralnoro.apps.citation.model.user;

import java.util.HashMap;
import java.util.Map;

/**
 * Application-wide registry of the local sessions that carry a remote user's credential,
 * keyed by the local session number.
 */
class RemoteSessionRegistry
{
    private static final RemoteSessionRegistry _instance = new RemoteSessionRegistry();

    /**
     * Keyed by session number, so registering a session again replaces its credential. Guarded by
     * this instance's lock.
     */
    private final Map<Integer, CitationLogonCredential> _credentials = new HashMap<Integer, CitationLogonCredential>();

    static RemoteSessionRegistry instance()
    {
        return _instance;
    }

    synchronized void registerRemoteSession(SessionScopeManager session, CitationLogonCredential credential)
    {
        _credentials.put(Integer.valueOf(session.getSessionNum()), credential);
    }

    synchronized void deregisterRemoteSession(SessionScopeManager session)
    {
        // Removing a session that was never registered does nothing.
        _credentials.remove(Integer.valueOf(session.getSessionNum()));
    }
}
