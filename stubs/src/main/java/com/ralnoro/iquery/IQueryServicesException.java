// Stand-in for the platform's iquery (query engine): the exception IQueryServicesException.
package com.ralnoro.iquery;

import java.util.ArrayList;
import java.util.List;

public class IQueryServicesException extends Exception {
	public IQueryServicesException(String message) {
		super(message);
	}

	public IQueryServicesException(String message, Throwable cause) {
		super(message, cause);
	}

	// The reasons the operation failed (none are recorded by this stand-in).
	public List getReasons() {
		return new ArrayList();
	}
}
