/*
 * An exception subtype of RepositoryException whose three constructors pass their arguments
 * unchanged to the matching superclass constructors.
 */
package com.ralnoro.report.repository;

public class RepositoryBetweenRepositoriesException extends RepositoryException {

	public RepositoryBetweenRepositoriesException() {
		super();
	}

	public RepositoryBetweenRepositoriesException(String msg) {
		super(msg);
	}

	public RepositoryBetweenRepositoriesException(Throwable rootException, String msg) {
		super(rootException, msg);
	}
}
