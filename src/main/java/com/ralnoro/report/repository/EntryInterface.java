/*
 * Declares what a repository entry offers on top of ItemInterface: its PathUrl location, aging
 * policy, keywords, generations, child creation and lookup, rename, move and copy, parent access,
 * cache sets, output streams and application data. Entry supplies part of it: a cached PathUrl
 * location, toString built from that location, read and write authorization through the metadata
 * object, and a no-argument getOutputStream that passes TRANSIENT.
 */
package com.ralnoro.report.repository;

import com.ralnoro.services.information.metadata.PathUrl;

import java.io.OutputStream;
import java.util.Iterator;
import java.util.List;

public interface EntryInterface extends ItemInterface{
	// for readability:
	public final static boolean TRANSIENT           = true;
	public final static boolean NOT_TRANSIENT       = false;
	/**
	 * UPDATE_TIMESTAMPS and DO_NOT_UPDATE_TIMESTAMPS are meant for the updateTimeStamps argument
	 * of the four-argument setApplicationData.
	 */
	public final static boolean UPDATE_TIMESTAMPS   = true;
	public final static boolean DO_NOT_UPDATE_TIMESTAMPS = false;

	/**
	 * Entry reads this from its metadata object once and reuses the cached value unless the
	 * report.repository.disablePathUrlCache system property is true; a metadata object with no
	 * PathUrl gives RepositoryNotFoundException.
	 */
	public PathUrl  getLocationUrl()  throws RepositoryException;
	public AgingPolicy getAgingPolicy() throws RepositoryException, SecurityException;
	public void setAgingPolicy(AgingPolicy agingPolicy) throws RepositoryLockedException, RepositoryException, SecurityException;
	public Iterator getKeywords()  throws RepositoryException, SecurityException;
	public boolean isKeyword(String keyword)  throws RepositoryException, SecurityException;
	public void    setKeywords(List keywords)  throws RepositoryLockedException, RepositoryException, SecurityException;
	public void    setKeyword(String name, String value)  throws RepositoryLockedException, RepositoryException, SecurityException;
	public void    setKeyword(String name)  throws RepositoryLockedException, RepositoryException, SecurityException;
	/**
	 * Unlike the setKeyword methods, the add methods also declare
	 * RepositoryDuplicateNameException.
	 */
	public void    addKeywords(List names)  throws RepositoryLockedException, RepositoryDuplicateNameException, RepositoryException, SecurityException;
	public void    addKeyword(String name)  throws RepositoryLockedException, RepositoryDuplicateNameException, RepositoryException, SecurityException;
	public void    addKeyword(String name, String value)  throws RepositoryLockedException, RepositoryDuplicateNameException, RepositoryException, SecurityException;
	public void    removeKeyword(String name)  throws RepositoryLockedException, RepositoryException, SecurityException;
	public void    removeAllKeywords()  throws RepositoryLockedException, RepositoryException, SecurityException;
	public EntryInterface getGeneration(long generation)  throws RepositoryNotFoundException, RepositoryException, SecurityException;
	public void    age(long version)  throws RepositoryException, SecurityException;
	/**
	 * Each createEntry variant declares RepositoryNotDirectoryException, which lets an entry that
	 * is not a directory report that it cannot hold children.
	 */
	public EntryInterface createEntry(String name)  throws RepositoryIllegalNameException, RepositoryNotDirectoryException, RepositoryLockedException, RepositoryDuplicateNameException, RepositoryException, SecurityException;
	public EntryInterface createEntry(String name, AgingPolicy agingPolicy)  throws RepositoryIllegalNameException, RepositoryNotDirectoryException, RepositoryLockedException, RepositoryDuplicateNameException, RepositoryException, SecurityException;
	public EntryInterface createEntry(Object entrySpecification)  throws RepositoryIllegalNameException, RepositoryNotDirectoryException, RepositoryLockedException, RepositoryDuplicateNameException, RepositoryException, SecurityException;
	public boolean entryExists(String name)  throws RepositoryIllegalNameException, RepositoryException, SecurityException;
	public EntryInterface getEntry(String name)  throws RepositoryIllegalNameException, RepositoryNotFoundException, RepositoryException, SecurityException;
	public EntryInterface  getEntry(String name, long generation)  throws RepositoryIllegalNameException, RepositoryNotFoundException, RepositoryException, SecurityException;
	/**
	 * Entry.validateName gives the general name rules: not null or blank, no slash or backslash,
	 * and at most 60 characters after trimming; the repository may be stricter.
	 */
	public void    renameTo(String name)  throws RepositoryIllegalNameException, RepositoryDuplicateNameException, RepositoryLockedException, RepositoryException, SecurityException;
	public void    moveTo(EntryInterface newDirectory)  throws RepositoryIllegalNameException, RepositoryNotFoundException, RepositoryDuplicateNameException, RepositoryLockedException, RepositoryException, SecurityException;
	public void    copyTo(EntryInterface newDirectory)  throws RepositoryIllegalNameException, RepositoryNotFoundException, RepositoryDuplicateNameException, RepositoryLockedException, RepositoryException, SecurityException;
	public void    copyWithoutCaches(EntryInterface newDirectory)  throws RepositoryIllegalNameException, RepositoryNotFoundException, RepositoryDuplicateNameException, RepositoryLockedException, RepositoryException, SecurityException;
	public void    delete(long generation)  throws RepositoryLockedException, RepositoryException, SecurityException;
	public String  getParent()  throws RepositoryNotFoundException, RepositoryException, SecurityException;
	/**
	 * Entry answers canRead by asking its metadata object about ReadMetadata and canWrite about
	 * WriteMemberMetadata, turning service or remote failures into SecurityException with the
	 * cause attached.
	 */
	public boolean canRead()  throws SecurityException;
	public boolean canWrite()  throws SecurityException;	
	public boolean isDirectory();
	/**
	 * Entry returns its location string here, "null" if that is null, or the exception text
	 * between "***" markers if the lookup fails.
	 */
	public String  toString();
	public CacheSetInterface getCacheSetInterface()  throws RepositoryException;
	/**
	 * Entry's no-argument getOutputStream calls this with true, the TRANSIENT value.
	 */
	public OutputStream getOutputStream(boolean isTransient)
		throws SecurityException, RepositoryIOException;
	public String getApplicationData(String key) throws RepositoryException;
	public void   setApplicationData(String key, String value) throws RepositoryException;
	public void   setApplicationData(String key, String value, boolean isTransient, boolean updateTimeStamps ) throws RepositoryException;

	/**
	 * Force a cache coherence operation
	 * <P>This allows you to force a refresh from the server if
	 * its something that could be changing, such as the timestamp
	 * on a file. Otherwise, the Repository API can do caching,
	 * and this will keep you synchronized.</p>
	 */
	public void refresh();
}
