// Stand-in for the platform's iquery.metadata (query engine): the exception IQueryException.
package com.ralnoro.iquery.metadata;

public class IQueryException extends com.ralnoro.iquery.IQueryServicesException {
	public IQueryException(String message) {
		super(message);
	}

	public IQueryException(String message, Throwable cause) {
		super(message, cause);
	}
}
