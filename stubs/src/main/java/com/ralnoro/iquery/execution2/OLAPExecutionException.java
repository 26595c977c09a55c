// Stand-in for the platform's iquery.execution2 (query engine): the exception OLAPExecutionException.
package com.ralnoro.iquery.execution2;

public class OLAPExecutionException extends Exception {
	public OLAPExecutionException(String message) {
		super(message);
	}

	public OLAPExecutionException(String message, Throwable cause) {
		super(message, cause);
	}
}
