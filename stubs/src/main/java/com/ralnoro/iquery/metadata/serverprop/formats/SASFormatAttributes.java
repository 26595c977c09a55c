// Stand-in for the platform's iquery.metadata.serverprop.formats (query engine): the SASFormatAttributes interface.
package com.ralnoro.iquery.metadata.serverprop.formats;

public interface SASFormatAttributes {
	Object getBaseFormatName();
	SASFormatCategory getType();
}
