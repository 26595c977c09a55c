package com.ralnoro.report.repository;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * OMRCache implements the CacheInterface for the built-in SAS 
 * Open Metadata Repository (OMR) persistence provider.
 */
class OMRCache implements CacheInterface {

	// Log4j logger
	private static final Logger log = Logger.getLogger(OMRCache.class);

	/** Cache name. */
	private String myName;

	/** Boolean indicating if the Cache is transient. */
	private boolean _transientCache;
	
	// Repository id of the parent entry
	private OMRID repositoryId;
	
	/** Parent CacheSet that qualifies and defines where the Cache sits within the Repository. */
	private OMRCacheSet  myCacheSet;
	/** Entry where CacheSet sits. */
	private OMREntry myEntry;
	
	/** Backend mechanism to handle storing and retrieving against a storage mechanism. */
	private CacheStorage myStorage;
	
	/**
	 * Construct an instance of an OMRCache from an OMR CacheSet entry and
	 * transient flag.
	 * 
	 * @param cacheSet - Parent CacheSet.
	 * @param name - Name of Cache
	 * @param transientCache - Whether the Cache is transient.
	 * @throws RepositoryException if the storage for the cache cannot be obtained.
	 */
	public OMRCache(OMRCacheSet cacheSet, String name, Boolean transientCache) 
								throws RepositoryException 
	{
		// The parent CacheSet must already hold an OMREntry; the cast fails otherwise, so caches
		// are only built from OMRCacheSet instances.
		myCacheSet = cacheSet;
		myEntry = (OMREntry) cacheSet.getEntryInterface();
		myName = name;
        // Unboxing throws on a null flag, so callers must pass a non-null Boolean; list and get
        // take it from the name map, which never stores null.
        _transientCache = transientCache.booleanValue();
		
		// Storage is resolved per entry and cache name, so two OMRCache objects with the same
		// entry and name reach the same stored items.
		myStorage = CacheStorage.getStorageStrategy(myEntry, name);

		repositoryId = myEntry.getOMRID();
	}
	
	/**
	 * Returns name of this cache.
	 *
	 * @return String representing the name of a cache.
	 */
	public String  getName() 
			throws RepositoryException
	{
		return myName;
	}
	
	/**
	 * Creates a CacheItem in the repository with specified name.
	 *
	 * @param cacheItemName - Name of desired CacheItem.
	 * @return an object implementing CacheItemInterface that represents
	 *         a location in a repository which stores opaque metadata
	 *         and unstructured content.
	 * @exception grid.repository.RepositoryIllegalNameException
	 *         If the supplied cache item name contains illegal characters or
	 *         contains the cache name delimeter "<code>,</code>" character.
	 */
	public CacheItemInterface  create(String cacheItemName) 
								throws RepositoryIllegalNameException,
									   RepositoryException
	{
        // Validation runs before logging and storage so a null name becomes "" and is rejected,
        // and a name with a comma never reaches storage.
        cacheItemName = OMRCacheSet.validateAndTrim(cacheItemName);
        String msg = RBUtil.getStringResource("OMRCachecreate.notrans", //$NON-NLS-1$
                cacheItemName);
        log.debug(msg);

        // The storage record is created first; the returned object is only a handle of this cache
        // and the name, and holds no content itself.
        myStorage.create(cacheItemName);

        return new OMRCacheItem(this, cacheItemName);
	}

	/**
	 * Gets an existing CacheItem of specified name.
	 *
	 * @param cacheItemName - Name of desired CacheItem.
	 * @return an object implementing CacheItemInterface for the cache item.
	 * @throws RepositoryNotFoundException if no such CacheItem exists.
	 */
	public CacheItemInterface  get(String cacheItemName)
									throws RepositoryException, RepositoryNotFoundException 
	{
        // The name is passed as given, without the trimming create applies, so " a" and "a" are
        // looked up as different items.
        if (myStorage.exists(cacheItemName)) {
            return new OMRCacheItem(this, cacheItemName);
        }
        String msg = RBUtil.getStringResource("OMRCachenotFound.fmt.txt", //$NON-NLS-1$
                cacheItemName);
        log.debug(msg);
        throw new RepositoryNotFoundException(msg);
	}
	
	/**
	 * Lists member CacheItems satisfying an optional filter.
	 *
	 * @param filter - an object instantiating Filter. If null
	 * no filter is used.
	 * @return a List of CacheItems contained in this Cache.
	 */
    public List list(CacheFilter filter) throws RepositoryException {
        List itemsFound = new ArrayList();
        
        // A fresh OMRCacheItem is built for every stored name, so callers get new handles each
        // time; equality must go through equals, not identity.
        Set itemNames = myStorage.getItemNames();
        for (Iterator itor = itemNames.iterator(); itor.hasNext();) {
            String itemName = (String) itor.next();
            
            // Create an OMRCacheItem for the item.
            OMRCacheItem omrCacheItem = new OMRCacheItem(this, itemName);
            
            // Filter if necessary.
            if (filter == null || filter.accept(omrCacheItem)) {
                itemsFound.add(omrCacheItem);
            }
        }

        return itemsFound;
	}

	/**
	 * Deletes the resources associated with a Cache and its contained
	 * CacheItems and removes the Cache from its CacheSet.
	 * 
	 * @throws SecurityException if the parent entry is not writable.
	 */ 
    public void  delete() throws RepositoryException {
        // A null name marks a cache already deleted; the check makes a second delete a no-op
        // instead of a failure on the cleared storage.
        if (myName == null) {
            return; // repeated callings don't cause error
        }
        // Write permission is checked before anything is removed, so a refused delete leaves
        // storage and the name list untouched.
        if (!myEntry.canWrite()) {
            throw new SecurityException();
        }
        
        // Remove the Cache from Content area.
        myStorage.deleteAll();
        
        // Remove as a child of the parent Component.
        myCacheSet.removeCache(myName);
        // Storage is emptied before the name leaves the CacheSet list; if deleteAll throws, the
        // cache stays listed and can be deleted again.
        myEntry.updateLastModifiedTime();
        
        // Zap member data of our cache.
        myStorage = null;
        // After the fields are cleared, every other method on this object fails with a
        // NullPointerException; only delete stays callable.
        myEntry = null;
        myName = null;
    }
	
	/**
	 * Does Cache Item with specified name exist in this Cache?
	 * 
	 * @param cacheItemName - Name of Cache Item to check existence of.
	 * @return boolean representing existence of Cache Item with given name in
	 *         Cache represented by this object.
	 */
	public boolean  exists(String cacheItemName)
			throws RepositoryException  
	{
		return myStorage.exists(cacheItemName);
	}

	/**
	 * Get a reference to this cache's parent entry.
	 *
	 * @return an object referencing its parent entry. 
	 */
	public EntryInterface  getParentEntry() 
						throws RepositoryException {
		return myEntry;
	}

	/**
	 * Starts transaction mode for creating CacheItems in the underlying storage.
	 */
	public void createTransactionStart() throws IllegalStateException{
		myStorage.transactionStart();
	}
	
	/**
	 * Leave transactional mode.
	 */
	public void createTransactionEnd() throws IllegalStateException,
	                                    RepositoryException {
		myStorage.transactionEnd();
	}

	/**
	 * Returns true if this Object is equal to the argument Object
	 */
	public boolean equals(Object o) {
		// Two caches are equal when the entry location URL joined with the cache name matches, for
		// example a location ending in "/" plus "Daily" gives ".../Daily".
		try {
			if ( o == null ) {
				return false;
			}
			if ( !(o instanceof OMRCache) ) {
				return false;
			}
			OMRCache other = (OMRCache) o;
			String otherLoc = other.getLocation();
			String loc = getLocation();
			// No hashCode is defined beside equals, so these objects hashed in sets or maps keep
			// identity semantics.
			return loc.equals(otherLoc);
		}
		catch ( RepositoryException e ) {
			log.debug("Error.notrans", e); //$NON-NLS-1$
			return false;
		}
	}
	
	//-------------------------------------------------------------------------
	// Following methods are package-private for internal access only.
	//-------------------------------------------------------------------------
        
	/** 
	 * Returns true if this cache is transient.
	 */
	boolean isTransient() {
		return _transientCache;
	}
	
	/**
	 * Copies the specified content item in this cache.
	 */
	void copy(ContentInterface contentRoot, String srcPathNameAndType, String destPathNameAndType) 
			throws RepositoryException
	{
		
		// The single-root form copies within one content root by passing it as both source and
		// destination.
		copy(contentRoot, srcPathNameAndType, contentRoot, destPathNameAndType);
		
	}
	
    /**
     * Copies the specified content item in this cache.
     */
	void copy( ContentInterface srcRoot,   String srcPathNameAndType, 
			   ContentInterface destRoot,  String destPathNameAndType)
			   throws RepositoryException
		{
			myStorage.copy(srcRoot, srcPathNameAndType, destRoot, destPathNameAndType);
		}

	void move(ContentInterface contentRoot, String srcPathNameAndType, String destPathNameAndType) 
			throws RepositoryException
	{
		// Same-root move: the one content root serves as both source and destination.
		move(contentRoot, srcPathNameAndType, contentRoot, destPathNameAndType);
	}
	
	void move(ContentInterface srcRoot,  String srcPathNameAndType, 
			   ContentInterface destRoot,  String destPathNameAndType)
		throws RepositoryException
	{
		myStorage.move(srcRoot, srcPathNameAndType, destRoot, destPathNameAndType);
	}
	
	/**
	 * Renames the specified content item in this cache.
	 */
	void rename(String oldNameAndType, String newNameAndType) 
			throws RepositoryException
	{
		myStorage.rename(oldNameAndType, newNameAndType);
	}
	
	/**
	 * Returns the underlying storage object.
	 */
	CacheStorage getStorage() {
		return myStorage;
	}
	
	/**
	 * Returns current SAS OMR representation location of cache
	 * @throws RepositoryException 
	 */
	private String getLocation() throws RepositoryException {
		// Location and name are joined with no separator, so the URL string must already end where
		// the name should begin.
		String entryLocation = myEntry.getLocationUrl().toString();
		String cacheName = getName();
		String fullName = entryLocation + cacheName;
		return fullName;
	}
	
}
