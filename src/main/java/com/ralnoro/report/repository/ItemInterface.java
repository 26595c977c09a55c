/*
 * Declares the basic operations shared by repository items: content location and size, deletion,
 * attributes, parent lookup, the metadata object, name, and stream reading, writing and closing;
 * EntryInterface extends it.
 */
package com.ralnoro.report.repository;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.Map;

public interface ItemInterface
{
	public String getContentLocation() throws RepositoryException;
	public void delete()
		throws RepositoryLockedException, RepositoryException, SecurityException;
	public void deleteContent()
		throws RepositoryLockedException, RepositoryException, SecurityException;
	public Iterator getAttributes() throws RepositoryException, SecurityException;
	public EntryInterface getParentEntry()
			throws RepositoryNotFoundException, RepositoryException, SecurityException;

	// attributes
	public void setAttribute(String name, Object value)
			throws RepositoryLockedException, RepositoryException, SecurityException;
	public void setAttributes(Map attributes)
		throws RepositoryLockedException, RepositoryException, SecurityException;

	public Object getMetadataObject();
	/**
	 * Entry returns the metadata object's name and throws UncheckedException when that name is
	 * null or the remote call fails.
	 */
	public String getName();
	public InputStream getInputStream()
			throws RepositoryIOException, SecurityException;
	public OutputStream getOutputStream()
			throws SecurityException, RepositoryIOException;
	public Object getAttribute(String name)
		throws RepositoryNotFoundException, RepositoryException, SecurityException;
	/**
	 * Entry returns the count from InputStream.read, so -1 marks end of stream; IOException
	 * becomes RepositoryIOException.
	 */
	public int read(InputStream stream, byte[] buffer)
		throws RepositoryIOException;
	/**
	 * Entry writes buffer[0..length) and returns length unchanged.
	 */
	public int write(OutputStream stream, byte[] buffer, int length)
			throws RepositoryIOException;
	public void close(OutputStream stream)
			throws RepositoryIOException;
	public boolean isEmpty() throws RepositoryException;
	public long getSizeOfContent()
		throws UnsupportedOperationException, RepositoryException;
}
