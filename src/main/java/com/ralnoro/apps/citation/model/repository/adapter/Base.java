package com.ralnoro.apps.citation.model.repository.adapter;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.L10N;
import com.ralnoro.apps.citation.util.Log;

/**
 * What repositories and their entries share: the repository they belong to (a repository
 * belongs to itself), its session, its lock and a name.
 */
public abstract class Base {

    private CitationRepositoryInterface _repos;
    private final Object _lock = new Object();
    private String _name;

    protected Base(CitationRepositoryInterface repos) {
        _repos = repos;
    }

    CitationRepositoryInterface getRepos() {
        return _repos;
    }

    void setRepos(CitationRepositoryInterface repos) {
        _repos = repos;
    }

    /** The entry cache of the repository this belongs to. */
    EntryCache getEntryCache() {
        // This only works when the repository is a BaseRepository; otherwise the cast throws
        // ClassCastException.
        return ((BaseRepository) _repos).getEntryCache();
    }

    /** The session's manager of the repositories (report and metadata) behind the urls. */
    MultiReposMgr getMultiReposMgr() throws CitationRepositoryException {
        return MultiReposMgr.getMultiReposMgr(getSessionManager());
    }

    public SessionScopeManager getSessionManager() {
        return _repos.getSessionManager();
    }

    /** The repository's lock; entries synchronize on the lock of their repository. */
    Object getLock() {
        // A repository is its own repository, so it uses its own lock. An entry goes up to its
        // repository's lock, so all entries of one repository share a single lock.
        return (_repos instanceof Base && _repos != this) ? ((Base) _repos).getLock() : _lock;
    }

    public String getName() {
        return _name;
    }

    void setName(String name) {
        _name = name;
    }

    int getSessionNum() {
        return getSessionManager().getSessionNum();
    }

    protected Log getLog() {
        return getSessionManager().getLog(this);
    }

    /** The log that records each create, copy, move, rename and delete in the repository. */
    Log getCreateDeleteLog() {
        // One log serves all instances, named after this class plus ".CreateDelete".
        return getSessionManager().getLog(Base.class.getName() + ".CreateDelete");
    }

    protected L10N getL10N() {
        return getSessionManager().getL10N();
    }

    /** Brings the url to the current (9.2) form, as the repository's server gives it. */
    void ensure92Url(CitationUrl url) throws CitationRepositoryException {
        // Null urls and urls already converted are left alone; any other url is changed in place.
        if (url != null && !url.is92Converted()) {
            url.convertTo92(getSessionManager());
        }
    }

    /** Throws a cancelled exception when the user has cancelled the current operation. */
    void throwIfCancelled(String operation) throws CitationRepositoryException {
        if (getSessionManager().getProgressUpdateInterface().isCancelled()) {
            CitationRepositoryException e = new CitationRepositoryException(CitationRepositoryException.CANCELLED, operation);
            // Marked cancelled so that callers can tell a cancel from a failure.
            e.setCancelled(true);
            throw e;
        }
    }
}
