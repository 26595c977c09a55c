package com.ralnoro.apps.citation.model.repository.adapter;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A repository's entries (files and folders) already looked up, by url. It listens to the
 * repository's changes: an entry deleted, renamed or moved leaves it, so that the url then finds
 * what stands there now (e.g. the copy that replaces a deleted report).
 */
class EntryCache implements RepositoryChangeInterface {

    private final BaseRepository _repos;
    private final Map _entries = new HashMap();

    EntryCache(BaseRepository repos) {
        _repos = repos;
        // The cache registers itself in the constructor, so it sees every change announced after
        // it exists.
        repos.addListener(this);
    }

    public synchronized void updateCache(RepositoryChangeData change) {
        int code = change.getChangeCode();
        // Adds and changes keep the entry, since the url still names it. Any other change removes
        // it.
        if (code != RepositoryChangeData.C_ADD && code != RepositoryChangeData.C_CHANGE) {
            // For a folder, keys that start with its key plus "/" go too: deleting folder ".../a"
            // drops ".../a/b" but keeps ".../ab". The walk runs under this cache's lock.
            remove(change.getUrl());
            // a folder's entries below it leave too: their urls name it
            for (Iterator keys = _entries.keySet().iterator(); !change.isFile() && keys.hasNext();)
                if (((String) keys.next()).startsWith(key(change.getUrl()) + "/")) keys.remove();
        }
    }

    public void noticeTimeEvent(RepositoryChangeData event) {
    }

    private static String key(CitationUrl url) {
        return url.toUrlStrWOPathUrlType();
    }

    synchronized CitationEntryInterface getEntry(CitationUrl url) {
        return (CitationEntryInterface) _entries.get(key(url));
    }

    /** The cached entry when it is a file, else null. */
    CitationFileInterface getFile(CitationUrl url) {
        // This method is not synchronized itself; getEntry takes the lock.
        CitationEntryInterface e = getEntry(url);
        return e instanceof CitationFileInterface ? (CitationFileInterface) e : null;
    }

    /** The cached entry when it is a folder, else null. */
    CitationDirectoryInterface getDirectory(CitationUrl url) {
        CitationEntryInterface e = getEntry(url);
        return e instanceof CitationDirectoryInterface ? (CitationDirectoryInterface) e : null;
    }

    synchronized void setEntry(CitationUrl url, CitationEntryInterface entry) {
        _entries.put(key(url), entry);
    }

    synchronized void remove(CitationUrl url) {
        _entries.remove(key(url));
    }

    synchronized void clear() {
        _entries.clear();
    }

    public String toString() {
        return "EntryCache(" + _repos.getName() + ", " + _entries.size() + " entries)";
    }
}
