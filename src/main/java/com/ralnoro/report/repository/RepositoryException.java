package com.ralnoro.report.repository;

import com.ralnoro.util.ChainedException;

/**
 * The base class for all repository exceptions.
 */
@SuppressWarnings("serial")
public class RepositoryException extends ChainedException {
	
	/**
	 * Creates a RepositoryException.
	 */
	public RepositoryException() {
		super();
	}

	/**
	 * Creates a RepositoryException.
	 * @param msg The message to associate with this exception
	 */
	public RepositoryException(String msg) {
		super(msg);
	}

	/**
	 * Creates a RepositoryException.
	 * @param rootException The exception that caused this exception to 
	 *        be thrown
	 * @param msg The message to associate with this exception
	 */
	public RepositoryException(Throwable rootException, String msg) {
		super(rootException, msg);
	}
}
