package com.ralnoro.apps.citation.view.report.publish;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.report.models.ReposEntryHolderInterface;
import com.ralnoro.report.repository.EntryInterface;
import com.ralnoro.report.repository.RepositoryIOException;

import java.io.InputStream;
import com.ralnoro.apps.citation.util.Log;

/**
 * 
 * This implementation acts as a wrapper for a repository entry, giving access to the data that content holds under certain conditions.
 *
 */
class PublishReposEntryHolderImpl implements ReposEntryHolderInterface {

    /**
     * The entry contained in this object.  Cannot be null.
     */
    private EntryInterface _entry;

    /**
     *  The current user for this session.
     */
    private SessionScopeManager _sessionScopeManager;

    /**
     * Class constructor, entry cannot be null.
     * @param entry
     * @throws NullPointerException If the entry or the session is null.
     */
    PublishReposEntryHolderImpl(EntryInterface entry, SessionScopeManager sessionScopeManager)
        throws NullPointerException {
            // Both setters throw NullPointerException on null, so a constructed holder always has
            // an entry and a session.
            setEntry(entry);
            setSessionScopeManager(sessionScopeManager);
    }

    /**
     * Process the supplied exception.
     */
    private void processException(Exception e) {
        // Uses the session log; the cache instead logs through getLogWOSession, which needs no
        // session.
        this.getSessionScopeManager().getLog(this).log(Log.WARN, e);
    }

    /**
     * Sets the entry, throws exception if the entry is null.
     * @param entry The entry for this instance.
     * @throws NullPointerException Is <code>null</code> is past to the
     *  <code>entry</code> parameter.
     */
    private void setEntry(EntryInterface entry) throws NullPointerException {
        if (null == entry) {
            throw new NullPointerException();
        }
        _entry = entry;
    }

    /**
     * Sets the current user session manager instance.  Throws an exception if
     * the parameter passed to it is <code>null</code>.
     * @param sessionScopeManager The session's user.
     */
    private void setSessionScopeManager(SessionScopeManager sessionScopeManager) throws NullPointerException {
        if (null == sessionScopeManager) {
            throw new NullPointerException();
        }
        _sessionScopeManager = sessionScopeManager;
    }

    /**
     * The user's session.
     */
    private SessionScopeManager getSessionScopeManager() {
        return _sessionScopeManager;
    }

    /* (non-Javadoc)
     * @see com.ralnoro.report.models.ReposEntryHolderInterface#getInput()
     */
    public InputStream getInput() {
        // Read errors are logged rather than thrown, so callers must handle a null stream.
        InputStream retval = null;
        try {
            // Each call opens a new stream from the entry; closing it is the caller's job.
            retval = getEntry().getInputStream();
        } catch (RepositoryIOException e) {
            processException(e);
        } catch (SecurityException e) {
            processException(e);
        }
        return retval;
    }

    /* (non-Javadoc)
     * @see com.ralnoro.report.models.ReposEntryHolderInterface#getEntry()
     */
    public EntryInterface getEntry() {
        return this._entry;
    }

}
