package com.ralnoro.report.repository;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Date;
import java.util.List;

/* package */interface RemoteCacheSetInterface extends Remote {

   /**
    * @see com.ralnoro.report.repository.CacheSetInterface#create(java.lang.String,
    *      boolean)
    */
   public RemoteCacheInterface create(String name, boolean transientCache) throws RemoteException, RepositoryIllegalNameException, RepositoryLockedException,
         RepositoryDuplicateNameException, RepositoryException;

   /**
    * @see com.ralnoro.report.repository.CacheSetInterface#create(java.lang.String)
    */
   public RemoteCacheInterface create(String name) throws RemoteException, RepositoryIllegalNameException, RepositoryLockedException,
         RepositoryDuplicateNameException, RepositoryException;

   /**
    * @see com.ralnoro.report.repository.CacheSetInterface#list(com.ralnoro.report.repository.CacheFilter)
    */
   public List list(CacheFilter filter) throws RemoteException, RepositoryException;

   /**
    * @see com.ralnoro.report.repository.CacheSetInterface#listCacheItems(com.ralnoro.report.repository.CacheFilter)
    */
   public List listCacheItems(CacheFilter filter) throws RemoteException, RepositoryException;

   /**
    * @see com.ralnoro.report.repository.CacheSetInterface#exists(java.lang.String)
    */
   public boolean exists(String name) throws RemoteException, RemoteException, RepositoryException;

   /**
    * @see com.ralnoro.report.repository.CacheSetInterface#get(java.lang.String)
    */
   public RemoteCacheInterface get(String name) throws RemoteException, RepositoryException, RepositoryNotFoundException;

   /**
    * @see com.ralnoro.report.repository.CacheSetInterface#deleteAll()
    */
   public void deleteAll() throws RemoteException, RepositoryException;

   /**
    * @see com.ralnoro.report.repository.CacheSetInterface#deleteTransient()
    */
   public void deleteTransient() throws RemoteException, RepositoryException;

   /**
    * @see com.ralnoro.report.repository.CacheSetInterface#getEntryInterface()
    */
   public RemoteEntryInterface getEntryInterface() throws RemoteException;

   /**
    * @see com.ralnoro.report.repository.CacheSetInterface#getMaxNumberOfVersions()
    */
   public int getMaxNumberOfVersions() throws RemoteException;

   /**
    * @see com.ralnoro.report.repository.CacheSetInterface#setMaxNumberOfVersions(int)
    */
   public void setMaxNumberOfVersions(int maxVersionsToKeep) throws RemoteException, RepositoryException, SecurityException;

   /**
    * @see com.ralnoro.report.repository.CacheSetInterface#archivePDFs(java.lang.String,
    *      java.util.Date)
    */
   public int archivePDFs(String srcCacheName, Date keepInCacheUntilAfterThisDate) throws RemoteException;
}
