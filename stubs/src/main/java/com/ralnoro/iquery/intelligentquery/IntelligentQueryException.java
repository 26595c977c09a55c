// Stand-in for the platform's iquery.intelligentquery (query engine): the exception IntelligentQueryException.
package com.ralnoro.iquery.intelligentquery;

public class IntelligentQueryException extends Exception {
	public IntelligentQueryException(String message) {
		super(message);
	}

	public IntelligentQueryException(String message, Throwable cause) {
		super(message, cause);
	}

	public IntelligentQueryException(Throwable cause, String message) {
		super(message, cause);
	}
}
