package com.ralnoro.apps.citation.model.report;

import com.ralnoro.apps.citation.model.repository.adapter.CitationFileInterface;
import com.ralnoro.apps.citation.model.repository.adapter.CitationUrl;

import java.util.HashMap;
import java.util.Map;

/**
 * Server-wide cache of what batch (pre-generated) reports have produced: one
 * BatchReportCacheEntry per report file, keyed by the file's metadata entity key, so that
 * pages already rendered are reused by every session.  Entries are checked against the file's
 * modification date when they are read.
 */
public final class BatchReportCache
{
    private static final BatchReportCache INSTANCE = new BatchReportCache();

    /** BatchReportCacheEntry by entity key. */
    private final Map _entries = new HashMap();
    /** Entity key by report URL (without type), for the files seen so far. */
    private final Map _keysByUrl = new HashMap();

    private BatchReportCache()
    {
    }

    public static BatchReportCache instance()
    {
        return INSTANCE;
    }

    /**
     * Falls back to the URL without type when the entity key cannot be read or is empty. Every
     * lookup records the URL-to-key pair, so getEntityKeyOrNull knows every file the cache has
     * been asked about.
     */
    private String _keyOf(CitationFileInterface file)
    {
        String key;
        try {
            key = file.getMetadataEntityKey();
        } catch (Exception exc) {
            key = null;
        }
        if (key == null || key.length() == 0) key = file.getUrlWOType();
        // This lock is reentrant: the synchronized callers already hold it.
        synchronized (this) {
            _keysByUrl.put(file.getUrlWOType(), key);
        }
        return key;
    }

    /** The entry of the report file, created empty if there is none yet. */
    synchronized BatchReportCacheEntry getOrCreateEntry(CitationFileInterface file)
    {
        String key = _keyOf(file);
        BatchReportCacheEntry entry = (BatchReportCacheEntry) _entries.get(key);
        // Created empty and under the lock, so that two sessions rendering the same file share one
        // entry.
        if (entry == null) {
            entry = new BatchReportCacheEntry(key);
            _entries.put(key, entry);
        }
        return entry;
    }

    /**
     * The entry of the report file when it holds a usable page of the given section; null when
     * there is no entry, or it predates the file's last change, or the page is not there.
     */
    synchronized BatchReportCacheEntry getEntry(CitationFileInterface file, int section, int page)
    {
        BatchReportCacheEntry entry = (BatchReportCacheEntry) _entries.get(_keyOf(file));
        if (entry == null) return null;
        // The entry stays in the map when it is stale or lacks the page; only removeEntry drops
        // it.
        return entry.isSane(file.getLastModifiedDate(), section, page) ? entry : null;
    }

    /** Forgets the entry of the report file and deletes its cached files. */
    synchronized void removeEntry(CitationFileInterface file)
    {
        BatchReportCacheEntry entry = (BatchReportCacheEntry) _entries.remove(_keyOf(file));
        // The entry's cached files are deleted only when an entry was there.
        if (entry != null) entry.clean();
    }

    /** Whether the cache holds an entry for the report file made after the file's last change. */
    synchronized boolean existsAndNotStale(CitationFileInterface file)
    {
        if (file == null) return false;
        BatchReportCacheEntry entry = (BatchReportCacheEntry) _entries.get(_keyOf(file));
        // A timestamp equal to the file's last modification date counts as not stale.
        return entry != null && entry.getTimeStamp() >= file.getLastModifiedDate();
    }

    /** The entity key of the report at the URL, if the cache has seen it; else null. */
    public synchronized String getEntityKeyOrNull(CitationUrl url)
    {
        // Looked up by the URL without path URL type, the same form that _keyOf records from
        // getUrlWOType.
        if (url == null) return null;
        return (String) _keysByUrl.get(url.toUrlStrWOPathUrlType());
    }
}
