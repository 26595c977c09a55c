// Stand-in for the platform's iquery.metadata.serverprop.formats (query engine): the exception SASFormatException.
package com.ralnoro.iquery.metadata.serverprop.formats;

public class SASFormatException extends Exception {
	public SASFormatException(String message) {
		super(message);
	}

	public SASFormatException(String message, Throwable cause) {
		super(message, cause);
	}
}
