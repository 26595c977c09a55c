package com.ralnoro.report.repository;

import java.util.List;

/**
 * Carries the list of individual failures when a batch delete partly fails.
 */
public class RepositoryDeleteException extends RepositoryException {
	
	private List myFailures;

	/**
	 * Creates a RepositoryDeleteException.
	 */
	public RepositoryDeleteException() {
		super();
	}

	/**
	 * Creates a RepositoryDeleteException.
	 * @param msg The message to associate with this exception
	 */
	public RepositoryDeleteException(String msg) {
		super(msg);
	}

	/**
	 * Creates a RepositoryDeleteException.
	 * @param rootException The exception that caused this exception to 
	 *        be thrown
	 * @param msg The message to associate with this exception
	 */
	public RepositoryDeleteException(Throwable rootException, String msg) {
		super(rootException, msg);
	}

	public RepositoryDeleteException(List failures) {
		// The message is formatted with the failure count, so failures must be non-null or a
		// NullPointerException is thrown.
		super(RBUtil.getStringResource("RepositoryDeleteException.txt", String.valueOf(failures.size())));
		myFailures = failures;
	}

	/**
	 * Null unless the list constructor was used.
	 */
	public List getFailures() {
		return myFailures;
	}
}
