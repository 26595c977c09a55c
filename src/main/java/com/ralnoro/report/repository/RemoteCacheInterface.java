package com.ralnoro.report.repository;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.List;

/**
 * RemoteCacheInterface provides RMI access
 * to a local cache.
 *
 */


interface RemoteCacheInterface extends Remote {

	/**
	 * Gets the cache name.
	 *
	 * @return Cache name
	 */
	public String getName () throws RemoteException, RepositoryException;

	/**
	 * Creates a cache entry.  The actual content of the cache entry can be only be stored
	 * or obtained from the returned cache entry.
	 *
	 * @param cacheEntryName Desired name of the cache entry that is to be created.
	 * @return Newly created cache entry
	 */
	public RemoteCacheItemInterface create(String cacheEntryName) throws RemoteException, RepositoryIllegalNameException, RepositoryDuplicateNameException, RepositoryException;

	/**
	 * Get a remote reference to a cache item
	 *
	 * @return Remote reference to the cache item
	 */
	public RemoteCacheItemInterface get(String cacheItemName) throws RemoteException, RepositoryException;

	/**
	 * Gets the remote cache items that match the given filter
	 *
	 * @param filter Filter for the cache items to be included in the list
	 * @return List of remote cache items
	 */
	public List list (CacheFilter filter) throws RemoteException, RepositoryException;	  

	/**
	 * Deletes this cache and all items in it.
	 */
	public void delete () throws RemoteException, RepositoryException;

	/**
	 * Determines if the cache entry has been created in this cache.
	 *
	 * @param cacheEntryName Name of the entry to check.
	 */
	public boolean exists (String cacheEntryName)  throws RemoteException, RepositoryException;    

	/**
	 * Gets the parent entry for this cache
	 *
	 * @return Parent entry
	 */
	public RemoteEntryInterface getParentEntry () throws RemoteException, RepositoryException;    

	/**
	 * Start transaction for cache item creation via this cache
	 *
	 */
	public void createTransactionStart () throws RemoteException, IllegalStateException;

	/**
	 * End transaction for cache item creation via this cache
	 *
	 */
	public void createTransactionEnd () throws RemoteException, IllegalStateException, RepositoryException;

}
