/*
 * Resolves a report url to its repository file once, in the constructor, and then lists, reads and
 * deletes the archived files of that report. Each operation looks the archive cache up afresh from
 * the file's cache set. A report with no archive cache yields an empty name list, and any named
 * file is then NOT_FOUND. Failures other than CitationRepositoryException are wrapped as
 * OPERATION_FAILED, naming the report url or the file name.
 */
package com.ralnoro.apps.citation.model.repository.adapter;

import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.report.repository.CacheInterface;
import com.ralnoro.report.repository.CacheItemInterface;
import com.ralnoro.report.repository.CacheSetInterface;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import com.ralnoro.apps.citation.util.Log;

/**
 * The archived versions of a report: the PDF files kept in the archive cache of the report's
 * repository entry.
 */
public class ArchivingAssistant {

    private final SessionScopeManager _session;
    private final CitationFileInterface _report;

    public ArchivingAssistant(SessionScopeManager session, String reportUrl) throws CitationRepositoryException {
        _session = session;
        _report = AdapterFactory.getFile(new CitationUrl(reportUrl), session);
    }

    public CitationFileInterface getReport() {
        return _report;
    }

    /** The archive cache, or null when the report has no archives. */
    private CacheInterface getArchive() throws CitationRepositoryException {
        try {
            CacheSetInterface caches = _report.getImpl().getCacheSetInterface();
            // Checking exists first lets a report without archives give null rather than calling
            // get for a missing cache.
            return caches.exists(CacheSetInterface.ARCHIVE_CACHE_NAME) ? caches.get(CacheSetInterface.ARCHIVE_CACHE_NAME) : null;
        } catch (CitationRepositoryException e) {
            // Rethrown as is, so the repository's own exceptions are not wrapped a second time.
            throw e;
        } catch (Exception e) {
            throw new CitationRepositoryException(CitationRepositoryException.OPERATION_FAILED, e, _report.getUrl());
        }
    }

    private CacheItemInterface getItem(String fileName) throws CitationRepositoryException {
        CacheInterface archive = getArchive();
        try {
            // A missing archive and a missing file in it both end as NOT_FOUND for the file name;
            // that exception is thrown inside the try but passes the next catch unchanged.
            CacheItemInterface item = archive == null ? null : archive.get(fileName);
            if (item == null) {
                throw new CitationRepositoryException(CitationRepositoryException.NOT_FOUND, fileName);
            }
            return item;
        } catch (CitationRepositoryException e) {
            throw e;
        } catch (Exception e) {
            throw new CitationRepositoryException(CitationRepositoryException.OPERATION_FAILED, e, fileName);
        }
    }

    /** The names of the archived files (a new, modifiable list). */
    public List getFileNameList() throws CitationRepositoryException {
        List rval = new ArrayList();
        CacheInterface archive = getArchive();
        if (archive != null) {
            try {
                for (Iterator it = archive.list(null).iterator(); it.hasNext();) {
                    rval.add(((CacheItemInterface) it.next()).getName());
                }
            } catch (Exception e) {
                throw new CitationRepositoryException(CitationRepositoryException.OPERATION_FAILED, e, _report.getUrl());
            }
        }
        return rval;
    }

    public InputStream getFileInputStream(String fileName) throws CitationRepositoryException {
        CacheItemInterface item = getItem(fileName);
        try {
            // The stream is not closed here; the caller reads it and closes it.
            return item.getInputStream();
        } catch (Exception e) {
            throw new CitationRepositoryException(CitationRepositoryException.OPERATION_FAILED, e, fileName);
        }
    }

    public void deleteFile(String fileName) throws CitationRepositoryException {
        // Permission is checked before the lookup, so a user without write access gets
        // NO_PERMISSION even for a name that does not exist.
        if (!_report.canWrite()) {
            throw new CitationRepositoryException(CitationRepositoryException.NO_PERMISSION, _report.getUrl());
        }
        CacheItemInterface item = getItem(fileName);
        try {
            item.delete();
        } catch (Exception e) {
            throw new CitationRepositoryException(CitationRepositoryException.OPERATION_FAILED, e, fileName);
        }
        // Reached only when delete returned without error.
        _session.getLog(this).log(Log.INFO, "Deleted archive ", fileName, " of ", _report.getUrl());
    }
}
