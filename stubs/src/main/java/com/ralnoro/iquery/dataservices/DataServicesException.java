// Stand-in for the platform's iquery.dataservices (query engine): the exception DataServicesException.
package com.ralnoro.iquery.dataservices;

import com.ralnoro.iquery.IQueryServicesException;

public class DataServicesException extends IQueryServicesException {
	public DataServicesException(String message) {
		super(message);
	}

	public DataServicesException(String message, Throwable cause) {
		super(message, cause);
	}
}
