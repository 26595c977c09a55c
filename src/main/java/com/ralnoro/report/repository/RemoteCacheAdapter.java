package com.ralnoro.report.repository;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * RemoteCacheAdapter is an adapter class for Cache objects accessed
 * via RMI.
 * RemoteCacheAdapter delegates additions, removals, and access to objects
 * in the backing cache to an underlying remote cache.
 *
*/
class RemoteCacheAdapter implements CacheInterface {

	/**
	 * Every call on this reference may cross the network, so each method below turns any failure
	 * into a repository exception and keeps the original as its cause.
	 */
	private RemoteCacheInterface myRemoteCache;

	/**
	 * Creates a new <code>RemoteCacheAdapter</code> instance.
	 *
	 * @param remoteCache An instance of RemoteCacheInterface which implements
	 *                       cache management functionality.
	 */
	public RemoteCacheAdapter (RemoteCacheInterface remoteCache) {
		myRemoteCache = remoteCache;
	}

	/**
	 * Gets the cache name.
	 *
	 * @return Cache name
	 */
	public String getName () throws RepositoryException {
		String internalReturn = null;
		try {
			internalReturn = myRemoteCache.getName ();
		} catch (Exception e) {
			// Catching Exception also catches RemoteException and the checked repository
			// exceptions, so callers always get a plain RepositoryException whose cause holds the
			// original error.
			throw (RepositoryException)
				new RepositoryException(e.getMessage()).initCause(e);
		}
		return internalReturn;
	}

	/**
     * Creates a cache entry.  The actual content of the cache entry can be only be stored
     * or obtained from the returned cache entry.
     *
     * @param cacheEntryName Desired name of the cache entry that is to be created.
     * @return Newly created cache entry
	 * @throws RepositoryException 
     */
	public CacheItemInterface create (String cacheEntryName)
								throws RepositoryIllegalNameException, 
	                             		 RepositoryDuplicateNameException, 
	                             		 RepositoryException {
	    try {							
            // The remote item is wrapped again so that callers only work with CacheItemInterface
            // and never handle RMI types directly.
            return new RemoteCacheItemAdapter(myRemoteCache.create(cacheEntryName));
	    } catch (Exception e) {
			// Illegal-name and duplicate-name errors from the remote side are passed on as
			// themselves; any other error arrives as a generic RepositoryException.
			if (e instanceof RepositoryIllegalNameException) throw (RepositoryIllegalNameException) e;
			if (e instanceof RepositoryDuplicateNameException) throw (RepositoryDuplicateNameException) e;
			throw (RepositoryException)
			new RepositoryException(e.getMessage()).initCause(e);
		}
	}

    public CacheItemInterface get (String cacheItemName) throws RepositoryException {

        try {
            return new RemoteCacheItemAdapter(myRemoteCache.get(cacheItemName));
        } catch (Exception e) {
    		throw (RepositoryException)
    		new RepositoryException(e.getMessage()).initCause(e);
    	}
    }

	/**
	 * Gets the cache items that match the given filter
	 *
	 * @param filter Filter for the cache items to be included in the list
	 * @return List of adapted cache items
	 */
	public List list (CacheFilter filter) throws RepositoryException {
	    List results;
	    try {
	        // The remote list must contain only RemoteCacheItemInterface elements. Any other
	        // element type raises a ClassCastException, which is reported as a
	        // RepositoryException.
	        List rList = myRemoteCache.list(filter);

	        // Sizing the list up front means an empty remote result yields an empty list, not
	        // null.
	        results = new ArrayList(rList.size());

	        // Convert RemoteCacheItems to RemoteCacheItemAdapters
	        Iterator itor = rList.iterator();

	        while (itor.hasNext()) {
	            RemoteCacheItemInterface rRci = (RemoteCacheItemInterface) itor.next();
	            results.add(new RemoteCacheItemAdapter(rRci));
	        }
	    } catch (Exception e) {
	        throw (RepositoryException)
        		new RepositoryException(e.getMessage()).initCause(e);
	    }

		return results;
	}

	/**
	 * Deletes this cache and all items in it.
	 */
	public void delete () throws RepositoryException {
	    try {
	        myRemoteCache.delete();
	    } catch (Exception e) {
	        throw (RepositoryException)
	        	new RepositoryException(e.getMessage()).initCause(e);
	    }
	}

	/**
	 * Determines if the cache entry has been created in this cache.
	 *
	 * @param cacheEntryName Name of the entry to check.
	 * @throws RepositoryException
	 */
	public boolean exists (String cacheEntryName) throws RepositoryException {
	    boolean internalReturn = false;
		try {
		    internalReturn = myRemoteCache.exists (cacheEntryName);
		} catch (Exception e) {
			throw (RepositoryException)
        		new RepositoryException(e.getMessage()).initCause(e);
		}
		return internalReturn;
	}

	/**
	 * Gets the parent entry for this cache
	 *
	 * @return Parent entry
	 */
	public EntryInterface getParentEntry () throws RepositoryException {
	    EntryInterface internalReturn = null;
		try {
		    // A new adapter is created on every call, so two calls never return the same instance.
		    internalReturn = new RemoteEntryAdapter(myRemoteCache.getParentEntry());
		} catch (Exception e) {
			throw (RepositoryException)
        		new RepositoryException(e.getMessage()).initCause(e);
		}
		return internalReturn;
	}

	/**
	 * Start transaction for cache item creation via this cache
	 *
	 * @throws IllegalStateException Exception
	 */
	public void createTransactionStart () throws IllegalStateException {
	    try {
	        myRemoteCache.createTransactionStart();
		} catch (Exception e) {
			// This is the only method here that reports failure as an unchecked
			// IllegalStateException, as the interface declares.
			throw (IllegalStateException)
        		new IllegalStateException(e.getMessage()).initCause(e);
		}
	}

	/**
	 * Ends transaction for cache item creation via this cache
	 *
	 * @throws IllegalStateException Exception
	 * @throws RepositoryException Exception
	 */
	public void createTransactionEnd () throws IllegalStateException, 
	                                                 RepositoryException {
	    try {
		    myRemoteCache.createTransactionEnd();
		} catch (Exception e) {
			// An IllegalStateException raised remotely reaches the caller wrapped in a
			// RepositoryException, not as itself.
			throw (RepositoryException)
        		new RepositoryException(e.getMessage()).initCause(e);
		}
	}
}
