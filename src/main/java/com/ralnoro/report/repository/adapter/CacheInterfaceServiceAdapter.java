/*
 * Exposes one named cache of a repository entry through CacheInterface by forwarding each call to
 * a remote cache service, naming the cache by the entry path URL plus the cache name. Items it
 * hands out are CacheItemInterfaceServiceAdapter objects. Each one gets the item service, the same
 * two names and the item name, and holds no content of its own. Failures arrive from the service
 * as holder exceptions. They are logged and rethrown as the matching repository exception with the
 * holder's message. Transaction and parent lookups are not supported, and equality rests on the
 * path and cache name.
 */
package com.ralnoro.report.repository.adapter;

import com.ralnoro.report.repository.CacheFilter;
import com.ralnoro.report.repository.CacheInterface;
import com.ralnoro.report.repository.CacheItemInterface;
import com.ralnoro.report.repository.EntryInterface;
import com.ralnoro.report.repository.RepositoryDuplicateNameException;
import com.ralnoro.report.repository.RepositoryException;
import com.ralnoro.report.repository.RepositoryIllegalNameException;
import com.ralnoro.report.repository.RepositoryNotFoundException;
import com.ralnoro.svcs.reportrepository.client.CacheItemServiceInterface;
import com.ralnoro.svcs.reportrepository.client.CacheServiceInterface;
import com.ralnoro.svcs.reportrepository.client.domain.RepositoryDuplicateNameExceptionHolder;
import com.ralnoro.svcs.reportrepository.client.domain.RepositoryExceptionHolder;
import com.ralnoro.svcs.reportrepository.client.domain.RepositoryIllegalNameExceptionHolder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * 
 * Adapts CacheInterface onto the report repository cache service.
 * 
 */
public class CacheInterfaceServiceAdapter implements CacheInterface {

    private final static Logger logger = Logger.getLogger(CacheInterfaceServiceAdapter.class);

    /**
     * Used for the cache-level calls (create, delete, exists, list). Every call passes
     * entryPathUrl and cacheName, so the adapter keeps no cache state of its own.
     */
    protected CacheServiceInterface cacheService = null;
    
    /**
     * None of this class's own calls use it. It is handed on to every item adapter built by
     * create, get and list.
     */
    protected CacheItemServiceInterface cacheItemService = null; 
    
    /**
     * Together with cacheName, this names the cache at the service. The pair is also the key for
     * equals and hashCode.
     */
    protected String entryPathUrl = null;
    
    protected String cacheName = null; 
    
    public CacheInterfaceServiceAdapter(CacheServiceInterface cacheService, 
                                        CacheItemServiceInterface cacheItemService, 
                                        String entryPathUrl, String cacheName) {
        
        this.cacheService = cacheService; 
        this.cacheItemService = cacheItemService;
        this.entryPathUrl = entryPathUrl;
        this.cacheName = cacheName; 
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see com.ralnoro.report.repository.CacheInterface#create(java.lang.String)
     */
    public CacheItemInterface create(String cacheEntryName) throws RepositoryIllegalNameException,
            RepositoryDuplicateNameException, RepositoryException {
        try {
            // The item is created on the service before its adapter is built, so an illegal or
            // duplicate name means no adapter is returned.
            this.cacheService.createCacheItem(entryPathUrl, cacheName, cacheEntryName); 
            return new CacheItemInterfaceServiceAdapter(this.cacheItemService, 
                                                        entryPathUrl, 
                                                        cacheName, 
                                                        cacheEntryName);
        } 
        catch(RepositoryIllegalNameExceptionHolder rni) {
            logger.error(rni);
            // Each holder is logged, then mapped to the repository exception of the same kind,
            // carrying the message from the holder's exception type.
            throw new RepositoryIllegalNameException(rni.getExceptionType().getMessage());
        }
        catch(RepositoryDuplicateNameExceptionHolder rdni) {
            logger.error(rdni);
            throw new RepositoryDuplicateNameException(rdni.getExceptionType().getMessage());
        }
        catch(RepositoryExceptionHolder re) {
            logger.error(re);
            throw new RepositoryException(re.getExceptionType().getMessage());
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ralnoro.report.repository.CacheInterface#createTransactionEnd()
     */
    public void createTransactionEnd() throws IllegalStateException, RepositoryException {
        // Transactions are not offered here. Despite the declared checked exceptions, callers
        // always get UnsupportedOperationException.
        throw new UnsupportedOperationException();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ralnoro.report.repository.CacheInterface#createTransactionStart()
     */
    public void createTransactionStart() throws IllegalStateException {
        throw new UnsupportedOperationException();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ralnoro.report.repository.CacheInterface#delete()
     */
    public void delete() throws RepositoryException {
        try {
            // Deletes the whole cache named by cacheName under the entry. This adapter keeps its
            // names, and any later call still goes to the service.
            this.cacheService.delete(entryPathUrl, cacheName);
        }
        catch(RepositoryExceptionHolder re) {
            logger.error(re);
            throw new RepositoryException(re.getExceptionType().getMessage());
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ralnoro.report.repository.CacheInterface#exists(java.lang.String)
     */
    public boolean exists(String cacheEntryName) throws RepositoryException {
        try {
            // Asks the service each time; nothing is cached here.
            return this.cacheService.existsCacheItem(entryPathUrl, cacheName, cacheEntryName);
        }
        catch(RepositoryExceptionHolder re) {
            logger.error(re);
            throw new RepositoryException(re.getExceptionType().getMessage());
        } 
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ralnoro.report.repository.CacheInterface#get(java.lang.String)
     */
    public CacheItemInterface get(String cacheEntryName) throws RepositoryException, RepositoryNotFoundException {
        try {
            // The adapter is built only after the service reports that the item exists. Since it
            // holds just the names, a later deletion shows only when it next calls the service.
            if(cacheService.existsCacheItem(entryPathUrl, cacheName, cacheEntryName)) {
                return new CacheItemInterfaceServiceAdapter(this.cacheItemService, 
                                                            entryPathUrl, 
                                                            cacheName, 
                                                            cacheEntryName);
            }
            else {
                // A missing item is reported with this exception, built from the entry name,
                // rather than with a null result.
                throw new RepositoryNotFoundException(cacheEntryName);
            }
        }
        catch(RepositoryExceptionHolder re) {
            throw new RepositoryException();
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ralnoro.report.repository.CacheInterface#getName()
     */
    public String getName() throws RepositoryException {
        // Returns the stored name without a service call.
        return this.cacheName;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ralnoro.report.repository.CacheInterface#getParentEntry()
     */
    public EntryInterface getParentEntry() throws RepositoryException {
        throw new UnsupportedOperationException();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ralnoro.report.repository.CacheInterface#list(com.ralnoro.report.repository.CacheFilter)
     */
    public List list(CacheFilter filter) throws RepositoryException {
        try
        {
            List cacheItemList = new ArrayList();
            // Only names come back from the service. Each name is wrapped in an item adapter
            // before filtering, and the result keeps the service's order. An empty name list gives
            // an empty result.
            List cacheItemNamesList = this.cacheService.listCacheItems(entryPathUrl, cacheName);
            for(Iterator iter = cacheItemNamesList.iterator(); iter.hasNext(); )
            {
                String cacheItemName = (String)iter.next();
                
                CacheItemInterface cacheItem = new CacheItemInterfaceServiceAdapter(this.cacheItemService, 
                                                                                    entryPathUrl, 
                                                                                    cacheName, 
                                                                                    cacheItemName);            
                // A null filter keeps every item. Otherwise accept receives the item adapter, so
                // any attribute the filter reads costs a further service call.
                if(filter == null) {
                    cacheItemList.add(cacheItem);
                }
                else if(filter.accept(cacheItem)) {
                    cacheItemList.add(cacheItem);
                }
            }
            return cacheItemList;
        }
        catch(RepositoryExceptionHolder re) {
            logger.error(re);
            throw new RepositoryException(re.getExceptionType().getMessage());
        }
    }

    public int hashCode() {
        if (this.entryPathUrl != null) {
            // Sum of the two string hashes, with a null cacheName adding 0. For example, path "a"
            // (hash 97) and name "b" (hash 98) give 195. With no path it falls back to the
            // identity hash.
            return entryPathUrl.hashCode() + ((cacheName != null) ? (cacheName.hashCode()) : (0));
        } else {
            return super.hashCode();
        }
    }
    
    public boolean equals(Object o) {
        if (this == o) { return true; }
        if (o == null || getClass() != o.getClass()) { return false; }        
        // Requires exactly the same class, then a null-safe match on both the path and the cache
        // name.
        return (stringEquals(this.entryPathUrl, ((CacheInterfaceServiceAdapter) o).entryPathUrl)) &&  
               (stringEquals(this.cacheName, ((CacheInterfaceServiceAdapter) o).cacheName));   
    }
    
    /**
     * Two nulls count as equal; a null and a non-null string do not.
     */
    protected boolean stringEquals(String str1, String str2) {
        if (str1 != null) {
            return str1.equals(str2);
        } else {
            return (str2 == null);
        }         
    }
    
}
