/*
 * Holds one user's web session state and drives its logon lifecycle. A manager is found or made
 * under the HTTP session's lock, stored as a session attribute and handed to the
 * MultiSessionManager as inactive. noteLogonHasCompleted then fills in the credential, log helper,
 * capabilities and preferences and marks the session active. Most per-session helpers are built
 * lazily in getters synchronized on the manager, so each session gets one of each. logoff does its
 * work once, guarded by _loggedOff under the logoff lock. It then stores history, notifies
 * listeners, cancels async helpers, leaves the MultiSessionManager and destroys the platform user
 * context, and unbinding from the HTTP session triggers it for a logged-on user.
 */
package com.ralnoro.apps.citation.model.user;

import com.ralnoro.apps.citation.model.iq.data2.olap.MetadataManager;
import com.ralnoro.apps.citation.model.iq.data2.olap.MetadataManagerInterface;
import com.ralnoro.apps.citation.model.pfs.LogHelper;
import com.ralnoro.apps.citation.model.report.IQUsageTracker;
import com.ralnoro.apps.citation.model.report.QueryConnectorManager;
import com.ralnoro.apps.citation.model.repository.adapter.PathHelper;
import com.ralnoro.apps.citation.model.repository.adapter.reporttemplate.TemplateManager;
import com.ralnoro.apps.citation.model.repository.adapter.reporttemplate.TemplateManagerInterface;
import com.ralnoro.apps.citation.model.rom2.geomap.GeomapInfoCache;
import com.ralnoro.apps.citation.model.scheduler.ScheduleManager;
import com.ralnoro.apps.citation.model.user.history.UserHistoryManager;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.progress.AsyncCancellableHelper;
import com.ralnoro.apps.citation.util.progress.ProgressInquiryInterface;
import com.ralnoro.apps.citation.util.progress.ProgressUpdateInterface;
import com.ralnoro.apps.citation.util.progress.Transactions;
import com.ralnoro.apps.citation.util.servlet.StubHttpSession;
import com.ralnoro.apps.citation.util.thread.Throttle;
import com.ralnoro.apps.citation.view.beans.reportmanagement.OpenReportManager;
import com.ralnoro.apps.citation.view.report.publish.ChannelCache;
import com.ralnoro.apps.citation.view.tbeans.html.adapters.ActionManagers;
import com.ralnoro.apps.citation.view.util.ThemeUtils;
import com.ralnoro.services.session.SessionContextInterface;
import com.ralnoro.services.user.UserContextInterface;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

/**
 * The state of one user's web session. An instance is kept as an attribute of its HTTP session;
 * it holds the logon (credential, platform session context), the user's preferences and history,
 * and the per-session managers, which are created the first time they are asked for.
 * Logging off tells every registered LogoffListenerInterface and removes the session from the
 * MultiSessionManager.
 */
public final class SessionScopeManager extends ScopeManager implements HttpSessionBindingListener {

    private static final String CLASS_DESCRIPTION = "SessionScopeManager";

    /**
     * Attribute name under which the manager sits in its HTTP session; getSessionScopeManager and
     * getSessionScopeManagerIfAlreadyExists both read it, so they always agree on the one manager.
     */
    private static final String KEY_ME = "citation_SessionScopeManager";

    /**
     * Count of managers made in this class loader, raised under the class lock in the constructor;
     * each new value becomes a session number, so the first manager gets 1.
     */
    private static int _numCreated = 0;

    /**
     * The one manager getUnitTestImpl builds on its first call and returns on every later call.
     */
    private static SessionScopeManager _unitTestImpl = null;

    /**
     * Unique per manager; it appears in toString and myScopeDescription and is the key
     * RemoteSessionRegistry uses.
     */
    private final int _sessionNum;
    /**
     * Taken when the manager is built, which is before any logon.
     */
    private final long _createTimeStamp = System.currentTimeMillis();
    /**
     * Stays 0 until noteLogonHasCompleted sets it.
     */
    private long _logonTimeStamp = 0;
    private final HttpSession _httpSession;

    /**
     * Null until a logon completes; getEffectiveName, getSessionContext and so getUserContext
     * return null while it is.
     */
    private CitationLogonCredential _logonCredential;
    /**
     * Null before logon; getLog, getJspLog and forgetCachedLogPriorities then fall back to the
     * session-less logs or do nothing.
     */
    private LogHelper _logHelper;
    private boolean _publicUser;
    /**
     * These flags are volatile because isLoggedOn, valueUnbound and toString read them without a
     * lock while logoff and noteLogonHasCompleted write them from other threads.
     */
    private volatile boolean _loggedOn;
    private volatile boolean _loggingOn;
    /**
     * Set once logoff begins its work, so a second logoff returns at once; noteLogonHasCompleted
     * clears it again.
     */
    private volatile boolean _loggedOff;
    private boolean _onShortTimeoutList;
    /** The user's last choice of applying graph properties to every graph of the section. */
    private boolean _applyPropertiesToAllGraphs = false;
    private String _idPendingForCookie;

    /**
     * Start from the JVM defaults; setLocale and setTimeZone ignore null, so neither field ever
     * becomes null.
     */
    private Locale _locale = Locale.getDefault();
    private TimeZone _timeZone = TimeZone.getDefault();
    /**
     * Its logoff lock serializes logoff, so only one thread can flip the flags and take the
     * listeners.
     */
    private final Locks _locks = new Locks();
    /**
     * Listeners in registration order without duplicates, guarded by locking the list itself;
     * logoff and doEmergencyMemoryReclamation copy it to an array so listeners run outside that
     * lock.
     */
    private final List _logoffListeners = new ArrayList();
    /**
     * AsyncCancellableHelper instances still to cancel at logoff, guarded by locking the set
     * itself.
     */
    private final Set _asyncCancellableHelpers = new HashSet();

    /**
     * Each manager field from here to _batchCreationThrottle that has a getter with a null check
     * is null until that synchronized getter first runs; the getter then keeps and returns one
     * instance for the session.
     */
    private Capabilities _capabilities;
    private WRSChallengeCallbackHandler _challengeHandler;
    private RemoteSessionManager _remoteSessionManager;
    private SessionReconnector _sessionReconnector;
    private UserHelper _userHelper;
    private PathHelper _pathHelper;
    private ScheduleManager _scheduleManager;
    private IQUsageTracker _iqUsageTracker;
    private QueryConnectorManager _queryConnectorManager;
    private Transactions _transactions;
    private ChannelCache _channelCache;
    private GeomapInfoCache _geomapInfoCache;
    private MetadataManagerInterface _olapMetadataManager;
    private ActionManagers _reportActionManagers;
    private TemplateManagerInterface _templateManager;
    /**
     * Made on demand with the credential held at that moment; setWorkRequest may replace it or set
     * it to null, and the next getWorkRequest then builds a fresh one.
     */
    private WorkRequest _workRequest;
    /**
     * noteLogonHasCompleted gives these three defaults when the user's stored values are not
     * loaded.
     */
    private UserPreferences _userPreferences;
    private UserHistory _userHistory;
    private ReportHistory _reportHistory;
    private UserBrowserHelper _userBrowserHelper;
    private OpenReportManager _openReportManager;
    private Throttle _batchCreationThrottle;

    // Objects that other parts keep here; each caller knows its own type.
    private Object _adapterFactoryHelper;
    private Object _commentManager;
    private Object _defaultReportStyleInfo;
    private Object _esriMapConfig;
    private Object _multiRepositoryMgr;
    private Object _multiRequestPageTracker;
    private Object _personalImageCache;
    private Object _rendererOutputHint;
    private Object _rendererStateForCleanup;
    private Object _reposRootsMgr;
    private Object _themeHolder;
    private Object _themeManager;
    private Object _webServiceAssocFileInfo;
    private Object _webServicesDownloadMgr;

    /**
     * A Boolean so that never set (null) differs from false; getEditPageCollapseData reads null as
     * false.
     */
    private Boolean _editPageCollapseData;
    private int _currentPage;
    private String _cachedPathToImages;
    private String _requestScheme;
    private String _webApplicationPath;
    private String _transactionRecoveryOverridePath;

    /**
     * Private: managers come only from getSessionScopeManager(HttpSession), which also stores them
     * in the session and registers them.
     */
    private SessionScopeManager(HttpSession httpSession) {
        _httpSession = httpSession;
        // Raising the counter under the class lock keeps two sessions created at the same time
        // from sharing a number.
        synchronized (SessionScopeManager.class) {
            _sessionNum = ++_numCreated;
        }
    }

    // ------------------------------------------------------------------ lookup

    /** The manager of the request's session, created (with the session) when there is none. */
    public static SessionScopeManager getSessionScopeManager(HttpServletRequest request) {
        // Looks the manager up by the request's HTTP session, so every request of that session
        // shares one manager.
        return getSessionScopeManager(toSession(request));
    }

    public static SessionScopeManager getSessionScopeManager(ServletRequest request) {
        // The cast is unchecked: a request that is not an HttpServletRequest throws
        // ClassCastException.
        return getSessionScopeManager((HttpServletRequest) request);
    }

    public static SessionScopeManager getSessionScopeManager(HttpSession httpSession) {
        // No session means no manager, so the caller gets null instead of a new one.
        if (httpSession == null) {
            return null;
        }
        // Locking the session object makes get-or-create atomic, so two concurrent first requests
        // on it cannot each build and register a manager.
        synchronized (httpSession) {
            SessionScopeManager rval = (SessionScopeManager) httpSession.getAttribute(KEY_ME);
            if (rval == null) {
                rval = new SessionScopeManager(httpSession);
                httpSession.setAttribute(KEY_ME, rval);
                // New managers start inactive; only noteLogonHasCompleted tells the
                // MultiSessionManager that the session is active.
                MultiSessionManager.instance().addInactiveSession(rval);
            }
            return rval;
        }
    }

    /** The manager of the request's session, or null when the request has no session or manager yet. */
    public static SessionScopeManager getSessionScopeManagerIfAlreadyExists(ServletRequest request) {
        // getSession(false) never creates a session, and the attribute is read without locking or
        // creating a manager, unlike getSessionScopeManager.
        HttpSession httpSession = ((HttpServletRequest) request).getSession(false);
        return httpSession == null ? null : (SessionScopeManager) httpSession.getAttribute(KEY_ME);
    }

    public static boolean isLoggedOn(ServletRequest request) {
        // A null request, a missing session or a missing manager all count as not logged on.
        SessionScopeManager ssm = request == null ? null : getSessionScopeManagerIfAlreadyExists(request);
        return ssm != null && ssm.isLoggedOn();
    }

    public static Capabilities getCapabilities(HttpServletRequest request) {
        // Creates the session, its manager and the Capabilities object when any of them is
        // missing.
        return getSessionScopeManager(request).getCapabilities();
    }

    /** A session of its own, with an in-memory HTTP session, for code that runs outside a request. */
    public static synchronized SessionScopeManager getUnitTestImpl() {
        // Built once: the method locks the class, and every later call returns this manager even
        // if the logon below failed.
        if (_unitTestImpl == null) {
            getLogWOSession(SessionScopeManager.class); // starts the platform services first, as the web application's start does
            StubHttpSession httpSession = new StubHttpSession();
            // Goes through the normal lookup, so the stub session holds this manager and the
            // MultiSessionManager knows it like any other.
            _unitTestImpl = getSessionScopeManager(httpSession);
            try { // logged on as the development user (devel.credential.* server properties)
                new CitationLogonManager(httpSession).logonUser(CitationLogonCredential.getDevelCredential());
            } catch (CitationLogonException e) {
                // A failed logon is only logged at ERROR; the manager is kept and still returned.
                getLogWOSession(SessionScopeManager.class).log(Log.ERROR, e);
            }
        }
        return _unitTestImpl;
    }

    // ------------------------------------------------------------------ logs

    public static Log getLogWOSession(Object loggingContext) {
        return LogHelper.getLogWOSession(loggingContext);
    }

    public static Log getJspLogWOSession(Object loggingContext) {
        return LogHelper.getJspLogWOSession(loggingContext);
    }

    /** The log of the request's session for the given context. */
    public static Log getLog(ServletRequest request, Object loggingContext) {
        return getSessionScopeManager(request).getLog(loggingContext);
    }

    public Log getLog(Object loggingContext) {
        // The helper is read into a local once so the null check and the call see the same object
        // even if another thread sets the field in between.
        LogHelper helper = _logHelper;
        return helper == null ? LogHelper.getLogWOSession(loggingContext) : helper.getLog(loggingContext);
    }

    /** Drops the log priorities that the session's logs cached, so that they log at the levels now set. */
    public void forgetCachedLogPriorities() {
        // LogChangeManager calls this on every active session after a level change, so logs
        // already handed out pick up the new level; before logon there is nothing to forget.
        LogHelper helper = _logHelper;
        if (helper != null) helper.forgetCachedPriorities();
    }

    public Log getJspLog(Object loggingContext) {
        LogHelper helper = _logHelper;
        return helper == null ? LogHelper.getJspLogWOSession(loggingContext) : helper.getJspLog(loggingContext);
    }

    // ------------------------------------------------------------------ logon and logoff

    /** Records a completed platform logon: the session becomes active. */
    public void noteLogonHasCompleted(CitationLogonCredential credential, LogHelper logHelper, Boolean isPublicUser) {
        // The credential must not be null, since the preferences check below calls it; a null
        // isPublicUser counts as false.
        _logonCredential = credential;
        _logHelper = logHelper;
        _publicUser = isPublicUser != null && isPublicUser.booleanValue();
        _logonTimeStamp = System.currentTimeMillis();
        // _loggedOff is cleared and _loggedOn set before capabilities and preferences are filled
        // in, so isLoggedOn is already true while those steps run.
        _loggedOff = false;
        _loggedOn = true;
        // RoleManager fills the session's lazily created Capabilities object, the same one
        // getCapabilities hands out later.
        new RoleManager(this).populateCapabilities(getCapabilities());
        // The user's stored preferences and histories, else the defaults (the metadata-write session, which
        // the store itself logs on with, always gets the defaults).
        if (credential.needsSpecialWRSAdminRights() || !UserHistoryManager.getInstance().load(this)) {
            // Reached when the credential needs special admin rights or load returned false, and
            // then all three values are replaced together; otherwise they stay as they are after
            // load.
            _userPreferences = UserPreferences.createDefault(this);
            _userHistory = UserHistory.createDefault(this);
            _reportHistory = ReportHistory.createDefault(this);
        }
        // Only from here on does the MultiSessionManager count the session as active.
        MultiSessionManager.instance().sessionIsActive(this);
    }

    public boolean isLoggedOn() {
        return _loggedOn;
    }

    public boolean isLoggingOn() {
        return _loggingOn;
    }

    public void setIsLoggingOn(boolean loggingOn) {
        _loggingOn = loggingOn;
    }

    public boolean isPublicUser() {
        return _publicUser;
    }

    public boolean isFromRemoteApplication() {
        return _logonCredential != null && _logonCredential.isFromRemote();
    }

    /**
     * Logs the session off: deferred while asynchronous tasks of this session still run (the last
     * one logs it off), otherwise the logoff listeners are told, the session leaves the
     * MultiSessionManager and the platform user context is destroyed.
     */
    public void logoff() {
        Object[] listeners;
        synchronized (_locks.getLogoffLock()) {
            // When AsyncTaskManager defers the logout this call does nothing now, and by the
            // method comment the last running task logs off later; a call after a completed logoff
            // returns at once because _loggedOff is set.
            if (_loggedOff || AsyncTaskManager.instance().initiateDeferredLogout(this)) {
                return;
            }
            // The flags flip and the listeners are taken while the lock is held, so exactly one
            // caller does the rest; clearing the list means a later logon starts with no old
            // listeners.
            _loggedOff = true;
            _loggedOn = false;
            _loggingOn = false;
            synchronized (_logoffListeners) {
                listeners = _logoffListeners.toArray();
                _logoffListeners.clear();
            }
        }
        // Everything below runs outside the logoff lock, so slow listeners or platform calls do
        // not hold it.
        Log log = getLog(this);
        UserHistoryManager.getInstance().store(this); // what changed since the last store, while the user can still write it
        for (int i = 0; i < listeners.length; i++) {
            // A failing listener is logged and the others still run; only RuntimeException is
            // caught, so an Error ends the logoff here.
            try {
                ((LogoffListenerInterface) listeners[i]).logoffInProcess(this);
            } catch (RuntimeException e) {
                log.log(Log.WARN, "logoff listener failed: ", listeners[i], e);
            }
        }
        Object[] helpers;
        // Copied and cleared under the set's lock so initiateCancel runs without it; helpers
        // registered after this point are not cancelled here.
        synchronized (_asyncCancellableHelpers) {
            helpers = _asyncCancellableHelpers.toArray();
            _asyncCancellableHelpers.clear();
        }
        for (int i = 0; i < helpers.length; i++) {
            ((AsyncCancellableHelper) helpers[i]).initiateCancel();
        }
        // The session leaves the MultiSessionManager before its platform user context is
        // destroyed.
        MultiSessionManager.instance().removeSession(this);
        UserContextInterface userContext = null;
        // getUserContext turns a RemoteException into IllegalStateException; that is logged at
        // DEBUG and the destroy is skipped, so logoff still finishes.
        try {
            userContext = getUserContext();
        } catch (RuntimeException e) {
            log.log(Log.DEBUG, "no user context at logoff: ", e);
        }
        if (userContext != null) {
            try {
                // Any failure here is only logged, so the log helper and the held values are still
                // released below.
                userContext.destroy();
            } catch (Exception e) {
                log.log(Log.WARN, "destroying the user context at logoff failed: ", e);
            }
        }
        if (_logHelper != null) {
            _logHelper.destroy();
        }
        // Inherited from ScopeManager; the two fields after it are set to null here as well.
        nullAllValues();
        // The reports were closed above; what the session held for them goes too, as in a new session.
        _openReportManager = null;
        _multiRequestPageTracker = null;
    }

    /** Logs off on a thread of its own, so the caller does not wait. */
    public void logoffInSeperateThread() {
        // A daemon thread, so a pending logoff does not keep the JVM alive; its name is "Logoff "
        // plus toString, e.g. "Logoff SessionScopeManager(# 7, logged on, " followed by the user's
        // effective name and ")".
        Thread t = new Thread(new Runnable() {
            public void run() {
                logoff();
            }
        }, "Logoff " + this);
        t.setDaemon(true);
        t.start();
    }

    public void registerForShutdown(LogoffListenerInterface listener) {
        // contains uses equals, so registering a listener twice keeps one entry and it is told of
        // logoff only once.
        synchronized (_logoffListeners) {
            if (!_logoffListeners.contains(listener)) {
                _logoffListeners.add(listener);
            }
        }
    }

    public void deregisterForShutdown(LogoffListenerInterface listener) {
        synchronized (_logoffListeners) {
            // Removing a listener that was never registered does nothing.
            _logoffListeners.remove(listener);
        }
    }

    /** Asks every logoff listener to give back memory, at the given urgency. */
    public void doEmergencyMemoryReclamation(int urgencyCode) {
        // Unlike logoff, the list is copied but not cleared, so the listeners stay registered for
        // the next reclamation and for logoff.
        Object[] listeners;
        synchronized (_logoffListeners) {
            listeners = _logoffListeners.toArray();
        }
        // No exception is caught here: a failing listener ends the loop and its exception reaches
        // the caller; the urgency code indexes LogoffListenerInterface.CODE_TO_STR, e.g. 1 for
        // "emergency".
        for (int i = 0; i < listeners.length; i++) {
            ((LogoffListenerInterface) listeners[i]).reclaimMemory(this, urgencyCode);
        }
    }

    public void registerAsyncCancellableHelper(boolean isRegister, AsyncCancellableHelper helper) {
        // True adds the helper and false removes it; logoff cancels whatever is still registered
        // when it runs.
        synchronized (_asyncCancellableHelpers) {
            if (isRegister) {
                _asyncCancellableHelpers.add(helper);
            } else {
                _asyncCancellableHelpers.remove(helper);
            }
        }
    }

    /** When the HTTP session ends (timeout or invalidation) the user is logged off. */
    public void valueBound(HttpSessionBindingEvent event) {
    }

    /**
     * Only a logged-on session is logged off when removed from its HTTP session; logoff's own
     * guard covers a second call.
     */
    public void valueUnbound(HttpSessionBindingEvent event) {
        if (_loggedOn) {
            logoff();
        }
    }

    // ------------------------------------------------------------------ identity

    public int getSessionNum() {
        // Numbers start at 1 and grow by one for each manager made.
        return _sessionNum;
    }

    public long getCreateTimeStamp() {
        return _createTimeStamp;
    }

    public long getLogonTimeStamp() {
        return _logonTimeStamp;
    }

    public HttpSession getHttpSession() {
        return _httpSession;
    }

    public CitationLogonCredential getLogonCredential() {
        return _logonCredential;
    }

    /**
     * Null before logon, since there is no credential yet.
     */
    public String getEffectiveName() {
        return _logonCredential == null ? null : _logonCredential.getEffectiveName();
    }

    public SessionContextInterface getSessionContext() {
        return _logonCredential == null ? null : _logonCredential.getSessionContext();
    }

    /** The platform user of the logon, or null when not logged on. */
    public UserContextInterface getUserContext() {
        // Null before logon; a RemoteException becomes IllegalStateException, which logoff catches
        // and SessionReconnector rethrows in its own form.
        SessionContextInterface ctx = getSessionContext();
        try {
            return ctx == null ? null : ctx.getUserContext();
        } catch (RemoteException e) {
            throw new IllegalStateException("the platform session of " + this + " cannot be reached", e);
        }
    }

    public void setIdPendingForCookie(String id) {
        _idPendingForCookie = id;
    }

    public boolean isOnMultiManagerShortTimeoutList() {
        return _onShortTimeoutList;
    }

    /**
     * Only stored here, for the MultiSessionManager's bookkeeping.
     */
    public void setOnMultiManagerShortTimeoutList(boolean onList) {
        _onShortTimeoutList = onList;
    }

    // ------------------------------------------------------------------ locale

    public Locale getLocale() {
        return _locale;
    }

    public void setLocale(Locale locale) {
        if (locale != null) {
            _locale = locale;
        }
    }

    public L10N getL10N() {
        // Looked up on each call from the current locale, so setLocale takes effect on the next
        // call.
        return L10N.getL10N(_locale);
    }

    public TimeZone getTimeZone() {
        return _timeZone;
    }

    public void setTimeZone(TimeZone timeZone) {
        if (timeZone != null) {
            _timeZone = timeZone;
        }
    }

    // ------------------------------------------------------------------ per-session managers

    public Locks getLocks() {
        return _locks;
    }

    /**
     * Like the other lazy getters below, it is synchronized on the manager so concurrent requests
     * of one session always get the same instance; noteLogonHasCompleted calls it too.
     */
    public synchronized Capabilities getCapabilities() {
        if (_capabilities == null) {
            _capabilities = new Capabilities(this);
        }
        return _capabilities;
    }

    public synchronized WRSChallengeCallbackHandler getChallengeHandler() {
        if (_challengeHandler == null) {
            _challengeHandler = new WRSChallengeCallbackHandler(this);
        }
        return _challengeHandler;
    }

    public synchronized RemoteSessionManager getRemoteSessionManager() {
        if (_remoteSessionManager == null) {
            _remoteSessionManager = new RemoteSessionManager(this);
        }
        return _remoteSessionManager;
    }

    public synchronized SessionReconnector getSessionReconnector() {
        if (_sessionReconnector == null) {
            _sessionReconnector = new SessionReconnector(this);
        }
        return _sessionReconnector;
    }

    public synchronized UserHelper getUserHelper() {
        if (_userHelper == null) {
            _userHelper = new UserHelper(this);
        }
        return _userHelper;
    }

    public synchronized PathHelper getPathHelper() {
        if (_pathHelper == null) {
            _pathHelper = new PathHelper(this);
        }
        return _pathHelper;
    }

    public synchronized ScheduleManager getScheduleManager() {
        if (_scheduleManager == null) {
            // Built through the factory method rather than a constructor, still once per session.
            _scheduleManager = ScheduleManager.createScheduleManager(this);
        }
        return _scheduleManager;
    }

    public synchronized IQUsageTracker getIQUsageTracker() {
        if (_iqUsageTracker == null) {
            _iqUsageTracker = new IQUsageTracker(this);
        }
        return _iqUsageTracker;
    }

    public synchronized QueryConnectorManager getQueryConnectorManager() {
        if (_queryConnectorManager == null) {
            _queryConnectorManager = new QueryConnectorManager(this);
        }
        return _queryConnectorManager;
    }

    /**
     * Private: callers reach the one Transactions object only through the two interface getters
     * below, so progress updates and inquiries share state.
     */
    private synchronized Transactions getTransactions() {
        if (_transactions == null) {
            _transactions = new Transactions(this);
        }
        return _transactions;
    }

    public ProgressUpdateInterface getProgressUpdateInterface() {
        return getTransactions();
    }

    public ProgressInquiryInterface getProgressInquiryInterface() {
        return getTransactions();
    }

    public synchronized ChannelCache getChannelCache() {
        if (_channelCache == null) {
            _channelCache = new ChannelCache(this);
        }
        return _channelCache;
    }

    public synchronized GeomapInfoCache getGeomapInfoCache() {
        if (_geomapInfoCache == null) {
            // Unlike most managers here, this cache, the OLAP metadata manager and the template
            // manager are built without a reference to the session.
            _geomapInfoCache = new GeomapInfoCache();
        }
        return _geomapInfoCache;
    }

    public synchronized MetadataManagerInterface getOLAPMetadataManager() {
        if (_olapMetadataManager == null) {
            _olapMetadataManager = new MetadataManager();
        }
        return _olapMetadataManager;
    }

    public synchronized ActionManagers getReportActionManagers() {
        if (_reportActionManagers == null) {
            _reportActionManagers = new ActionManagers(this);
        }
        return _reportActionManagers;
    }

    public synchronized TemplateManagerInterface getTemplateManager() {
        if (_templateManager == null) {
            _templateManager = new TemplateManager();
        }
        return _templateManager;
    }

    /** The current work request; a new one for this logon when there is none yet. */
    public synchronized WorkRequest getWorkRequest() {
        if (_workRequest == null) {
            // Keeps the credential held at creation; a work request made before logon therefore
            // has a null credential and stays until setWorkRequest replaces it.
            _workRequest = new WorkRequest(this, _logonCredential);
        }
        return _workRequest;
    }

    /**
     * Never creates one, for callers that only want to see whether a work request exists.
     */
    public synchronized WorkRequest getWorkRequestOrNull() {
        return _workRequest;
    }

    public synchronized void setWorkRequest(WorkRequest workRequest) {
        _workRequest = workRequest;
    }

    // ------------------------------------------------------------------ held values

    public boolean isApplyPropertiesToAllGraphs() { return _applyPropertiesToAllGraphs; }
    public void setApplyPropertiesToAllGraphs(boolean apply) { _applyPropertiesToAllGraphs = apply; }
    public UserPreferences getUserPreferences() { return _userPreferences; }
    public void setUserPreferences(UserPreferences v) { _userPreferences = v; }
    public UserHistory getUserHistory() { return _userHistory; }
    public void setUserHistory(UserHistory v) { _userHistory = v; }
    /** The session's report history; an empty one until the user's own is loaded (the repository's cache updates during the load tell it of changes). */
    public ReportHistory getReportHistory() {
        // Made lazily here, so this getter never returns null, unlike getUserPreferences and
        // getUserHistory before logon.
        if (_reportHistory == null) _reportHistory = ReportHistory.createDefault(this);
        return _reportHistory;
    }
    public void setReportHistory(ReportHistory v) { _reportHistory = v; }
    public void setUserBrowserHelper(UserBrowserHelper v) { _userBrowserHelper = v; }
    public OpenReportManager getOpenReportManager() { return _openReportManager; }
    public void setOpenReportManager(OpenReportManager v) { _openReportManager = v; }
    public Throttle getBatchCreationThrottle() { return _batchCreationThrottle; }
    public void setBatchCreationThrottle(Throttle v) { _batchCreationThrottle = v; }
    public Object getAdapterFactoryHelper() { return _adapterFactoryHelper; }
    public void setAdapterFactoryHelper(Object v) { _adapterFactoryHelper = v; }
    public Object getCommentManager() { return _commentManager; }
    public void setCommentManager(Object v) { _commentManager = v; }
    public Object getDefaultReportStyleInfo() { return _defaultReportStyleInfo; }
    public void setDefaultReportStyleInfo(Object v) { _defaultReportStyleInfo = v; }
    public Object getESRIMapConfig() { return _esriMapConfig; }
    public void setESRIMapConfig(Object v) { _esriMapConfig = v; }
    public Object getMultiRepositoryMgr() { return _multiRepositoryMgr; }
    public void setMultiRepositoryMgr(Object v) { _multiRepositoryMgr = v; }
    public Object getMultiRequestPageTracker() { return _multiRequestPageTracker; }
    public void setMultiRequestPageTracker(Object v) { _multiRequestPageTracker = v; }
    public Object getPersonalImageCache() { return _personalImageCache; }
    public void setPersonalImageCache(Object v) { _personalImageCache = v; }
    public Object getRendererOutputHint() { return _rendererOutputHint; }
    public void setRendererOutputHint(Object v) { _rendererOutputHint = v; }
    public Object getRendererStateForCleanup() { return _rendererStateForCleanup; }
    public void setRendererStateForCleanup(Object v) { _rendererStateForCleanup = v; }
    public Object getReposRootsMgr() { return _reposRootsMgr; }
    public void setReposRootsMgr(Object v) { _reposRootsMgr = v; }
    public Object getThemeHolder() { return _themeHolder; }
    public void setThemeHolder(Object v) { _themeHolder = v; }
    public Object getThemeManager() { return _themeManager; }
    public void setThemeManager(Object v) { _themeManager = v; }
    public Object getWebServiceAssocFileInfo() { return _webServiceAssocFileInfo; }
    public void setWebServiceAssocFileInfo(Object v) { _webServiceAssocFileInfo = v; }
    public Object getWebServicesDownloadMgr() { return _webServicesDownloadMgr; }
    public void setWebServicesDownloadMgr(Object v) { _webServicesDownloadMgr = v; }

    /** Whether the edit page's panes are collapsed; false until set. */
    public boolean getEditPageCollapseData() {
        return _editPageCollapseData != null && _editPageCollapseData.booleanValue();
    }

    public void setEditPageCollapseData(Boolean collapsed) { _editPageCollapseData = collapsed; }
    public int getCurrentPage() { return _currentPage; }
    public void setCurrentPage(int page) { _currentPage = page; }
    public String getWebApplicationPath() { return _webApplicationPath; }
    public void setWebApplicationPath(String v) { _webApplicationPath = v; }
    public String getTransactionRecoveryOverridePath() { return _transactionRecoveryOverridePath; }
    public void setTransactionRecoveryOverridePath(String v) { _transactionRecoveryOverridePath = v; }
    public String getRequestScheme() { return _requestScheme; }

    public void setRequestScheme(HttpServletRequest request) {
        // Taken from the request passed in; a later call with a request of another scheme
        // overwrites it.
        _requestScheme = request.getScheme();
    }

    /** The images folder of the web application, as the browser reaches it, kept from the logon request. */
    public String getCachedPathToImages() { return _cachedPathToImages; }

    public void setCachedPathToImages(HttpServletRequest request) {
        String imageDir = ThemeUtils.getImageDir(this);
        _cachedPathToImages = request.getScheme() + "://" + request.getServerName() + ":" + request.getServerPort()
                + request.getContextPath() + "/" + imageDir + (imageDir.endsWith("/") ? "" : "/");
    }

    // ------------------------------------------------------------------ ScopeManager

    protected int numMyClassCreated() {
        // The count of all managers made so far, not of live ones.
        return _numCreated;
    }

    protected String myClassDescription() {
        return CLASS_DESCRIPTION;
    }

    protected String myScopeDescription() {
        // E.g. "session #3" before logon, and after it "session #3 of " followed by the effective
        // name.
        return "session #" + _sessionNum + (_logonCredential == null ? "" : " of " + getEffectiveName());
    }

    protected boolean isSingleton() {
        // Each HTTP session has its own manager, so this scope is not a singleton.
        return false;
    }

    public String toString() {
        // E.g. "SessionScopeManager(# 3, not logged on)" before logon; after it the effective name
        // is appended after a comma.
        return CLASS_DESCRIPTION + "(# " + _sessionNum + ", " + (_loggedOn ? "logged on" : "not logged on")
                + (_logonCredential == null ? "" : ", " + getEffectiveName()) + ")";
    }
}
