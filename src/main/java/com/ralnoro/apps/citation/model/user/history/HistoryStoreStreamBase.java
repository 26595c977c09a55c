package com.ralnoro.apps.citation.model.user.history;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Where a user's history (preferences, history, report history) is kept: subclasses give the
 * streams to read it from and write it to (a file of the session's temporary folder, or a file
 * of the user's folder in the repository).
 */
abstract class HistoryStoreStreamBase
{
    /** Name of the file holding a user's history. */
    private static final String HIST_FILE_NAME = PropertyHelper.getProperty("wrs.userHistory.fileName", "WRSUserHistory.xml");

    /** The stream of the stored history, or null when there is none to read. */
    abstract InputStream getInputStream(SessionScopeManager session);

    /** A stream to write the history to, or null when it cannot be written. */
    abstract OutputStream getOutputStream(SessionScopeManager session);

    protected String getHistFileName()
    {
        // Every user and session uses the same name. Only the folder differs between the stores.
        return HIST_FILE_NAME;
    }

    protected Log getLog(SessionScopeManager session)
    {
        // With no session the log is taken without one, so stores can log before a session exists.
        return (session == null) ? SessionScopeManager.getLogWOSession(this) : session.getLog(this);
    }
}
