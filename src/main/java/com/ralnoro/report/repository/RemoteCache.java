package com.ralnoro.report.repository;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This is an RMI server wrapper: each call is passed to the local cache, and any item or entry it
 * returns is wrapped so it can be sent to remote clients.
 */
class RemoteCache extends UnicastRemoteObject implements RemoteCacheInterface 
{
    private CacheInterface myCache;

    /**
     * Creates a RemoteCache so that it can be exported to become an RMI server for
     * remote clients.
     *
     */
    public RemoteCache(CacheInterface cacheInterface) throws RemoteException {
        // The UnicastRemoteObject constructor exports this object when it is built, so creating
        // one can throw RemoteException.
        super();        
        myCache = cacheInterface;
    }

    /**
     * Returns the name of the wrapped cache.
     */
    @Override
    public String getName() throws RemoteException, RepositoryException {
        return myCache.getName();
    }

    /**
     * Creates a CacheItem object with the given name.
     *
     */
    @Override
    public RemoteCacheItemInterface create( final String cacheEntryName )
            throws RemoteException, RepositoryIllegalNameException, RepositoryDuplicateNameException,
                   RepositoryException
    {
        CacheItemInterface cii = myCache.create(cacheEntryName);
        // Each call creates a new wrapper, so two lookups of the same name give two distinct
        // remote objects.
        return new RemoteCacheItem(cii);
    }

    /**
     * Returns a CacheItem object.
     * 
     */
    @Override
    public RemoteCacheItemInterface get( final String cacheEntryName )
            throws RemoteException, RepositoryException
    {
        CacheItemInterface cii = myCache.get(cacheEntryName);
        // Whatever the local get returns is wrapped without a null check.
        return new RemoteCacheItem(cii);
    }

 
    /**
     * Lists the entries in this cache that pass the given filter, each wrapped
     * as a remote cache item.
     */
    @Override
    public List list(final CacheFilter filter)
            throws RemoteException, RepositoryException
    {
        // The result is a new list of RemoteCacheItem wrappers in the same order as the local
        // list; the local items themselves are not returned.
        List local = myCache.list(filter);
        List cii = new ArrayList();
        
        Iterator itor = local.iterator();
        while (itor.hasNext())
        {
           CacheItemInterface ci = (CacheItemInterface)itor.next();
           cii.add(new RemoteCacheItem(ci));
        }
        return cii;
    }

    /**
     * Deletes the wrapped cache.
     */
    @Override
    public void delete() throws RemoteException, RepositoryException {
        myCache.delete();
    }

    /**
     * Checks to see if the cache contains the associated CacheItem.
     * @return true if this cache contains an item with the given name.
     */
    @Override
    public boolean exists(String cacheEntryName) throws RemoteException, RepositoryException {
        return myCache.exists(cacheEntryName);
    }
    
    /**
     * Returns the RemoteEntry representation of the parent entry
     * of this cache.
     */
    @Override
    public RemoteEntryInterface getParentEntry()
        throws RemoteException, RepositoryException
    {
        EntryInterface entry = myCache.getParentEntry();
        return new RemoteEntry(entry);
    }
    
    /**
     * Starts a create transaction. 
     */
    @Override
    public void createTransactionStart() throws RemoteException, IllegalStateException {
        // The transaction state is kept in the wrapped cache; the start and end calls must be
        // paired there.
        myCache.createTransactionStart();
    }

    /**
     * Ends a create transaction. 
     */
    @Override
    public void createTransactionEnd() throws RemoteException, IllegalStateException, RepositoryException {
        myCache.createTransactionEnd();
    }


}
