package com.ralnoro.apps.citation.model.user;

import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.services.session.SessionContextInterface;

/**
 * Keeps a session's platform connection known to be alive: callers note each successful platform
 * call, and before a platform call that follows a quiet spell, the connection is pinged.
 */
public class SessionReconnector {

    /**
     * Seconds from the property are multiplied by 1000 as a long. The default of 300 gives 300000
     * ms. Read once when the class loads.
     */
    private static final long PING_AFTER_MSEC =
        PropertyHelper.getPropertyAsInt("wrs.sessionReconnector.pingAfterSeconds", 300) * 1000L;

    private final SessionScopeManager _session;
    /**
     * Starts at creation, so no ping is due until a full quiet period has passed. Volatile, so a
     * time written by one thread is seen by others.
     */
    private volatile long _lastOk = System.currentTimeMillis();

    SessionReconnector(SessionScopeManager session) {
        _session = session;
    }

    /** A platform call of this session has just succeeded. */
    public void noteOk() {
        _lastOk = System.currentTimeMillis();
    }

    /** Pings when no platform call has succeeded for a while. */
    public void maybePing() {
        // Strictly greater: exactly PING_AFTER_MSEC since the last success does not ping.
        if (System.currentTimeMillis() - _lastOk > PING_AFTER_MSEC) {
            sendPing();
        }
    }

    /** Reaches the platform through the session's context; fails when the session has none. */
    public void sendPing() {
        SessionContextInterface ctx = _session.getSessionContext();
        if (ctx == null) {
            throw new IllegalStateException("session " + _session.getSessionNum() + " has no platform session");
        }
        try {
            // Any call that reaches the platform serves as the ping; the result is not used.
            ctx.getUserContext();
        } catch (java.rmi.RemoteException e) {
            throw new IllegalStateException("the platform session of session " + _session.getSessionNum() + " cannot be reached", e);
        }
        // Only a ping that reached the platform counts as a success.
        noteOk();
    }
}
