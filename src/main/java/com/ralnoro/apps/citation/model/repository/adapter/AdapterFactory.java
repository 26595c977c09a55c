package com.ralnoro.apps.citation.model.repository.adapter;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.report.repository.EntryInterface;

/**
 * The way into the repository model: a session's repository and its entries by url.
 */
public final class AdapterFactory {

    private AdapterFactory() {
    }

    /** The session's repository (made with the session's MultiReposMgr). */
    public static CitationRepositoryInterface getRepository(SessionScopeManager session) throws CitationRepositoryException {
        return MultiReposMgr.getMultiReposMgr(session).getRepository();
    }

    public static CitationEntryInterface getEntry(CitationUrl url, SessionScopeManager session) throws CitationRepositoryException {
        return getRepository(session).getEntry(url);
    }

    public static CitationFileInterface getFile(CitationUrl url, SessionScopeManager session) throws CitationRepositoryException {
        return getRepository(session).getFile(url);
    }

    /** The repository file of an entry of the report repository. */
    public static CitationFileInterface getFile(SessionScopeManager session, EntryInterface entry) throws CitationRepositoryException {
        return new RRBasedCitationFile(session, entry);
    }

    /** The existing folder at the url. */
    public static CitationDirectoryInterface getDirectory(CitationUrl url, SessionScopeManager session) throws CitationRepositoryException {
        return getRepository(session).getDirectory(url, false);
    }

    /** The folder at the url, created (with missing parents) when it does not exist. */
    public static CitationDirectoryInterface createDirectory(CitationUrl url, SessionScopeManager session) throws CitationRepositoryException {
        return getRepository(session).getDirectory(url, true);
    }
}
