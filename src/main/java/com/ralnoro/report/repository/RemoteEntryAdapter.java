package com.ralnoro.report.repository;

import com.ralnoro.io.InputStreamAdapter;
import com.ralnoro.io.OutputStreamProxy;
import com.ralnoro.io.RemoteInputStreamInterface;
import com.ralnoro.io.RemoteOutputStreamInterface;
import com.ralnoro.services.information.metadata.PathUrl;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.rmi.RemoteException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This class is an adapter from {@link EntryInterface} to {@link RemoteEntryInterface}.
 * This adapter functions as a local interface for a remote object
 *
 */
class RemoteEntryAdapter implements EntryInterface {

	/**
	 * The RemoteEntry instance for this adapter
	 */
	private RemoteEntryInterface myRemoteEntry;
	
	/**
	 * Constructor for this adapter
	 * @param remoteEntry the RemoteEntry instance for this adapter
	 */
	
	public RemoteEntryAdapter(RemoteEntryInterface remoteEntry) {
		// No null check here. A null remote entry fails only at the first forwarded call, and that
		// NullPointerException is then wrapped like any other failure. For example, getName()
		// would throw IllegalStateException.
		myRemoteEntry = remoteEntry;
	}

	/**
	 * Returns the PathUrl of this entry
	 *
	 * @return PathUrl representing the location of this entry
	 */
	public PathUrl getLocationUrl() throws RepositoryException {
		try {
			return myRemoteEntry.getLocationUrl();
		} catch (Exception e) {
			// The cause is not passed to the constructor, so initCause can still be called once
			// here. Calling initCause a second time, or on an exception built with a cause, throws
			// IllegalStateException.
			RepositoryException re = new RepositoryException(e.getMessage());
			re.initCause(e);
			throw re;
		}
	}
	
	/**
	 * Returns the aging policy associated with this entry.
	 *
	 * @return Aging policy associated with this entry.
	 * @exception RepositoryException
	 * @exception SecurityException
	 */
	public AgingPolicy getAgingPolicy()
		throws RepositoryException, SecurityException {
		try {
			return myRemoteEntry.getAgingPolicy();
		} catch (Exception e) {
			RepositoryException re = new RepositoryException(e.getMessage());
			re.initCause(e);
			throw re;
		}
	}

	/**
	 * Sets the aging policy by replacing the current aging policy.
	 *
	 * @param agingPolicy Aging policy associated with a generation of
	 * content.
	 * @exception RepositoryException
	 * @exception RepositoryLockedException
	 * @exception SecurityException
	 */
	public void setAgingPolicy(AgingPolicy agingPolicy)
		throws
			RepositoryLockedException,
			RepositoryException,
			SecurityException {
		try { 
			myRemoteEntry.setAgingPolicy(agingPolicy);
		} catch (Exception e) {
			RepositoryException re = new RepositoryException(e.getMessage());
			re.initCause(e);
			throw re;	
		} 

	}

	/**
	 * Returns an iterator over keywords. If no keywords match, an empty
	 * iterator is returned.
	 *
	 * @exception RepositoryException
	 * @exception SecurityException
	 * @return An iterator over keywords associated with this entry.
	 */
	public Iterator getKeywords()
		throws RepositoryException, SecurityException {
		try { 
			// The caller gets an iterator over the collection the remote call returned. An empty
			// collection yields an empty iterator rather than null.
			return myRemoteEntry.getKeywords().iterator();
		} catch (Exception e) {
			RepositoryException re = new RepositoryException(e.getMessage());
			re.initCause(e);
			throw re;	
		} 
	}

	/**
	 * Returns whether the specified keyword is associated with this entry.
	 *
	 * @param keywordName Specifies a keyword name.
	 * @return True if the specified keyword is associated with this entry;
	 * otherwise, false.
	 */
	public boolean isKeyword(String keywordName)
		throws RepositoryException, SecurityException {
		try {
			return myRemoteEntry.isKeyword(keywordName);
		} catch (Exception e) {
			RepositoryException re = new RepositoryException(e.getMessage());
			re.initCause(e);
			throw re;
		}
	}

	/**
	 * Associates new keywords with this entry by replacing all existing
	 * keywords.
	 *
	 * @param keywordRecords List containing the new keywords.
	 * @exception RepositoryException
	 * @exception RepositoryLockedException
	 * @exception SecurityException
	 */
	public void setKeywords(List keywordRecords)
		throws
			RepositoryLockedException,
			RepositoryException,
			SecurityException {
		try { 
			myRemoteEntry.setKeywords(keywordRecords);
		} catch (Exception e) {
			RepositoryException re = new RepositoryException(e.getMessage());
			re.initCause(e);
			throw re;	
		} 
	}

	/**
	 * Sets a keyword or modifies the description of an existing keyword.
	 *
	 * @param keywordName Specifies the keyword name.
	 * @param description Reports the description of this keyword.
	 * @exception RepositoryException
	 * @exception RepositoryLockedException
	 * @exception SecurityException
	 */
	public void setKeyword(String keywordName, String description)
		throws RepositoryLockedException, RepositoryException, SecurityException {
		try {
			myRemoteEntry.setKeyword(keywordName, description);
		} catch (Exception e) {
			RepositoryException re = new RepositoryException(e.getMessage());
			re.initCause(e);
			throw re;
		}
	}

	/**
	* Sets a keyword with an empty string as description. If the keyword
	* exists already, the description is erased.
	*
	* @param keywordName Specifies the keyword name.
	* @exception RepositoryException
	* @exception RepositoryLockedException
	*/
	public void setKeyword(String keywordName)
			throws RepositoryLockedException, RepositoryException, SecurityException {
		 try {
			myRemoteEntry.setKeyword(keywordName);
		 } catch (Exception e) { 
		 	RepositoryException re = new RepositoryException(e.getMessage());
			re.initCause(e);
			throw re;
		 }
	}

	/**
	 * Associates several keywords to this entry.
	 *
	 * @param keywordRecords Collection containing the keywords to be added.
	 * @exception RepositoryDuplicateNameException
	 * @exception RepositoryException
	 * @exception RepositoryLockedException
	 */
	public void addKeywords(List keywordRecords)
		throws
			RepositoryLockedException,
			RepositoryDuplicateNameException,
			RepositoryException,
			SecurityException {
		try { 
			myRemoteEntry.addKeywords(keywordRecords);
		} catch (Exception e) { 
			RepositoryException re = new RepositoryException(e.getMessage());
			re.initCause(e);
			throw re;	
		} 
		
	}

	/**
	 * Associates a keyword to this entry.
	 *
	 * @param keywordName Specifies a keyword name.
	 * @exception RepositoryDuplicateNameException
	 * @exception RepositoryException
	 * @exception RepositoryLockedException
	 * @exception SecurityException
	 */
	public void addKeyword(String keywordName)
		throws
			RepositoryLockedException,
			RepositoryDuplicateNameException,
			RepositoryException,
			SecurityException {
		try { 
			myRemoteEntry.addKeyword(keywordName);
		} catch (Exception e) { 
			RepositoryException re = new RepositoryException(e.getMessage());
			re.initCause(e);
			throw re;
		} 
	}

	/**
	 * Associates a keyword to this entry with an initial description.
	 *
	 * @param keywordName Specifies a keyword name.
	 * @param description Specifies a keyword description.
	 */
	public void addKeyword(String keywordName, String description)
		throws
			RepositoryLockedException,
			RepositoryDuplicateNameException,
			RepositoryException,
			SecurityException {
		try {
			myRemoteEntry.addKeyword(keywordName, description);
		}
		catch (Exception e) {
			RepositoryException re = new RepositoryException(e.getMessage());
			re.initCause(e);
			throw re;	
		}
		
	}

	/**
	 * Removes an existing keyword association.
	 *
	 * @param keywordName Specifies the keyword name.
	 * @exception RepositoryException
	 * @exception RepositoryLockedException
	 * @exception SecurityException
	 */
	public void removeKeyword(String keywordName)
		throws RepositoryLockedException, RepositoryException, SecurityException {
		try {
			myRemoteEntry.removeKeyword(keywordName);
		} catch (Exception e) {
			RepositoryException re = new RepositoryException(e.getMessage());
			re.initCause(e);
			throw re;
		}
	}

	/**
	 * Removes all associations between this entry and some keywords.
	 *
	 * @exception RepositoryException
	 * @exception RepositoryLockedException
	 * @exception SecurityException
	 */
	public void removeAllKeywords()
		throws RepositoryLockedException, RepositoryException, SecurityException {
		try {
			myRemoteEntry.removeAllKeywords();
		} catch (Exception e) {
			RepositoryException re = new RepositoryException(e.getMessage());
			re.initCause(e);
			throw re;
		}
	}

	/**
	 * Returns the specified generation of this entry. If this entry contains
	 * only primary content, this entry is returned.
	 *
	 * @param gen The required generation number.
	 * @return The specified generation or the current entry.
	 */
	public EntryInterface getGeneration(long gen)
		throws
			RepositoryNotFoundException,
			RepositoryException,
			SecurityException {
		try { 
			// create a new local entry whose adapter wraps the remote one
			EntryInterface entry = 
				new RemoteEntryAdapter(myRemoteEntry.getGeneration(gen)); 
			return entry;
		} catch (Exception e) { 
			RepositoryException re = new RepositoryException(e.getMessage());
			re.initCause(e);
			throw re;	
		} 
	}

	/**
	 * Ages the generations of content by the specified number of generations.
	 *
	 * @param agingIncrement The number of generations to age an entry. If you
	 * specify a zero value, no aging is performed.
	 * @exception RepositoryException
	 * @exception SecurityException
	 */
	public void age(long agingIncrement)
		throws RepositoryException, SecurityException {
		 try { 
			myRemoteEntry.age(agingIncrement);
		} catch (Exception e) { 
			RepositoryException re = new RepositoryException(e.getMessage());
			re.initCause(e);
			throw re;	
		} 
	}

	/**
	 * Not supported, since this entry is not a directory; always throws
	 * RepositoryNotDirectoryException.
	 *
	 * @param entryName Name of the content of the entry.
	 * @exception RepositoryIllegalNameException
	 * @exception RepositoryNotDirectoryException
	 * @exception RepositoryLockedException
	 * @exception RepositoryDuplicateNameException
	 * @exception RepositoryException
	 * @exception SecurityException
	 */
	public EntryInterface createEntry(String entryName)
		 throws
			 RepositoryIllegalNameException,
			 RepositoryNotDirectoryException,
			 RepositoryLockedException,
			 RepositoryDuplicateNameException,
			 RepositoryException,
			 SecurityException {
		// Always throws and never contacts the remote entry for the create itself. Building the
		// message calls getName(), though, so if the remote entry is unreachable this throws
		// IllegalStateException instead of RepositoryNotDirectoryException.
		throw new RepositoryNotDirectoryException(RBUtil.getStringResource(
			"OMREntrynotDir.txt",
			getName()));
	}

	/**
	 * Not supported, since this entry is not a directory; always throws
	 * RepositoryNotDirectoryException.
	 *
	 * @param entryName Name of the content of the entry.
	 * @param agePolicy Aging policy to apply to this entry
	 * @exception RepositoryIllegalNameException
	 * @exception RepositoryNotDirectoryException
	 * @exception RepositoryLockedException
	 * @exception RepositoryDuplicateNameException
	 * @exception RepositoryException
	 * @exception SecurityException
	 */
	public EntryInterface createEntry(String entryName, AgingPolicy agePolicy)
		throws
			RepositoryIllegalNameException,
			RepositoryNotDirectoryException,
			RepositoryLockedException,
			RepositoryDuplicateNameException,
			RepositoryException,
			SecurityException {
	throw new RepositoryNotDirectoryException(RBUtil.getStringResource(
			"OMREntrynotDir.txt",
			getName()));
	}

	/**
	 * Not supported, since this entry is not a directory; always throws
	 * RepositoryNotDirectoryException.
	 *
	 * @param entryMetadataObject The Metadata object used to create the
	 * entry.
	 * @exception RepositoryIllegalNameException
	 * @exception RepositoryNotDirectoryException
	 * @exception RepositoryLockedException
	 * @exception RepositoryDuplicateNameException
	 * @exception RepositoryException
	 * @exception SecurityException
	 */
	public EntryInterface createEntry(Object entryMetadataObject)
		throws
			RepositoryIllegalNameException,
			RepositoryNotDirectoryException,
			RepositoryLockedException,
			RepositoryDuplicateNameException,
			RepositoryException,
			SecurityException {
		 throw new RepositoryNotDirectoryException(RBUtil.getStringResource(
			"OMREntrynotDir.txt",
			getName()));
	}

	/**
	 * Returns whether the specified entry exists as a child of this
	 * directory.
	 *
	 * @param entryName The name of the child entry.
	 * @return True if the specified entry exists; otherwise, false.
	 */
	public boolean entryExists(String entryName)
		throws RepositoryIllegalNameException, RepositoryException, SecurityException {
		try {
			return myRemoteEntry.entryExists(entryName);
		} catch (Exception e) {
			RepositoryException re = new RepositoryException(e.getMessage());
			re.initCause(e);
			throw re;
			
		}

	}

	/**
	 * Not supported, since this entry is not a directory; always throws
	 * RepositoryNotDirectoryException.
	 *
	 * @param entryName The name of the child entry.
	 * @exception RepositoryIllegalNameException
	 * @exception RepositoryNotFoundException
	 * @exception RepositoryException
	 * @exception SecurityException
	 */
	public EntryInterface getEntry(String entryName)
		throws
			RepositoryIllegalNameException,
			RepositoryNotFoundException,
			RepositoryException,
			SecurityException {
		throw new RepositoryNotDirectoryException(RBUtil.getStringResource(
			"OMREntrynotDir.txt",
			getName()));

	}

	/**
	 * Not supported, since this entry is not a directory; always throws
	 * RepositoryNotDirectoryException.
	 *
	 * @param entryName The name of the child entry.
	 * @param entryGeneration The generation of the required entry.
	 * @exception RepositoryIllegalNameException
	 * @exception RepositoryNotFoundException
	 * @exception RepositoryException
	 * @exception SecurityException
	 */
	public EntryInterface getEntry(String entryName, long entryGeneration)
		throws
			RepositoryIllegalNameException,
			RepositoryNotFoundException,
			RepositoryException,
			SecurityException {
		 throw new RepositoryNotDirectoryException(RBUtil.getStringResource(
			"OMREntrynotDir.txt",
			getName()));
	}

	/**
	 * Renames the content associated with this entry by changing its name
	 * component.
	 *
	 * @param newContentName New name for the content associated with this
	 * entry.
	 * @exception RepositoryIllegalNameException
	 * @exception RepositoryDuplicateNameException
	 * @exception RepositoryLockedException
	 * @exception RepositoryException
	 * @exception SecurityException
	 */
	public void renameTo(String newContentName)
		throws
			RepositoryIllegalNameException,
			RepositoryDuplicateNameException,
			RepositoryLockedException,
			RepositoryException,
			SecurityException {
		try {
			myRemoteEntry.renameTo(newContentName);
		} catch (Exception e) { 
			RepositoryException re = new RepositoryException(e.getMessage());
			re.initCause(e);
			throw re;
		}
	}

	/**
	 * Moves the content of this entry to the specified entry.
	 *
	 * @param toEntry The destination entry.
	 * @exception RepositoryIllegalNameException
	 * @exception RepositoryNotFoundException
	 * @exception RepositoryDuplicateNameException
	 * @exception RepositoryLockedException
	 * @exception RepositoryException
	 * @exception SecurityException
	 */
	public void moveTo(EntryInterface toEntry)
		throws
			RepositoryIllegalNameException,
			RepositoryNotFoundException,
			RepositoryDuplicateNameException,
			RepositoryLockedException,
			RepositoryException,
			SecurityException {
		// This check sits outside the try block, so IllegalArgumentException reaches the caller as
		// is instead of being wrapped in RepositoryException.
		if (toEntry == null ) { 
			throw new IllegalArgumentException("Null entry passed to moveTo method");	
		}
		
		try { 
			// Only the destination's location is sent to the remote side, so toEntry can be any
			// EntryInterface implementation. If reading that location fails, the failure is
			// wrapped the same way as a failure of the move itself.
			PathUrl pathUrl = toEntry.getLocationUrl();
			myRemoteEntry.moveTo(pathUrl);
		} catch (Exception e) { 
			RepositoryException re = new RepositoryException(e.getMessage());
			re.initCause(e);
			throw re;
		}
	}
	
	/**
	 * Copies the content of this entry to the specified entry.
	 *
	 * @param toEntry The destination entry.
	 * @exception RepositoryIllegalNameException
	 * @exception RepositoryNotFoundException
	 * @exception RepositoryDuplicateNameException
	 * @exception RepositoryLockedException
	 * @exception RepositoryException
	 * @exception SecurityException
	 */
	public void copyTo(EntryInterface toEntry)
		throws
			RepositoryIllegalNameException,
			RepositoryNotFoundException,
			RepositoryDuplicateNameException,
			RepositoryLockedException,
			RepositoryException,
			SecurityException {
		if (toEntry == null ) { 
			throw new IllegalArgumentException("Null entry passed to copyTo method");	
		}
		
		try { 
			// As in moveTo, only the destination's PathUrl crosses to the remote entry.
			PathUrl pathUrl = toEntry.getLocationUrl();
			myRemoteEntry.copyTo(pathUrl);
		} catch (Exception e) { 
			RepositoryException re = new RepositoryException(e.getMessage());
			re.initCause(e);
			throw re;
		}

	}
	
	/**
	 * Package-private access to the wrapped remote entry, for code in this package that needs the
	 * remote reference itself rather than this adapter.
	 */
	RemoteEntryInterface getRemoteEntry() { 
		return myRemoteEntry;
	}

	/**
	 * Creates a duplicate copy of this entry's content. The new entry does
	 * not include caches, but inherits the Metadata from the original entry.
	 *
	 * @param toEntry An existing entry to receive the copied content.
	 * @exception RepositoryIllegalNameException
	 * @exception RepositoryNotFoundException
	 * @exception RepositoryDuplicateNameException
	 * @exception RepositoryLockedException
	 * @exception RepositoryException
	 * @exception SecurityException
	 */
	public void copyWithoutCaches(EntryInterface toEntry)
		throws
			RepositoryIllegalNameException,
			RepositoryNotFoundException,
			RepositoryDuplicateNameException,
			RepositoryLockedException,
			RepositoryException,
			SecurityException {
		if (toEntry == null ) { 
			throw new IllegalArgumentException("Null entry passed to copyWithoutCaches method");	
		}
		try {
			// As in moveTo, only the destination's PathUrl crosses to the remote entry.
			PathUrl pathUrl = toEntry.getLocationUrl();
			myRemoteEntry.copyWithoutCaches(pathUrl);
		} catch (Exception e) {
			RepositoryException re = new RepositoryException(e.getMessage());
			re.initCause(e);
			throw re;
		}
	}

	/**
	 * Deletes only the specified generation-specific subset of the content
	 * associated with this entry.
	 *
	 * @param generation Numeric suffix of the generation of content to
	 * delete.
	 * @exception RepositoryLockedException
	 * @exception RepositoryException
	 * @exception SecurityException
	 */
	public void delete(long generation)
		throws RepositoryLockedException, RepositoryException, SecurityException {
		try {
			myRemoteEntry.delete(generation);
		} catch (Exception e) { 
			RepositoryException re = new RepositoryException(e.getMessage());
			re.initCause(e);
			throw re;
		}
	}

	/**
	 * Returns the name specified in the Metadata when the entry was created.
	 *
	 * @return The name specified in the Metadata when the entry was created.
	 * @exception RepositoryNotFoundException
	 * @exception RepositoryException
	 * @exception SecurityException
	 */
	public String getParent()
		throws RepositoryNotFoundException, RepositoryException, SecurityException {
		try {
			return myRemoteEntry.getParent();
		} catch (Exception e) {
			RepositoryException re = new RepositoryException(e.getMessage());
			re.initCause(e);
			throw re;
		}

	}

	/**
	 * Returns true if the content of this entry is allowed to be read
	 * according to the authorization model specified when this entry was
	 * created.
	 *
	 * @return True if the content of this entry is allowed to be read
	 * according to the authorization model specified when this entry was
	 * created.
	 */
	public boolean canRead() throws SecurityException {
		try {
			return myRemoteEntry.canRead();
		} catch (Exception e) {
			// Any failure, including a communication failure, surfaces as SecurityException. A
			// caller cannot tell a lost connection from a denied check without looking at the
			// cause.
			SecurityException se = new SecurityException(e.getMessage());
			se.initCause(e);
			throw se;
			
		}
	}

	/**
	 * Returns true if the content of this entry is allowed to be written
	 * according to the authorization model specified when this entry was
	 * created.
	 *
	 * @return True if the content of this entry is allowed to be written
	 * according to the authorization model specified when this entry was
	 * created.
	 */
	public boolean canWrite() throws SecurityException {
		try {
			return myRemoteEntry.canWrite();
		} catch (Exception e) {
			// Same mapping as canRead: every failure becomes SecurityException.
			SecurityException se = new SecurityException(e.getMessage());
			se.initCause(e);
			throw se;
			
		}
	}

	/**
	 * Returns whether this entry is a directory.
	 *
	 * @return True if this entry is a directory; otherwise, false.
	 */
	public boolean isDirectory() {
		try {
			return myRemoteEntry.isDirectory();
		} catch (Exception e) {
			// The signature declares no checked exceptions, so a remote failure is reported as an
			// unchecked IllegalArgumentException with the original as its cause.
			IllegalArgumentException ie = new IllegalArgumentException(e.getMessage());
			ie.initCause(e);
			throw ie;
		}
	}

	/**
	 * Returns the CacheSet associated with this entry, wrapped in a local
	 * adapter.
	 *
	 * @return The CacheSet associated with this entry.
	 */
	public CacheSetInterface getCacheSetInterface() throws RepositoryException {
		try {
			RemoteCacheSetInterface rmtCacheSet = myRemoteEntry.getCacheSetInterface();
			// The remote cache set is wrapped so callers work with the local CacheSetInterface.
			CacheSetInterface localCacheSet = new RemoteCacheSetAdapter(rmtCacheSet);
			return localCacheSet;
		} catch (Exception e) {
			// Although the method declares RepositoryException, every failure here leaves as
			// SecurityException.
			SecurityException se = new SecurityException(e.getMessage());
			se.initCause(e);
			throw se;
			
		}
	}

	/**
	 * Retrieves the output stream for writing to the content of this entry
	 * according to the authorization model specified when this entry was
	 * created.
	 *
	 * @param flag If the contents are to be deleted before writing, this
	 * should be set to TRUE.
	 * @return The OutputStream to re-write the content.
	 * @exception SecurityException
	 * @exception RepositoryIOException
	 */
	public OutputStream getOutputStream(boolean flag)
		throws SecurityException, RepositoryIOException {
		try {
			RemoteOutputStreamInterface rmtOptStream = myRemoteEntry.getOutputStream(flag);
			// The proxy makes the remote stream usable as a java.io.OutputStream. Any failure
			// while obtaining it, including one caused by the flag, is reported as
			// SecurityException.
			OutputStream localOptStream = new OutputStreamProxy(rmtOptStream);
			return localOptStream;
		} catch (Exception e) {
			SecurityException se = new SecurityException(e.getMessage());
			se.initCause(e);
			throw se;
			
		}
	}


	/**
	 * Returns the internal location of this entry's content. The content
	 * location could be a path for disk based content or a URL for Web based
	 * content.
	 *
	 * @return The internal location of this entry's content. The content
	 * location could be a path for disk based content or a URL for Web based
	 * content.
	 */
	public String getContentLocation() throws RepositoryException {
		try {
			return myRemoteEntry.getContentLocation();
		} catch (Exception e) {
			RepositoryException re = new RepositoryException(e.getMessage());
			re.initCause(e);
			throw re;
		}
	}

	/**
	 * Deletes all content associated with this entry.
	 *
	 * @exception RepositoryLockedException
	 * @exception RepositoryException
	 * @exception SecurityException
	 */
	public void delete()
		throws RepositoryLockedException, RepositoryException, SecurityException {
		try {
			myRemoteEntry.delete();
		} catch (Exception e) {
			RepositoryException re = new RepositoryException(e.getMessage());
			re.initCause(e);
			throw re;
		}
	}

	/**
	* Erase all metadata associated with this entry.
	 *
	 * @exception RepositoryLockedException
	 * @exception RepositoryException
	 * @exception SecurityException
	 */
	public void deleteContent()
		throws RepositoryLockedException, RepositoryException, SecurityException {
		try {
			myRemoteEntry.deleteContent();
		} catch (Exception e) {
			RepositoryException re = new RepositoryException(e.getMessage());
			re.initCause(e);
			throw re;
		}
	}

	/**
	 * Returns an iterator over the application defined attributes associated
	 * with this entry. If none match, an empty iterator is returned.
	 *
	 * @exception RepositoryException
	 * @exception SecurityException
	 * @return An iterator over the attributes of this entry.
	 */
	public Iterator getAttributes()
		throws RepositoryException, SecurityException {
		try {
			Map attributes = myRemoteEntry.getAttributesAsMap();
			// Iterates Map.Entry objects (name and value pairs), not attribute names alone.
			return attributes.entrySet().iterator();
		} catch (Exception e) {
			RepositoryException re = new RepositoryException(e.getMessage());
			re.initCause(e);
			throw re;
			
		}
	}

	/**
	 * Returns the parent directory of this entry's content, if one is
	 * available.
	 *
	 * @exception RepositoryNotFoundException
	 * @exception RepositoryException
	 * @exception SecurityException
	 * @return The parent directory of this entry's content.
	 */
	public EntryInterface getParentEntry()
		throws RepositoryNotFoundException, RepositoryException, SecurityException {
		try {
			RemoteDirectoryInterface rmtDir = myRemoteEntry.getParentEntry();
			// The remote parent is exposed as a RemoteDirectoryAdapter, so directory operations on
			// the result are not limited to this class's not-a-directory behaviour.
			EntryInterface localDir = new RemoteDirectoryAdapter(rmtDir);
			return localDir;
		} catch (RepositoryException e) {
			throw e;
		} catch (Exception e) {
			RepositoryException re = new RepositoryException(e.getMessage());
			re.initCause(e);
			throw re;
			
		}
	}

	/**
	 * Sets an attribute as a name value pair.
	 *
	 * @param attributeName Name of the attribute to set.
	 * @param attributeValue Value for the attribute.
	 * @exception RepositoryLockedException
	 * @exception RepositoryException
	 * @exception SecurityException
	 */
	public void setAttribute(
		String attributeName,
		Object attributeValue)
		throws RepositoryLockedException, RepositoryException, SecurityException {
		try {
			myRemoteEntry.setAttribute(attributeName, attributeValue);
		} catch (Exception e) {
			RepositoryException re = new RepositoryException(e.getMessage());
			re.initCause(e);
			throw re;

		}
	}

	/**
	 * Sets multiple attributes on an existing OMR entry.
	 *
	 * @param attributeList Map containing attributes to add to this entry.
	 * @exception RepositoryLockedException
	 * @exception RepositoryException
	 * @exception SecurityException
	 */
	public void setAttributes(Map attributeList)
		throws RepositoryLockedException, RepositoryException, SecurityException {
		try {
			myRemoteEntry.setAttributes(attributeList);
		} catch (Exception e) {
			RepositoryException re = new RepositoryException(e.getMessage());
			re.initCause(e);
			throw re;
		}
	}

	/**
	 * Returns the metadata object associated with this entry. This entry
	 * refers to the latest generation version of the entry, regardless of how
	 * this entry instance was obtained.
	 *
	 * @return The Metadata object associated with this entry.
	 */
	public Object getMetadataObject() {
		try {
			return myRemoteEntry.getMetadataObject();
		} catch (Exception e) {
			// The signature declares no checked exceptions, so a remote failure becomes an
			// unchecked IllegalStateException.
			IllegalStateException ise = new IllegalStateException(e.getMessage());
			ise.initCause(e);
			throw ise;
			
		}
	}

	/**
	 * Returns name to use as a short identifier for the entry
	 *
	 * @return Name to use as a short identifier for the entry.
	 */
	public String getName() {
		try {
			return myRemoteEntry.getName(); 
		} catch (Exception e) {
			// The createEntry and getEntry variants use this method for their messages, so a
			// failure here replaces their RepositoryNotDirectoryException.
			IllegalStateException ise = new IllegalStateException(e.getMessage());
			ise.initCause(e);
			throw ise;
			
		}
		

	}

	/**
	 * Returns an InputStream for the content associated with this entry.
	 *
	 * @return content associated with this entry.
	 * @exception RepositoryIOException
	 * @exception SecurityException
	 */
	public InputStream getInputStream()
		throws RepositoryIOException, SecurityException {
		try {
			// Only RemoteException is caught here. Any other exception from the remote call or the
			// adapter constructor propagates unwrapped, unlike most methods in this class.
			RemoteInputStreamInterface ris = myRemoteEntry.getInputStream();
			return new InputStreamAdapter(ris);
		} catch (RemoteException e) {
			throw new RepositoryIOException(e,e.getLocalizedMessage());
		}
	}


	/**
	 * This method returns an OutputStream connected to this entry's primary
	 * content. If the entry already exists, it is replaced, losing any
	 * caches, if applicable.
	 *
	 * @return OutputStream for writing to this entry's primary content
	 * @exception RepositoryIOException
	 * @exception SecurityException
	 */
	public OutputStream getOutputStream() throws SecurityException, RepositoryIOException { 
		try {
			// As in getInputStream, only RemoteException is translated into RepositoryIOException.
			RemoteOutputStreamInterface ros = myRemoteEntry.getOutputStream();
			return new OutputStreamProxy(ros);
			
		} catch (RemoteException e) { 
			throw new RepositoryIOException(e, e.getLocalizedMessage());
		}
	}

	/**
	 * Returns the attribute associated with the specified value.
	 *
	 * @param attribName Application-defined attribute that is to be returned.
	 * This parameter may contain wildcard characters in the form of "*".
	 * @return Application-defined attribute associated with the specified
	 * value.
	 * @exception RepositoryNotFoundException
	 * @exception RepositoryException
	 * @exception SecurityException
	 */
	public Object getAttribute(String attribName)
		throws RepositoryNotFoundException, RepositoryException, SecurityException {
		try {
			return myRemoteEntry.getAttribute(attribName);
		} catch (Exception e) {
			RepositoryException re = new RepositoryException(e.getMessage());
			re.initCause(e);
			throw re;
		}

	 
	}

	/**
	 * Read a chunk of data from the given OMR stream 
	 * returns the number of bytes read
	 */
	public int read(InputStream stream, byte[] b) throws RepositoryIOException {
		try {
			// Follows InputStream.read: returns -1 at end of stream, and 0 when b has length 0. A
			// null stream throws NullPointerException, which is not wrapped.
			return stream.read(b);
		} catch (IOException e) {
			RepositoryIOException rioe = new RepositoryIOException(e.getMessage());
			rioe.initCause(e);
			throw rioe;
		}
	}

	/**
	 * write a chunk of data to the OMR stream
	 * returns the number of bytes written
	 */
	public int write(OutputStream stream, byte[] b, int n) throws RepositoryIOException {
		try {
			// n must satisfy 0 <= n <= b.length, or OutputStream.write throws
			// IndexOutOfBoundsException unwrapped. For example, with b.length 8 and n 10 the write
			// fails before any bytes are sent.
			stream.write(b, 0, n);
			// This returns n itself, not a count reported by the stream. write either writes all n
			// bytes or throws.
			return n;
		} catch (IOException e) {
			throw new RepositoryIOException(e,e.getMessage());
		}
	}

	/**
	 * close the OMR stream
	 */
	public void close(OutputStream st) throws RepositoryIOException { 
		try {
			// Closing the stream matters for the returned OutputStreamProxy, because bytes may not
			// reach the remote content until the stream is closed or flushed.
			st.close();
		} catch (IOException e) {
			throw new RepositoryIOException(e,e.getMessage());
		}
	}

	/**
	* Returns whether this entry is empty. If the entry represents a directory,
	* the directory empty implies that it does not contain any child
	* entries;If the entry represents a regular file entry,
	* then the file is empty if no data has been written to the file;
	*/
	public boolean isEmpty() throws RepositoryException {
		try {
			return myRemoteEntry.isEmpty();
		} catch (Exception e) {
			RepositoryException re = new RepositoryException(e.getMessage());
			re.initCause(e);
			throw re;
		}
	}


	/**
	 * Returns the size of the content associated with this entry. If the
	 * entry represents a directory, this method returns 0.
	 *
	 */
	public long getSizeOfContent() throws UnsupportedOperationException, 
		RepositoryException { 
		try {
			return myRemoteEntry.getSizeOfContent();
		} catch (Exception e) {
			RepositoryException re = new RepositoryException(e.getMessage());
			re.initCause(e);
			throw re;
		}
	}

	/**
	 * Retrieves a particular piece of application data associated with this
	 * entry
	 */
	public String getApplicationData(String datumName)
		throws RepositoryException { 
		try {
			return myRemoteEntry.getApplicationData(datumName);
		} catch (Exception e) {
			RepositoryException re = new RepositoryException(e.getMessage());
			re.initCause(e);
			throw re;
		}
	}

	/**
	 * Sets a particular piece of application data associated with this entry
	 */
	public void setApplicationData(String datumName, String datum)
		throws RepositoryException { 
		try {
			myRemoteEntry.setApplicationData(datumName, datum);
		} catch (Exception e) {
			RepositoryException re = new RepositoryException(e.getMessage());
			re.initCause(e);
			throw re;
		}

	}
	
	/**
	 * Sets a particular piece of application data associated with this entry
	 */
	public void setApplicationData(String datumName, String datum, boolean isTransient, boolean updateTimestamps)
		throws RepositoryException { 
		try {
			myRemoteEntry.setApplicationData(datumName, datum, isTransient, updateTimestamps);
		} catch (Exception e) {
			RepositoryException re = new RepositoryException(e.getMessage());
			re.initCause(e);
			throw re;
		}

	}

	/**
	 *  Refresh the OMRRepositoryEntry
	 */
	public void refresh() {
		try {
			myRemoteEntry.refresh();
		} catch (Exception e) {
			// The signature declares no checked exceptions, so a failed refresh becomes
			// IllegalStateException with the original as its cause.
			IllegalStateException ise = new IllegalStateException(e.getMessage());
			ise.initCause(e);
			throw ise;
		}
	}
}
