// Stand-in for the platform's iquery.metadata.serverprop.formats (query engine): the SASFormatDescription interface.
package com.ralnoro.iquery.metadata.serverprop.formats;

public interface SASFormatDescription {
	Object getDescription();
	Object getExample();
}
