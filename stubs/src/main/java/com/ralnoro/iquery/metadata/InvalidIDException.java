// Stand-in for the platform's iquery.metadata (query engine): the exception InvalidIDException.
package com.ralnoro.iquery.metadata;

public class InvalidIDException extends MetadataException {
	public InvalidIDException(String message) {
		super(message);
	}

	public InvalidIDException(String message, Throwable cause) {
		super(message, cause);
	}
}
