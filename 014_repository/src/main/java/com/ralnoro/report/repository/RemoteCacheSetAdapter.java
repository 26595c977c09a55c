/*
 * Presents a remote cache set through the local CacheSetInterface by forwarding each call to the
 * wrapped RemoteCacheSetInterface and converting what comes back. Remote caches, cache items and
 * entries are wrapped in RemoteCacheAdapter, RemoteCacheItemAdapter and RemoteEntryAdapter, with
 * one fresh adapter per object per call, while booleans and counts pass straight through. Failures
 * are translated. Methods that declare RepositoryException throw one that wraps the original,
 * except that the two create methods let a RepositoryException through unchanged. Methods with no
 * checked exceptions throw IllegalStateException instead.
 */
package com.ralnoro.report.repository;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

class RemoteCacheSetAdapter implements CacheSetInterface {
  /**
   * The only state, set once by the constructor with no null check; every method below delegates
   * through it.
   */
  private RemoteCacheSetInterface myRemoteCacheSet;
  
  /**
   * Wrap a RemoteCacheSetInterface with the standard CacheSetInterface
   * @param remoteCacheSet the remote cache set to expose through the standard interface
   */
  public RemoteCacheSetAdapter(RemoteCacheSetInterface remoteCacheSet) {
    myRemoteCacheSet = remoteCacheSet;
  }
  
  public CacheInterface create(String cacheName, boolean transientCache)
      throws RepositoryIllegalNameException, RepositoryLockedException,
      RepositoryDuplicateNameException, RepositoryException {
    try {
      RemoteCacheInterface rCache = myRemoteCacheSet.create(cacheName,
          transientCache);
      return new RemoteCacheAdapter(rCache);
    }
    catch (RepositoryException e) {
      // A RepositoryException, or any subclass of it, is rethrown as is, so callers can still
      // catch the narrower type. Without this branch, the generic branch below would wrap it in a
      // plain RepositoryException.
      throw e;
    }
    catch (Exception e) {
      // Any other failure reaches callers as a plain RepositoryException with the original kept
      // as its cause.
      throw (RepositoryException)new RepositoryException(e.getMessage())
                                              .initCause(e);
    }
  }
  
  public CacheInterface create(String cacheName)
      throws RepositoryIllegalNameException, RepositoryLockedException,
      RepositoryDuplicateNameException, RepositoryException {
    try {
      RemoteCacheInterface rCache = myRemoteCacheSet.create(cacheName);
      return new RemoteCacheAdapter(rCache);
    }
    catch (RepositoryException e) {
      throw e;
    }
    catch (Exception e) {
      // initCause returns Throwable, so the cast is needed to throw the result as a
      // RepositoryException. The new exception copies only the message of the original, which may
      // be null.
      throw (RepositoryException)new RepositoryException(e.getMessage())
                                              .initCause(e);
    }
  }
  
  public List list(CacheFilter filter) throws RepositoryException {
    try {
      List remoteCaches = myRemoteCacheSet.list(filter);
      List adaptedCaches = new ArrayList(remoteCaches.size());
      // Each remote element is cast to RemoteCacheInterface and wrapped in order, so a remote list
      // [a, b] becomes [adapter(a), adapter(b)]. An empty remote list gives an empty ArrayList. An
      // element of another type throws ClassCastException, which the catch below wraps.
      for (Iterator itor = remoteCaches.iterator(); itor.hasNext(); ) {
        RemoteCacheInterface remoteCache = (RemoteCacheInterface)itor.next();
        adaptedCaches.add(new RemoteCacheAdapter(remoteCache));
      }
      return adaptedCaches;
    }
    catch (Exception e) {
      throw (RepositoryException)new RepositoryException(e.getMessage())
                                              .initCause(e);
    }
  }
  
  public List listCacheItems(CacheFilter filter) throws RepositoryException {
    try {
      List remoteItems = myRemoteCacheSet.listCacheItems(filter);
      List adaptedItems = new ArrayList(remoteItems.size());
      // Same conversion as list, but each element must be a RemoteCacheItemInterface and becomes a
      // RemoteCacheItemAdapter.
      for (Iterator itor = remoteItems.iterator(); itor.hasNext(); ) {
        RemoteCacheItemInterface remoteItem = (RemoteCacheItemInterface)itor.next();
        adaptedItems.add(new RemoteCacheItemAdapter(remoteItem));
      }
      return adaptedItems;
    }
    catch (Exception e) {
      throw (RepositoryException)new RepositoryException(e.getMessage())
                                              .initCause(e);
    }
  }
  
  public boolean exists(String cacheName) throws RepositoryException {
    try {
      return myRemoteCacheSet.exists(cacheName);
    }
    catch (Exception e) {
      throw (RepositoryException)new RepositoryException(e.getMessage())
                                              .initCause(e);
    }
  }
  
  public CacheInterface get(String cacheName)
      throws RepositoryException, RepositoryNotFoundException {
    try {
      RemoteCacheInterface rCache = myRemoteCacheSet.get(cacheName);
      return new RemoteCacheAdapter(rCache);
    }
    catch (Exception e) {
      // With no separate RepositoryException branch, every failure, a RepositoryException subclass
      // included, becomes a new plain RepositoryException, and the specific type is reachable only
      // through getCause().
      throw (RepositoryException)new RepositoryException(e.getMessage())
                                              .initCause(e);
    }
  }
  
  public void deleteAll() throws RepositoryException {
    try {
      myRemoteCacheSet.deleteAll();
    }
    catch (Exception e) {
      throw (RepositoryException)new RepositoryException(e.getMessage())
                                              .initCause(e);
    }
  }
  
  public void deleteTransient() throws RepositoryException {
    try {
      myRemoteCacheSet.deleteTransient();
    }
    catch (Exception e) {
      // This method declares RepositoryException, and failures here are rethrown as a
      // RepositoryException with the original kept as its cause.
      throw (RepositoryException)new RepositoryException(e.getMessage())
                                              .initCause(e);
    }
  }
  
  public EntryInterface getEntryInterface() {
    try {
      RemoteEntryInterface rEntry = myRemoteCacheSet.getEntryInterface();
      return new RemoteEntryAdapter(rEntry);
    }
    catch (Exception e) {
      // getEntryInterface declares no checked exceptions, so a failure is rethrown as the
      // unchecked IllegalStateException with the original as cause. The three methods after it
      // follow the same rule.
      throw (IllegalStateException)new IllegalStateException(e.getMessage())
                                              .initCause(e);
    }
  }
  
  public int getMaxNumberOfVersions() {
    try {
      return myRemoteCacheSet.getMaxNumberOfVersions();
    }
    catch (Exception e) {
      throw (IllegalStateException)new IllegalStateException(e.getMessage())
                                              .initCause(e);
    }
  }
  
  public void setMaxNumberOfVersions(int maxVersionsToKeep) {
    try {
      // No range check is made here; maxVersionsToKeep reaches the remote set as given, zero and
      // negative values included.
      myRemoteCacheSet.setMaxNumberOfVersions(maxVersionsToKeep);
    }
    catch (Exception e) {
      throw (IllegalStateException)new IllegalStateException(e.getMessage())
                                              .initCause(e);
    }
    
  }
  
  public int archivePDFs(String srcCacheName, Date archiveDate) { 
    try {
      // The count from the remote call is returned unchanged, and archiveDate is forwarded as
      // given.
      return myRemoteCacheSet.archivePDFs(srcCacheName, archiveDate);
    }
    catch (Exception e) {
      throw (IllegalStateException)new IllegalStateException(e.getMessage())
                                              .initCause(e);
    }
  }
}
