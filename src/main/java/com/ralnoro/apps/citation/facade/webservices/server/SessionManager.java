/*
 * Keeps web-service users in a synchronized in-memory map keyed by random hex session IDs, giving
 * each added user a new ID and pushing its expiry forward on every successful lookup. The lazily
 * created singleton schedules a repeating TimerTask on the timer from MultiSessionManager when it
 * is built, and each run removes expired holders. Lookups already treat an expired holder as
 * missing before the scan removes it. The field _nextTimeout is a lower bound on the earliest
 * expiry, so scans that fire before it do no work. shutdown clears every session, but only if the
 * singleton was ever created.
 */
package com.ralnoro.apps.citation.facade.webservices.server;

import com.ralnoro.apps.citation.model.user.MultiSessionManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.PropertyHelper;

import java.security.SecureRandom;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

class SessionManager
{
  private static final int SESSION_TIMEOUT_MINUTES = PropertyHelper.getPropertyAsInt("wrs.webservices.sessionTimeoutMinutes",5);
  /**
   * At 60000 ms per minute, the default of 5 minutes gives 300000 ms.
   */
  private static final long SESSION_TIMEOUT_MSEC = 60000L * SESSION_TIMEOUT_MINUTES;
  /**
   * Defaults to the session timeout, so by default the scan runs once per timeout period.
   */
  private static final int TIMEOUT_CHECK_MINUTES = PropertyHelper.getPropertyAsInt("wrs.webservices.timeoutCheckMinutes",SESSION_TIMEOUT_MINUTES);


  private static SessionManager _instance = null;

  private Map _sessions = Collections.synchronizedMap(new HashMap());
  /**
   * Long.MAX_VALUE means nothing is pending. Because lookups extend expiries without touching this
   * field, real expiries can be later than it but never earlier.
   */
  private long _nextTimeout = Long.MAX_VALUE;

  /**
   * Synchronized so that concurrent first calls build only one instance and schedule only one
   * timer task.
   */
  public static synchronized SessionManager instance()
  {
    if(_instance == null)
    {
      _instance = new SessionManager();
    }
    return _instance;
  }

  private SessionManager()
  {
    setupSessionTimeoutMechanism();
  }

  public WebServiceUser getWebServiceUser(String sessionId)
  {
    return locateWebServiceUser(sessionId);
  }

  public void removeWebServiceUser(String sessionId)
  {
     _sessions.remove(sessionId);
  }

  public int getNumSessions()
  {
    return _sessions.size();
  }

  /**
   * Returns null for an empty ID, an unknown or expired session, or a holder without a user. Any
   * RuntimeException also yields null. Expired holders are left in place for the next scan.
   */
  private WebServiceUser locateWebServiceUser(String sessionId)
  {
    WebServiceUser rval = null;
    try
    {
      if(CommonUtils.isNotEmpty(sessionId))
      {
        SessionHolder holder = (SessionHolder)_sessions.get(sessionId);
        if(holder != null && !holder.isExpired())
        {
          WebServiceUser candidate = holder.getWebServiceUser();
          if(candidate == null)
          {
            // holder without a user; discard it
            _sessions.remove(sessionId);
          }
          else
          {
            // session still valid
            rval = candidate;
            // Sliding expiry: an access at time t moves the expiry to t + SESSION_TIMEOUT_MSEC.
            holder.updateAccessed();
          }
        }
      }
    }
    catch(RuntimeException e)
    {
      // treat as not found
    }
    return rval;
  }

  public String addWebServiceUser(WebServiceUser user)
  {
    // Establish session ID and create a holder for the user
    user.setSessionId(SessionIdGenerator.getNextSessionId());
    // The holder's constructor sets its expiry to now plus SESSION_TIMEOUT_MSEC.
    SessionHolder holder = new SessionHolder(user.getSessionId(), user);

    // Place session in the hash table
    _sessions.put(user.getSessionId(), holder);

    // re-evaluate next pending timeout
    _nextTimeout = Math.min(_nextTimeout, holder.getExpireTime());

    return user.getSessionId();
  }


  public static synchronized void shutdown()
  {
    if(_instance == null)
    {
      return;
    }

    _instance.logoutAllSessions();
  }

  private void logoutAllSessions()
  {
    // A synchronizedMap uses itself as its lock, so the clear and the reset of _nextTimeout happen
    // atomically with respect to scanForTimeouts.
    synchronized(_sessions)
    {
      _sessions.clear();
      _nextTimeout = Long.MAX_VALUE;
    }
  }


  private void scanForTimeouts()
  {
    long now = now();
    // This cheap check reads without the lock. For example, with _nextTimeout at 1000 and now at
    // 900, nothing is scanned.
    if(now < _nextTimeout || _sessions.isEmpty())
    {
      return;
    }

    long nextTimeout = Long.MAX_VALUE;

    synchronized(_sessions)
    {
      // Iterating a synchronizedMap view requires holding the map's lock, which the enclosing
      // block provides.
      for(Iterator iter = _sessions.values().iterator(); iter.hasNext();)
      {
        try
        {
          SessionHolder holder = (SessionHolder)iter.next();

          // The comparison is strict, matching isExpired, so a holder expiring exactly at now
          // survives this pass.
          if(now > holder.getExpireTime())
          {
            iter.remove();
          }
          else
          {
            // For example, survivors expiring at 7000 and 5000 leave nextTimeout at 5000.
            nextTimeout = Math.min(nextTimeout, holder.getExpireTime());
          }
        }
        catch(RuntimeException e)
        {
          // swallow
        }
      }

      // If every holder was removed, this stays Long.MAX_VALUE, and later scans return early until
      // a user is added.
      _nextTimeout = nextTimeout;
    }
  }

  private void setupSessionTimeoutMechanism()
  {
    // setup the session timeout mechanism
    Timer timer = MultiSessionManager.instance().getTimer();
    // The first run comes after one interval and then repeats every interval. The default is
    // 300000 ms.
    long delay = 60000L * TIMEOUT_CHECK_MINUTES;

    timer.schedule(new TimeoutMaintenance(), delay, delay);
  }

  /**
   * Catches every Exception, because an exception escaping run would end the java.util.Timer
   * thread and stop all later scans.
   */
  private class TimeoutMaintenance extends TimerTask
  {
    public void run()
    {
      try
      {
        SessionManager.this.scanForTimeouts();
      }
      catch(Exception e)
      {
        // timer task; just swallow
      }
    }
  }

  private static long now()
  {
    return System.currentTimeMillis();
  }

  private static class SessionHolder
  {
    private String _sessionId;
    private WebServiceUser _user;
    private long _expireTime;

    private SessionHolder(String sessionId, WebServiceUser user)
    {
      _sessionId = sessionId;
      _user = user;
      updateAccessed();
    }

    public String getSessionId()
    {
      return _sessionId;
    }

    public WebServiceUser getWebServiceUser()
    {
      return _user;
    }

    public boolean isExpired()
    {
      return now() > getExpireTime();
    }

    public long getExpireTime()
    {
      return _expireTime;
    }

    private void updateAccessed()
    {
      _expireTime = now() + SESSION_TIMEOUT_MSEC;
    }
  }

  /**
   * Builds 16 SecureRandom bytes into 32 lowercase hex characters, two per byte, high nibble
   * first.
   */
  static class SessionIdGenerator
  {
    private static final int SESSION_ID_BYTES = 16;
    private static final SecureRandom RANDOM = new SecureRandom();

    private SessionIdGenerator() {}

    public static String getNextSessionId()
    {
      byte[] bytes = new byte[SESSION_ID_BYTES];
      RANDOM.nextBytes(bytes);
      StringBuffer rval = new StringBuffer(bytes.length * 2);
      for(int i = 0; i < bytes.length; i++)
      {
        // Right-shifting a signed byte extends its sign, so the mask is needed. For example, byte
        // -1 shifts to -1, and masking with 0xF gives 15, which becomes 'f'.
        rval.append(Character.forDigit((bytes[i] >> 4) & 0xF, 16));
        rval.append(Character.forDigit(bytes[i] & 0xF, 16));
      }
      return rval.toString();
    }

  }
}
