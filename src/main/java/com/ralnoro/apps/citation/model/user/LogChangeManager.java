package com.ralnoro.apps.citation.model.user;

import com.ralnoro.apps.citation.model.pfs.LogHelper;
import com.ralnoro.apps.citation.util.CitationException;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.apps.citation.util.Log;

/**
 * Changes logging levels for the whole server on behalf of a user (the debug log page): the
 * new level applies to every log of the given context and of the contexts under it.
 */
public class LogChangeManager
{
    private final SessionScopeManager _session;

    public LogChangeManager(SessionScopeManager session)
    {
        _session = session;
    }

    /**
     * Sets the level ("DEBUG", "INFO", "WARN" or "WARNING", "ERROR", "FATAL") of the log context
     * (e.g. "com.ralnoro.apps.citation.util").
     *
     * @throws CitationException if the context is empty or the level unknown
     */
    public void setSystemWideLogPriority(String logContextName, String level) throws CitationException
    {
        // The context is checked before the level, so an empty context is reported even when the
        // level is also bad.
        if (CommonUtils.isEmptyOrWhiteSpace(logContextName))
            throw new CitationException("A log context is required to change its level");
        // Case and surrounding spaces do not matter; see toPriority.
        int priority = toPriority(level);
        if (priority < 0)
            throw new CitationException("Unknown log level: " + level);
        // The context is trimmed here, but the log message below shows it as given.
        LogHelper.overrideContextPriority(logContextName.trim(), priority);
        // the sessions already logged on log at the new level too
        SessionScopeManager[] sessions = MultiSessionManager.instance().getActiveSessions();
        for (int i = 0; i < sessions.length; i++)
            sessions[i].forgetCachedLogPriorities();
        // Without a session the level still changes, but the change is not logged.
        if (_session != null) {
            _session.getLog(this).log(Log.WARN, "Log level of context " + logContextName + " set to "
                + LogHelper.priorityToString(priority) + " by " + _session.getEffectiveName());
        }
    }

    /** The numeric priority of a level name; -1 for an unknown name. */
    static int toPriority(String level)
    {
        // Case and surrounding spaces are ignored, so " warning " gives Log.WARN. A null or
        // unknown name gives -1.
        if (level == null) return -1;
        String l = level.trim().toUpperCase();
        if ("DEBUG".equals(l)) return Log.DEBUG;
        if ("INFO".equals(l)) return Log.INFO;
        if ("WARN".equals(l) || "WARNING".equals(l)) return Log.WARN;
        if ("ERROR".equals(l)) return Log.ERROR;
        if ("FATAL".equals(l)) return Log.FATAL;
        return -1;
    }
}
