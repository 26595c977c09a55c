package com.ralnoro.report.repository;

/**
 * An operation result handler that rethrows an exception in the event that an
 * operation does not complete successfully
 */
class OperationFailFastHandler implements OperationResultHandler {

	/**
	 * Constructs an operation result handler that rethrows an exception should
	 * it result, if the operation did not complete successfully.
	 */
	public OperationFailFastHandler() {
	}

	/**
	 * Throws the exception for the operation result.
	 * 
	 * @param result
	 * @exception RepositoryException
	 * @exception SecurityException
	 */
	public void handle(OperationResult result) throws RepositoryException,
			SecurityException {
		// Null results and results whose code is not EXCEPTION pass silently, so only failures
		// stop the operation.
		if ((result != null) && (result.getCode() == OperationResult.EXCEPTION)) {
			Exception e = result.getException();

			if (e instanceof RepositoryException) {
				throw (RepositoryException) e;
			} else if (e instanceof SecurityException) {
				throw (SecurityException) e;
			} else {
				// Other exception types are wrapped, so only RepositoryException or
				// SecurityException leave this method.
				throw new RepositoryException(e, e.getMessage());
			}
		}
	}
}
