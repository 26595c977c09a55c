// Stand-in for the platform's iquery.metadata.serverprop.formats (data formats): the kind of values a format writes.
package com.ralnoro.iquery.metadata.serverprop.formats;

public enum SASFormatCategory {
	NUMERIC, CHARACTER;

	public String getTypeName() {
		return name();
	}
}
