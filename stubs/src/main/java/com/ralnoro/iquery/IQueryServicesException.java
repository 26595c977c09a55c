// Stand-in for the platform's iquery (query engine): the exception IQueryServicesException.
package com.ralnoro.iquery;

import java.util.List;

public class IQueryServicesException extends Exception {
	public IQueryServicesException(String message) {
		super(message);
	}

	public IQueryServicesException(String message, Throwable cause) {
		super(message, cause);
	}

	public List getReasons() {
		throw new UnsupportedOperationException("getReasons");
	}
}
