// Stand-in for the platform's iquery.strategies.sas.oma.summaryrolap (query engine): the exception MaxTuplesExceededException.
package com.ralnoro.iquery.strategies.sas.oma.summaryrolap;

public class MaxTuplesExceededException extends Exception {
	public MaxTuplesExceededException(String message) {
		super(message);
	}

	public MaxTuplesExceededException(String message, Throwable cause) {
		super(message, cause);
	}
}
