package com.ralnoro.report.repository;

/**
* An abstract class that adapts the CacheFilter interface by allowing all returns
* of true. This is useful to a class that is concrete implementation
* and to facilitate this in a clean way.
*/

public abstract class CacheFilterAdapter implements CacheFilter {

    /**
    * Called to determine it this cache item is acceptable when used on an OMRDirecotry list call
    *
    * @param ci CacheItem to test for acceptance
    * @return true if the CacheItem is acceptable, false otherwise
    */

    public boolean accept(CacheItemInterface ci) {
    	// Accepts everything, so a subclass overrides only the accept method it needs to restrict.
    	return true;
    }


    /**
    * Called to determine if the specified cache is acceptable
    *
    * @param cache
    * @return true if the Cache is acceptable, false otherwise
    */

    public boolean accept(CacheInterface cache) {
    	return true;
    }
}
