/*
 * Represents one cache item by the triple of entry path, cache name and item name, and forwards
 * attribute, content, lock and delete operations for it to the cache item service. Attribute
 * values pass through UtilAttrValueConverter when read from the service and again when sent to it.
 * Content is read as one whole array. Writes are buffered in memory until the stream returned by
 * getOutputStream is closed, which is the only point where they reach the service. Service
 * failures arrive as holder exceptions, which are logged and rethrown as local exceptions. Several
 * interface methods only throw UnsupportedOperationException.
 */
package com.ralnoro.report.repository.adapter;

import com.ralnoro.report.repository.CacheInterface;
import com.ralnoro.report.repository.CacheItemInterface;
import com.ralnoro.report.repository.EntryInterface;
import com.ralnoro.report.repository.RepositoryException;
import com.ralnoro.report.repository.RepositoryIOException;
import com.ralnoro.report.repository.RepositoryLockedException;
import com.ralnoro.report.repository.RepositoryNotFoundException;
import com.ralnoro.svcs.reportrepository.client.CacheItemServiceInterface;
import com.ralnoro.svcs.reportrepository.client.domain.AttributeEntryType;
import com.ralnoro.svcs.reportrepository.client.domain.AttributesType;
import com.ralnoro.svcs.reportrepository.client.domain.ObjectFactory;
import com.ralnoro.svcs.reportrepository.client.domain.RepositoryExceptionHolder;
import com.ralnoro.svcs.reportrepository.client.domain.RepositoryIOExceptionHolder;
import com.ralnoro.svcs.reportrepository.client.domain.RepositoryLockedExceptionHolder;
import com.ralnoro.svcs.reportrepository.client.domain.RepositoryNotFoundExceptionHolder;
import com.ralnoro.svcs.reportrepository.client.domain.SecurityExceptionHolder;
import com.ralnoro.svcs.reportrepository.client.domain.UnsupportedOperationExceptionHolder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * 
 * Adapts CacheItemInterface onto the report repository cache item service.
 * 
 */
public class CacheItemInterfaceServiceAdapter implements CacheItemInterface {
    
    private final static Logger logger = Logger.getLogger(CacheItemInterfaceServiceAdapter.class);

    /**
     * The only service this adapter calls. Every call passes the three names below.
     */
    protected CacheItemServiceInterface cacheItemService = null; 
    
    protected String entryPathUrl = null;
    
    protected String cacheName = null; 
    
    /**
     * Together with entryPathUrl and cacheName, this names the item at the service. The three also
     * form the key for equals and hashCode.
     */
    protected String cacheItemName = null; 
    
    public CacheItemInterfaceServiceAdapter(CacheItemServiceInterface cacheItemService, 
                                            String entryPathUrl, String cacheName, 
                                            String cacheItemName) {
        
        this.cacheItemService = cacheItemService;
        this.entryPathUrl = entryPathUrl;
        this.cacheName = cacheName; 
        this.cacheItemName = cacheItemName; 
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ralnoro.report.repository.CacheItemInterface#getParentCache()
     */
    public CacheInterface getParentCache() throws RepositoryException {
        // No link back to the cache is kept; this always throws UnsupportedOperationException.
        throw new UnsupportedOperationException();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ralnoro.report.repository.CacheItemInterface#close(java.io.OutputStream)
     */
    public void close(OutputStream stream) throws RepositoryIOException {
        // Streams from getOutputStream send their content from their own close method. This method
        // is not supported.
        throw new UnsupportedOperationException(); 
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ralnoro.report.repository.CacheItemInterface#delete()
     */
    public void delete() throws RepositoryLockedException, RepositoryException, SecurityException {
        try {
            // Removes the item on the service. The adapter keeps its names, so a later call still
            // goes to the service for the same item.
            this.cacheItemService.delete(entryPathUrl, cacheName, cacheItemName);
        } 
        catch(RepositoryLockedExceptionHolder rle) {
            // Every catch in this class follows one pattern: log the holder, then throw the
            // matching local exception with the message taken from the holder's exception type.
            logger.error(rle);
            throw new RepositoryLockedException(rle.getExceptionType().getMessage());
        }
        catch(RepositoryExceptionHolder re) {
            logger.error(re);
            throw new RepositoryException(re.getExceptionType().getMessage());
        }
        catch(SecurityExceptionHolder se) {
            logger.error(se);
            // This is java.lang's unchecked SecurityException, since no import replaces that name.
            throw new SecurityException(se.getExceptionType().getMessage());
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ralnoro.report.repository.CacheItemInterface#deleteContent()
     */
    public void deleteContent() throws RepositoryLockedException, RepositoryException, SecurityException {
        // Not supported; this always throws UnsupportedOperationException.
        throw new UnsupportedOperationException();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ralnoro.report.repository.CacheItemInterface#getAttribute(java.lang.String)
     */
    public Object getAttribute(String attribName) throws RepositoryNotFoundException, RepositoryException,
            RepositoryLockedException, SecurityException {
        try {
            // The raw value from the service is passed through UtilAttrValueConverter with the
            // flag true before the caller sees it.
            Object attrValue = this.cacheItemService.getAttribute(
                                                    entryPathUrl, 
                                                    cacheName, 
                                                    cacheItemName, 
                                                    attribName);
            return UtilAttrValueConverter.convertFromServiceAttrValue(attrValue, true); 
        }
        catch(RepositoryNotFoundExceptionHolder rnf) {
            logger.error(rnf);
            throw new RepositoryNotFoundException(rnf.getExceptionType().getMessage());
        }
        catch(RepositoryExceptionHolder re) {
            logger.error(re);
            throw new RepositoryException(re.getExceptionType().getMessage());
        }
        catch(RepositoryLockedExceptionHolder rle) {
            logger.error(rle);
            throw new RepositoryLockedException(rle.getExceptionType().getMessage());
        }
        catch(SecurityExceptionHolder se) {
            logger.error(se);
            throw new SecurityException(se.getExceptionType().getMessage());
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ralnoro.report.repository.CacheItemInterface#getAttributes()
     */
    public Iterator getAttributes() throws RepositoryException, SecurityException {
        try {
            Map attrMap = new HashMap();
            // All attributes come back in one call, as a list of name/value entries.
            List attrs = this.cacheItemService.getAttributes(entryPathUrl, cacheName, cacheItemName);
            
            for(Iterator iter = attrs.iterator(); iter.hasNext(); ) {
                AttributeEntryType attr = (AttributeEntryType)iter.next();
                String attrName = attr.getAttrName();
                Object attrValue = UtilAttrValueConverter.convertFromServiceAttrValue(attr.getAttrValue(), true);
                // Values are converted from service form the same way as in getAttribute. If a
                // name repeats, the later entry wins.
                attrMap.put(attrName, attrValue);
            }
            // The iterator walks Map.Entry objects of a local HashMap, so the order is not the
            // service's. Removing through it changes nothing on the service.
            return attrMap.entrySet().iterator();
        }
        catch(RepositoryNotFoundExceptionHolder rnf) {
            logger.error(rnf);
            throw new RepositoryNotFoundException(rnf.getExceptionType().getMessage());
        }
        catch(RepositoryExceptionHolder re) {
            logger.error(re);
            throw new RepositoryException(re.getExceptionType().getMessage());
        }
        catch(RepositoryLockedExceptionHolder rle) {
            logger.error(rle);
            throw new RepositoryLockedException(rle.getExceptionType().getMessage());
        }
        catch(SecurityExceptionHolder se) {
            logger.error(se);
            throw new SecurityException(se.getExceptionType().getMessage());
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ralnoro.report.repository.CacheItemInterface#getContentLocation()
     */
    public String getContentLocation() throws RepositoryException {
        // Not supported; this always throws UnsupportedOperationException.
        throw new UnsupportedOperationException();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ralnoro.report.repository.CacheItemInterface#getInputStream()
     */
    public InputStream getInputStream() throws RepositoryIOException, SecurityException {
        try {
            // The whole content is fetched into a byte array in one call. The returned stream
            // reads from that array, not from the service.
            byte contents[] = 
                this.cacheItemService.getContent(entryPathUrl, cacheName, cacheItemName);
          
            return new ByteArrayInputStream(contents);
        }
        catch(RepositoryIOExceptionHolder rio) {
            logger.error(rio);
            throw new RepositoryIOException(rio.getExceptionType().getMessage());
        }
        catch(SecurityExceptionHolder se) {
            logger.error(se);
            throw new SecurityException(se.getExceptionType().getMessage());
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ralnoro.report.repository.CacheItemInterface#getMetadataObject()
     */
    public Object getMetadataObject() {
        // Not supported; this always throws UnsupportedOperationException.
        throw new UnsupportedOperationException();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ralnoro.report.repository.CacheItemInterface#getName()
     */
    public String getName() {
        // Returns the stored name without a service call.
        return this.cacheItemName;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ralnoro.report.repository.CacheItemInterface#getOutputStream()
     */
    public OutputStream getOutputStream() throws SecurityException, RepositoryIOException {
        // content is buffered in memory and sent to the service on close
        return new ByteArrayOutputStream() {
            // Replaces the no-op close of ByteArrayOutputStream. Each call to close sends
            // everything written so far, so closing twice sends the content twice. If close is
            // never called, nothing is stored.
            public void close() throws IOException {
                try {
                    cacheItemService.setContent(entryPathUrl, 
                                                cacheName, 
                                                cacheItemName, 
                                                this.toByteArray());
                }
                catch(RepositoryIOExceptionHolder rio) {
                    logger.error(rio);
                    // close may throw only IOException, so service failures become an unchecked
                    // RuntimeException. The caller sees neither RepositoryIOException nor
                    // SecurityException here.
                    throw new RuntimeException(rio.getExceptionType().getMessage());    // rethrow un-checked    
                }
                catch(SecurityExceptionHolder se) {
                    logger.error(se);
                    throw new RuntimeException(se.getExceptionType().getMessage());    // rethrow un-checked
                }
            }
        };
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ralnoro.report.repository.CacheItemInterface#getParentEntry()
     */
    public EntryInterface getParentEntry() throws RepositoryNotFoundException, RepositoryException, SecurityException {
        // Not supported; this always throws UnsupportedOperationException.
        throw new UnsupportedOperationException();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ralnoro.report.repository.CacheItemInterface#getSizeOfContent()
     */
    public long getSizeOfContent() throws UnsupportedOperationException, RepositoryException {
        try {
            // The size comes from the service without reading the content. If the service reports
            // the operation as unsupported, that becomes the unchecked
            // UnsupportedOperationException.
            return this.cacheItemService.getSizeOfContents(entryPathUrl, cacheName, cacheItemName);
        }
        catch(RepositoryExceptionHolder re) {
            logger.error(re);
            throw new RepositoryException(re.getExceptionType().getMessage());
        }
        catch(UnsupportedOperationExceptionHolder uoe) {
            logger.error(uoe);
            throw new UnsupportedOperationException(uoe.getExceptionType().getMessage());
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ralnoro.report.repository.CacheItemInterface#isEmpty()
     */
    public boolean isEmpty() throws RepositoryException {
        // Not supported; this always throws UnsupportedOperationException.
        throw new UnsupportedOperationException();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ralnoro.report.repository.CacheItemInterface#read(java.io.InputStream, byte[])
     */
    public int read(InputStream stream, byte[] data) throws RepositoryIOException {
        // Not supported; this always throws UnsupportedOperationException.
        throw new UnsupportedOperationException();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ralnoro.report.repository.CacheItemInterface#setAttribute(java.lang.String, java.lang.Object)
     */
    public void setAttribute(String attributeName, Object attributeValue) throws RepositoryLockedException,
            RepositoryException, SecurityException {
        
        try {
            // Conversion uses the attribute name and the entry path along with the value. The
            // converted value replaces the parameter before it is sent.
            attributeValue = UtilAttrValueConverter.convertToServiceAttrValue(attributeName, 
                                                                              attributeValue, 
                                                                              entryPathUrl);
            this.cacheItemService.setAttribute(
                                                    entryPathUrl, 
                                                    cacheName, 
                                                    cacheItemName, 
                                                    attributeName, 
                                                    attributeValue);
        }
        catch(RepositoryLockedExceptionHolder rle) {
            logger.error(rle);
            throw new RepositoryLockedException(rle.getExceptionType().getMessage());
        }
        catch(RepositoryExceptionHolder re) {
            logger.error(re);
            throw new RepositoryException(re.getExceptionType().getMessage());
        }
        catch(SecurityExceptionHolder se) {
            logger.error(se);
            throw new SecurityException(se.getExceptionType().getMessage());
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ralnoro.report.repository.CacheItemInterface#setAttributes(java.util.Map)
     */
    public void setAttributes(Map attributes) throws RepositoryLockedException, RepositoryException, SecurityException {
        try {
            // All entries are gathered into one AttributesType and sent in a single call. If
            // conversion throws for any entry, nothing is sent.
            AttributesType attrsService = (new ObjectFactory()).createAttributesType();
            // A null map throws NullPointerException here. An empty map still makes the service
            // call, with an empty attribute set.
            for(Iterator iter = attributes.entrySet().iterator(); iter.hasNext(); ) {
                Map.Entry entry = (Map.Entry)iter.next();
                // Keys must be Strings. Any other key type throws ClassCastException before
                // anything is sent.
                String attrName = (String)entry.getKey();
                Object attrValue = entry.getValue();
                
                    attrValue = UtilAttrValueConverter.convertToServiceAttrValue(
                                                            attrName, 
                                                            attrValue, 
                                                            entryPathUrl);
                
                AttributeEntryType attrService = (new ObjectFactory()).createAttributeEntryType();
                attrService.setAttrName(attrName);
                attrService.setAttrValue(attrValue);
                attrsService.getAttributeEntry().add(attrService);
            }
            this.cacheItemService.setAttributes(entryPathUrl, cacheName, cacheItemName, attrsService);
        }
        catch(RepositoryLockedExceptionHolder rle) {
            logger.error(rle);
            throw new RepositoryLockedException(rle.getExceptionType().getMessage());
        }
        catch(RepositoryExceptionHolder re) {
            logger.error(re);
            throw new RepositoryException(re.getExceptionType().getMessage());
        }
        catch(SecurityExceptionHolder se) {
            logger.error(se);
            throw new SecurityException(se.getExceptionType().getMessage());
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ralnoro.report.repository.CacheItemInterface#write(java.io.OutputStream, byte[], int)
     */
    public int write(OutputStream stream, byte[] data, int len) throws RepositoryIOException {
        // Not supported; this always throws UnsupportedOperationException.
        throw new UnsupportedOperationException();
    }

    public int hashCode() {
        if (this.entryPathUrl != null) {
            // Sum of the three string hashes, with each null adding 0. For example, "a", "b" and
            // "c" (97, 98, 99) give 294, the same as any reordering of them; equals still tells
            // such cases apart.
            return entryPathUrl.hashCode() + ((cacheName != null) ? (cacheName.hashCode()) : (0))
            + ((cacheItemName != null) ? (cacheItemName.hashCode()) :  (0)); 
        } else {
            return super.hashCode();
        }
    }
    
    public boolean equals(Object o) {
        if (this == o) { return true; }
        if (o == null || getClass() != o.getClass()) { return false; }
        // Requires exactly the same class, then a null-safe match on all three names.
        return (stringEquals(this.entryPathUrl, ((CacheItemInterfaceServiceAdapter) o).entryPathUrl)) &&
               (stringEquals(this.cacheName,   ((CacheItemInterfaceServiceAdapter) o).cacheName)) && 
               (stringEquals(this.cacheItemName, ((CacheItemInterfaceServiceAdapter) o).cacheItemName));    
    }
    
    protected boolean stringEquals(String str1, String str2) {
        if (str1 != null) {
            return str1.equals(str2);
        } else {
            return (str2 == null);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ralnoro.report.repository.CacheItemInterface#lock()
     */
    public void lock() throws RepositoryLockedException, RepositoryException, UnsupportedOperationException,
            SecurityException {
        
        try {
            // The lock is taken on the service for this item. The adapter records no lock state,
            // so only the service knows whether the item is locked.
            this.cacheItemService.lock(entryPathUrl, cacheName, cacheItemName);
        }
        catch(RepositoryLockedExceptionHolder rle) {
            logger.error(rle);
            throw new RepositoryLockedException(rle.getExceptionType().getMessage());
        }
        catch(RepositoryExceptionHolder re) {
            logger.error(re);
            throw new RepositoryException(re.getExceptionType().getMessage());
        }
        catch(SecurityExceptionHolder se) {
            logger.error(se);
            throw new SecurityException(se.getExceptionType().getMessage());
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ralnoro.report.repository.CacheItemInterface#unlock()
     */
    public void unlock() throws RepositoryLockedException, RepositoryException, UnsupportedOperationException,
            SecurityException {
        
        try {
            // Uses the same exception mapping as lock: a locked-state holder becomes
            // RepositoryLockedException.
            this.cacheItemService.unlock(entryPathUrl, cacheName, cacheItemName);
        }
        catch(RepositoryLockedExceptionHolder rle) {
            logger.error(rle);
            throw new RepositoryLockedException(rle.getExceptionType().getMessage());
        }
        catch(RepositoryExceptionHolder re) {
            logger.error(re);
            throw new RepositoryException(re.getExceptionType().getMessage());
        }
        catch(SecurityExceptionHolder se) {
            logger.error(se);
            throw new SecurityException(se.getExceptionType().getMessage());
        }
    }

}
