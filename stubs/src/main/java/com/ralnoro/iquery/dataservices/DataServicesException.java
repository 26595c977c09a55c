// Stand-in for the platform's iquery.dataservices (query engine): the exception DataServicesException.
package com.ralnoro.iquery.dataservices;

public class DataServicesException extends Exception {
	public DataServicesException(String message) {
		super(message);
	}

	public DataServicesException(String message, Throwable cause) {
		super(message, cause);
	}
}
