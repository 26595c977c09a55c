/*
 * Exports a local CacheSetInterface as an RMI object and delegates each remote call to it. Caches,
 * cache items and entries returned by the local set are wrapped in RemoteCache, RemoteCacheItem
 * and RemoteEntry before they are returned. Primitive results and void operations are passed
 * straight through. Exceptions thrown by the local set propagate to the caller unchanged.
 */
package com.ralnoro.report.repository;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * This class exports a local cache set as an RMI object. Caches and cache
 * items it returns are wrapped as remote objects as well.
 */

/* package */class RemoteCacheSet extends UnicastRemoteObject implements RemoteCacheSetInterface {

   /**
    * Local cache set that every method delegates to, assigned once in the constructor. It is not
    * checked for null, so a null would only fail on the first call.
    */
   private CacheSetInterface myCacheSet;

   /**
    * Constructs the cache set.
    *
    * @param cs
    *           the CacheSet.
    * @throws RemoteException
    *            if the object cannot be exported for rmi.
    */
   public RemoteCacheSet(CacheSetInterface cs) throws RemoteException {
      // The no-argument UnicastRemoteObject constructor exports this object on an anonymous port,
      // and that export is what can throw RemoteException here.
      super();
      myCacheSet = cs;
   }

   /**
    * @see com.ralnoro.report.repository.CacheSetInterface#create(java.lang.String,
    *      boolean)
    */
   public RemoteCacheInterface create(String name, boolean transientCache) throws RemoteException, RepositoryIllegalNameException, RepositoryLockedException,
         RepositoryDuplicateNameException, RepositoryException {
      final CacheInterface cache = myCacheSet.create(name, transientCache);
      // Each call creates a new wrapper, so two calls for the same name give the client two
      // distinct remote objects.
      return new RemoteCache(cache);
   }

   /**
    * @see com.ralnoro.report.repository.CacheSetInterface#create(java.lang.String)
    */
   public RemoteCacheInterface create(String name) throws RemoteException, RepositoryIllegalNameException, RepositoryLockedException,
         RepositoryDuplicateNameException, RepositoryException {
      final CacheInterface cache = myCacheSet.create(name);
      return new RemoteCache(cache);
   }

   /**
    * @see com.ralnoro.report.repository.CacheSetInterface#list(com.ralnoro.report.repository.CacheFilter)
    */
   public List list(CacheFilter filter) throws RemoteException, RepositoryException {
      // The local list is read in full before any wrapping, and an empty result gives an empty
      // remote list.
      final List<CacheInterface> caches = myCacheSet.list(filter);
      // The list is sized to the source list so that it does not grow while wrappers are added in
      // the original order.
      final List<RemoteCacheInterface> remoteCaches = new ArrayList<RemoteCacheInterface>(caches.size());
      final Iterator<CacheInterface> itor = caches.iterator();
      while (itor.hasNext()) {
         final CacheInterface cache = itor.next();
         final RemoteCacheInterface remoteCache = new RemoteCache(cache);
         remoteCaches.add(remoteCache);
      }
      return remoteCaches;
   }

   /**
    * @see com.ralnoro.report.repository.CacheSetInterface#listCacheItems(com.ralnoro.report.repository.CacheFilter)
    */
   public List listCacheItems(CacheFilter filter) throws RemoteException, RepositoryException {
      final List<CacheItemInterface> cacheItems = myCacheSet.listCacheItems(filter);
      // Same pattern as list, but each element is wrapped as a RemoteCacheItem instead of a
      // RemoteCache.
      final List<RemoteCacheItemInterface> remoteCacheItems = new ArrayList<RemoteCacheItemInterface>(cacheItems.size());
      final Iterator<CacheItemInterface> itor = cacheItems.iterator();
      while (itor.hasNext()) {
         final CacheItemInterface cacheItem = itor.next();
         final RemoteCacheItemInterface remoteCacheItem = new RemoteCacheItem(cacheItem);
         remoteCacheItems.add(remoteCacheItem);
      }
      return remoteCacheItems;
   }

   /**
    * @see com.ralnoro.report.repository.CacheSetInterface#exists(java.lang.String)
    */
   public boolean exists(String name) throws RemoteException, RemoteException, RepositoryException {
      return myCacheSet.exists(name);
   }

   /**
    * @see com.ralnoro.report.repository.CacheSetInterface#get(java.lang.String)
    */
   public RemoteCacheInterface get(String name) throws RemoteException, RepositoryException, RepositoryNotFoundException {
      // If the local get throws, for example because the cache is not found, no wrapper is created
      // and the exception goes to the caller.
      final CacheInterface cache = myCacheSet.get(name);
      return new RemoteCache(cache);
   }

   /**
    * @see com.ralnoro.report.repository.CacheSetInterface#deleteAll()
    */
   public void deleteAll() throws RemoteException, RepositoryException {
      myCacheSet.deleteAll();
   }

   /**
    * @see com.ralnoro.report.repository.CacheSetInterface#deleteTransient()
    */
   public void deleteTransient() throws RemoteException, RepositoryException {
      myCacheSet.deleteTransient();
   }

   /**
    * @see com.ralnoro.report.repository.CacheSetInterface#getEntryInterface()
    */
   public RemoteEntryInterface getEntryInterface() throws RemoteException {
      // The entry is wrapped so the client gets a remote entry object rather than the local
      // EntryInterface.
      final EntryInterface entry = myCacheSet.getEntryInterface();
      return new RemoteEntry(entry);
   }

   /**
    * @see com.ralnoro.report.repository.CacheSetInterface#getMaxNumberOfVersions()
    */
   public int getMaxNumberOfVersions() throws RemoteException {
      return myCacheSet.getMaxNumberOfVersions();
   }

   /**
    * @see com.ralnoro.report.repository.CacheSetInterface#setMaxNumberOfVersions(int)
    */
   public void setMaxNumberOfVersions(int maxVersionsToKeep) throws RemoteException, RepositoryException, SecurityException {
      // The value is not checked here, so any range rule is left to the local cache set.
      myCacheSet.setMaxNumberOfVersions(maxVersionsToKeep);
   }

   /**
    * @see com.ralnoro.report.repository.CacheSetInterface#archivePDFs(java.lang.String,
    *      java.util.Date)
    */
   public int archivePDFs(String srcCacheName, Date keepInCacheUntilAfterThisDate) throws RemoteException {
      // the date is passed on to the local cache set
      return myCacheSet.archivePDFs(srcCacheName, keepInCacheUntilAfterThisDate);
   }

}
