package com.ralnoro.report.repository;

/**
* Cache filters are used to control the list of Names and List of Items that are returned by
* the list() and listCacheItems(). The Classes that implement this interface document this
* functionality in more detail.
*/

public interface CacheFilter {

    /**
    * Called to determine it this cache item is acceptable when used on an OMRDirecotry list call
    *
    * @param ci CacheItem to test for acceptance
    * @return true if the CacheItem is acceptable, false otherwise
    */

    public boolean accept(CacheItemInterface ci);


    /**
    * Called to determine if the specified cache is acceptable
    *
    * @param cache
    * @return true if the Cache is acceptable, false otherwise
    */

    public boolean accept(CacheInterface cache);
}
