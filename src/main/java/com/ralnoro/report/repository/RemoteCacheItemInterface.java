package com.ralnoro.report.repository;

import com.ralnoro.io.RemoteInputStreamInterface;
import com.ralnoro.io.RemoteOutputStreamInterface;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * RemoteCacheItemInterface provides RMI access
 * to a local cache item.
 *
 */


interface RemoteCacheItemInterface extends Remote {

    /** 
     * Gets the parent cache.
     */
    public RemoteCacheInterface getParentCache() throws RemoteException, RepositoryException;

    /**
     * Gets the contentLocation.  The contentLocation is a string which
     * indicates where the content for this cache item is located within the repository.
     */
    public String getContentLocation() throws RemoteException, RepositoryException;

    /**
     * Deletes this CacheItemInterface and associated contents.
     *
     * @throws RepositoryLockedException If the cache item is locked.
     */
    public void delete() throws RemoteException, RepositoryLockedException, RepositoryException, SecurityException ;

    /**
     * Deletes the content for this cache item.  The meta data for this cache item will remain.
     *
     * @throws RepositoryLockedException
     */
    public void deleteContent() throws RemoteException, RepositoryLockedException, RepositoryException, SecurityException ;

    /** 
     * Gets the parent entry for this cache item.
     */
    public RemoteEntryInterface getParentEntry() throws RemoteException, RepositoryNotFoundException, RepositoryException, SecurityException ;

    /**
     * Gets the cache item name.
     *
     * @return Cache item name
     */
    public String getName() throws RemoteException;

    /**
     * Gets a stream for reading this cache item's content.
     */
    public RemoteInputStreamInterface getInputStream() throws RemoteException, RepositoryIOException, SecurityException ;

    /**
     * Gets an output stream for this cache item's content.
     */
    public RemoteOutputStreamInterface getOutputStream() throws RemoteException, SecurityException, RepositoryIOException;

    /**
     * Gets true if this cacheitem has no content.
     */
    public boolean isEmpty() throws RemoteException, RepositoryException;

    /**
     * Gets the size of the cache item content.
     *
     * @throws RemoteException
     * @throws UnsupportedOperationException
     * @throws RepositoryException
     */
    public long getSizeOfContent() throws RemoteException, UnsupportedOperationException, RepositoryException;

    /**
     * Implementations that do not support locking may throw UnsupportedOperationException. Callers
     * should not assume that a lock was taken.
     */
    public void lock()  throws RemoteException, UnsupportedOperationException, RepositoryException;
    
    /**
     * unlock fails the same way as lock when locking is unsupported, so lock and unlock should be
     * used in pairs.
     */
    public void unlock()  throws RemoteException, UnsupportedOperationException, RepositoryException;

}
