package com.ralnoro.apps.citation.model.pfs;

import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.LogImpl;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.services.InitializationException;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.discovery.DiscoveryService;
import com.ralnoro.services.discovery.ServiceTemplate;
import com.ralnoro.services.logging.LoggerInterface;
import com.ralnoro.services.logging.LoggingServiceInterface;
import com.ralnoro.services.session.SessionContextInterface;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Map;

/**
 * Fetch {@link com.ralnoro.apps.citation.util.Log} instances specific to a fairly
 * narrow usage context, using a generally available logging implementation.
 */
public class LogHelper
{
    /**
     * Read once at class load; when true, getLog ignores the session context and every instance
     * shares the static session-less cache.
     */
    private static final boolean SESSIONLESS_LOGS = PropertyHelper
            .getPropertyAsBool("citation.log.sessionless", false);
    /**
     * Compared by identity against getClass(), so only exact String and Class instances match;
     * subclasses and other objects fall through to their own class name.
     */
    private static final Class _stringClass = String.class;
    private static final Class _classClass = Class.class;
    /**
     * Fallback logger handed out whenever a real logger cannot be obtained, and the only one used
     * once shutdown has begun.
     */
    private static LoggerInterface _emergencyLogger = new TrivialLogger(
            "Emergency Logger", 20000);
    private static Log _emergencyLog = new LogImpl(_emergencyLogger,
            "emergency.logger", 0);
    private static LoggingServiceInterface _loggingService = null;
    private static boolean _pfsInitialized = false;
    private static boolean _shuttingDown = false;

    private static final String ARTIFICIAL_JSP_CLASS_PREFIX = "com.ralnoro.apps.citation.jsp.";

    /** Caches the JSP logging context derived for each JSP class. */
    private static Map _jspClasses = Collections
            .synchronizedMap(new HashMap(50));

    /**
     * Shared by all callers that log without a session; cleared on shutdown and re-prioritized
     * when an override is registered.
     */
    private static Map _logCacheWOSession = Collections
            .synchronizedMap(new HashMap(51));

    /** Priorities recorded per log context. */
    private static Map _contextPriorities = Collections
            .synchronizedMap(new HashMap(300));

    /**
     * Created on the first override and guarded by the _contextPriorities lock; later entries win
     * because getOverridePrio scans from the end.
     */
    private static List _contextPriorityOverrides;

    /**
     * Per-instance cache keyed by logging context string, so each helper holds its own
     * session-bound logs.
     */
    private Map _logCache = Collections.synchronizedMap(new HashMap(103));

    private SessionContextInterface _sessionContext;

    /** Standard value checked in these parts */
    public static final int PRIO_UNKNOWN = -1;

    /**
     * ctor.
     *
     * @param ctx to use
     */
    public LogHelper(SessionContextInterface ctx)
    {
        _sessionContext = ctx;
    }

    /**
     * A static getter for a log object without a session related logging context
     *
     * @param loggingContext the context object; null maps to an unknown context
     */
    public static Log getLogWOSession(Object loggingContext)
    {
        return locateLog(loggingContext, null, _logCacheWOSession);
    }

    /**
     * A static getter for mapping the passed value to its class and
     * return the WRS specific JSP logger for that mapped class. This method can
     * be used by any session-less Bean or utility class to get a log object
     * with the same logging context as JSPs.
     *
     * @param loggingContext {@link java.lang.Class} or {@link java.lang.String}.
     */
    public static Log getJspLogWOSession(Object loggingContext)
    {
        return getLogWOSession(toJspLoggingContext(loggingContext));
    }

    /**
     * Destroy or release any owned PFS resources and switch to the shutdown log.
     */
    public synchronized static void shutdown()
    {
        // Set before the logger swap so concurrent locateLog calls stop creating real logs and
        // return the emergency log instead.
        _shuttingDown = true;
        _emergencyLogger = new TrivialLogger("SHUTDOWN Log",
                30000);
        _emergencyLog = new LogImpl(_emergencyLogger, "emergency.logger", 0);
        _loggingService = null;

        // Only the session-less cache is destroyed here; per-session caches are released through
        // destroy() on each instance.
        destroyTheseLogs(_logCacheWOSession);
    }

    /**
     * Return a string representation of the passed priority value.
     *
     * @param priority something like {@link com.ralnoro.apps.citation.util.Log#INFO}
     * @return something like "INFO"
     */
    public static String priorityToString(int priority)
    {
        String rval;

        // Only these exact values are named; any other value, including PRIO_UNKNOWN, prints as
        // "UNKNOWN".
        if (priority == Log.DEBUG)
            rval = "DEBUG";
        else
        if (priority == Log.INFO)
            rval = "INFO";
        else
        if (priority == Log.WARN)
            rval = "WARN";
        else
        if (priority == Log.ERROR)
            rval = "ERROR";
        else
        if (priority == Log.FATAL)
            rval = "FATAL";
        else
            rval = "UNKNOWN";

        return rval;
    }

    /**
     * Override or set the logging priority to use for the log context or properties logger-name.
     * The most recently registered context will be honored.  The most specific
     * or complete context string, containing periods, should be used.
     * The new priority will be reflected in all log objects created and
     * retrieved through {@link LogHelper}, provided they belong to the
     * context listed, or to a subordinate context.
     *
     * @param context like "com.ralnoro.apps.citation.util" or "site1" (which
     *              affects properties.logger-name site1.xyz.abc).
     * @param priority like {@link LoggingServiceInterface#WARNING};
     */
    public static void overrideContextPriority(String context, int priority)
    {
        ContextPriority override = new ContextPriority(context, priority);

        synchronized (_contextPriorities)
        {
            // An older override is removed when it equals or lies under the new context, so "a.b"
            // replaces "a.b" and "a.b.c" but not "a" or "a.bc".
            if (_contextPriorityOverrides != null)
            {
                Iterator overrides = _contextPriorityOverrides.iterator();

                while (overrides.hasNext())
                {
                    ContextPriority existingOverride = (ContextPriority)overrides.next();

                    if (override.contextApplies(existingOverride.getContext()))
                        overrides.remove();
                }
            }
            else
                _contextPriorityOverrides = new ArrayList();

            // Appended last so it takes precedence over any broader override kept in the list.
            _contextPriorityOverrides.add(override);

            // Recorded priorities covered by the new override are dropped so they are recorded
            // again the next time setContextPriority runs for them.
            for (Iterator priorityEntries = _contextPriorities.entrySet().iterator(); priorityEntries.hasNext(); )
            {
                Map.Entry priorityEntry = (Map.Entry)priorityEntries.next();

                if (override.contextApplies((String)priorityEntry.getKey()))
                    priorityEntries.remove();
            }

            // Only session-less logs are reset here; session logs keep their cached priority until
            // forgetCachedPriorities() is called on their helper.
            forgetCachedPriorities(_logCacheWOSession);
        }
    }

    /**
     * This method should be called by any logically bundled group of
     * application pages in response to a global setup or change to its
     * log context priority, such as one or more new PAGE_* tuples.
     */
    public void forgetCachedPriorities()
    {
        forgetCachedPriorities(_logCache);
    }

    private static void forgetCachedPriorities(Map logCache)
    {
        if (logCache == null)
            return;

        // Iterating a synchronized map's view requires holding the map's own lock.
        synchronized(logCache)
        {
            for (Iterator iter = logCache.values().iterator(); iter.hasNext(); )
            {
                LogImpl log = (LogImpl)iter.next();
                log.forgetPriority();
            }
        }
    }

    /**
     * These may not necessarily be in effect in the interim
     * or immediately after any setting operation.
     */
    public static String getPrioDescriptions()
    {
        // Capacity hint only; the map may change before the copy below takes its lock.
        List prios = new ArrayList(_contextPriorities.size() + 2);
        Iterator iter;

        synchronized (_contextPriorities)
        {
            for (iter = _contextPriorities.entrySet().iterator(); iter.hasNext(); )
            {
                Map.Entry entry = (Map.Entry)iter.next();
                prios.add(new ContextPriority(entry.getKey()
                        .toString(), ((Integer)entry.getValue()).intValue()));
            }
        }

        // ContextPriority sorts by context string, so the output is alphabetical by context.
        Collections.sort(prios);

        StringBuffer rval = new StringBuffer(1000);

        for (iter = prios.iterator(); iter.hasNext(); )
            rval.append("\n\t").append(iter.next());

        // Read without the lock; the copy is taken under the lock so the list is not iterated
        // while overrideContextPriority modifies it.
        if (_contextPriorityOverrides != null)
        {
            prios.clear();

            synchronized (_contextPriorities)
            {
                prios.addAll(_contextPriorityOverrides);
            }

            rval.append("\n  -- OVERRIDE SETTINGS --");

            for (Iterator iter2 = prios.iterator(); iter2.hasNext(); )
                rval.append("\n\t").append(iter2.next());
        }

        return rval.toString();
    }

    /**
     * This can be useful in controlling priorities for logger instances
     * user directly rather than through <code>LogHelper.getLog()</code>.
     *
     * @param context like "com.ralnoro.apps.citation.util"
     * @return priority like {@link com.ralnoro.services.logging.LoggingServiceInterface#INFO}
     **/
    public static int getContextPriority(String context)
    {
        Integer prio = (Integer)_contextPriorities.get(context);

        return (prio == null ? PRIO_UNKNOWN : prio.intValue());
    }

    /**
     * Packaged for application use only.
     *
     * @param context too
     * @param log on which we'll set the context-specific priority
     * @return the priority in effect, or PRIO_UNKNOWN
     **/
    public static int setContextPriority(String context, LoggerInterface log)
    {
        int prio = PRIO_UNKNOWN;

        if (log != null)
        {
            try
            {
                prio = log.getPriority();
                int overridePrio = getOverridePrio(context);

                // A matching override replaces the logger's own priority; with no override the
                // logger's current priority is recorded as it stands.
                if (overridePrio != -1 && overridePrio != prio)
                {
                    log.setPriority(overridePrio);
                    prio = overridePrio;
                }

                // The recorded value feeds getContextPriority, which seeds new LogImpl instances
                // for this context.
                _contextPriorities.put(context, new Integer(prio));
            }
            catch (RuntimeException justLetLoggingServiceThrowODL)
            {
            }
        }

        return prio;
    }

    private static int getOverridePrio(String context)
    {
        int rval = PRIO_UNKNOWN;

        if (_contextPriorityOverrides != null)
        {
            // Scanned newest first so the most recently registered applicable override wins.
            for (ListIterator iter = _contextPriorityOverrides.listIterator(_contextPriorityOverrides.size()); iter.hasPrevious(); )
            {
                ContextPriority override = (ContextPriority)iter.previous();

                if (override.contextApplies(context))
                {
                    rval = override.getPriority();
                    break;
                }
            }
        }

        return rval;
    }

    /**
     * A getter for Log objects specific to the logging context represented by the passed-in object.
     *
     * @param loggingContext typically the class, or one of its static() methods acting on its behalf.
     * @return a *safe* Log instance
     **/
    public Log getLog(Object loggingContext)
    {
        // Session-less mode overrides the instance's session context entirely.
        if (SESSIONLESS_LOGS)
            return getLogWOSession(loggingContext);

        return locateLog(loggingContext, _sessionContext, _logCache);
    }

    /**
     * A getter for WRS JSP Log objects specific to the passed-in value, typically either the
     * {@link java.lang.Class} representing the current or enclosing JSPTags or the
     * {@link java.lang.String} loggingContext.
     *
     * Each call to this method is passed-through to getLog(loggingContext).
     *
     * @param loggingContext {@link java.lang.Class} or {@link java.lang.String}
     * @return a *safe* Log instance
     **/
    public Log getJspLog(Object loggingContext)
    {
        String contextToUse = LogHelper.toJspLoggingContext(loggingContext);
        return getLog(contextToUse);
    }

    private static void destroyTheseLogs(Map logs)
    {
        if (logs == null)
            return;

        // Held across the whole loop so no other thread can add or read a log while it is being
        // destroyed and cleared.
        synchronized (logs)
        {
            if (! logs.isEmpty())
            {
                for (Iterator iter = logs.values().iterator(); iter.hasNext(); )
                {
                    // One failing destroy must not prevent the remaining logs from being destroyed
                    // and the map cleared.
                    try
                    {
                        ((Log)iter.next()).destroy();
                    }
                    catch (RuntimeException careless)
                    {
                    }
                }

                logs.clear();
            }
        }
    }

    /**
     * Destroy or realease any owned PFS resources.
     */
    public void destroy()
    {
        destroyTheseLogs(_logCache);
        // Cleared after the logs are destroyed; later getLog calls on this instance create logs
        // with a null session context.
        _sessionContext = null;
    }

    /**
     * Clean-up before garbage collection.
     */
    protected void finalize() throws Throwable
    {
        try
        {
            destroy();
        }
        finally
        {
            super.finalize();
        }
    }

    private static Log locateLog(Object loggingContext, SessionContextInterface sessionContext, Map cache)
    {
        // After shutdown no new logs are created and cached logs are not returned.
        if (_shuttingDown)
            return _emergencyLog;

        String loggingContextStr = toLoggingContext(loggingContext);
        // Check-then-put without a lock: two threads may both build a log for the same context,
        // and the last put wins.
        Log rval = (Log)cache.get(loggingContextStr);

        if (rval == null)
        {
            try
            {
                ensurePfsInitialized();

                rval = getNewLog(sessionContext, loggingContextStr);
                cache.put(loggingContextStr, rval);
            }
            catch (Exception notToWorry)
            {
            }

            // Any failure yields the emergency log, which is never cached, so later calls retry
            // creating a real log.
            if (rval == null)
                rval = _emergencyLog;
        }

        return rval;
    }

    private static void ensurePfsInitialized()
    {
        // Retried on every call until initialization succeeds; each failure is logged to the
        // emergency log.
        if (! (_pfsInitialized || _shuttingDown))
        {
            try
            {
                PFSFactory.getHelper().initPlatformServicesIfNecessary();
                _pfsInitialized = true;
            }
            catch (Exception serviceFailure)
            {
                _emergencyLog.log(Log.ERROR,
                        L10N.getL10N((Locale)null).getString("wrs.model.pfs.errorPlatformServices.txt"),
                        serviceFailure);
            }
        }
    }

    private static String toLoggingContext(Object loggingContext)
    {
        String rval;

        if (loggingContext != null)
        {
            Class loggingContextClass = loggingContext.getClass();

            if (_stringClass == loggingContextClass)
                rval = (String)loggingContext;
            else
            if (_classClass == loggingContextClass)
                rval = ((Class)loggingContext).getName();
            else
                {
                    rval = loggingContextClass.getName();
                }
        }
        else
            rval = "com.ralnoro.apps.citation.UNKNOWN_CONTEXT";

        return rval;
    }

    private static String toJspLoggingContext(Object loggingContext)
    {
        // A null context becomes the empty string, not the UNKNOWN context used by
        // toLoggingContext.
        String rval = "";

        if (loggingContext != null)
        {
            // Strings are used as given, without the JSP prefix; only classes are mapped.
            if (_stringClass == loggingContext.getClass())
                rval = (String)loggingContext;
            else
            if (_classClass == loggingContext.getClass())
                rval = jspClassToLoggingContext((Class)loggingContext);
            else
                {
                    Class hisClass = loggingContext.getClass();
                    rval = jspClassToLoggingContext(hisClass);
                }
        }

        return rval;
    }

    private static String jspClassToLoggingContext(Class jspClass)
    {
        String rval = (String)_jspClasses.get(jspClass);

        if (rval == null)
        {
            // Example: class a.b.FooTag maps to "com.ralnoro.apps.citation.jsp.FooTag", so classes
            // with the same simple name share one context.
            rval = new StringBuffer().append(ARTIFICIAL_JSP_CLASS_PREFIX)
                    .append(classShortName(jspClass)).toString();

            _jspClasses.put(jspClass, rval);
        }

        return rval;
    }

    private static Log getNewLog(SessionContextInterface sessionContext, String loggingContextStr)
            throws RemoteException
    {
        return new LogImpl(sessionContext, loggingContextStr, getContextPriority(loggingContextStr));
    }

    /**
     * Returns a logger from the logging service, retrying once with a fresh
     * service handle and falling back to the emergency logger.
     **/
    public static LoggerInterface getNewLogger(SessionContextInterface sessionContext,
            String loggingContextStr) throws RemoteException
    {
        LoggerInterface rval = null;
        LoggingServiceInterface loggingService;

        // At most two attempts: the first failure discards the cached service so the second
        // attempt looks it up again.
        for (int tries = 0; rval == null && tries < 2; ++tries)
        {
            try
            {
                loggingService = getLoggingService();

                if (sessionContext != null)
                    rval = loggingService.getLogger(loggingContextStr, sessionContext);
                else
                    rval = loggingService.getLogger(loggingContextStr);
            }
            catch (Exception e)
            {
                if (tries < 1)
                    _loggingService = null;
                else
                {
                    // After the second failure the emergency logger is returned and receives the
                    // cause.
                    rval = _emergencyLogger;
                    rval.error("Could not get a real logger: ", e);
                }
            }
        }

        return rval;
    }

    /**
     * Synchronized so concurrent callers do not look up the service more than once while it is
     * unset.
     */
    private static synchronized LoggingServiceInterface getLoggingService()
            throws RemoteException, InitializationException, ServiceException
    {
        if (_loggingService == null)
        {
            _loggingService = (LoggingServiceInterface)DiscoveryService
                    .defaultInstance().findService(
                            new ServiceTemplate(new Class[] {
                                LoggingServiceInterface.class
                            }));
        }

        return _loggingService;
    }

    private static String classShortName(Class c)
    {
        String rval = null;

        try
        {
            String className = c.getName();
            // For a class in the default package index is -1, so the whole name is kept.
            int index = className.lastIndexOf(".");

            rval = className.substring(index + 1);
        }
        catch (RuntimeException notExpected)
        {
            // A null class leaves the result null.
            if (c != null)
                rval = c.getName();
        }

        return rval;
    }

    /**
     * Holds a prioritized context entry.
     */
    private static class ContextPriority implements Comparable
    {
        private String _context;
        private int _priority;

        ContextPriority(String context, int priority)
        {
            _context = context;
            _priority = priority;
        }

        public String toString()
        {
            return new StringBuffer().append(_context).append(" = ").append(priorityToString(_priority)).toString();
        }

        public String getContext()
        {
            return _context;
        }

        public int getPriority()
        {
            return _priority;
        }

        /**
         * The given candidate (log context string) should take priority from and pass this filter entry.
         **/
        public boolean contextApplies(String candidate)
        {
            boolean rval = false;

            // Prefix match only on a dot boundary: context "a.b" applies to "a.b" and "a.b.c" but
            // not "a.bc".
            if (candidate.startsWith(_context))
            {
                int candidateLen = candidate.length();
                int contextLen = _context.length();

                if (candidateLen == contextLen)
                    rval = true; // identical strings
                else
                {
                    if (candidate.charAt(contextLen) == '.') // on a real dot boundary
                        rval = true;
                }
            }

            return rval;
        }

        /**
         * Orders entries by their context string.
         *
         * @see Comparable#compareTo(Object)
         * @see ContextPriority#getContext()
         **/
        public int compareTo(Object o)
        {
            return getContext().compareTo(((ContextPriority)o).getContext());
        }
    }

}
