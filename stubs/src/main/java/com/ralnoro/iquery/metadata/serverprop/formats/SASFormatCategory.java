// Stand-in for the platform's iquery.metadata.serverprop.formats (query engine): the SASFormatCategory interface.
package com.ralnoro.iquery.metadata.serverprop.formats;

public interface SASFormatCategory {
	String getTypeName();
}
