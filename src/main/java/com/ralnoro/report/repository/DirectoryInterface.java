package com.ralnoro.report.repository;

import com.ralnoro.services.information.metadata.PathUrl;

import java.util.List;

//TODO -- javadocs on this entire interface.
/**
 * An interface that represents a repository directory.
 */
public interface DirectoryInterface extends EntryInterface {
	/**
	 * Each lookup or creation names one child of this directory; the exceptions separate a missing
	 * entry, a bad or duplicate name and a lock held by someone else.
	 */
	DirectoryInterface getDirectory(String name) throws RepositoryNotFoundException, RepositoryException, SecurityException;
	DirectoryInterface createDirectory(String name) throws RepositoryCreateException, RepositoryIllegalNameException, RepositoryLockedException, RepositoryDuplicateNameException, RepositoryException, SecurityException;
	EntryInterface createEntry(String name, EntryInstantiatorInterface instantiator) throws RepositoryCreateException, RepositoryIllegalNameException, RepositoryLockedException, RepositoryDuplicateNameException, RepositoryException, SecurityException;
	//   instantiator is passed to be consistent with getEntry.
	boolean entryExists(String name, EntryInstantiatorInterface instantiator) throws RepositoryIllegalNameException, RepositoryException, SecurityException;
	//   instantiator is used to query for the correct entry.
	EntryInterface getEntry(String name, EntryInstantiatorInterface instantiator) throws RepositoryIllegalNameException, RepositoryNotFoundException, RepositoryException, SecurityException;

	/**
	 * Removes the entries that match the filter, not this directory itself.
	 */
	void delete(RepositoryMetadataFilter filter) throws RepositoryDeleteException, RepositoryException;
	String[] list()  throws RepositoryException, SecurityException;
	/**
	 * The List forms fill the caller's list with names instead of returning a new array.
	 */
	void     list(List names)  throws RepositoryException, SecurityException;
	String[] list(RepositoryFilter filter)  throws RepositoryException, SecurityException;
	/**
	 * Adds the names that pass the filter to the given list, in the given sort order.
	 */
	void     list(List names, RepositoryFilter filter, SortOrder order)  throws RepositoryException, SecurityException;
	/**
	 * listDirs and listFiles split the listing into subdirectories and files, each filtered and
	 * sorted.
	 */
	List     listDirs(RepositoryFilter filter, SortOrder sortOrder)  throws RepositoryException, SecurityException;
	List     listFiles(RepositoryFilter filter, SortOrder sortOrder)  throws RepositoryException, SecurityException;

	/**
	 * Ensures the entire path given exists.
	 * @param pathUrl the path to ensure
	 * @return the directory at the end of the path
	 * @throws RepositoryException
	 */
	DirectoryInterface ensurePath(PathUrl pathUrl) throws RepositoryException;
}
