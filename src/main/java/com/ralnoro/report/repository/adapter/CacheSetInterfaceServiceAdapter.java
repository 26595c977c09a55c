/*
 * Adapts the repository's cache-set contract to remote service clients. Creating, checking and
 * listing caches forward the stored entry path to the cache-set service, and each cache handed
 * back is a CacheInterfaceServiceAdapter built from the cache and cache-item services plus that
 * same path. Service exception holders are logged and rethrown as the matching repository
 * exception, carrying only the holder's message. Many of the contract's operations simply throw
 * UnsupportedOperationException, and equality depends only on the entry path.
 */
package com.ralnoro.report.repository.adapter;

import com.ralnoro.report.repository.CacheFilter;
import com.ralnoro.report.repository.CacheInterface;
import com.ralnoro.report.repository.CacheSetInterface;
import com.ralnoro.report.repository.EntryInterface;
import com.ralnoro.report.repository.RepositoryDuplicateNameException;
import com.ralnoro.report.repository.RepositoryException;
import com.ralnoro.report.repository.RepositoryIllegalNameException;
import com.ralnoro.report.repository.RepositoryLockedException;
import com.ralnoro.report.repository.RepositoryNotFoundException;
import com.ralnoro.svcs.reportrepository.client.CacheItemServiceInterface;
import com.ralnoro.svcs.reportrepository.client.CacheServiceInterface;
import com.ralnoro.svcs.reportrepository.client.CacheSetServiceInterface;
import com.ralnoro.svcs.reportrepository.client.domain.RepositoryDuplicateNameExceptionHolder;
import com.ralnoro.svcs.reportrepository.client.domain.RepositoryExceptionHolder;
import com.ralnoro.svcs.reportrepository.client.domain.RepositoryIllegalNameExceptionHolder;
import com.ralnoro.svcs.reportrepository.client.domain.RepositoryLockedExceptionHolder;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

public class CacheSetInterfaceServiceAdapter implements CacheSetInterface {
	private static final Logger logger = Logger.getLogger(CacheSetInterfaceServiceAdapter.class);
	
	protected CacheSetServiceInterface cacheSetService;
	protected CacheServiceInterface cacheService;
	protected CacheItemServiceInterface cacheItemService;
	/**
	 * Identifies the cache set on every service call and is passed unchanged to each cache adapter
	 * this class builds; equals and hashCode look at nothing else.
	 */
	protected String entryPathUrl;
	
	/**
	 * References are stored without null checks, so a null service only fails when a method that
	 * uses it is called.
	 */
	public CacheSetInterfaceServiceAdapter(CacheSetServiceInterface cacheSetService,
										   CacheServiceInterface cacheService,
										   CacheItemServiceInterface cacheItemService,
										   String entryPathUrl) {
		super();
		this.cacheSetService = cacheSetService;
		this.cacheService = cacheService;
		this.cacheItemService = cacheItemService;
		this.entryPathUrl = entryPathUrl;
	}

	@Override
	public int archivePDFs(String srcCacheName, Date archiveDate) {
		throw new UnsupportedOperationException();
	}

	@Override
	public CacheInterface create(String cacheName)
			throws RepositoryIllegalNameException, RepositoryLockedException,
					RepositoryDuplicateNameException, RepositoryException {
		try {
			// The adapter is built only after this call returns, so a failed creation never yields
			// a cache object.
			this.cacheSetService.createCache(this.entryPathUrl, cacheName);
			return new CacheInterfaceServiceAdapter(this.cacheService, this.cacheItemService, this.entryPathUrl, cacheName); 
		} catch (RepositoryIllegalNameExceptionHolder e) {
			logger.error(e);
			throw new RepositoryIllegalNameException(e.getExceptionType().getMessage());
		} catch (RepositoryLockedExceptionHolder e) {
			logger.error(e);
			throw new RepositoryLockedException(e.getExceptionType().getMessage());
		} catch (RepositoryDuplicateNameExceptionHolder e) {
			logger.error(e);
			throw new RepositoryDuplicateNameException(e.getExceptionType().getMessage());
		} catch (RepositoryExceptionHolder e) {
			logger.error(e);
			throw new RepositoryException(e.getExceptionType().getMessage());
		}
	}

	@Override
	public CacheInterface create(String cacheName, boolean transientCache)
			throws RepositoryIllegalNameException, RepositoryLockedException,
					RepositoryDuplicateNameException, RepositoryException {
		throw new UnsupportedOperationException();
	}

	@Override
	public void deleteAll() throws RepositoryException {
		throw new UnsupportedOperationException();
	}

	@Override
	public void deleteTransient() throws RepositoryException {
		throw new UnsupportedOperationException();		
	}

	@Override
	public boolean exists(String cacheName) throws RepositoryException {
		try {
			return this.cacheSetService.existsCache(this.entryPathUrl, cacheName);
		} catch (RepositoryExceptionHolder e) {
			logger.error(e);
			throw new RepositoryException(e.getExceptionType().getMessage());
		}
	}

	@Override
	public CacheInterface get(String cacheName) throws RepositoryException,
													   RepositoryNotFoundException {
		// No service call happens here, so this method does not check that the cache exists and
		// never raises the declared exceptions itself.
		return new CacheInterfaceServiceAdapter(this.cacheService, this.cacheItemService, this.entryPathUrl, cacheName);
	}

	@Override
	public EntryInterface getEntryInterface() {
		throw new UnsupportedOperationException();
	}

	@Override
	public int getMaxNumberOfVersions() {
		throw new UnsupportedOperationException();
	}

	@SuppressWarnings("rawtypes")
	@Override
	public List list(CacheFilter filter) throws RepositoryException {
		// The filter argument is not consulted; every name returned by listCaches becomes one
		// adapter, kept in the order the service returned them.
		try {
		    List cacheList = new ArrayList();
		    List cacheNamesList = this.cacheSetService.listCaches(this.entryPathUrl);
		    Iterator iter = cacheNamesList.iterator();
		    while (iter.hasNext()) {
		        // The raw list is assumed to hold Strings; any other element throws
		        // ClassCastException, which the catch below does not handle.
		        String cacheName = (String)iter.next();
				CacheInterface cache = new CacheInterfaceServiceAdapter(this.cacheService, this.cacheItemService, this.entryPathUrl, cacheName);
				cacheList.add(cache);
		    }
		    return cacheList;
		} catch (RepositoryExceptionHolder e) {
			logger.error(e);
			throw new RepositoryException(e.getExceptionType().getMessage());
		}
	}

	@SuppressWarnings("rawtypes")
	@Override
	public List listCacheItems(CacheFilter filter) throws RepositoryException {
		throw new UnsupportedOperationException();
	}

	@Override
	public void setMaxNumberOfVersions(int maxVersionsToKeep) throws RepositoryException,
																     SecurityException {
		throw new UnsupportedOperationException();
	}
	
	/**
	 * Hashing the path means two adapters for the same non-null path hash alike; with a null path
	 * this falls back to Object's hash.
	 */
	public int hashCode() {
		if (entryPathUrl != null) {
			return entryPathUrl.hashCode();
		} else {
			return super.hashCode();
		}
	}

	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		// Comparing getClass rather than using instanceof means an instance of a subclass is never
		// equal to an instance of this class, even with the same path.
		if (o == null || getClass() != o.getClass()) {
			return false;
		}
		CacheSetInterfaceServiceAdapter other = (CacheSetInterfaceServiceAdapter)o;
		return stringEquals(entryPathUrl, other.entryPathUrl);
	}
	
	/**
	 * Null-safe comparison: two nulls are equal, null against "a" is false, and "a" against "a" is
	 * true through String.equals.
	 */
	protected boolean stringEquals(String str1, String str2) {
	    if (str1 != null) {
	        return str1.equals(str2);
	    } else {
	        return (str2 == null);
	    }
	}
}
