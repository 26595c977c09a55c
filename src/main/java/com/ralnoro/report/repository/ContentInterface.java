/*
 * Declares what each content store implementation offers: path handling, per-path credentials,
 * creating and listing directories, stream-based reading and writing, checks for existence and
 * size, delete, rename, move and copy, attribute access and locking. ContentFactory returns an
 * implementation of it: a DAV-backed one for HTTP-like locations and a file-system one otherwise.
 * Callers written against this interface therefore work with either kind.
 */
package com.ralnoro.report.repository;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;

public interface ContentInterface {

	public String getRootPath();


	public String buildPath(String basePath, String subPath);


	public String getPathSeparator();


	/**
	 * Declares RepositoryException as well as ContentException, like the factory's create methods.
	 */
	public ContentInterface getParent() throws ContentException, RepositoryException;

	public String getUserName(String path);


	public String getPassword(String path);


	public void createDirectory(String directoryName)
		throws
			ContentNameNotFoundException,
			ContentException,
			ContentAlreadyExistsException,
			ContentDirectoryException;


	public boolean isDirectory(String pathName);


	public java.util.List list(String pathName)
		throws
			ContentNameNotFoundException,
			ContentException,
			ContentDirectoryException;


	/**
	 * add, write and update each hand back an OutputStream for the named entry. They differ in the
	 * failures they declare: add may report that the entry already exists, while update and write
	 * may report that it is not found.
	 */
	public java.io.OutputStream
	add(    String          fileName)
		throws
			ContentFileException,
			ContentException,
			ContentAlreadyExistsException;


	public java.io.InputStream
	get(    String fileName)
		throws
			ContentNameNotFoundException,
			ContentFileException,
			ContentException;

	public OutputStream update(String pathName)
		throws ContentNameNotFoundException, ContentFileException, ContentException;

	public java.io.OutputStream
	write(    String fileName)
		throws
			ContentFileException,
			ContentNameNotFoundException,
			ContentException;


	public boolean exists(String pathName)
		throws ContentException;


	public void
	delete( java.lang.String s)
		throws
			ContentNameNotFoundException,
			ContentFileException,
			ContentException;

	public void
	deleteTree(String fileName)
		throws
			ContentNameNotFoundException,
			ContentFileException,
			ContentException;


	public void
	renameTo(String fromEntryName,
			 String toEntryName)
	throws ContentMalformedNameException,
		   ContentNameNotFoundException,
		   ContentException;


	public void
	moveTo(	String fromEntryName,
			String toEntryName)
	throws com.ralnoro.report.repository.ContentMalformedNameException,
	com.ralnoro.report.repository.ContentNameNotFoundException,
	com.ralnoro.report.repository.ContentException;


	/**
	 * The overloads that take a ContentInterface target another store, which may be of a different
	 * kind from this one, so entries can be moved or copied across providers.
	 */
	public void
	moveTo(	String fromEntryName,
			ContentInterface toContent,
			String toEntryName)
	throws com.ralnoro.report.repository.ContentMalformedNameException,
	com.ralnoro.report.repository.ContentNameNotFoundException,
	com.ralnoro.report.repository.ContentException;


	public void
	copyTo(	String fromEntryName,
			String toEntryName)
	throws com.ralnoro.report.repository.ContentMalformedNameException,
	com.ralnoro.report.repository.ContentNameNotFoundException,
	com.ralnoro.report.repository.ContentException;


	public void
	copyTo(	String fromEntryName,
			ContentInterface toContent,
			String toEntryName)
	throws com.ralnoro.report.repository.ContentMalformedNameException,
	com.ralnoro.report.repository.ContentNameNotFoundException,
	com.ralnoro.report.repository.ContentException;


	public long getSizeInBytes(String pathName)
		throws ContentException;


	public void
	close();


	/**
	 * getAttributes and setAttributes work on a whole map, while getAttribute and setAttribute
	 * work on one named string value of the same entry.
	 */
	public java.util.Map
	getAttributes(String fileName)
	throws com.ralnoro.report.repository.ContentException;


	public void
	setAttributes(String fileName,
				  java.util.Map attributes)
	throws com.ralnoro.report.repository.ContentException;


	public java.lang.String
	getAttribute(String fileName,
				 String attributeName)
	throws com.ralnoro.report.repository.ContentException;


	public void
	setAttribute(String fileName, String attributeName, String attributeValue)
	throws com.ralnoro.report.repository.ContentException;

	/**
	 * lock and unlock take the content name and report failure as ContentException, of which
	 * ContentLockedException is a subtype.
	 */
	public void
	lock(String contentName)
	throws com.ralnoro.report.repository.ContentException;

	public void
	unlock(String contentName)
	throws com.ralnoro.report.repository.ContentException;
}
