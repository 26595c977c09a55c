/*
 * Builds the object for a key, given an extra argument, or throws CacheLoaderException when it
 * cannot.
 */
package com.ralnoro.apps.citation.util.cache;

public interface CacheLoaderInterface {

    Object loadObject (Object key, Object misc) throws CacheLoaderException, ClassCastException;
}
