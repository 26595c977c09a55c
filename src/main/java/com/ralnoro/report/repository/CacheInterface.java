package com.ralnoro.report.repository;

import java.util.List;

/**
* This interface defines the methods that must be provided by CacheInterface
* implementations.
*/

public interface CacheInterface {

    /**
    * A String constant that represents the "Batch" cache/folder that lives in the
    * "OMR" folder
    */

    public final static String BATCH = "Batch";


    /**
    * Returns the name of the cache
    *
    * @return the name of the cache
    */

    String getName() throws RepositoryException;


    /**
    * Returns a CacheItemInterface that can be used to interact with the object specified
    * by name. The CacheItemInterface returned by this method is guaranteed to be unique.
    * i.e.
    * CacheItemInterface item1 = c.create("foo");
    * CacheItemInterface item2 = c.create("foo");
    *
    * Here item2 will throw RepositoryDuplicateNameException because an Item name "foo"
    * already exists.
    *
    * @param name String representing the name of the Item you wish to create
    * @return a CacheItemInterface that provides interaction methods for the Item that is created
    */

    CacheItemInterface create(String name) throws RepositoryIllegalNameException, RepositoryDuplicateNameException, RepositoryException;


    /**
    * Returns a CacheItemInterface that can be used to interact with the object specified
    * by name.
    *
    * @param name String representing the name of the Item you wish to retrieve
    * @return a CacheItemInterface that provides interaction methods for the Item that is retrieved
    */

    CacheItemInterface get(String name) throws RepositoryException;


    /**
    * Returns a List of Names.
    *
    * @param filter An implementation of a CacheFilter
    * @return a List of Names reepresented as Strings
    */

    List list(CacheFilter filter) throws RepositoryException;


    /**
    * Removes all Items in this Cache and then removes the Cache itself from the
    * Repository. After the delete is called method successfully, the Cache object
    * can neither be read nor written by calling any of the methods defined in
    * this class.
    */

    void delete() throws RepositoryException;


    /**
    * Indicates whether an Item with the name specified exists.
    *
    * @param name String name of the cacheItem to check for existence
    * @return true if the Item name Item exists, false otherwise
    */

    boolean exists(String name) throws RepositoryException;


    /**
    * Returns the OMREntry for this Cache.
    *
    * @return the OMREntry for this Cache.
    */

    EntryInterface getParentEntry() throws RepositoryException;


    /**
    * Begin a transaction to create a CacheItemInterface in this Cache.
    * IllegalStateException will be thrown if a create transaction is
    * already in progress
    */

    void createTransactionStart() throws IllegalStateException;


    /**
    * End a transaction to create a CacheItemInterface in this Cache.
    */

    void createTransactionEnd() throws IllegalStateException, RepositoryException;
}
