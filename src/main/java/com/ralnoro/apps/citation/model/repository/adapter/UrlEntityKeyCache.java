package com.ralnoro.apps.citation.model.repository.adapter;

import com.ralnoro.apps.citation.model.repository.browsemetadata.BrowseMetadataHelper;
import com.ralnoro.apps.citation.model.user.MultiSessionManager;
import com.ralnoro.apps.citation.model.user.SessionScopeManager;
import com.ralnoro.apps.citation.util.Log;
import com.ralnoro.apps.citation.util.PropertyHelper;
import com.ralnoro.apps.citation.util.cache.CacheBase;
import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.services.information.util.ISUtility;

import java.util.Collection;
import java.util.Iterator;

/**
 * Singleton to turn <code>CitationUrl</code> into a IS "EntityKey" (a String) and back again.
 */
public class UrlEntityKeyCache implements RepositoryChangeInterface {
    /**
     * Configure the cache size and timeout with the corresponding properties. This is a constant from the time the
     * class is loaded --> no need to re-read the properties.
     */
    private final static int CACHE_TIMEOUT_MINUTES = PropertyHelper.getPropertyAsInt("wrs.urlEntityKeyCache.timeoutMinutes", 20);
    /**
     * Both caches share these two values, so the url side and the entity key side expire on the
     * same schedule and hold at most the same number of entries.
     */
    private final static int CACHE_SIZE = PropertyHelper.getPropertyAsInt("wrs.urlEntityKeyCache.size", 1000);

    /**
     * Built eagerly when the class loads, so instance() needs no locking; the constructor
     * registers it for repository change and time events.
     */
    private static UrlEntityKeyCache _instance = new UrlEntityKeyCache();
    private UrlCache _urlCache = new UrlCache();
    private KeyCache _keyCache = new KeyCache();

    public static UrlEntityKeyCache instance() {
        return _instance;
    }

    /**
     * Replaces the singleton instance with a fresh one, unregistering the old one.
     */
    static void packagePrivateReset() {
        // Unregister the old instance first so it stops receiving change events and cannot keep a
        // reference alive after replacement.
        if (_instance != null)
            MultiSessionManager.instance().removeSingletonEventListener(_instance);
        _instance = new UrlEntityKeyCache();
    }

    /**
     * Private constructor since singleton. Also registers this instance as a listener.
     */
    private UrlEntityKeyCache() {
        MultiSessionManager.instance().addSingletonEventListener(this);
    }

    /**
     * Add mapping between the two values to this instance's cache, so we don't have to do it later.
     */
    public void addKeys(CitationEntryInterface entry) {
        try {
            addKeys(entry.getCitationUrl(), entry.getMetadataEntityKey());
        } catch (CitationRepositoryException e) {
            // Failing to fetch either value only means the mapping is not cached now; it can still
            // be looked up later with a session.
            getLog().log(Log.WARN, "Unexpected Exception, but not harmful.", e);
        }
    }

    private void addKeys(CitationUrl url, String entityKey) {
        // A null on either side would make one of the two caches unusable for that entry, so both
        // must be present.
        if (url == null || entityKey == null) {
            throw new IllegalArgumentException("" + url + "=" + entityKey);
        }

        // One Holder is stored in both caches, so a rename that changes its url is seen from the
        // entity key side too.
        Holder holder = new Holder(url, entityKey);
        _urlCache.addHolder(holder);
        _keyCache.addHolder(holder);
    }

    /**
     * Get the corresponding <code>CitationUrl</code> that matches the given <code>entityKey</code>. Returns
     * <code>null</code> if no match can be found.
     * 
     * @param session
     *            Optional, only used when a new value is being added to the cache.
     * @param entityKey
     *            The key to convert to a URL.
     */
    public CitationUrl getUrlFromKey(SessionScopeManager session, String entityKey) {
        CitationUrl result = null;
        if (entityKey == null) {
            return result;
        }

        try {
            // Try the fast way first
            Holder holder = _keyCache.getHolder(entityKey);
            if (holder != null) {
                // Returns a new CitationUrl built from the cached one, so callers get their own
                // object rather than the one shared inside the cache.
                result = new CitationUrl(holder._url);
            } else if (session != null) {
                // Not in cache, need to look it up.
                PathUrl pathUrl = ISUtility.getPathFromEntityKey(session.getUserContext(), entityKey);
                if (pathUrl != null) {
                    CitationUrl url = new CitationUrl(pathUrl);
                    addKeys(url, entityKey);
                    result = new CitationUrl(url);
                }
            }
        } catch (Exception e) {
            // If session is null this call itself throws; a null session is only safe while the
            // lookup cannot fail.
            session.getLog(this).log(Log.INFO, "getUrlFromKey() failed, likely file deleted. IGNORING.", e);
        }
        return result;
    }

    /**
     * Get the entityKey corresponding to the CitationUrl. If a new entry is needed, the SessionScopeManager is used.
     */
    public String getEntityKeyFromUrl(SessionScopeManager session, CitationUrl url) {
        String result = null;
        if (url == null) {
            return result;
        }
        try {
            Holder holder = _urlCache.getHolder(url);
            if (holder != null) {
                result = holder._entityKey;
            } else if (session != null) {
                // A null result from this call is rejected by addKeys and ends up in the catch
                // below, leaving the result set but uncached.
                result = BrowseMetadataHelper.toISEntityKey(url, session);
                addKeys(url, result);
            }
        } catch (Exception e) {
            // As in getUrlFromKey, logging goes through session, so a failure with a null session
            // throws from here.
            session.getLog(this).log(Log.INFO, "Ignorning unexpected", e);
        }
        return result;
    }

    /**
     * Remove the single mapping associated with the given <code>url</code>.
     */
    private void remove(CitationUrl url) {
        // Remove through the url side first because only the Holder found there tells which entity
        // key to remove.
        Holder holder = _urlCache.removeHolder(url);
        if (holder != null) {
            _keyCache.removeHolder(holder._entityKey);
        }
    }

    /**
     * @see com.ralnoro.apps.citation.model.repository.adapter.RepositoryChangeInterface#updateCache(com.ralnoro.apps.citation.model.repository.adapter.RepositoryChangeData)
     */
    public void updateCache(RepositoryChangeData change) {
        // The multi-session watcher's copy of a change comes after BaseRepository.updateCaches handed
        // this cache the change itself; moved again, it would move whatever is now at the old address.
        if (change.isFromAnotherSession()) {
            return;
        }
        switch (change.getChangeCode()) {
            case 1:
                if (change.isFile()) {
                    remove(change.getUrl());
                } else {
                    // Not a single file, so remove everything below the changed url.
                    handlePartialDelete(change);
                }
                break;
            case 2:
            case 3:
                if (change.isFile()) {
                    // Re-key the url side to the destination; the entity key side shares the same holder.
                    Holder holder = _urlCache.removeHolder(change.getUrl());
                    if (holder != null) {
                        // Copies the destination so the cache holds its own CitationUrl rather
                        // than the one inside the change object.
                        CitationUrl url = new CitationUrl(change.getMoveDestUrl());
                        holder._url = url;
                        _urlCache.addHolder(holder);
                    }
                } else {
                    // Not a single file, so remove everything below the changed url.
                    handlePartialDelete(change);
                }
                break;
            case 5:
                // Code 5 always clears the whole subtree, whether or not the change is a single
                // file.
                handlePartialDelete(change);
                break;
        }
    }

    /**
     * Remove the cache entries for the given <code>parentUrl</code> and all its children in the cache.
     */
    private void handlePartialDelete(RepositoryChangeData change) {
        CitationUrl parentUrl = change.getUrl();
        // Entries are removed through remove() while iterating these keys; this relies on getKeys
        // returning a collection not backed by the live cache.
        Collection urlKeys = _urlCache.getKeys();
        for (Iterator iter = urlKeys.iterator(); iter.hasNext();) {
            CitationUrl url = (CitationUrl) iter.next();
            if (url.isDescendentOf(parentUrl)) {
                remove(url);
            }
        }
    }

    /**
     * @see com.ralnoro.apps.citation.model.repository.adapter.RepositoryChangeInterface#noticeTimeEvent(com.ralnoro.apps.citation.model.repository.adapter.RepositoryChangeData)
     */
    public void noticeTimeEvent(RepositoryChangeData event) {
        // Each side expires on its own, so one side can drop a Holder the other still has until
        // its own expiry.
        _keyCache.removeStaleEntries();
        _urlCache.removeStaleEntries();
    }

    /** Get the Log used when no session is available. */
    private Log getLog() {
        return SessionScopeManager.getLogWOSession(this);
    }

    /**
     * The cached objects in this instance.
     */
    private static class Holder {
        CitationUrl _url;
        String _entityKey;

        Holder(CitationUrl url, String entityKey) {
            super();
            _url = url;
            _entityKey = entityKey;
        }

        public String toString() {
            return "" + _url + " = " + _entityKey;
        }
    }

    private static class UrlCache extends CacheBase {
        protected UrlCache() {
            super("UrlEntityKeyCache - Url side");
            // Timeout is configured in minutes but the cache takes seconds, e.g. the default 20
            // becomes 1200.
            setMaxAgeSec(60 * CACHE_TIMEOUT_MINUTES);
            setMaxSize(CACHE_SIZE);
        }

        void addHolder(Holder holder) {
            putObject(holder._url, holder);
        }

        Holder getHolder(CitationUrl url) {
            return (Holder) getObject(url);
        }

        Holder removeHolder(CitationUrl url) {
            return (Holder) removeObject(url);
        }

        protected Collection getKeys() {
            return super.getKeys();
        }
    }

    private static class KeyCache extends CacheBase {
        protected KeyCache() {
            super("UrlEntityKeyCache - EntityKey side");
            setMaxAgeSec(60 * CACHE_TIMEOUT_MINUTES);
            setMaxSize(CACHE_SIZE);
        }

        void addHolder(Holder holder) {
            putObject(holder._entityKey, holder);
        }

        Holder getHolder(String entityKey) {
            return (Holder) getObject(entityKey);
        }

        Holder removeHolder(String entityKey) {
            return (Holder) removeObject(entityKey);
        }
    }
}
