package com.ralnoro.report.repository;

/**
 * Interface for a callback handler object that receives repository entry
 * operation results when an operation is applied to a hierarchy of one or more
 * repository entries.
 */
interface OperationResultHandler {

	/**
	 * Processes an operation result object for a repository entry
	 * 
	 * @param result
	 *            the result object
	 * @throws RepositoryException
	 *             if a problem occurs with the container or repository access
	 * @throws SecurityException
	 *             if a security violation occurs
	 */
	public void handle(OperationResult result) throws RepositoryException,
			SecurityException;
}
