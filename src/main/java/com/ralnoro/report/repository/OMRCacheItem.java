package com.ralnoro.report.repository;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * OMRCacheItem implements the CacheItemInterface for the built-in SAS 
 * Open Metadata Repository (OMR) persistence provider.
 */
public class OMRCacheItem implements CacheItemInterface {

	// Log4j logger
	private static final Logger log = Logger.getLogger(OMRCacheItem.class);

	/** Parent Cache that qualifies and defines where the CacheItem sits within the Repository. */
	private OMRCache myCache;
	/** OMREntry. */
	private OMREntry myEntry;
	/** CacheItem name. */
	private String myName;

	/**
	 * Construct an instance of an OMRCacheItem from an OMR Cache.
	 * 
	 * @param cache - Parent Cache.
	 * @param name - Name of this CacheItem.
	 * @throws RepositoryException if the parent entry is not an OMR entry.
	 */
	public OMRCacheItem(OMRCache cache, String  name) throws RepositoryException {

		myCache  = cache;
		myName   = name;
		
		// The parent entry comes from the cache, so a cache that has been deleted gives a null
		// entry here and the else branch runs.
		EntryInterface entry = cache.getParentEntry();
		if( entry instanceof OMREntry ) {
			myEntry = (OMREntry)entry;
			// The result is discarded; the call only forces the OMR id to be resolved while the
			// item is built.
			myEntry.getOMRID();
		}
		else {
			String [] args = new String[1];
			// myEntry is still null in this branch, so the item name is reported instead.
			args[0] = myName;
			throw new RepositoryException( RBUtil.getStringResource( "OMRCacheItemunableToAccess.fmt.txt", args)); //$NON-NLS-1$
		}
	}

	/**
	 * Returns an iterator over the attributes of this cache item.
	 */
	public Iterator getAttributes()
			throws RepositoryException, SecurityException {
		// Every attribute and content call goes through the parent cache's storage keyed by this
		// item's name, so the item holds no state of its own.
		return myCache.getStorage().getAttributes(myName);
	}

	/**
	 * Stores attributes in the metadata fragment.
	 *
	 * @param attributes A map object with one or more key, value pairs to be
	 * stored in the metadata fragment. The key is the name of the metadata
	 * parameter.
	 */
	public void setAttributes(Map attributes) throws RepositoryException {
		myCache.getStorage().setAttributes(myName, attributes);
	}

	/**
	 * Gets specified attribute within the metadata fragment of this
	 * cache item.
	 *
	 * @param attribName Name of desired attribute.
	 * @return an object with the specified attribute.
	 */
	public Object getAttribute(String attribName) throws RepositoryException {
		return myCache.getStorage().getAttribute(myName, attribName);
	}

	/**
	 * Sets specified attribute within the metadata fragment of this
	 * cache item.
	 *
	 * @param attribName
	 * 			String with the name of the desired attribute.
	 * @param value
	 * 			Object with the attribute value.
	 */
	public void setAttribute(String attribName, Object value) throws RepositoryException {
		myCache.getStorage().setAttribute(myName, attribName, value);
	}

	/**
	 * Returns associated CacheItemMetadata object.
	 *
	 * @return null always.
	 */
	public Object getMetadataObject() {
		// No metadata object exists for this provider; callers must handle null.
		return null;
	}
	
	/**
	 * Returns the content location of this cache item from the underlying storage.
	 * 
	 * @return Content location.
	 */
	public String getContentLocation() throws RepositoryException {
		CacheStorage storage = myCache.getStorage();
		return storage.getContentLocation(myName);
	}

	/**
	 * Returns name of this cache item.
	 *
	 * @return String representing the name of a cache item.
	 */
	public String getName() {
		return myName;
	}

	/**
	 * Returns InputStream to read the associated CacheItem content.
	 *
	 * @exception grid.repository.RepositoryIOException
	 *         if the input stream cannot be obtained.
	 */
	public java.io.InputStream getInputStream() throws RepositoryIOException{
		InputStream iStream = null;
		try {
			// Any failure from storage, including runtime ones, is wrapped so callers only see
			// RepositoryIOException.
			String name = getName();
            log.debug(RBUtil.getStringResource("OMRCacheIteminputStream.notrans", //$NON-NLS-1$
                    name));
            CacheStorage storage = myCache.getStorage();
			// The caller owns the returned stream and must close it.
			iStream = storage.getInputStream(name);
		} catch (Exception e) {
			throw new RepositoryIOException(e, e.getMessage());
		}
		return iStream;
	}

	/**
	 * Retrieves a writable <code>OutputStream</code> object 
	 * that can be used to store data.
	 *
	 * @exception grid.repository.RepositoryIOException
	 *         if the output stream cannot be obtained.
	 */
	public OutputStream getOutputStream()   throws RepositoryIOException {

		OutputStream oStream;
		try {			

			String name = getName();
        	log.debug(RBUtil.getStringResource("OMRCacheItemoutputStream.notrans", //$NON-NLS-1$
                    name));
			CacheStorage storage = myCache.getStorage();
			// The caller owns the stream and should release it, for example through
			// close(OutputStream).
			oStream = storage.getOutputStream(name);
			
		} catch (Exception e) {
			throw new RepositoryIOException(e, e.getMessage());
		}

		return oStream;
	}

    /**
     * Deletes this CacheItem from the underlying storage.
     */
	public void delete() throws RepositoryException {

		// A null name marks an item already deleted, so repeated calls return quietly.
		if ( myName == null ) {
			return; // repeated callings don't cause error
		}

        // Get the name of the CacheItem.
        String name = getName();

		CacheStorage storage = myCache.getStorage();
		storage.delete(name);

		// Nullify member data of our cache.
		myCache = null;
		// Clearing the cache and name makes later calls other than delete fail with a
		// NullPointerException; myEntry is kept, so getParentEntry still answers.
		myName = null;
	}

	/**
	 * <p>Delete the content of the repository entry.
	 */
	public void deleteContent()
		throws RepositoryException {
		String name = getName();

		CacheStorage storage = myCache.getStorage();
		// Only the content is removed; the item record and its attributes stay, unlike delete.
		storage.deleteContent(name);

	}

	/**
	 * Reads data from the specified <i>InputStream</i>.
	 * The actual data is filled in the byte[] buffer.
	 */
	public int read(java.io.InputStream iStream, byte buf[]) throws RepositoryIOException{
	
		int len = 0;
		try {
			// Returns the count from InputStream.read: -1 at end of stream, 0 only for a
			// zero-length buffer.
			len=iStream.read(buf);
		}
		catch (IOException e) {
			throw new RepositoryIOException(e, e.getMessage());
		}
		
		return len;
		
	}
	
	/**Writes data to the specified value OutputStream */
	public int write(OutputStream oStream, byte buf[], int len)
		throws RepositoryIOException{
	
		try {
			// Writes exactly len bytes from offset 0; len must not exceed buf.length.
			oStream.write(buf,0,len);						
		}
		catch (IOException e) {
			throw new RepositoryIOException(e, e.getMessage());
		}
		return len;
		
	}
	
	/** Closes a value OutputStream.*/
	public void close(OutputStream oStream)
		throws RepositoryIOException{
	
		try {
			oStream.close();						
		}
		catch (IOException e) {
			throw new RepositoryIOException(e, e.getMessage());
		}

		return;
		
	}

	
	
	/**
	 * Returns true iff this CacheItem's contents has zero length.
	 */
	public boolean isEmpty() throws RepositoryException {
		// Emptiness comes from the storage byte count, so a missing item counts as empty only if
		// storage reports 0 for it.
		return getSizeOfContent() == 0;
	}

	/**
	 * Get a reference to this cache item's parent entry.
	 *
	 * @return an object referencing its parent entry. 
	 */

	public EntryInterface getParentEntry() throws RepositoryException {
		return myEntry;
	}
	
	/**
	 * Get a reference to this cache item's parent cache.
	 *
	 * @return an object referencing its parent cache. 
	 */

	public CacheInterface getParentCache() throws RepositoryException {
		return myCache;
	}
	
	/**
	 * Returns size in bytes of the contents of this cache item, as reported
	 * by the underlying storage.
	 *
	 * @return how many bytes of data have been written to
	 *         the contents of this object.
	 */
	public long getSizeOfContent() throws RepositoryException {
		CacheStorage storage = myCache.getStorage();
		return storage.getSizeInBytes(myName);
	}

	/**
	 * Returns true if this Object is equal to the argument Object
	 */
	public boolean equals(Object o) {
		try {
			if ( o == null ) {
				return false;
			}
			if ( !(o instanceof OMRCacheItem) ) {
				return false;
			}
			OMRCacheItem other = (OMRCacheItem) o;
			// Items match when item name, parent cache name and parent entry all match; a deleted
			// item has a null name and throws here.
			if (   !(   myName.equals(other.getName()) &&
						getParentCache().getName().equals(other.getParentCache().getName()) &&
						getParentEntry().equals(other.getParentEntry())
					)) {
				return false;
			}
			return true;
		}
		catch ( RepositoryException e ) {
			log.debug(RBUtil.getStringResource("OMRCacheItemError.notrans", e)); //$NON-NLS-1$
			return false;
		}
	}

	/**
	 * Lock the Cache Item in the underlying storage.
	 * @exception grid.repository.RepositoryIOException
	 *          if a problem occurs while locking.
	 * @exception grid.repository.RepositoryLockedException
	 *          if the entry cannot be locked.
	 */
	public void lock() throws RepositoryException{
		try {
			myCache.getStorage().lock(myName);
		} catch (RepositoryIOException e) {
			// The exception is rewrapped with the same type so the declared exception kinds reach
			// the caller unchanged.
			throw new RepositoryIOException(e, e.getMessage());
		} catch (RepositoryLockedException e) {
			throw new RepositoryLockedException(e, e.getMessage());
		}
	}

	/**
	 * Unlock a locked Cache Item entry.
	 * @exception grid.repository.RepositoryIOException
	 * 			if a problem occurs while unlocking.
	 * @exception grid.repository.RepositoryLockedException
	 *          if the entry cannot be unlocked.
	 */
	
	public void unlock() throws RepositoryException{
		try {
			myCache.getStorage().unlock(myName);
		} catch (RepositoryIOException e) {
			throw new RepositoryIOException(e, e.getMessage());
		} catch (RepositoryLockedException e) {
			throw new RepositoryLockedException(e, e.getMessage());
		}
	}
}
