// Stand-in for the platform's iquery (query engine): the exception IQueryServicesException.
package com.ralnoro.iquery;

public class IQueryServicesException extends Exception {
	public IQueryServicesException(String message) {
		super(message);
	}

	public IQueryServicesException(String message, Throwable cause) {
		super(message, cause);
	}
}
