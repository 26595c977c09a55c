package com.ralnoro.report.repository;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 *
 * This class is an adapter for a proxy for a cache set. It provides access to a
 * cache set that is provided a a RMI object.
 */
/* package */class RemoteCacheSetAdapter implements CacheSetInterface {

   /**
    * The proxy for the remote cache set. Every method below forwards to it and adapts the results
    * back to local interfaces.
    */
   private RemoteCacheSetInterface myRemoteCacheSet;

   /**
    * Constructs the cache set.
    *
    * @param remoteCacheSet a proxy for remote cache set.
    */
   public RemoteCacheSetAdapter(RemoteCacheSetInterface remoteCacheSet) {
      myRemoteCacheSet = remoteCacheSet;
   }

   /**
    * @throws RepositoryException the proxy's own, or wrapping any other exception raised by the proxy
    * @see com.ralnoro.report.repository.CacheSetInterface#create(java.lang.String,
    *      boolean)
    */
   public CacheInterface create(String name, boolean transientCache) throws RepositoryIllegalNameException, RepositoryLockedException,
         RepositoryDuplicateNameException, RepositoryException {
      try {
         final RemoteCacheInterface rCache = myRemoteCacheSet.create(name, transientCache);
         return new RemoteCacheAdapter(rCache);
      } catch (RepositoryException e) {
         throw e;
      } catch (Exception e) {
         // Other exceptions, such as RemoteException, are rethrown as a plain RepositoryException.
         // Callers can only tell the kind of failure from getCause.
         throw (RepositoryException) new RepositoryException(e.getMessage()).initCause(e);
      }
   }

   /**
    * @throws RepositoryException the proxy's own, or wrapping any other exception raised by the proxy
    * @see com.ralnoro.report.repository.CacheSetInterface#create(java.lang.String)
    */
   public CacheInterface create(String name) throws RepositoryIllegalNameException, RepositoryLockedException, RepositoryDuplicateNameException,
         RepositoryException {
      try {
         final RemoteCacheInterface rCache = myRemoteCacheSet.create(name);
         return new RemoteCacheAdapter(rCache);
      } catch (RepositoryException e) {
         throw e;
      } catch (Exception e) {
         throw (RepositoryException) new RepositoryException(e.getMessage()).initCause(e);
      }
   }

   /**
    * @throws RepositoryException wrapping any exception raised by the proxy
    * @see com.ralnoro.report.repository.CacheSetInterface#list(com.ralnoro.report.repository.CacheFilter)
    */
   public List list(CacheFilter filter) throws RepositoryException {
      try {
         // Elements arrive untyped and are cast to RemoteCacheInterface. A wrong element type
         // raises ClassCastException, which the catch below wraps like any other failure.
         final List remoteCaches = myRemoteCacheSet.list(filter);
         final List adaptedCaches = new ArrayList(remoteCaches.size());
         Iterator itor = remoteCaches.iterator();
         while (itor.hasNext()) {
            final RemoteCacheInterface remoteCache = (RemoteCacheInterface) itor.next();
            final CacheInterface cache = new RemoteCacheAdapter(remoteCache);
            adaptedCaches.add(cache);
         }
         return adaptedCaches;
      } catch (Exception e) {
         throw (RepositoryException) new RepositoryException(e.getMessage()).initCause(e);
      }
   }

   /**
    * @throws RepositoryException wrapping any exception raised by the proxy
    * @see com.ralnoro.report.repository.CacheSetInterface#listCacheItems(com.ralnoro.report.repository.CacheFilter)
    */
   public List listCacheItems(CacheFilter filter) throws RepositoryException {
      try {
         final List remoteCacheItems = myRemoteCacheSet.listCacheItems(filter);
         final List adaptedCacheItems = new ArrayList(remoteCacheItems.size());
         Iterator itor = remoteCacheItems.iterator();
         while (itor.hasNext()) {
            final RemoteCacheItemInterface remoteCacheItem = (RemoteCacheItemInterface) itor.next();
            // Each remote item is wrapped in an adapter so callers use the local
            // CacheItemInterface.
            final CacheItemInterface cacheItem = new RemoteCacheItemAdapter(remoteCacheItem);
            adaptedCacheItems.add(cacheItem);
         }
         return adaptedCacheItems;
      } catch (Exception e) {
         throw (RepositoryException) new RepositoryException(e.getMessage()).initCause(e);
      }
   }

   /**
    * @throws RepositoryException wrapping any exception raised by the proxy
    * @see com.ralnoro.report.repository.CacheSetInterface#exists(java.lang.String)
    */
   public boolean exists(String name) throws RepositoryException {
      try {
         return myRemoteCacheSet.exists(name);
      } catch (Exception e) {
         throw (RepositoryException) new RepositoryException(e.getMessage()).initCause(e);
      }
   }

   /**
    * @throws RepositoryException wrapping any exception raised by the proxy
    * @see com.ralnoro.report.repository.CacheSetInterface#get(java.lang.String)
    */
   public CacheInterface get(String name) throws RepositoryException, RepositoryNotFoundException {
      try {
         final RemoteCacheInterface rCache = myRemoteCacheSet.get(name);
         return new RemoteCacheAdapter(rCache);
      } catch (Exception e) {
         throw (RepositoryException) new RepositoryException(e.getMessage()).initCause(e);
      }
   }

   /**
    * @throws RepositoryException wrapping any exception raised by the proxy
    * @see com.ralnoro.report.repository.CacheSetInterface#deleteAll()
    */
   public void deleteAll() throws RepositoryException {
      try {
         myRemoteCacheSet.deleteAll();
      } catch (Exception e) {
         throw (RepositoryException) new RepositoryException(e.getMessage()).initCause(e);
      }
   }

   /**
    * @throws RepositoryException wrapping any exception raised by the proxy
    * @see com.ralnoro.report.repository.CacheSetInterface#deleteTransient()
    */
   public void deleteTransient() throws RepositoryException {
      try {
         myRemoteCacheSet.deleteTransient();
      } catch (Exception e) {
         throw (RepositoryException) new RepositoryException(e.getMessage()).initCause(e);
      }
   }

   /**
    * @throws IllegalStateException wrapping any exception raised by the proxy
    * @see com.ralnoro.report.repository.CacheSetInterface#getEntryInterface()
    */
   public EntryInterface getEntryInterface() {
      try {
         final RemoteEntryInterface rEntry = myRemoteCacheSet.getEntryInterface();
         return new RemoteEntryAdapter(rEntry);
      } catch (Exception e) {
         // These methods declare no checked exceptions, so remote failures must surface as an
         // unchecked exception.
         throw (IllegalStateException) new IllegalStateException(e.getMessage()).initCause(e);
      }
   }

   /**
    * @throws IllegalStateException wrapping any exception raised by the proxy
    * @see com.ralnoro.report.repository.CacheSetInterface#getMaxNumberOfVersions()
    */
   public int getMaxNumberOfVersions() {
      try {
         return myRemoteCacheSet.getMaxNumberOfVersions();
      } catch (Exception e) {
         throw (IllegalStateException) new IllegalStateException(e.getMessage()).initCause(e);
      }
   }

   /**
    * @throws IllegalStateException wrapping any exception raised by the proxy
    * @see com.ralnoro.report.repository.CacheSetInterface#setMaxNumberOfVersions(int)
    */
   public void setMaxNumberOfVersions(int maxVersionsToKeep) {
      try {
         myRemoteCacheSet.setMaxNumberOfVersions(maxVersionsToKeep);
      } catch (Exception e) {
         throw (IllegalStateException) new IllegalStateException(e.getMessage()).initCause(e);
      }
   }

   /**
    * @throws IllegalStateException wrapping any exception raised by the proxy
    * @see com.ralnoro.report.repository.CacheSetInterface#archivePDFs(java.lang.String,
    *      java.util.Date)
    */
   public int archivePDFs(String srcCacheName, Date keepInCacheUntilAfterThisDate) {
      try {
         // The date is forwarded to the remote side unchanged.
         return myRemoteCacheSet.archivePDFs(srcCacheName, keepInCacheUntilAfterThisDate);
      } catch (Exception e) {
         throw (IllegalStateException) new IllegalStateException(e.getMessage()).initCause(e);
      }
   }

}
