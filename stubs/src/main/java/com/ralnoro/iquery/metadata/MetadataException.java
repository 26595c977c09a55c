// Stand-in for the platform's iquery.metadata (query engine): the exception MetadataException.
package com.ralnoro.iquery.metadata;

import java.util.ArrayList;
import java.util.List;

public class MetadataException extends IQueryException {
	public MetadataException(String message) {
		super(message);
	}

	public MetadataException(String message, Throwable cause) {
		super(message, cause);
	}

	// The reasons the operation failed (none are recorded by this stand-in).
	public List getReasons() {
		return new ArrayList();
	}

	public MetadataException(Throwable cause, String message) {
		super(message, cause);
	}
}
