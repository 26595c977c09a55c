package com.ralnoro.apps.citation.model.user.history;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.apps.citation.util.sgml.ElementFactory;
import com.ralnoro.apps.citation.util.sgml.ElementInterface;

import java.io.InputStream;
import java.io.OutputStream;
import com.ralnoro.apps.citation.util.Log;

/**
 * Loads and stores the user information (preferences, history, report history) of sessions.
 * The store is the user's folder in the repository (cached), or a file of the session's
 * temporary folder when "wrs.userHistory.store" is "file".
 */
public final class UserHistoryManager
{
    private static final UserHistoryManager INSTANCE = new UserHistoryManager();

    private final HistoryStoreStreamBase _store;

    private UserHistoryManager()
    {
        // Decided once. Any value other than "file", or no value, selects the repository store.
        _store = "file".equalsIgnoreCase(PropertyHelper.getProperty("wrs.userHistory.store", "repository"))
            ? (HistoryStoreStreamBase) new HistoryStoreFileImpl()
            : (HistoryStoreStreamBase) new HistoryStoreMetadataCachingImpl();
    }

    public static UserHistoryManager getInstance()
    {
        return INSTANCE;
    }

    /**
     * Writes the session's user information if any part of it changed since it was last
     * written.  Failures are logged; the information stays marked as changed so that a later
     * call writes it.
     */
    public void store(SessionScopeManager session)
    {
        // A session that lacks any of the three parts stores nothing.
        if (session == null || session.getUserPreferences() == null
                || session.getUserHistory() == null || session.getReportHistory() == null) {
            return;
        }
        UserInformation info = new UserInformation(session);
        if (!info.isDirty()) return;
        // Serializes writers of the same information.
        synchronized (info.getLock()) {
            OutputStream os = null;
            try {
                os = _store.getOutputStream(session);
                // With no stream nothing is written and the information stays marked as changed.
                if (os == null) return;
                info.writeXML(os);
                // Closed before clearDirty, so a failure while closing keeps the information
                // marked as changed. os is then set to null so that finally does not close it
                // twice.
                os.close();
                os = null;
                info.clearDirty();
            } catch (Exception exc) {
                _store.getLog(session).log(Log.WARN, "Cannot store the user history", exc);
            } finally {
                // Errors from this close are dropped so that the failure already logged is the one
                // reported.
                if (os != null) try { os.close(); } catch (Exception ignore) { /* already failing */ }
            }
        }
    }

    /**
     * Reads the stored user information of the session's user and puts it in the session.
     * Returns false when nothing is stored or it cannot be read; the session is then left as is.
     */
    public boolean load(SessionScopeManager session)
    {
        if (session == null) return false;
        synchronized (UserInformation.getLock(session)) {
            InputStream is = null;
            try {
                is = _store.getInputStream(session);
                // Null means nothing is stored for this user.
                if (is == null) return false;
                ElementInterface top = ElementFactory.getSAXElementFactory().createTopElement(is);
                // The session is changed only after the whole file has been parsed, so an
                // unreadable file leaves it as it was.
                new UserInformation(session, top).associate(session);
                return true;
            } catch (Exception exc) {
                _store.getLog(session).log(Log.WARN, "Cannot read the user history", exc);
                return false;
            } finally {
                if (is != null) try { is.close(); } catch (Exception ignore) { /* nothing to do */ }
            }
        }
    }
}
