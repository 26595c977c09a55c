/*
 * Caches each repository file's report description under a key made from its url, and on a miss
 * reads it through the BaseRepository given at construction. Package code can replace or drop an
 * entry without reading the file.
 */
package com.ralnoro.apps.citation.model.repository.adapter;

import com.ralnoro.apps.citation.util.cache.CacheBase;

/**
 * The report descriptions of a repository's files, by url: read from the file the first time
 * they are asked for.
 */
public class ReportDescriptionCache extends CacheBase {

    private final BaseRepository _repos;

    ReportDescriptionCache(BaseRepository repos) {
        super("ReportDescriptionCache");
        _repos = repos;
    }

    /**
     * Urls that differ only in their path url type share one entry.
     */
    private static String key(CitationUrl url) {
        return url.toUrlStrWOPathUrlType();
    }

    public ReportDescription getReportDescription(CitationUrl url) throws CitationRepositoryException {
        ReportDescription rval = (ReportDescription) getObject(key(url));
        if (rval == null) {
            CitationFileInterface file = _repos.getFile(url);
            // Only report-backed files carry a description, so any other kind of file, and a null
            // file, is reported as NOT_FOUND.
            if (!(file instanceof RRBasedCitationFile)) {
                throw new CitationRepositoryException(CitationRepositoryException.NOT_FOUND, url.toUrlStr());
            }
            rval = ((RRBasedCitationFile) file).getReportDescriptionInternal();
            putObject(key(url), rval);
        }
        return rval;
    }

    void putReportDescription(CitationUrl url, ReportDescription description) {
        putObject(key(url), description);
    }

    void remove(CitationUrl url) {
        removeObject(key(url));
    }
}
