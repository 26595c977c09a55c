package com.ralnoro.report.repository;

/**
* This interface defines the methods that must be provided by CacheItemInterface
* implementations.
*/

public interface CacheItemInterface extends ItemInterface {


    /**
    * Returns the Cache in which this ItemInterface is located.
    *
    * @return the Cache in which this ItemInterface is located.
    */

    CacheInterface getParentCache() throws RepositoryException;


    /**
    * Lock the ItemInterface
    */

    void lock() throws RepositoryLockedException, RepositoryException;


    /**
    * Unlock the ItemInterface
    */

    void unlock() throws RepositoryLockedException, RepositoryException;
}
