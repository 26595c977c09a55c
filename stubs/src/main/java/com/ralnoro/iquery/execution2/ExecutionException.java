// Stand-in for the platform's iquery.execution2 (query engine): the exception ExecutionException.
package com.ralnoro.iquery.execution2;

public class ExecutionException extends Exception {
	public ExecutionException(String message) {
		super(message);
	}

	public ExecutionException(String message, Throwable cause) {
		super(message, cause);
	}
}
