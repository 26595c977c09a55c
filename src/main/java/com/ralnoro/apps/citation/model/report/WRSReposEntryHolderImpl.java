/*
 * Supplies the input stream for a repository entry, served from a local temporary copy of the
 * entry's data. getInput opens the local copy first and, when there is none, copies the repository
 * stream into a new temporary file and reopens it. The repository entry is resolved lazily from
 * the URL and cached until a different URL is set. Repository and I/O failures are logged as
 * warnings on the session log and surface as a null stream or entry instead of an exception.
 */
package com.ralnoro.apps.citation.model.report;

import com.ralnoro.apps.citation.config.PropertyManager;
import com.ralnoro.apps.citation.model.repository.adapter.AdapterFactory;
import com.ralnoro.apps.citation.model.repository.adapter.CitationRepositoryException;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.CommonUtils;
import com.ralnoro.io.util.FileCleanup;
import com.ralnoro.report.models.ReposEntryHolderInterface;
import com.ralnoro.report.repository.EntryInterface;
import com.ralnoro.report.repository.RepositoryIOException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import com.ralnoro.apps.citation.util.Log;

/**
 * Implementation of <code>ReposEntryHolderInterface</code> on the web report viewer side.
 */
class WRSReposEntryHolderImpl implements ReposEntryHolderInterface {

    /**
     * Passed to the temporary file cleanup as the retention for each local copy; defaults to 1
     * when the property is absent.
     */
    private static final int _RETENTION = PropertyManager.getPropertyAsInt("wrs.delay.data.read.retention", 1);
    
    private CitationUrl _url;
    private EntryInterface _entry;
    private SessionScopeManager _sessionScopeManager;

    /**
     * Local copy of the entry's data; stays null until a copy completes, and may point at a file
     * that has since been removed.
     */
    private File _source = null;

    /**
     * Create an entry holder.
     *
     * @exception (NullPointerException) url is <code>null</code>
     * @exception (NullPointerException) scopeManager is <code>null</code>
     */
    WRSReposEntryHolderImpl(CitationUrl url, SessionScopeManager sessionScopeManager) throws NullPointerException {
        // The URL check runs first, so a null URL throws before the session manager is validated.
        setUrl(url);
        setSessionScopeManager(sessionScopeManager);
    }

    /**
     * Delayed binding of the url so that when repositioning the view the partially download can still be used.
     */
    void updateUrl(CitationUrl url) throws NullPointerException {
        // An equal URL keeps the cached entry; a different one drops it through setUrl but leaves
        // _source untouched, so an existing local copy keeps being served after the change.
        if (!getUrl().equals(url)) {
            setUrl(url);
        }
    }

    /**
     * Returns null when the local copy is missing and the repository cannot be opened or copied;
     * each call returns a new stream that the caller must close.
     */
    public InputStream getInput() {
        InputStream stream = openLocalSource();
        if (null == stream) {
            copyRepositoryToLocal();
            stream = openLocalSource();
        }
        return stream;
    }

    private void copyRepositoryToLocal() {
        InputStream fromRepository = openRepositorySource();
        if (null == fromRepository) {
            return;
        }

        File source = FileCleanup.getInstance().newTemporaryFile(_RETENTION, "wrsEmbeddedData", ".local");
        try {
            OutputStream toLocal = new FileOutputStream(source);
            CommonUtils.copyAndCloseOutput(fromRepository, toLocal);
            // Assigned only after the copy returns without an exception, so a failed copy leaves
            // _source unchanged and the next getInput retries from the repository.
            _source = source;
        } catch (FileNotFoundException e) {
            processException(e);
        } catch (IOException e) {
            processException(e);
        } finally {
            try {
                // Closed in finally so the repository stream is released on success and on
                // failure; an error while closing is only logged.
                fromRepository.close();
            } catch (IOException e) {
                processException(e);
            }
        }
    }

    private InputStream openRepositorySource() {
        try {
            // Failures to resolve the entry, read it, or pass the security check are logged and
            // turned into a null result.
            return getEntryFromUrl().getInputStream();
        } catch (RepositoryIOException e) {
            processException(e);
        } catch (CitationRepositoryException e) {
            processException(e);
        } catch (SecurityException e) {
            processException(e);
        }

        return null;
    }

    private InputStream openLocalSource() {
        // A temporary file removed by cleanup counts as no local copy, which makes getInput fetch
        // from the repository again.
        if (null == _source || !_source.exists()) {
            return null;
        }

        try {
            return new FileInputStream(_source);
        } catch (FileNotFoundException e) {
            // Forgets the unreadable file so the copy is made again on the next request.
            _source = null;
            return null;
        }
    }

    private void processException(Exception e) {
        getSessionScopeManager().getLog(this).log(Log.WARN, e);
    }

    /**
     * @return null if required adapter functionality is not available
     */
    public EntryInterface getEntry() {
        try {
            // The exception was already logged in getEntryFromUrl; here it is only converted to
            // null.
            return getEntryFromUrl();
        } catch (CitationRepositoryException e) {
            return null;
        }
    }

    private EntryInterface getEntryFromUrl() throws CitationRepositoryException {
        if (null != _entry) {
            return _entry;
        }

        try {
            _entry = AdapterFactory.getRepository(getSessionScopeManager()).getFile(getUrl()).getImpl();
            return _entry;
        } catch (CitationRepositoryException e) {
            processException(e);
            throw e;
        }
    }

    // URL must be set up front
    private void setUrl(CitationUrl url) throws NullPointerException {
        if (null == url) {
            throw new NullPointerException();
        }
        _url = url;
        // Dropping the cached entry forces the next lookup to resolve the new URL through the
        // repository adapter.
        _entry = null;
    }

    private CitationUrl getUrl() {
        return _url;
    }

    // Scope manager must be set up front
    private void setSessionScopeManager(SessionScopeManager sessionScopeManager) throws NullPointerException {
        // A null manager is rejected here because processException and the repository lookup both
        // depend on it.
        if (null == sessionScopeManager) {
            throw new NullPointerException();
        }
        _sessionScopeManager = sessionScopeManager;
    }

    private SessionScopeManager getSessionScopeManager() {
        return _sessionScopeManager;
    }
}
