// Stand-in for the platform's iquery.metadata (query engine): the exception MetadataException.
package com.ralnoro.iquery.metadata;

public class MetadataException extends Exception {
	public MetadataException(String message) {
		super(message);
	}

	public MetadataException(String message, Throwable cause) {
		super(message, cause);
	}
}
