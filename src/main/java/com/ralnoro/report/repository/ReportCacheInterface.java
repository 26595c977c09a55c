/*
 * Declares a cache of named items that can be created, fetched or deleted by name, with content
 * read and written as Strings.
 */
package com.ralnoro.report.repository;

import java.io.IOException;

public interface ReportCacheInterface {
	public CacheItemInterface createItem(String myItemName)
	throws RepositoryNotFoundException, RepositoryException, SecurityException;

	public CacheItemInterface getItem(String myItemName)
		throws RepositoryNotFoundException, RepositoryException, SecurityException;

	public void deleteItem(String myItemName)
		throws RepositoryNotFoundException, RepositoryException, SecurityException;

	/**
	 * Both readItem and writeItem declare IOException in addition to the repository exceptions,
	 * and writeItem also returns a String.
	 */
	public String readItem(CacheItemInterface myCacheItem)
		throws RepositoryNotFoundException, RepositoryException, SecurityException, IOException;

	public String writeItem(CacheItemInterface myCacheItem, String myContent)
		throws RepositoryNotFoundException, RepositoryException, SecurityException, IOException;
	
	/**
	 * itemExists is overloaded to check either an item object or a resource path string.
	 */
	public boolean itemExists( CacheItemInterface itemObj )
	throws RepositoryException;

	public boolean itemExists( String resourcePath )
	throws RepositoryException;

}
