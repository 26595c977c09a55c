package com.ralnoro.apps.citation.facade.webservices;

import com.ralnoro.apps.citation.model.pfs.PFSFactory;
import com.ralnoro.apps.citation.model.user.CitationLogonCredential;
import com.ralnoro.apps.citation.model.user.CitationLogonException;
import com.ralnoro.apps.citation.model.user.CitationLogonManager;
import com.ralnoro.apps.citation.model.user.MultiSessionManager;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.apps.citation.util.servlet.StubHttpSession;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

/** Session manager, stores user session info in the WRS server long term, should always return back
 * the same Sessions for a given user.
 *
 */
class SessionManager {
    /**
     * Derived once in the static block at the bottom from SESSION_TIMEOUT_MINUTES, e.g. the
     * default 5 minutes gives 300000 ms. The block runs after the field initializers above it, so
     * the minutes value is already read.
     */
    static final long SESSION_TIMEOUT_MSEC;
    /**
     * Read once at class load; changing the property later has no effect until the class is loaded
     * again.
     */
    private static final int SESSION_TIMEOUT_MINUTES  = PropertyHelper.getPropertyAsInt("wrs.webservices.sessionTimeoutMinutes", 5);
    /**How often WRS looks for stale sessions  */
    private static final int TIMEOUT_CHECK_MINUTES    = PropertyHelper.getPropertyAsInt("wrs.webservices.timeoutCheckMinutes", SESSION_TIMEOUT_MINUTES);

    /**
     * Created lazily under the class lock in instance() and never reset, so shutdown() empties the
     * table but leaves this instance in place.
     */
    private static SessionManager _instance = null;
    /**
     * Keys are the session number as a decimal string (see getSessionId) and values are
     * SessionHolder. Iteration must hold this map's own lock because the synchronized wrapper only
     * guards single calls.
     */
    private Map _sessions;
    /**
     * Earliest known expiry time. Long.MAX_VALUE means nothing is due, so the timer scan returns
     * without taking the lock.
     */
    private long _nextTimeout; //to avoid needing to keep looking if the timers are far off

    /** Returns the single instance, initializing the platform services before it is
     * first created.  Throws IllegalStateException if they cannot be started.
     */
    public static synchronized SessionManager instance() {
        // Platform services are started before the first instance exists. If they fail, _instance
        // stays null and the next call tries again.
        if (_instance == null) {
            try {
                PFSFactory.getHelper().initPlatformServicesIfNecessary();
            } catch (Exception e) {
                throw new IllegalStateException("Cannot start WRS", e);
            }
            _instance = new SessionManager();
        }
        return _instance;
    }

    //Make sure that only 1 instance
    private SessionManager() {
        // The sessions are touched by request threads and by the timer thread, so every single
        // get, put and remove must be synchronized.
        _sessions = Collections.synchronizedMap(new HashMap());
        _nextTimeout = Long.MAX_VALUE;
        // Scheduling happens inside the constructor, so the timer can call scanForTimeouts as soon
        // as the first delay has passed.
        setupSessionTimeoutMechanism();
    }

    /** Returns the existing session for the credential if one can be found,
     * otherwise logs the user on.
     */
    public SessionScopeManager getSession(UserCredential credential) throws CitationLogonException {
        // A missing, expired or password-mismatched session yields null, and that leads to a fresh
        // logon with a new session id instead of an error.
        SessionScopeManager rval = locateSession(credential);
        if (rval == null) {
            rval = logonUser(credential);
        }
        return rval;
    }

    /** Logs off the session matching the credential, if there is one.
     */
    public void logoffSession(UserCredential credential) {
        SessionScopeManager session = locateSession(credential);
        if (session != null) {
            logoffSession(session);
        }
    }

    public void logoffSession(SessionScopeManager session) {
        // The id is read before logoff, because getSessionNum may not be meaningful once the
        // session is logged off.
        String sessionId = getSessionId(session);
        session.logoff();
        _sessions.remove(sessionId);
    }

    public int getNumSessions() {
        return _sessions.size();
    }


    /** Simply looks for it in the map.  Returns null if it is missing, expired or the
     * password does not match; a session that is no longer logged on is removed.
     */
    SessionScopeManager locateSession(UserCredential credential) {
        SessionScopeManager rval  = null;
        try {
            // A null or empty id skips the lookup. A null credential or a null password throws a
            // RuntimeException, which the catch below turns into a null result.
            String sessionId  = credential.getSessionId();
            if (CommonUtils.isNotEmpty(sessionId)) {
                SessionHolder holder = (SessionHolder) _sessions.get(sessionId);
                // An expired holder is left in the map for the timer scan to log off and remove.
                if (holder != null && (! holder.isExpired())) {
                    SessionScopeManager candidate = holder.getSession();
                    if (candidate != null && candidate.isLoggedOn()) {
                        //The password must match the one the session was created with
                        if (credential.getUserPw().equals(candidate.getLogonCredential().getPassword())) {
                            rval = candidate;
                            // Each successful lookup moves the expiry forward by
                            // SESSION_TIMEOUT_MSEC from now.
                            holder.updateAccessed();
                        } else {
                            Log log = getLog(null);
                            if (log.willLog(Log.WARN)) {
                                String msg  = new StringBuffer()
                                    .append("Logon Security Error?  User attempted to locate session (")
                                    .append(sessionId)
                                    .append(") using a different password from what was originally supplied.  Refusing and attempting NEW logon instead")
                                    .toString();
                                log.log(Log.WARN, msg);
                            }
                        }
                    } else {
                        //invalid, remove it
                        _sessions.remove(sessionId);
                    }
                }
            }
        } catch (RuntimeException e) {
            //Ignore these things
        }
        return rval;

    }


    private SessionScopeManager logonUser(UserCredential credential) throws CitationLogonException {
        StubHttpSession session = new StubHttpSession();

        //Log the credentials (without password) so we know who is logging on
        getLog(null).log(Log.INFO, "Attempting logon of [", credential, "]");
        // The raw password is passed on to the logon manager, and SAS-encrypted forms are also
        // accepted by the flag set below.
        CitationLogonCredential citationCredential = new CitationLogonCredential(
                        credential.getUserName(),
                        credential.getUserPw(),
                        credential.getUserAuthenticationDomain());
        //Accept SAS encrypted passwords
        citationCredential.setAllowSasEncryptedPw(true);
        CitationLogonManager logonMgr = new CitationLogonManager(session);
        SessionScopeManager rval = logonMgr.logonUserAndReturnSession(citationCredential);
        String sessionId = getSessionId(rval);

        getLog(rval).log(Log.INFO, "Logon Successful, id[", sessionId, "] session data [", rval, "].");
        SessionHolder holder = new SessionHolder(sessionId, rval);
        // If an id is already present, put replaces it and the old holder is no longer tracked.
        _sessions.put(sessionId, holder);
        //Dont need to grab a lock to set this because its ok if it is not perfect
        _nextTimeout = Math.min(_nextTimeout, holder.getExpireTime());
        return rval;
    }




    public static synchronized void shutdown() {
        if (_instance == null) {
            //Doh, wasnt running
            return;
        }
        // Only the sessions are logged off. The timer task keeps running, and the same instance is
        // reused afterwards.
        _instance.logoutAllSessions();
    }

    /** This will logoff all the sessions from the _sessions table and also clear the
     * sessions table when it is through.  All it guarantee's is that it has removed all
     * items before it finishes.  Of course if items were added after the fact with info
     * that requires saving, then it will be lost.
     */
    private void logoutAllSessions() {
        // The lock is held for the whole iteration so that other threads cannot change the map
        // mid-loop. That avoids ConcurrentModificationException.
        synchronized (_sessions) {
            Iterator iter = _sessions.values().iterator();
            while (iter.hasNext()) {
                try {
                    SessionHolder holder = (SessionHolder)iter.next();
                    SessionScopeManager session = holder.getSession();
                    if (session != null && session.isLoggedOn()) {
                        session.logoff();
                    }
                } catch (RuntimeException e) {
                    // An exception in one session is logged, and the loop goes on so the other
                    // sessions still get logged off.
                    getLog(null).log(Log.INFO, "Ignoring unexpected exception", e);
                }
            }
            _sessions.clear();
            _nextTimeout = Long.MAX_VALUE;
        }
    }


    //This method is called by a timer periodically and sees if there are any records that should be timed out.
    //for each timed out record it will grab a lock and remove it. If there are any other operations using the session, then
    //it skips it for now and tries again later
    void scanForTimeouts() {
        long now = now();
        // This fast path is read without the lock. For example, if the earliest expiry is 10:05
        // and the scan runs at 10:03, the scan returns immediately.
        if (now < _nextTimeout || _sessions.isEmpty()) {
            //Dont need to grab a lock
            return;
        }
        long nextTimeout = Long.MAX_VALUE;
        //We know it is long enough that we need to grab the lock to check
        synchronized (_sessions) {
            Iterator iter = _sessions.values().iterator();
            while (iter.hasNext()) {
                try {
                    SessionHolder holder = (SessionHolder)iter.next();
                    // Holders with operations still in progress count as not expired, so they are
                    // kept and their expiry time feeds nextTimeout.
                    if (holder.isExpired()) {
                        SessionScopeManager session = holder.getSession();
                        if (session != null && session.isLoggedOn()) {
                            getLog(session).log(Log.INFO, "Inactivity timeout (logging this user out)");
                            session.logoff();
                        }
                        // The entry is removed through the iterator, which is the only legal way
                        // to remove it while iterating.
                        iter.remove();
                    } else {
                        nextTimeout = Math.min(nextTimeout, holder.getExpireTime());
                    }
                } catch (RuntimeException e) {
                    //We are in a timer thread, dont die if something is wrong
                    //with this session.
                    getLog(null).log(Log.INFO, "Ignoring unexpected exception", e);
                }
            }
            // Recomputed from the holders that remain. If every holder was removed, this becomes
            // Long.MAX_VALUE and later scans skip until a new logon.
            _nextTimeout = nextTimeout;
        }
    }

    //Look up the correct session for this link and increment the counter so
    //the clean up thread wont mess with it
    void beginOperation(UserCredential credential) {
        // If there is no holder, which happens when the id is unknown or already timed out,
        // nothing is counted. Calls to endOperation must pair with this one for the counter to
        // return to zero.
        SessionHolder sessionHolder = ((SessionHolder) _sessions.get(credential.getSessionId()));
        if (sessionHolder != null) {
            sessionHolder.incrementActive();
        }
    }


    //set the counter down and let the clean up thread "get it" if it hasnt already
    void endOperation(UserCredential credential) {
        // The counter is decremented without a floor, so an unpaired end drives it negative.
        // isExpired treats any value of zero or less as idle.
        SessionHolder sessionHolder = ((SessionHolder) _sessions.get(credential.getSessionId()));
        if (sessionHolder != null) {
            sessionHolder.decrementActive();
        }
    }

    private void setupSessionTimeoutMechanism() {
        Timer t = MultiSessionManager.instance().getTimer();
        // For example, the default 5 minutes gives the first run after 300000 ms and then another
        // run every 300000 ms. The shared timer comes from MultiSessionManager.
        long delay = 60000L * TIMEOUT_CHECK_MINUTES; //convert to milliseconds
        t.schedule(new TimeoutMaintenance(), delay, delay);
    }

    //Periodically logs off and removes sessions that have passed the time out period
    //and have no operation still in progress
    private class TimeoutMaintenance extends TimerTask {
        public void run() {
            try {
                // An uncaught exception would cancel the shared Timer's thread for every task on
                // it, so every exception is caught here.
                scanForTimeouts();
            } catch (Exception e) {
                getLog(null).log(Log.WARN,"Ignoring unexpected exception", e);
            }
        }
    }
    static long now() {
        return System.currentTimeMillis();
    }






//Holds the session, its expire time and the count of operations in progress
//The count is involved in the Multi-threaded invocation requirements
//
    private static class SessionHolder {
        private String _sessionId;
        private SessionScopeManager _session;
        private long _expireTime;
        /**
         * An atomic counter, because request threads change it without holding the map lock.
         */
        private AtomicInteger _activeCount;

        private SessionHolder(String sessionId, SessionScopeManager session) {
            _activeCount = new AtomicInteger(0);
            _sessionId = sessionId;
            _session = session;
            updateAccessed();
        }


        public void decrementActive() {
            _activeCount.decrementAndGet();
        }



        public void incrementActive() {
            _activeCount.incrementAndGet();
        }


        public String getSessionId() {
            return _sessionId;
        }


        public SessionScopeManager getSession() {
            return _session;
        }

        public boolean isExpired() {
            // Both conditions must hold: the expiry time has passed and no operation is active.
            return (now() > getExpireTime() && (_activeCount.get() <= 0));
        }

        public long getExpireTime() {
            return _expireTime;
        }

        void updateAccessed() {
            // _expireTime is not volatile, so other threads may briefly see the older value. At
            // worst that only delays or advances a timeout by one scan.
            _expireTime = now() + SESSION_TIMEOUT_MSEC;
        }
    }



    static {
        SESSION_TIMEOUT_MSEC  = 60000L * SESSION_TIMEOUT_MINUTES;
    }

    public static String getSessionId(SessionScopeManager session) {
        // The numeric session number is used as the string key of the map and is also handed out
        // to clients as the session id.
        return Integer.toString(session.getSessionNum());
    }

    /** Get the log to use, from the supplied session if there is one, otherwise
     * a log that does not need a session.
     */
    Log getLog(SessionScopeManager sessionOrNull) {
        return (sessionOrNull == null) ? SessionScopeManager.getLogWOSession(this) : sessionOrNull.getLog(this);
    }

}
