package com.ralnoro.report.repository;

import com.ralnoro.services.information.metadata.PathUrl;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
* The CacheStorage class hides how queue items get stored.  Queue items may get 
* stored in various manners.  This base class provides a factory method to determine 
* how queue items are stored.
*/

abstract class CacheStorage {

    /**
    * Holds the OMREntry that holds this cache.
    */

    private         OMREntry                myEntry;


    /**
    * Holds the name of this cache.
    */

    private         String                  myCacheName;


    /**
    * Holds the content of the parent directory of the entry.
    */

    private         ContentInterface        myContent;


    /**
    * This flag indicates that a transaction is in progress. Only one transaction
    * can be in progress at a time.
    */

    private         boolean                 myInTransactionFlag;


    /**
    * Holds a reference to the current item's InputStream.
    */

    protected       RepositoryInputStream   myItemInputStream;
    
    
    /**
    * Holds a reference to the current item's OutputStream.
    */

    protected       RepositoryOutputStream  myItemOutputStream;





    /**
    * Factory method that creates the appropriate schema-based subclass
    * Decides if the queue items need to be zipped or flatten
    *
    * @param entry The entry representing the parent entry of this cache Storage object.
    * @param name The name of this cache.
    * @return CacheStorage The object used by the OMRCache and OMRCacheItem to persist
    *          items.
    */

    protected static CacheStorage getStorageStrategy(OMREntry entry, String name) throws RepositoryException {

        // A null entry is refused before either strategy is built, because both store it and
        // derive names from it.
        if (entry == null) {
            throw new IllegalArgumentException(RBUtil.getStringResource("CacheStorageEntryNull.txt"));
        }

        // Boolean.getBoolean is true only when the system property "report.repository.zipCaches"
        // equals "true", ignoring case. If the property is absent or holds anything else, flat
        // storage is used.
        if(Boolean.getBoolean("report.repository.zipCaches")) {

            return new CacheStorageZip(entry, name);
        }

        return new CacheStorageFlat(entry, name);
    }


    /**
    * Constructor 
    *
    * @param entry The entry representing the parent entry of this cache Storage object.
    * @param name The name of this cache.
    */

    public CacheStorage(OMREntry entry, String name) throws RepositoryException {

        // The parent content is not resolved here. getContent looks it up lazily on first use.
        myEntry = entry;
        myCacheName = name;
    }


    /**
    * Persists a cache.
    *
    * @param name the cache name
    */

    public abstract void create(String name) throws RepositoryException, RepositoryDuplicateNameException;


    /**
    * Deletes all of the cache items.
    *
    * @throws RepositoryException If something goes wrong
    */

    public abstract void deleteAll() throws RepositoryException;


    /**
    * Deletes an item.
    *
    * @param name The name of the item to delete
    */

    public abstract void delete(String name) throws RepositoryException;


    /**
    * Returns a OMRItemOutputStream object associated with the name of an item.
    * The stream is the way to write data to a cache item.
    *
    * @param name the name of the item to get the output stream of
    * @return an RepositoryOutputStream object
    */

    public abstract OutputStream getOutputStream(String name) throws RepositoryIOException,RepositoryLockedException,IllegalStateException;


    /**
    * Returns the InputStream object (which is factored from storage type).
    * The stream is the way to read data from a cache item.
    *
    * @param name the name of the item to get the input stream of
    * @return an RepositoryInputStream object
    */

    public abstract InputStream getInputStream(String name) throws RepositoryIOException,RepositoryLockedException,IllegalStateException;


    /**
    * Deletes just the item just the content.
    *
    * @param name The name of the item to delete the content of
    */

    public abstract void deleteContent(String name) throws RepositoryException;


    /**
    * Gets the size of an item
    *
    * @param name the name of the item to get the size of
    * @throws RepositoryNotFoundException If it cannot find the local file
    */

    public abstract long getSizeInBytes(String name) throws RepositoryException;


    /**
    * Returns the canonical path of this cache item. If the cache item 
    * is located on a remote server, the URL includes a 'File=' parameter in the 
    * query portion. The user should use this utility in the event that they prefer to be localized to the server
    * and interface directly with the file system.  
    *
    * @param name the name of the item to get the location of
    * @return The name of the local file
    * @throws RepositoryNotFoundException If it cannot find the local file
    */

    public abstract String getContentLocation(String name) throws RepositoryException;


    /**
    * Return the collection of the item names within the current cache.
    *
    * @return The collection of item names
    */

    public abstract Set getItemNames();
    
    
    /**
    * Returns true if the file exists, otherwise it returns false.
    *
    * @param name The name of the file name
    * @return True if the file exists, false otherwise
    */

    public abstract boolean exists(String name);


    /**
    * Copies an item to a target cache item. This cache item is then locked for writing.
    *
    * @param srcContent The content that contains the item we need to copy from
    * @param srcName The name of the source item to whose content gets copied from.
    * @param destName the name of target item to whose content gets overwritten.
    * @throws RepositoryLockedException if item trying to be copied to is locked
    * @throws RepositoryNotFoundException if item does not exist
    * @throws RepositoryException if general errors occur
    */

    public abstract void copy(ContentInterface srcContent, String srcName, String destName) throws RepositoryException;


    /**
    * Copies a source item to a target cache item. This target cache item is then locked for writing.
    *
    * @param srcContent The content that contains the item we need to copy from
    * @param srcName the name of source item that gets copied from.
    * @param destContent The content that contains copyTo item
    * @param destName The name of the target item to whose content will get overwritten.
    * @throws RepositoryLockedException if item trying to be copied to is locked
    * @throws RepositoryNotFoundException if item does not exist
    * @throws RepositoryException if general errors occur
    */

    public abstract void copy(ContentInterface srcContent, String srcName, ContentInterface destContent, String destName) throws RepositoryException;    
    
    
    /**
    * Moves a source item to a target item. Source item gets disposed of after 
    * this call and subsequent calls using the source item 's name will result 
    * in Exceptions. 
    *
    * This cache item is then locked for writing as well to prevent anything else from using it. 
    *
    * @param srcContent The content that contains the item we need to move from
    * @param srcName the name of source item that gets copied from.
    * @param destName The name of the target item to whose content will get overwritten.
    * @throws RepositoryLockedException if item trying to be moved to is locked
    * @throws RepositoryNotFoundException if item does not exist
    * @throws RepositoryException if general errors occur
    */

    public abstract void move(ContentInterface srcContent, String srcName, String destName) throws RepositoryException;


    /**
    * Moves a source item to a target item. Source item gets disposed of after 
    * this call and subsequent calls using the source item 's name will result 
    * in Exceptions. 
    *
    * This cache item is then locked for writing as well to prevent anything else from using it. 
    *
    * @param srcContent The content that contains the item we need to move from
    * @param srcName the name of source item that gets copied from.
    * @param destContent The content object that points to the new item
    * @param destName The name of the target item to whose content will get overwritten.
    * @throws RepositoryLockedException if item trying to be moved to is locked
    * @throws RepositoryNotFoundException if item does not exist
    * @throws RepositoryException if general errors occur
    */

    public abstract void move(ContentInterface srcContent, String srcName, ContentInterface destContent, String destName) throws RepositoryException;

    
    /**
    * Renames an item. This item will be locked and may not be copied or deleted during the call to rename it.
    *
    * @param oldName The name of item that needs to be renamed
    * @param newName The new target name
    * @throws RepositoryLockedException if item trying to be moved to is locked
    * @throws RepositoryNotFoundException if item does not exist
    * @throws RepositoryException if general errors occur
    */

    public abstract void rename(String oldName, String newName) throws RepositoryException;
    
    
    /**
    * Starts a cache transaction. Throws IllegalStateException if one is
    * already in progress.
    */

    public void transactionStart() throws IllegalStateException {
    
        // The check and the set are not synchronized, so two threads starting at the same moment
        // could both pass.
        if(myInTransactionFlag == false) {
    
            myInTransactionFlag = true;
        
            return;
        }
        
        throw new IllegalStateException(RBUtil.getStringResource("CacheStorageTransInProgress.txt"));
    }


    /**
    * Ends a cache transaction. Throws IllegalStateException if none is in
    * progress.
    */

    public void transactionEnd() throws IllegalStateException, RepositoryException {
    
        // Ending a transaction when none is active is treated as a caller error, not ignored.
        if(myInTransactionFlag == true) {
    
            myInTransactionFlag = false;
        
            return;
        }
        
        throw new IllegalStateException(RBUtil.getStringResource("CacheStorageNoTrans.txt"));
    }
    
    
    /**
    * Indicates if a transaction is in progress or not.
    *
    * @return true if a transaction is in progress, false otherwise
    */
    
    public boolean isInTransaction() {
    
        return myInTransactionFlag;
    }


    /**
    * Returns the ContentInterface of the parent of this ItemInterface.
    *
    * @param repairIfNeeded Repair the reference for the item if it is not valid
    * @return the ContentInterface that points to the parent
    */

    ContentInterface getContent(boolean repairIfNeeded) throws RepositoryNotFoundException, RepositoryException {

        if(myContent == null) {

            // The content is resolved once and cached. repairIfNeeded only matters on the first
            // call, and later calls return the cached value whatever flag they pass.
            myContent = ((OMRDirectory)myEntry.getParentEntry()).getContent(repairIfNeeded);
        }

        return myContent;        
    }


    /**
    * Returns the OMREntry of the parent of this ItemInterface.
    *
    * @return the OMREntry that represents the location of this cache
    *         Storage object.
    */

    OMREntry getEntry() {
    
        return myEntry;
    }


    /**
    * Verifies that a transaction is NOT in progress.
    */
    
    void verifyNotInTransaction() throws RepositoryLockedException {
    
        if(isInTransaction()) {
        
            // This throws IllegalStateException, an unchecked exception, and not the declared
            // RepositoryLockedException.
            throw new IllegalStateException(RBUtil.getStringResource("CacheStorageTransInProgress.txt"));
        }
    }



    /**
    * Verifies that a stream is NOT open for reading or writting
    */
    
    void verifyStreamsClosed() throws RepositoryLockedException {

        // The input stream is checked first, so when both streams are open the reading-lock
        // message is the one reported.
        verifyInputStreamClosed();
        verifyOutputStreamClosed();
    }


    /**
    * Verifies that an OutputStream is NOT open for writing.
    */
    
    void verifyOutputStreamClosed() throws RepositoryLockedException {

        // A stream reference left over after its close is ignored, because only an open stream
        // blocks.
        if(myItemOutputStream != null && myItemOutputStream.isOpen()) {

            throw new RepositoryLockedException(RBUtil.getStringResource("OMRCacheItemlockedWriting.txt"));
        }
    }


    /**
    * Verifies that an InputStream is NOT open for reading.
    */
    
    void verifyInputStreamClosed() throws RepositoryLockedException {

        if(myItemInputStream != null && myItemInputStream.isOpen()) {

            throw new RepositoryLockedException(RBUtil.getStringResource("OMRCacheItemlockedReading.txt"));
        }
    }

    /**
    * Sets the attributes of an Cache or CacheItem in Base
    *
    * @param itemName The name of the item to set the attributes in
    * @param attList  The collection of attribute/value pairs
    * @throws RepositoryException if the attributes cannot be set
    */

    public abstract void setAttributes(String itemName, Map attList) throws RepositoryException;


    /**
    * Sets the attributes of a cacheset in Base
    *
    * @param itemName The name of the item to set the attribute of
    * @param attributeName The name of the attribute to set
    * @param value The value to set
    * @throws RepositoryException if the attributes cannot be set
    */

    public abstract void setAttribute(String itemName, String attributeName, Object value) throws RepositoryException;


    /**
    * Gets the attributes of an Cache or CacheItem in Base
    *
    * @param itemName The name of the item to get the attributes of
    * @return The collection of attributes from this cacheItem
    * @throws RepositoryException if the attributes cannot be retrieved
    * @throws SecurityException if there are security problems getting at this item
    */

    public abstract Iterator getAttributes(String itemName)  throws RepositoryException, SecurityException;


    /**
    * Gets a given attribute from an Cache or CacheItem in Base
    *
    * @param itemName The name of the item to get the attribute of
    * @param attributeName The name of the attribute to get
    * @return The attribute from this cacheItem or null
    * @throws RepositoryException if the attributes cannot be retrieved
    */

    public abstract Object getAttribute(String itemName, String attributeName) throws RepositoryException;


    /**
    * Locks a cacheItem from further changes
    *
    * @param itemName The name of the item to lock
    * @throws RepositoryException if the item cannot be locked
    */

    public abstract void lock(String itemName) throws RepositoryException;


    /**
    * Unlocks a cacheItem from further changes
    *
    * @param itemName The name of the item to unlock
    * @throws RepositoryException if the item cannot be unlocked
    */

    public abstract void unlock(String itemName) throws RepositoryException;


    /**
    * Returns the derived canonical name of the item, built from the
    * entry's location name and type, the cache name and the suffix.
    *
    * @param suffix The suffix to add to the name (_dv or _RC etc)
    * @return canonical name of the cache item
    * @throws RepositoryException if errors when trying to get the derived name
    */

    String getContentName(String suffix) throws RepositoryException {
    
        // Example: entry "Sales" of type "Report", cache "Batch" and suffix "_dv" give
        // "Sales(Report)Batch_dv".
        PathUrl pathUrl = myEntry.getLocationUrl();
        
        String type = pathUrl.getType();
        String entryName = pathUrl.getName();
        
        StringBuffer buf = new StringBuffer();
        
        buf.append(entryName);        
        buf.append("(");
        buf.append(type);
        buf.append(")");
        buf.append(myCacheName);
        buf.append(suffix);
        
        return buf.toString();
    }


    /**
    * Returns the derived canonical name of the item, built from the
    * given prefix, the cache name and the suffix.
    *
    * @param prefix The prefix to start the name with
    * @param suffix The suffix to add to the name (_dv or _RC etc)
    * @return canonical name of the cache item
    * @throws RepositoryException if errors when trying to get the derived name
    */

    String getContentName(String prefix, String suffix) throws RepositoryException {

        // The capacity is sized from the prefix plus 32 characters for the cache name and suffix.
        // Longer names just let the buffer grow.
        StringBuffer buf = new StringBuffer(prefix.length() + 32);
        
        buf.append(prefix);
        buf.append(myCacheName);
        buf.append(suffix);
        
        return buf.toString();
    }
}
