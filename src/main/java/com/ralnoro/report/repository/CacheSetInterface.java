package com.ralnoro.report.repository;

import java.util.Date;
import java.util.List;

/**
* This interface defines the methods that must be provided by CacheSet
* implementations.
* <p>
* Unlike Items, a Cache by default does NOT have any version history. If
* repository clients want to turn on version history for a particual Cache
* they need to build the Cache and then assign an explicit value for how
* many versions of the Items it may contain to keep.
*/

public interface CacheSetInterface {

    /**
    * For Caches the value KEEP_NO_VERSIONS means keep only the current. i.e.
    * there are no earlier versions of any Item that may be kept.
    */

    public final static int KEEP_NO_VERSIONS = 0;


    /**
    * For Caches the value KEEP_UNLIMITED_VERSIONS means virtually unlimited.
    */

    public final static int KEEP_UNLIMITED_VERSIONS = -1;


    /**
    * File name suffix used for archived PDF items.
    */

    public final static String PDF_FILE_NAME_SUFFIX = ".pdf";


    /**
    * Attribute name used to store collection of cache names
    */

    public final static String CACHE_LIST_ATTRIBUTE_NAME = "##CACHE_NAME_LIST##";


    /** The cache into which earlier versions of reports in transient caches
    *   will be archived.
    */

    public final static String ARCHIVE_CACHE_NAME = "OldReports";


    /**
    *       Archive cache, no files copied.
    */

    public final static int ARCHIVE_RETCODE_NO_FILES_TO_COPY = 0;


    /**
    *       Archive cache, aging policy does not allow any copying.
    */

    public final static int ARCHIVE_RETCODE_NO_COPY_BY_POLICY =  -1;


    /**
    *       Archive cache, source cache not found.
    */

    public final static int ARCHIVE_RETCODE_SRC_CACHE_NOT_FOUND = -2;


    /**
    *       Archive cache, terminating error condition
    */

    public final static int ARCHIVE_RETCODE_FAILURE = -3;


    /**
    * For Caches the value TRANSIENT means the Cache is NOT protected. i.e. a
    * non-version Cache
    */

    public final static boolean TRANSIENT = true;


    /**
    * For Caches the value NOT_TRANSIENT means the Cache IS protected. i.e.
    * a version Cache
    */

    public final static boolean NOT_TRANSIENT = false;


    /**
    * Create a new Cache with the given name.
    *
    * @param name String the name of the Cache you wish to create
    */

    CacheInterface create(String name) throws RepositoryIllegalNameException, RepositoryLockedException, RepositoryDuplicateNameException, RepositoryException;


    /**
    * Create a new Cache with the given name
    *
    * @param name String name of the CacheInterface to create
    * @param isTransient Describes a Cache as Transient (NOT_KEEP_VERSION) or Not Transient (KEEP_VERSION)
    * @return a CacheInterface representation
    */

    CacheInterface create(String name, boolean isTransient) throws RepositoryIllegalNameException, RepositoryLockedException, RepositoryDuplicateNameException, RepositoryException;


    /**
    * Returns a list of Strings that represent the names of all of the Caches in
    * this CacheSet which pass the filter.
    *
    * @param filter Filter to be applied
    * @return a List of Strings that are names of filtered caches
    */

    List list(CacheFilter filter) throws RepositoryException;


    /**
    * listCacheItems retrieves ALL of the items from all of the caches in the cache set
    *
    * @param filter Filter to be applied
    * @return a List of all of the cache items in the cache set
    */

    List listCacheItems(CacheFilter filter) throws RepositoryException;


    /**
    * Indicates whether a given cache exists or not.
    *
    * @param name The name of the CacheInterface for which the existence will be tested for.
    * @return true if the cache exists, false otherwise
    */

    boolean exists(String name) throws RepositoryException;


    /**
    * Returns the CacheInterface represented by the given name.
    *
    * @param name Name of the CacheInterface to retrieve
    * @return a CacheInterface representation
    */

    CacheInterface get(String name) throws RepositoryException, RepositoryNotFoundException;


    /**
    * Delete all of the Caches in the CacheSet.
    */

    void deleteAll() throws RepositoryException;


    /**
    * Delete all of the Caches in the CacheSet that are "Transient"
    */

    void deleteTransient() throws RepositoryException;


    /**
    * Returns the Entry that holds this CacheSet.
    *
    * @return the Entry that holds this CacheSet.
    */

    EntryInterface getEntryInterface();


    /**
    * Returns the number of old versions maintained in this cache.
    * Cache version KEEP_NO_VERSIONS indicates Cache does NOT have version
    * history. KEEP_UNLIMITED_VERSIONS means unlimited.
    * i.e. keep all.
    *
    * @return number of old versions maintained in this cache.
    */

    int getMaxNumberOfVersions();


    /**
    * Sets the number of old versions to be kept in history for the cache.
    * By default, caches are created with version history turned off (cache version
    * KEEP_NO_VERSIONS). This method allows clients to turn version history on and
    * and specify how many version of the Item will be kept.
    * <p>
    * The values described by the following constants are acceptable
    * <UL>
    * <LI>KEEP_UNLIMITED_VERSIONS</LI>
    * <LI>KEEP_NO_VERSIONS (cache version history OFF)</LI>
    * </UL>
    * Any positive integer is acceptable.
    *
    * @param nVersions number of old versions to be kept in history for the cache.
    */

    void setMaxNumberOfVersions(int nVersions) throws RepositoryException, SecurityException;

    /**
     * Returns one of the ARCHIVE_RETCODE_ constants. No files copied is 0, and the failure cases
     * are negative: -1 policy forbids copying, -2 source cache not found, -3 terminating error.
     * Callers must check the sign rather than treat any non-zero result as success. The date
     * argument names the archive items, and ArchiveDestFactory falls back to the current date when
     * it is null.
     */
    int archivePDFs(String cacheName, Date date);
}
