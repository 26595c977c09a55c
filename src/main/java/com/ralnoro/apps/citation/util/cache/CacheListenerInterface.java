package com.ralnoro.apps.citation.util.cache;

/**
 * Told by a cache when it drops one of its objects.
 */
public interface CacheListenerInterface {

    /**
     * Gets both the key and the value of the object being dropped.
     */
    void removingCacheObject(Object key, Object value);
}
