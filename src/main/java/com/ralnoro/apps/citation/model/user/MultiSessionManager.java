package com.ralnoro.apps.citation.model.user;

import com.ralnoro.apps.citation.model.bursting.WRSBurstHelper;
import com.ralnoro.apps.citation.model.pfs.MetadataBootstrap;
import com.ralnoro.apps.citation.model.pfs.PFSFactory;
import com.ralnoro.apps.citation.model.report.MultiRequestPageTracker;
import com.ralnoro.apps.citation.model.repository.adapter.AdapterFactory;
import com.ralnoro.apps.citation.model.repository.adapter.RepositoryChangeData;
import com.ralnoro.apps.citation.model.repository.adapter.RepositoryChangeInterface;
import com.ralnoro.apps.citation.model.scheduler.ScheduleManager;
import com.ralnoro.apps.citation.model.user.history.UserHistoryManager;
import com.ralnoro.apps.citation.util.ByteArrayPoolManager;
import com.ralnoro.apps.citation.util.CachingIOStream;
import com.ralnoro.apps.citation.util.CancellableRunnable;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.apps.citation.util.Queue;
import com.ralnoro.apps.citation.util.Time;
import com.ralnoro.apps.citation.util.servlet.StubHttpSession;
import com.ralnoro.apps.citation.util.thread.ShutdownClientInterface;
import com.ralnoro.apps.citation.util.thread.ShutdownClientRegistry;
import com.ralnoro.apps.citation.util.thread.ThreadPool;
import com.ralnoro.report.render.optimizer.management.TableManager;
import com.ralnoro.services.session.SessionContextInterface;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 *
 * site-level management of multi-user issues.
 *
 */
public class MultiSessionManager implements RepositoryChangeInterface {

   /** cap on the number of active sessions; beyond it no further logon is allowed */
   private static final int MAX_ALLOWED_ACTIVE_SESSIONS = PropertyHelper.getPropertyAsInt("wrs.multiSessionManager.maxAllowedActiveSessions", 2000);
   /** max number of not-yet-logged-on sessions kept before stale ones are removed */
   private static final int MAX_ALLOWED_INACTIVE_SESSIONS = PropertyHelper.getPropertyAsInt("wrs.multiSessionManager.maxAllowedInactiveSessions", 30);
   /** how often the MonitorThread should wake up and do its thing. */
   private static final long MONITOR_SLEEP_MSEC = Math.max(60, PropertyHelper.getPropertyAsInt("wrs.multiSessionManager.sleepSec", 300)) * 1000L;		// secs to msecs

   /** how often we should check for inactive sessions on our "not-yet-logged-on" list.  defaults to 5 minutes */
   private static final long MONITOR_CHECK_INACTIVE_SESSION_MSEC = PropertyHelper.getPropertyAsInt("wrs.multiSessionManager.checkInactiveSessionSec", 300) * 1000L;
   /** how often we should call UserHistoryManager.store() for active sessions.  defaults to 10 minutes */
   private static final long MONITOR_PERSIST_USER_HISTORY_MSEC = PropertyHelper.getPropertyAsInt("wrs.multiSessionManager.checkPersistUserHistorySec", 600) * 1000L;
   /** how often we should check for excess reports.  defaults to 5 minutes */
   private static final long MONITOR_CHECK_EXCESS_REPORTS_MSEC = PropertyHelper.getPropertyAsInt("wrs.multiSessionManager.checkExcessReportsSec", 300) * 1000L;
   /** how often we should insert timer event also */
   private static final long MONITOR_INSERT_TIMER_EVENT_MSEC = PropertyHelper.getPropertyAsInt("wrs.multiSessionManager.insertTimerEventSec", 300) * 1000L;

   /** timeout for users who return to portal without an explicit logoff (defaults to 5 minutes) */
   private static final long RETURNED_PORTAL_USER_TIMEOUT_MSEC = Math.max(1, PropertyHelper.getPropertyAsInt("wrs.multiSessionManager.returnedPortalUserTimeoutMin", 5)) * 60 * 1000;
   /** if true, automatically logoff portal users who return to portal without an explicit logoff. */
   private static final boolean RETURNED_PORTAL_USER_IMMEDIATE_TERMINATION = PropertyHelper.getPropertyAsBool("wrs.multiSessionManager.returnedPortalUserImmediateTermination", true);
   private static final int RETURNED_PORTAL_USER_IMMEDIATE_TERMINATION_ASYNC_TASK_DELAY_MSEC = PropertyHelper.getPropertyAsInt("wrs.multiSessionManager.returnedPortalUserImmediateTerminationAsyncTaskDelayMsec", 3000);

   private static final int SCHEDULER_MAINT_FREQUENCY_HOURS = PropertyHelper.getPropertyAsInt("wrs.multiSessionManager.schedulerMaintenanceFrequencyHours", 24);
   /** This is the hour-of-day target around which we will schedule our scheduler maintenance tasks. (relative to server's local time). */
   private static final int SCHEDULER_MAINT_HOUR_OF_DAY_TARGET = PropertyHelper.getPropertyAsInt("wrs.multiSessionManager.schedulerMaintenanceHourOfDayTarget", 22);
   private static final int SCHEDULER_MAINT_DELAY_OVERRIDE_MINUTES = PropertyHelper.getPropertyAsInt("wrs.multiSessionManager.schedulerMaintenanceDelayMinutesOverride", -1);
   private static final int MULTI_REQUEST_PAGE_TRACKER_MAINT_FREQUENCY_MINUTES = PropertyHelper.getPropertyAsInt("wrs.multiSessionManager.multiRequestPageTrackerMaintenanceFrequencyMinutes", 2);

   /** how often we should log "this" at info-level, based on frequency of event-type occurrence */
   private static final int INFO_COUNT_FREQUENCY = PropertyHelper.getPropertyAsInt("wrs.multiSessionManager.infoCountFrequency", 50);
   /** how often we should log "this" at info-level, based on time elapsed since last info-level report */
   private static final long INFO_TIME_FREQUENCY = PropertyHelper.getPropertyAsInt("wrs.multiSessionManager.infoFrequencySec", 600) * 1000;

   /** If > 0, this is how often I will run the user service's cleansing method.  This should only be used in a dev situation to isolate memory leaks */
   private static final int USER_SERVICE_CLEANER_FREQUENCY_MINUTES = PropertyHelper.getPropertyAsInt("wrs.multiSessionManager.userServiceCleanerFrequencyMinutes", 0);				// 0 = disabled

   public static final boolean MULTI_SESSION_EVENTS_ALLOWED = PropertyHelper.getPropertyAsBool("wrs.multiSessionManager.multiSessionEventsAllowed", true);
   private static long MULTI_SESSION_EVENT_DELAY_MSEC = PropertyHelper.getPropertyAsInt("wrs.multiSessionManager.multiSessionEventDelaySec", 60) * 1000;	//60 seconds default
   private static boolean LOG_EVENT_AS_WARN = PropertyHelper.getPropertyAsBool("wrs.multiSessionManager.logEventAsWarn", false);
   private static int EVENT_LOG_LEVEL = LOG_EVENT_AS_WARN ? Log.WARN : Log.INFO;
   private static boolean LOG_REMOVE_STALE_AS_WARN = PropertyHelper.getPropertyAsBool("wrs.multiSessionManager.logRemoveStaleAsWarn", false);
   private static final int REMOVE_STALE_SESSIONS_LOG_LEVEL = LOG_REMOVE_STALE_AS_WARN ? Log.WARN : Log.INFO;

   private static final long MINUTE = 60 * 1000;
   private static final long MINUTES_15 = 15 * MINUTE;
   private static final long HOUR = 60 * MINUTE;
   private static final long HOURS_24 = 24 * HOUR;

   /** the one MultiSessionManager you need */
   private static MultiSessionManager __instance = new MultiSessionManager();

   /** HashSet of Sessions that are Not yet logged on */
   private Set _notLoggedOnSessions = Collections.synchronizedSet(new LinkedHashSet());
   /** Instances of SessionScopeManager w/ active logoff in place.. NOT to be included in _activeSessions */
   private Set _loggingOffSessions = Collections.synchronizedSet(new HashSet());

   /** HashSet of logged on sessions (SessionScopeManager instances) */
   private Set _activeSessions = Collections.synchronizedSet(new LinkedHashSet(63));
   /** Set of singleton objects wanting repository change events */
   private Set _singletonsWantingEvents = Collections.synchronizedSet(new HashSet(4));

   /** is used for metadata repository writes.  Keep in mind this must be logged on with a user that is allowed to be an admin to the metadata server. */
   private SessionScopeManager _metadataSession;
   /** this prohibits multiple attempts to create the above session.. we only try once */
   private boolean _haveAttemptedMetadataSession;
   private Object _metadataSessionAttemptLock = new Object();


   /** the number of sessions created .. used for stats monitoring (updated during sessionIsActive() events) */
   private int _lifetimeSessions;
   /** max number of active sessions ever seen (used for stats monitoring - updated during sessionIsActive() events) */
   private int _maxNumSessions;
      /** just for logging purposes.  Tracks how many single calls to logThis we've made,
    * and periodically logs "this" at info level
    */
   private int _numLogsUntilThisAtInfo = 1; 								// follow the first with an INFO event
   private long _timeLastThisAtInfo = 0; 								// will be reset ASAP


   /** this thread is used for general monitor thread tasks that require occasional checking/wakeup. */
   private MonitorThread _monitorThread;
   /** this thread batches repository change events and hands them to listening singletons and the other active sessions.
    */
   private MultiSessionEventManagerThread _multiSessionEventManagerThread;
   /** this monitor kills users that have returned to portal, but havent explicitly logged off.  They'll get killed after the designated timeout. */
   private PortalUsersMonitor _portalUsersMonitor;
   /** logic and data for OOME handling */
   private MemReclaimer _memReclaimer = new MemReclaimer();

   private Timer _timer;

   private boolean _shuttingDown = false;



   /** just for logging.  will contain stuff reported during stats dump */
   private Log _statsLog;

   /** this is the lazily created log used by this manager */
   private Log _log;

   // user name of the metadata write session, for logging
   private String _metadataSessionUserName;
   // time of the last removal of old not-logged-on sessions done by enforceMaxInactiveSessions()
   private long _lastEnforceMaxInactiveSessionsChange;

   /**
    * private to ensure singleton access through instance()
    */
   private MultiSessionManager() {
      super();
      _monitorThread = new MonitorThread();
      _monitorThread.start();
      _multiSessionEventManagerThread = new MultiSessionEventManagerThread();
      _multiSessionEventManagerThread.start();
      addSchedulerMaintenanceTask();
      addMultiRequestPageTrackerMaintenanceTask();
      addUserServiceCleanerTask();
   }


   /**
    * we want all logs to be made against the same log, so it will be lazy-constructed without a session.
    */
   private Log getLog() {
      if ( _log == null) {
         _log = SessionScopeManager.getLogWOSession(this);
      }
      return _log;
   }


   private Log getLog(SessionScopeManager scb) {
      return scb.getLog(this);
   }

   private Log getStatsLog() {
      if ( _statsLog == null) {
         _statsLog = SessionScopeManager.getLogWOSession(getClass().getName() + ".StatsLog");
      }
      return _statsLog;
   }

   public static MultiSessionManager instance() {
      return __instance;
   }

   /**
    * Simply indicates whether or not we can proceed with another logon.  Determination made based on shutdown state and the active session cap.
    */
   public boolean isAnotherLogonAllowed(){
      boolean rval = !_shuttingDown && (_activeSessions.size() < MAX_ALLOWED_ACTIVE_SESSIONS);
      if ( !rval ) {
         logThisSuitably(true);
      }
      return rval;
   }



   /**
    * Checks to see if there is more than a single session logged on under the same name, and destroys any duplicates found.
    * this does not take into account multiple sessions logged on with same ID but different passwords.. ie: different users with
    * same name.
    */
   public void destroyDuplicateLogons(SessionScopeManager scb) {
      String srcName = scb.getLogonCredential().getEffectiveName();
      List duplicates = null;
      synchronized ( _activeSessions) {
         Iterator iter = _activeSessions.iterator();
         while (iter.hasNext()) {
            SessionScopeManager newSession = (SessionScopeManager)iter.next();
            // The session passed in is never treated as its own duplicate; matching is by
            // effective name only.
            if ( (newSession != scb) && srcName.equals(newSession.getLogonCredential().getEffectiveName())) {
               // we only keep "duplicate" support list if we find one
               if ( duplicates == null) {
                  duplicates = new ArrayList(2);
               }
               duplicates.add(newSession);
            }
         }
      }
      // this logic does NOT get executed if no duplicates were found
      if ( duplicates != null) {
         getLog(scb).log(Log.ERROR, getL10N(scb).getString("wrs.util.destroyingDuplicateLogons.txt"), duplicates);
         Iterator iter = duplicates.iterator();
         // Duplicates are logged off on their own threads after the lock is released, so the
         // active set is not held while they finish.
         while (iter.hasNext()) {
            ((SessionScopeManager)iter.next()).logoffInSeperateThread();
         }
      }
   }

   private L10N getL10N(SessionScopeManager scb) {
      return scb.getL10N();

   }



   /**
    * set of session instances have not yet logged on (but have requests into portal)
    */
   void addInactiveSession(SessionScopeManager scb) {
      _notLoggedOnSessions.add(scb);
      getLog().log(Log.DEBUG, "added INACTIVE session: ", scb);
      enforceMaxInactiveSessions();
   }

   /**
    *  events originating from SessionScopeManager to inform us that it has logged on and should be considered active.
    */
   void sessionIsActive(SessionScopeManager newSession) {
      boolean found;
      // A session may be moved here from either waiting set; whether it was found does not change
      // that it becomes active and is counted.
      found = _notLoggedOnSessions.remove(newSession);
      found |= _loggingOffSessions.remove(newSession);
      synchronized ( _activeSessions) {
         _activeSessions.add(newSession);
         _lifetimeSessions++;											// used for stats
         // Counts and peak size are updated under the set lock so the size read matches the add
         // just made.
         _maxNumSessions = Math.max(_maxNumSessions, _activeSessions.size());
      }
      getLog().log(Log.INFO, "Added active session: ", newSession);
      logThisSuitably(false);
   }

   /**
    * event originating from SessionScopeManager to inform us that it has logged off, and should be removed from our active collection.
    */
   void removeSession(SessionScopeManager cb) {
      boolean removed = false;
      removed |= _notLoggedOnSessions.remove(cb);
      removed |= _loggingOffSessions.remove(cb);
      removed |= _activeSessions.remove(cb);

      if (removed) {
         Log l = getLog();
         if (l.willLog(Log.INFO)) {
            StringBuffer sb = new StringBuffer(200);
            sb.append("Removed: ").append(cb);
            if (cb.getLogonTimeStamp() > 0) {
               sb.append(" (").append((now() - cb.getLogonTimeStamp()) / 1000).append(" sec)");
            }
            l.log(Log.INFO, sb);
         }
         logThisSuitably(false);
      }

   }

   /**
    * drop our references to all sessions
    */
   void clear() {
      _notLoggedOnSessions.clear();
      _loggingOffSessions.clear();
      _activeSessions.clear();
   }

   public void shutdown() {
      try {
         // Logs the metadata session on before the shutdown flag is set, so it is excluded from
         // the logoff loop below and logged off last.
         getSessionForMetadataWrite();		// force sessionForMetadataWrite to exist if it never did before
      } catch (CitationLogonException e) {
         // ignore
      }
      _shuttingDown = true;
      if (_activeSessions != null && !_activeSessions.isEmpty()) {
         // A copied array is taken under lock so logoffs, which remove from the set, do not
         // disturb the iteration.
         SessionScopeManager[] active = getActiveSessions();			// use this rather than via iterator, because iterator is unsafe and its copy isnt guaranteed
         for (int n = 0; n < active.length; n++) {
            try {
               // The metadata session is skipped here and logged off separately after all user
               // sessions.
               if (active[n] != _metadataSession) {
                  active[n].logoff();
               }
            } catch (RuntimeException e) {
               // do we care?
            }
         }
      }

      if (_metadataSession != null) {
         SessionScopeManager md = _metadataSession;
         _metadataSession = null;
         try {
            md.logoff();
         } catch (RuntimeException e) {
            // it's out of here now... do we care? no
         }
      }
      clear();
   }


   /**
    * @return Returns a SessionScopeManager instance for all sessions "known" to be logged on.
    */
   public SessionScopeManager[] getActiveSessions() {
      SessionScopeManager[] rval;
      synchronized ( _activeSessions) {
         rval = (SessionScopeManager[])_activeSessions.toArray(new SessionScopeManager[_activeSessions.size()]);
      }
      return rval;
   }


   public SessionScopeManager getActiveSession(Integer sessionId) {
      if ( sessionId == null) {
         return null;
      }
      int sessionNum = sessionId.intValue();
      SessionScopeManager rval = null;
      synchronized ( _activeSessions) {
         Iterator sessions = _activeSessions.iterator();
         for (; sessions.hasNext();) {
            SessionScopeManager session = (SessionScopeManager)sessions.next();
            if ( sessionNum == session.getSessionNum()) {
               rval = session;
               break;
            }
         }
         return rval;
      }
   }


   public SessionScopeManager getActiveSession(SessionContextInterface sessionContext) {
      if ( sessionContext == null) {
         return null;
      }
      SessionScopeManager rval = null;
      synchronized ( _activeSessions) {
         Iterator sessions = _activeSessions.iterator();
         for (; sessions.hasNext();) {
            SessionScopeManager session = (SessionScopeManager)sessions.next();
            if ( sessionContext.equals(session.getSessionContext())) {
               rval = session;
               break;
            }
         }
         return rval;
      }
   }

   public boolean userIsActive(String effectiveUserId){
      boolean rval = false;
      synchronized (_activeSessions) {
         Iterator iter = _activeSessions.iterator();
         while (iter.hasNext()) {
            SessionScopeManager session = (SessionScopeManager)iter.next();
            if ( session.getUserHelper().userIdMatches(effectiveUserId)) {
               rval = true;
               break;
            }
         }
         return rval;
      }

   }


   /**
    * @return returns a string that can be used for logging who is doing metadata writes.
    */
   public String getSessionForMetadataWriteUserName() {
      if ( _metadataSessionUserName == null) {
         try {
            getSessionForMetadataWrite();
         } catch (Exception e) {
         }
      }
      return _metadataSessionUserName;
   }


   /**
    * @return Returns a logged on session for metadata repository writes.
    */
   public SessionScopeManager getSessionForMetadataWrite() throws CitationLogonException {
      synchronized ( _metadataSessionAttemptLock) {
         if ( _metadataSession == null) {
            L10N l10n = L10N.getL10N((Locale)null);
            MetadataBootstrap bootstrapData = MetadataBootstrap.getInstance();
            CitationLogonCredential credential = new CitationLogonCredential(
                  bootstrapData.getAdminUserId(), bootstrapData.getAdminPassword(), bootstrapData.getAuthenticationDomain());
            _metadataSessionUserName = CommonUtils.nonNull(bootstrapData.getAdminUserId());

            try {

               // first make sure we're not just looping silly
               if (_haveAttemptedMetadataSession) {
                  throw new CitationLogonException(CitationLogonException.AUTHENTICATION_ERROR, credential);
               }
               _haveAttemptedMetadataSession = true;

               // next, deal with bad past intitialization from the MetadataBootstrap
               if (bootstrapData.isAdminValuesConfigError()) {
                  throw new CitationLogonException(CitationLogonException.AUTHENTICATION_ERROR, credential);
               }

               // next, try the actual logon
               StubHttpSession httpSession = new StubHttpSession();
               getLog().log(Log.INFO, "Attempting logon of special metadata user (", credential, ")");
               credential.setAllowSasEncryptedPw(true);
               credential.setNeedsSpecialWRSAdminRights(true);
               credential.setSuppressAutoReposFolderCheck(true);
               CitationLogonManager logonManager = new CitationLogonManager(httpSession);
               logonManager.logonUser(credential);
               _metadataSession = SessionScopeManager.getSessionScopeManager(httpSession);

               // now give this admin sesson all rights it needs
               try {
                  _metadataSession.getSessionContext().setTimeoutDisabled(true);
                  _metadataSession.getUserContext().enableLocalAdminMode(credential.getDomain());
               } catch (Exception e) {
                  // something horrible happened
                  getLog().log(Log.WARN, e);
               }
               // The -1 capability mask is passed as is to give this session every capability it
               // offers.
               _metadataSession.getCapabilities().addCapabilities(-1L);
               try {
                  AdapterFactory.getRepository(_metadataSession).ensureRequiredDirsExist();
               } catch (Exception e) {
                  // ignore
               }

               if (_metadataSession != null) {
                  // this makes sure the session doesnt look like its available for personal use.
                  _activeSessions.remove(_metadataSession);
               }

            } catch (CitationLogonException e) {
               String msg = l10n.processFormat("wrs.util.specialMetadataUserLogonFailed.fmt.txt", credential);
               getLog().log(Log.ERROR, msg, e);
               // Callers always see code 1; any other code is wrapped with the original as cause.
               if (e.getCode() == CitationLogonException.AUTHENTICATION_ERROR) {
                  throw e;
               } else {
                  throw new CitationLogonException(CitationLogonException.AUTHENTICATION_ERROR, credential, e);
               }
            }
         }
      }
      return _metadataSession;
   }

   /**
    * this makes it so we create a new user session next time somebody needs a session for metdata write.
    */
   public void resetSessionForMetadataWrite() throws CitationLogonException {
      synchronized ( _metadataSessionAttemptLock) {
         _haveAttemptedMetadataSession = false;
         try {
            if (_metadataSession != null) {
               SessionScopeManager x = _metadataSession;
               _metadataSession = null;
               x.logoff();
            }
         } catch (Exception e) {
            getLog().log(Log.INFO, "IGNORING Unexpected problem logging shared admin account off.", e);
         }
         getSessionForMetadataWrite();
         // After a reset the new session's context is handed to TableManager; if the relogon
         // throws, this is skipped and the exception reaches the caller.
         TableManager.setSessionContext(_metadataSession.getSessionContext());
      }
   }


   /**
    * tells us when a session is leaving the portal.  This could be for satisfactory reasons, like a return-to-portal request.
    * Alternatively, it could be because the user has just "left portal" ie: clicked the "logoff" button or explicitly logged off some other way.
    */
   public void sessionReturnsToPortal(SessionScopeManager session) {
      // Created on first use; a second thread here can race and make two monitors.
      if ( _portalUsersMonitor == null) {
         _portalUsersMonitor = new PortalUsersMonitor();
      }
      _portalUsersMonitor.sessionReturnsToPortal(session);
   }

   /**
    * because we have a monitor that is adding and removing users from a timeout list, we need a way to reactivate the session clock.
    * This method will drop the passed in session from this "short duration" timeout scenario, and restore the session's normal timeout rules.
    */
   public void reactivateSessionFromShortTimeoutList(SessionScopeManager session) {
      session.setOnMultiManagerShortTimeoutList(false);
      if ( _portalUsersMonitor == null) {
         return;
      }
      _portalUsersMonitor.reactivateSessionFromShortTimeoutList(session);
   }


   public void updateCache(RepositoryChangeData change) {
      _multiSessionEventManagerThread.updateCache(change);
   }

   public void noticeTimeEvent(RepositoryChangeData event) {
      _multiSessionEventManagerThread.noticeTimeEvent(event);
   }

   /**
    * stale sessions are pulled out of the not-yet-logged-on collection inside the sync block,
    * and logged off outside of it so other logons and logoffs aren't held up.
    */
   private void enforceMaxInactiveSessions() {
      List staleSessions = null;
      synchronized (_notLoggedOnSessions) {
         int numToRemove = _notLoggedOnSessions.size() - MAX_ALLOWED_INACTIVE_SESSIONS;
         // Removal only kicks in when more than 10 over the cap, and at most once per 30 seconds;
         // e.g. with a cap of 30, 41 not-logged-on sessions is the first count that triggers it,
         // and 40 never does.
         if (numToRemove > 10 && now() > _lastEnforceMaxInactiveSessionsChange + 30000) {
            // too many, pull out the oldest sessions that are at least 20 seconds old
            long youngestToAccept = now() - 20000;    // 20 seconds
            _lastEnforceMaxInactiveSessionsChange = now();
            staleSessions = new ArrayList(numToRemove);
            Iterator iter = _notLoggedOnSessions.iterator();
            // The counter advances for every session visited, not only removed ones, so at most
            // numToRemove of the oldest entries are examined; the LinkedHashSet keeps insertion
            // order, so the oldest come first and young ones among them are kept.
            for (int removed = 0; removed < numToRemove && iter.hasNext(); removed++) {
               SessionScopeManager session = (SessionScopeManager)iter.next();
               if (session.getCreateTimeStamp() < youngestToAccept) {
                  staleSessions.add(session);
                  iter.remove();
               }
            }
         }
      }
      removeIfStale(staleSessions);
   }



   private void removeIfStale(Collection staleSessions) {
      if (staleSessions != null && staleSessions.size() > 0) {
         Log log = getLog();
         log.log(REMOVE_STALE_SESSIONS_LOG_LEVEL, "Removing ", log.toString(staleSessions.size()), " stale sessions.");
         // Stale sessions are marked as logging off before the checks below so sessionIsActive,
         // which removes from this set, can race with the decision without the session being
         // counted as both.
         _loggingOffSessions.addAll(staleSessions);
         // now do logoffs but only where session is not confirmed as active (gets tight here)
         Iterator iter = staleSessions.iterator();
         while (iter.hasNext()) {
            SessionScopeManager session = (SessionScopeManager)iter.next();
            // lock the session so its logon state can't change while we decide
            synchronized (session) {
               // A session that started or finished logon after being picked is left running and
               // only taken back off the logging-off set.
               if (session.isLoggingOn() || session.isLoggedOn()) {
                  _loggingOffSessions.remove(session);
               } else {
                  // this session really does need to be logged off, because it is no longer in any limbo, and because we've marked it as logging off.
                  session.logoff();
               }
            }
         }
      }
   }

   public void memDebugRemoveAllInactiveSessions() {
      int numRemoved = 0;
      final int SLEEP_SEC = 5;
      try {
         List sessionsToRemove = null;
         synchronized (_notLoggedOnSessions) {
            if (!_notLoggedOnSessions.isEmpty()) {
               sessionsToRemove = new ArrayList(_notLoggedOnSessions.size());
               sessionsToRemove.addAll(_notLoggedOnSessions);
               _notLoggedOnSessions.clear();
            }
         }
         if (sessionsToRemove != null) {
            Iterator iter = sessionsToRemove.iterator();
            while (iter.hasNext()) {
               SessionScopeManager session = (SessionScopeManager)iter.next();
               session.logoff();
               numRemoved++;
            }
         }
         if (numRemoved == 0) {
            String msg = "MEM DEBUG: NO 'inactive' SESSIONS needed to be removed.";
            SessionScopeManager.getLogWOSession(this).log(Log.WARN, msg);
         } else {
            String msg = "MEM DEBUG: Removed (" + numRemoved + ") 'inactive' sessions.  Will sleep (" + SLEEP_SEC + ") seconds for purge.";
            SessionScopeManager.getLogWOSession(this).log(Log.WARN, msg);
            try {
               Thread.sleep(SLEEP_SEC * 1000);           // pause to let gc get the jump
            } catch (InterruptedException e) {
               // do nothing
            }
         }
      } catch (RuntimeException e) {
         // empty
      }
   }

   //// low rent statistics //////////////////////////////////////////////////////////////////
   int getNumActiveSessions() {
      return _activeSessions.size();
   }
   int getLifetimeSessions() {
      return _lifetimeSessions;
   }
   int getMaxNumSessions() {
      return _maxNumSessions;
   }
   int getNotLoggedOnSessions() {
      return _notLoggedOnSessions.size() + _loggingOffSessions.size();
   }
   ////////////////////////////////////////////////////////////////////////////////////////////


   public String toString() {
      StringBuffer rval = new StringBuffer(1000);
      mySessionStats(rval);
      rval.append('\n').append(ByteArrayPoolManager.instance());
      rval.append('\n');
      CachingIOStream.appendTrackingData(rval);
      return rval.toString();
   }

   private void mySessionStats(StringBuffer buf) {
      buf.append("Sessions: cur active/cur inactive/max active/lifetime active ");
      buf.append(getNumActiveSessions()).append('/').append(getNotLoggedOnSessions()).append('/').append(getMaxNumSessions()).append('/').append(getLifetimeSessions());
   }

   private void logThisSuitably(boolean force) {
      Log statsLog = getStatsLog();
      // Nothing is built or counted when the stats log is below info, so the countdown only runs
      // while info logging is on.
      if (!statsLog.willLog(Log.INFO)) {
         return;
      }
      // The countdown is decremented only when the short-circuit reaches it; a forced log or the
      // time check still resets both the counter and the timestamp.
      if (force || ((--_numLogsUntilThisAtInfo <= 0) || now() > _timeLastThisAtInfo + INFO_TIME_FREQUENCY)) {
         // means that we're at an interval when we want to be logging at the info level.
         _numLogsUntilThisAtInfo = INFO_COUNT_FREQUENCY;
         _timeLastThisAtInfo = now();
         statsLog.log(Log.INFO, this, "\n\t--current-- sessions:", _activeSessions, "\n");
      }
      // otherwise log "this" at debug level; the count and time checks above eventually bubble it up to info
      else {
         statsLog.log(Log.DEBUG, this);
      }
   }


   private long now() {
      return System.currentTimeMillis();
   }

   public void doEmergencyMemoryReclamation(int urgencyCode, OutOfMemoryError optionalOOME) {
      _memReclaimer.doEmergencyMemoryReclamation(urgencyCode, optionalOOME);
   }



   /**
    * singletons can register to hear about repository changes (RepositoryChangeData).
    * the events are delivered from the multi-session event thread, before the active sessions get them.
    */
   public void addSingletonEventListener(RepositoryChangeInterface listener) {
      _singletonsWantingEvents.add(listener);
   }

   public boolean removeSingletonEventListener(RepositoryChangeInterface listener) {
      return _singletonsWantingEvents.remove(listener);
   }

   /**
    * there's one timer per session manager - allocate more if you have same-class items that need mutual exclusivity
    */
   public synchronized Timer getTimer() {
      if ( _timer == null) {
         // A daemon timer does not keep the JVM alive for its pending tasks.
         _timer = new Timer(true);					// <-- the true lets our application exit while it's running.
      }
      return _timer;
   }

   private void addSchedulerMaintenanceTask() {
      // Frequency in msec; the default 24 hours is 86400000.
      long frequencyMsec = 3600000 * SCHEDULER_MAINT_FREQUENCY_HOURS;
      long delayMsec;
      if ( SCHEDULER_MAINT_DELAY_OVERRIDE_MINUTES >= 0) {
         // A non-negative override replaces the hour-of-day target; 0 means run right away, and
         // the -1 default selects the target calculation.
         delayMsec = 60000 * SCHEDULER_MAINT_DELAY_OVERRIDE_MINUTES;
      } else {
         delayMsec = calcDelayUntilTarget(SCHEDULER_MAINT_HOUR_OF_DAY_TARGET);
      }
      getTimer().scheduleAtFixedRate(new SchedulerMaintenance(), delayMsec, frequencyMsec);
   }

   private void addMultiRequestPageTrackerMaintenanceTask() {
      long frequencyMsec = 60000 * MULTI_REQUEST_PAGE_TRACKER_MAINT_FREQUENCY_MINUTES;
      // Zero or a negative minute setting disables the tracker task instead of scheduling a zero
      // or negative period, which Timer would reject.
      if (frequencyMsec > 0) {
         getTimer().schedule(new MultiRequestPageTrackerMaint(), frequencyMsec, frequencyMsec);
      } else {
         getLog().log(Log.WARN, "** MAINTENANCE of MultiRequestPageTracker is DISABLED **");
      }
   }

   /**
    * For memory debugging only: periodically queries the user service's summary data.
    */
   private void addUserServiceCleanerTask() {
      if ( USER_SERVICE_CLEANER_FREQUENCY_MINUTES > 0) {
         getLog().log(Log.WARN, "**\n** MEMORY DEBUGGING\n** Activating user session cleanser every (" + USER_SERVICE_CLEANER_FREQUENCY_MINUTES + ") MINUTES\n**");
         long frequencyMsec = 60000 * USER_SERVICE_CLEANER_FREQUENCY_MINUTES;
         TimerTask cleaner = new TimerTask() {
            public void run() {
               try {
                  if (PFSFactory.isPfsInitialized()) {
                     PFSFactory.getHelper().getUserService().getSummaryData(false);
                  }
               } catch (Exception e) {
                  getLog().log(Log.WARN, e);
               }
            }
         };
         getTimer().schedule(cleaner, frequencyMsec, frequencyMsec);
      }
   }

   private long calcDelayUntilTarget(int targetHour) {
      long now = CommonUtils.now();
      Calendar cal = Calendar.getInstance();
      cal.setTimeInMillis(now);
      cal.set(Calendar.HOUR_OF_DAY, targetHour);
      cal.set(Calendar.MINUTE, 0);
      cal.set(Calendar.SECOND, 0);
      long targetTime = cal.getTimeInMillis();
      Log log = getLog();
      long delay;
      // Adds whole days until the delay is non-negative, so a target hour already passed today
      // moves to tomorrow; e.g. target 22:00 at 23:30 gives -1.5 h, then 22.5 h.
      for (delay = targetTime - now; delay < 0; delay += HOURS_24) {
         ;
      }
      // random offset of up to 15 minutes
      long randOffset = (long)(Math.random() * MINUTES_15);
      delay += randOffset;

      if (log.willLog(Log.INFO)) {
         log.log(Log.INFO, "Maintenance scheduled for approximately: (", new Date(now + delay), "), msec delay " + delay);
      }
      return delay;
   }

   /**
    * expecting this to be executed when some kind of "scheduler maintenance" task has expired
    */
   class SchedulerMaintenance extends TimerTask {
      private boolean _shouldRunInCurrentThread = false;
      public void run() {
         boolean shouldRunNow;
         synchronized (this) {
            // the timer's call hands this task off to the thread pool; the pool's call then does the actual maintenance.
            shouldRunNow = _shouldRunInCurrentThread;
            _shouldRunInCurrentThread = !_shouldRunInCurrentThread;
         }
         if ( shouldRunNow) {
            doTheMaintenanceNow();
         } else {
            ThreadPool.instance().executeAsynchronously(this);
         }
      }

      private void doTheMaintenanceNow() {
         try {
            getLog().log(Log.INFO, "Daily maint begins");
            SessionScopeManager metadataSession = getSessionForMetadataWrite();
            try {
               // first thing to do is always cleanup bursting schedules.
               WRSBurstHelper.doDailyMaintenanceNow(metadataSession);
               AdapterFactory.getRepository(metadataSession).userInitiatedRefresh("");		// initiate daily screening of scheduling folder after burst cleanup.
            } catch (Exception e) {
               getLog().log(Log.WARN, "Exception during phase 1 scheduling cleanup... will recycle admin session.", e);
               // A failure in phase 1 recycles the admin session so phase 2 starts on a fresh
               // logon; the session is recycled again at the end either way.
               resetSessionForMetadataWrite();
               metadataSession = getSessionForMetadataWrite();
            }
            try {
               ScheduleManager.doDailyMaintenanceNow(metadataSession);
            } catch (Exception e) {
               getLog().log(Log.WARN, "Exception during phase 2 scheduling cleanup... will recycle admin session.", e);
            }
            resetSessionForMetadataWrite();
         } catch (CitationLogonException e) {
            getLog().log(Log.ERROR, "Failed to logon for daily maintenance");
         }
         getLog().log(Log.INFO, "Daily maint ends");
      }
   }

   /**
    * periodically closes abandoned multi-request pages of logged on sessions
    */
   class MultiRequestPageTrackerMaint extends TimerTask {
      public void run() {
         getLog().log(Log.INFO, "Begin MultiRequestPageTracker maintenance");
         SessionScopeManager[] sessions = getActiveSessions();
         for (int n = 0; n < sessions.length; n++) {
            try {
               SessionScopeManager session = sessions[n];
               if ( session.isLoggedOn()) {
                  MultiRequestPageTracker.closePageIfAbandoned(session);
               }
            } catch (RuntimeException e) {
               getLog().log(Log.WARN, "Ignoring unexpected runtime: ", e);
            }
         }
         getLog().log(Log.INFO, "End MultiRequestPageTracker maintenance");
      }
   }



   class MemReclaimer {
	   private volatile long _lastReclaimCompleteTime;
	   private volatile List _history;

	   void doEmergencyMemoryReclamation(final int urgencyCode, final OutOfMemoryError optionalOOME) {
		   try {
			   // originating thread is going to log new memory-reclaim request, and then make request
			   ThreadPool.instance().executeAsynchronously(new Runnable() {
				   public void run() {
					   logReclamation(urgencyCode, optionalOOME);
					   doEmergencyMemoryReclamation_threadedPortion(urgencyCode);
				   }
			   });
		   } catch (Throwable t) {
			   t.printStackTrace();
		   }
	   }


	   private void doEmergencyMemoryReclamation_threadedPortion(final int urgencyCode) {
		   final long reclaimInitTime = now();
		   try {
			   // synchronize over the whole block because we are meaning to be a serial activity
			   synchronized (this) {
				   // by quitting if timestamp (taken before attempting to start thread and get sync lock) exceeds last-reclaim-complete timestamp, we
				   // allow the next guy to bubble off with a thread, and then when he goes to lock, he quits with minimal consequence.
				   if (reclaimInitTime < _lastReclaimCompleteTime) {
					   return;
				   }
				   SessionScopeManager[] activeSessions = getActiveSessions();
				   for ( int i = 0; i < activeSessions.length; i++) {
					   try {
						   activeSessions[i].doEmergencyMemoryReclamation(urgencyCode);
					   } catch (OutOfMemoryError e) {
						   // ignore
					   }
				   }
				   ThreadPool.instance().executeAsynchronously(new Runnable() {
					   public void run() {
						   System.runFinalization();
					   }
				   });
				   _lastReclaimCompleteTime = now();
			   }
		   } catch (Throwable t) {
			   L10N l10n = L10N.getL10N((Locale)null);
			   getLog().log(Log.WARN, l10n.processFormat("wrs.util.unexpected.exception.emergency.memory.reclaim.fmt.txt", t));
		   }
	   }

	   /**
	    * little trail of breadcrumbs to let us know why anything is happening
	    */
	   private void logReclamation(int urgencyCode, OutOfMemoryError optionalOOME) {
		   try {
			   // this history grows with every request, but is being kept to give us breadcrumbs.
			   if ( _history == null) {
				   _history = new ArrayList();
			   }
			   StringBuilder msg = new StringBuilder(200);
			   msg.append("Memory Reclaim code (");
			   try {
				   // if the code was unexpected by interface for some reason, leave the text out instead of throwing
				   msg.append(urgencyCode).append(": ").append(LogoffListenerInterface.CODE_TO_STR[urgencyCode]);
			   } catch (RuntimeException e) {
				   // do nothing
			   }
			   msg.append(") at (").append(new Date()).append("), initiating Error: (").append(optionalOOME).append(")");
			   _history.add(msg.toString());
			   msg = null;
			   if (optionalOOME != null) {
				   getLog().log(Log.WARN, "\n*\n* New memory reclaim request.  History:\n* ", _history, optionalOOME);
			   } else {
				   getLog().log(Log.WARN, "\n*\n* New memory reclaim request.  History:\n* ", _history);
			   }
		   } catch (Throwable t) {
			   t.printStackTrace();
		   }
	   }

   }


   class MonitorThread extends Thread implements ShutdownClientInterface {
      /** how many msec to wait between doing session-related work */
      private long _sleepMsec = MONITOR_SLEEP_MSEC + 50;
      /** a timestamp of "after which a new check for In-active sessions" will occur */
      private long _nextInactiveSessionCheck;
      /** a timestamp after which the next excess-reports check will occur */
      private long _nextExcessReportsCheck;
      /** a timestamp of "after which the next store of user history will occur" */
      private long _nextPersistUserHistoryCheck;
      /** a timestamp after which the next timer event will be inserted */
      private long _nextInsertTimerEvent;
      /** set to false one starts shutting down */
      private boolean _okToRun;
      private boolean _running;

      MonitorThread() {
         super("MultiSessionManager");
         setDaemon(true);
      }

      public void run() {
         try {
            _running = true;
            _okToRun = true;
            ShutdownClientRegistry.instance().registerClient(this);
            long now = now();
            _nextInactiveSessionCheck = now + MONITOR_CHECK_INACTIVE_SESSION_MSEC;
            _nextExcessReportsCheck = now + MONITOR_CHECK_EXCESS_REPORTS_MSEC;
            _nextPersistUserHistoryCheck = now + MONITOR_PERSIST_USER_HISTORY_MSEC;
            _nextInsertTimerEvent = now + MONITOR_INSERT_TIMER_EVENT_MSEC;
            sleep(_sleepMsec);
            while (_okToRun) {
               Log log = getLog();
               maybeCheckInactiveSessions(log);
               maybeCheckExcessReports();
               maybePersistUserHistory(log);
               maybeCheckPortalUsers();
               maybeInsertTimerEvent();
               log = null;
               sleep(_sleepMsec);
            }
         } catch (InterruptedException e) {
            // empty
         } catch (Exception e) {
            L10N l10n = L10N.getL10N((Locale)null);
            getLog().log(Log.WARN, l10n.processFormat("wrs.util.multisessionMonitorThread.fmt.txt", e));
         }
         _okToRun = false;
         _running = false;
         ShutdownClientRegistry.instance().deregisterClient(this);
      }

      public void initShutdown() {
         _okToRun = false;
         if ( _running) {
            interrupt();
         }
      }

      public void completeShutdown() {
         _okToRun = false;
         if ( _running) {
            interrupt();
            try {
               join(2000);
            } catch (InterruptedException e) {
            }
         }
      }


      /**
       * logs off sessions that have stayed on the not-yet-logged-on list longer than the check interval.
       */
      private void maybeCheckInactiveSessions(Log log) {
         if (now() > _nextInactiveSessionCheck) {
            log.log(Log.DEBUG, "checking for inactive sessions...");
            logThisSuitably(false);
            try {
               // The unsynchronized emptiness check may be stale; an entry it misses is caught on
               // the next pass.
               if (!(_notLoggedOnSessions.isEmpty())) { // quick non-sync check to prevent most calls
                  List staleSessions = null;
                  long tooOld = now() - MONITOR_CHECK_INACTIVE_SESSION_MSEC;
                  synchronized (_notLoggedOnSessions) {
                     Iterator iter = _notLoggedOnSessions.iterator();
                     SessionScopeManager session;
                     while (iter.hasNext()) {
                        session = (SessionScopeManager)iter.next();
                        // A session created more than one check interval ago is taken as stale;
                        // with the 300 second default that is five minutes.
                        if (session.getCreateTimeStamp() < tooOld) {
                           if (staleSessions == null) {
                              staleSessions = new ArrayList(3);
                           }
                           staleSessions.add(session);
                           iter.remove();
                        }
                     }
                  }
                  removeIfStale(staleSessions);
               }
            } catch (Exception e) {
               L10N l10n = L10N.getL10N((Locale)null);
               log.log(Log.WARN, l10n.getString("wrs.util.unexpected.exception.destroying.stale.sessions.txt"), e);
            }
            _nextInactiveSessionCheck = now() + MONITOR_CHECK_INACTIVE_SESSION_MSEC;

         }
      }

      private void maybePersistUserHistory(Log log) {
         if (now() > _nextPersistUserHistoryCheck) {
            if ( !_activeSessions.isEmpty()) {
               log.log(Log.DEBUG, "maybePersistUserHistory begins...");
               SessionScopeManager[] sessions = getActiveSessions();
               for ( int i = 0; i < sessions.length; i++){
                  SessionScopeManager session = sessions[i];
                  // Holding the session's logoff lock keeps it from logging off while its history
                  // is stored.
                  synchronized ( session.getLocks().getLogoffLock()) {
                     if ( session.isLoggedOn()) {
                        UserHistoryManager.getInstance().store(session);
                     }
                  }
               }
               log.log(Log.DEBUG, "...maybePersistUserHistory ends");
            }
            _nextPersistUserHistoryCheck = now() + MONITOR_PERSIST_USER_HISTORY_MSEC;
         }
      }


      /**
       * no check is done here any more; only the next-check timestamp is maintained.
       */
      private void maybeCheckExcessReports() {
         if (now() > _nextExcessReportsCheck) {
            _nextExcessReportsCheck = now() + MONITOR_CHECK_EXCESS_REPORTS_MSEC;

         }
      }

      private void maybeCheckPortalUsers() {
         if ( _portalUsersMonitor != null) {
            _portalUsersMonitor.doMonitorCheckNow();
         }
      }

      /**
       * inserts a time event into the queue.
       * they're to be handled by singletons that are interested in walking every session and the like.
       */
      private void maybeInsertTimerEvent() {
         if ( now() > _nextInsertTimerEvent) {
            _multiSessionEventManagerThread.insertNewTimeEvent();
            _nextInsertTimerEvent = now() + MONITOR_INSERT_TIMER_EVENT_MSEC;
         }
      }
   }

   /////////////////////////////////////////////////////////////////////////////////////////////////////

   class MultiSessionEventManagerThread extends Thread implements ShutdownClientInterface {
      /**
       * Derived from the helper's max tuning seconds; e.g. a value of 30 gives 30000 msec, the
       * pause taken after draining the queue so the walk lands after the info service cache flush.
       */
      private long _infoServiceCacheFlushMsec = 1000L * PFSFactory.getHelper().getMaxTuningSec();
      private long _eventBunchingDelayMsec = 5000;
      /**
       * Sleep between batches is what is left of the multi-session delay after the flush and
       * bunching waits, floored at one second; e.g. 60000 - 30000 - 5000 = 25000 msec, while a 40
       * second flush gives 60000 - 40000 - 5000 = 15000, and anything at or under 1000 becomes
       * 1000.
       */
      private long _sleepMsec = Math.max(1000, MULTI_SESSION_EVENT_DELAY_MSEC - _infoServiceCacheFlushMsec - _eventBunchingDelayMsec);
      /** this queue is the list of events actually received at manager's interface */
      private Queue _events = new Queue();
      /** set to false one starts shutting down */
      private boolean _okToRun;
      private boolean _running;


      MultiSessionEventManagerThread() {
         super("MultiSessionManager EventThread");
         setDaemon(true);
      }



      public void updateCache(RepositoryChangeData change) {
         // Only locally originated, shareable changes are queued; the copy made with the true flag
         // is what marks it for the other sessions, so events received from another session are
         // never echoed back into the queue.
         if ( MULTI_SESSION_EVENTS_ALLOWED && !change.isFromAnotherSession() && !change.isLocalEventOnly()) {
            RepositoryChangeData multiSessionChange = new RepositoryChangeData(change, true);
            enqueueEvent(multiSessionChange);
         }
      }

      public void noticeTimeEvent(RepositoryChangeData event){
         updateCache(event);
      }

      private void enqueueEvent(RepositoryChangeData multiSessionChange) {
         synchronized (_events) {
            _events.enqueue(multiSessionChange);
            _events.notifyAll();
         }
      }

      private void insertNewTimeEvent() {
         RepositoryChangeData timeEvent = RepositoryChangeData.newTimerEvent(-1);
         enqueueEvent(timeEvent);
      }




      public void run() {
         L10N l10n = L10N.getL10N((Locale)null);
         try {
            _running = true;
            _okToRun = true;
            ShutdownClientRegistry.instance().registerClient(this);
            sleep(_sleepMsec);
            // The thread still sleeps once and registers for shutdown before exiting, so nothing
            // is queued-for only to be ignored; updateCache also drops events when this flag is
            // false.
            if ( !MULTI_SESSION_EVENTS_ALLOWED) {
               getLog().log(Log.WARN, l10n.getString("wrs.util.multisessionEventsDisabled.txt"));
               return;
            }
            while (_okToRun) {
               synchronized (_events) {
                  // The loop guards against spurious wakeups; an interrupt from initShutdown or
                  // completeShutdown breaks the wait and ends the thread.
                  while (_events.isEmpty()) {
                     _events.wait();
                  }
               }
               processEvents(getLog());
               sleep(_sleepMsec);
            }
         } catch (InterruptedException e) {
            // do nothing
         } catch (Exception e) {
            getLog().log(Log.WARN, l10n.processFormat("wrs.util.multisessionEventsThreadMgr.fmt.txt", e));
         }
         _okToRun = false;
         _running = false;
         ShutdownClientRegistry.instance().deregisterClient(this);
      }

      public void initShutdown() {
         _okToRun = false;
         if ( _running) {
            interrupt();
         }
      }

      public void completeShutdown() {
         _okToRun = false;
         if ( _running) {
            interrupt();
            try {
               join(2000);
            } catch (InterruptedException e) {
            }
         }
      }


      private void processEvents(Log log) throws InterruptedException {
         // Waiting before draining lets events arriving close together be handled as one batch
         // instead of one walk per event.
         sleep(_eventBunchingDelayMsec);
         L10N l10n = L10N.getL10N((Locale)null);
         List eventsCopy;
         synchronized (_events) {
            eventsCopy = new ArrayList(_events.size());
            while (!_events.isEmpty()) {
               eventsCopy.add(_events.dequeue());
            }
         }
         // minimize likelihood of conflict with InfoServiceCacheFlusher
         sleep(_infoServiceCacheFlushMsec);

         Time processingTime = null;
         if ( log.willLog(EVENT_LOG_LEVEL)) {
            processingTime = new Time("MultiUser processEvents");
            log.log(EVENT_LOG_LEVEL, "Preparing to process: ", eventsCopy);
         }

         // first update the singletons that are listening for events - they need to process them before the session walk.
         Iterator singletons = new ArrayList(_singletonsWantingEvents).iterator();
         while ( singletons.hasNext()) {
            RepositoryChangeInterface singleton = (RepositoryChangeInterface)singletons.next();
            Iterator iter = eventsCopy.iterator();
            while (iter.hasNext()) {
               try {
                  RepositoryChangeData event = (RepositoryChangeData)iter.next();
                  // Change code 6 is routed to noticeTimeEvent and every other code to
                  // updateCache; the timer events enqueued by insertNewTimeEvent take this path.
                  if (event.getChangeCode() == 6) {
                     singleton.noticeTimeEvent(event);
                  } else {
                     singleton.updateCache(event);
                  }
               } catch (Exception e) {
                  // eat the exception so iterator doesn't get canceled
                  log.log(Log.WARN, l10n.processFormat("wrs.util.multisessionEventsThreadMgr.fmt.txt", e));
               }
            }
         }


         // at this point, any processing of singleton events is complete, so go to enumeration of sessions with events in tow
         SessionScopeManager[] sessions = getActiveSessions();
         for (int i = 0; i < sessions.length; i++) {
            SessionScopeManager session = sessions[i];
            int sessionNum = session.getSessionNum();
            Iterator iter = eventsCopy.iterator();
            while (iter.hasNext()) {
               RepositoryChangeData event = (RepositoryChangeData)iter.next();
               // now for more validation.. give the session the event if it's not the same ID and if the session didnt logon AFTER the event
               if ((sessionNum != event.getSourceSessionId()) && (session.getLogonTimeStamp() <= event.getCreationTime()) && session.isLoggedOn()) {
                  try {
                     AdapterFactory.getRepository(session).updateCaches(event);
                  } catch (Exception e) {
                     // eat the exception so iterator doesn't try to get canceled
                     log.log(Log.WARN, l10n.processFormat("wrs.util.multisessionEventsThreadMgr.fmt.txt", e));
                  }
               }
            }

         }
         if (processingTime != null) {
            processingTime.end();
            log.log(EVENT_LOG_LEVEL, processingTime);
         }
      }
   }


   /////////////////////////////////////////////////////////////////////////////////////////////////////


   /** this is an object that exists to serve a single logical purpose.. killing off sessions that abandon the portal without
    *  formally logging off, for whatever reason.
    */
   class PortalUsersMonitor {
      /** collection of sessions manually added via sessionReturnsToPortal() that wait for their ultimate demise  */
      private Map _shortTimeoutSessions = Collections.synchronizedMap(new HashMap());
      /** determines when we next sweep _shortTimeoutSessions */
      private long _nextExpireTime = Long.MAX_VALUE;

      PortalUsersMonitor() {
         super();
      }

      /**
       * this method either logs the session off right away, or adds it to the short-timeout list (refreshing its expiration)
       */
      public void sessionReturnsToPortal(SessionScopeManager session) {
         getLog(session).log(Log.DEBUG, "Session returning to portal: ", session);
         if ( RETURNED_PORTAL_USER_IMMEDIATE_TERMINATION) {
            CancellableRunnable delay = new CancellableRunnable() {
               private volatile Thread _myThread;
               public void run() {
                  _myThread = Thread.currentThread();
                  try {
                     Thread.sleep(RETURNED_PORTAL_USER_IMMEDIATE_TERMINATION_ASYNC_TASK_DELAY_MSEC);
                  } catch (InterruptedException e) {
                  }
               }

               public void cancel() {
                  if (_myThread != null) {
                     _myThread.interrupt();
                  }
               }
            };
            // The async task is registered against the session just before logoff; cancel
            // interrupts its sleep, which otherwise lasts the configured delay, 3 seconds by
            // default.
            AsyncTaskManager.instance().executeAsynchronously(session, delay);
            session.logoff();
         } else {
            long expireTime = now() + RETURNED_PORTAL_USER_TIMEOUT_MSEC;
            synchronized (_shortTimeoutSessions) {
               // Putting the session again replaces its expiration, so each return restarts the
               // timeout.
               _shortTimeoutSessions.put(session, expireTime);
               session.setOnMultiManagerShortTimeoutList(true);
               // Only ever lowered here; doMonitorCheckNow recomputes it from the remaining
               // entries.
               _nextExpireTime = Math.min(_nextExpireTime, expireTime);
            }
         }
      }

      void reactivateSessionFromShortTimeoutList(SessionScopeManager session) {
         session.setOnMultiManagerShortTimeoutList(false);
         Object oldTime = null;
         synchronized (_shortTimeoutSessions) {
            oldTime = _shortTimeoutSessions.remove(session);
            // An empty map resets the next sweep time so idle monitor passes stop sweeping.
            if (_shortTimeoutSessions.isEmpty()) {
               _nextExpireTime = Long.MAX_VALUE;
            }
         }
         getLog(session).log(Log.DEBUG, "portal session returns/reactivates (", session, ")", (oldTime == null) ? " (BUT was not being monitored)" : "");
      }


      void doMonitorCheckNow() {
         // _nextExpireTime is Long.MAX_VALUE while nothing is waiting, so idle passes return here.
         if (now() < _nextExpireTime) {
            // it's not the end of the world if this isnt done in a synchronized block.. list will be same or changed if we call it
            return;
         }
         List sessionsToKill = new ArrayList(5);
         long now = now();
         long newExpireTime = Long.MAX_VALUE;
         synchronized (_shortTimeoutSessions) {
            Iterator iter = _shortTimeoutSessions.entrySet().iterator();
            while (iter.hasNext()) {
               Map.Entry entry = (Map.Entry)iter.next();
               long expireTime = ((Long)entry.getValue()).longValue();
               if (now > expireTime) {
                  sessionsToKill.add(entry.getKey());
                  iter.remove();
               } else {
                  newExpireTime = Math.min(newExpireTime, expireTime);
               }
            }
            _nextExpireTime = newExpireTime;
         }
         if (!(sessionsToKill.isEmpty())) {
            getLog().log(Log.INFO, "Portal User Timeout, removing: ", sessionsToKill);
            Iterator iter = sessionsToKill.iterator();
            while ( iter.hasNext()) {
               SessionScopeManager session = (SessionScopeManager)iter.next();
               // only log off sessions that haven't been reactivated in the meantime
               if ( session.isOnMultiManagerShortTimeoutList()) {
                  session.logoffInSeperateThread();
               } else {
                  getLog().log(Log.INFO, "Portal User returned...not removing him (", session, ")");
               }
            }
         }
      }


   }

}
