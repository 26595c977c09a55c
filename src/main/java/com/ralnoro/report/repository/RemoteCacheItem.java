package com.ralnoro.report.repository;

import com.ralnoro.io.RemoteInputStream;
import com.ralnoro.io.RemoteInputStreamInterface;
import com.ralnoro.io.RemoteOutputStream;
import com.ralnoro.io.RemoteOutputStreamInterface;

import java.io.InputStream;
import java.io.OutputStream;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

/**
 * A RemoteCacheItem implements the RemoteCacheItemInterface
 * via delegation of methods to a local CacheItem. A RemoteCacheItem
 * allows a local CacheItem to be accessed via Java RMI.
 *
 * The RemoteCacheItem class exports itself as an RMI service when an instance
 * is constructed.
  *
 * Remark:
 * RemoteCacheItem is not a subclass of CacheItem.  The proper usage is
 * to obtain a local reference to a CacheItem and create an instance of
 * this class. The resulting RemoteCacheItem can be registered with the RMI runtime
 * or an RMI registry.
 *
 */

class RemoteCacheItem
    extends UnicastRemoteObject
    implements RemoteCacheItemInterface {

    /**
     * Every remote call runs against this local item on the server side.
     */
    private CacheItemInterface myCacheItem;

    /**
     * The UnicastRemoteObject superclass exports this object as soon as it is constructed. If
     * export fails, the constructor throws RemoteException.
     */
    public RemoteCacheItem(CacheItemInterface cacheItemInterface)
            throws RemoteException {
        myCacheItem = cacheItemInterface;
    }

    /**
     * Gets the parent cache interface
     */
    public RemoteCacheInterface getParentCache() throws RemoteException, RepositoryException{
        CacheInterface cache = myCacheItem.getParentCache();
        // Each call creates and exports a new RemoteCache object. Repeated calls therefore return
        // different remote references for the same cache.
        return new RemoteCache(cache);
    }

    /**
     * Gets the content location of the cache item
     *
     * @throws RemoteException
     */
    public String getContentLocation() throws RemoteException, RepositoryException {
        return myCacheItem.getContentLocation();
    }

    /**
     * Delete cache item from the repository.
     *
     * @throws RemoteException
     * @throws RepositoryLockedException
     */
    public void delete() throws RemoteException, RepositoryLockedException, RepositoryException, SecurityException {
        myCacheItem.delete();
    }

    /**
     * Delete cache item content from the repository.
     * The meta data for this cache item will remain.
     *
     * @throws RemoteException
     * @throws RepositoryLockedException
     * @throws SecurityException
     */
    public void deleteContent() throws RemoteException, RepositoryLockedException, RepositoryException, SecurityException {
        myCacheItem.deleteContent();
    }

    /**
     * Gets the parent entry
     *
     * @throws RemoteException
     * @throws RepositoryNotFoundException
     */
    public RemoteEntryInterface getParentEntry() throws RemoteException, RepositoryNotFoundException, RepositoryException, SecurityException {
        EntryInterface entry = myCacheItem.getParentEntry();
        // A new RemoteEntry is exported on each call, like getParentCache.
        return new RemoteEntry(entry);
    }

    /**
     * Gets the cache item name.
     *
     * @return Cache item name
     */
    public String getName() throws RemoteException {
        return myCacheItem.getName();
    }

    /**
     * Gets a stream for reading this cache item's content.
     */
    public RemoteInputStreamInterface getInputStream() throws RemoteException, RepositoryIOException, SecurityException {
        InputStream iStream = myCacheItem.getInputStream();
        // The local stream is wrapped in a remote stream so a client can read the content through
        // RMI calls instead of receiving a copy.
        return new RemoteInputStream(iStream);
    }

    /**
     * Gets an output stream for this cache item's content.
     */
    public RemoteOutputStreamInterface getOutputStream() throws RemoteException, SecurityException, RepositoryIOException {
        OutputStream oStream = myCacheItem.getOutputStream();
        // Bytes written by the client travel over RMI into the local stream. When the content is
        // complete depends on the client closing it.
        return new RemoteOutputStream(oStream);
    }
    
    /**
     * Gets true if this cacheitem has no content.
     */
    public boolean isEmpty() throws RemoteException, RepositoryException {
        return myCacheItem.isEmpty();
    }

    /**
     * Gets the size of the cache item content.
     *
     * @throws RemoteException
     * @throws UnsupportedOperationException
     * @throws RepositoryException
     */
    public long getSizeOfContent() throws RemoteException, UnsupportedOperationException, RepositoryException {
        return myCacheItem.getSizeOfContent();
    }

    /**
     * Locking is delegated to the local item, which may throw UnsupportedOperationException
     * instead of locking.
     */
    public void lock() throws RemoteException, UnsupportedOperationException, RepositoryException {
        myCacheItem.lock();
    }

    public void unlock() throws RemoteException, UnsupportedOperationException, RepositoryException {
        myCacheItem.unlock();
    }



}
