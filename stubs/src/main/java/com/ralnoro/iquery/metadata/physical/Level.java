// Stand-in for the platform's iquery.metadata.physical (physical tables, columns and OLAP cube metadata): the Level interface.
package com.ralnoro.iquery.metadata.physical;

import com.ralnoro.iquery.metadata.MetadataException;
public interface Level {
	String getLevelName() throws MetadataException;
	String getLevelUniqueName() throws MetadataException;
	String getLevelCaption() throws MetadataException;
	int getLevelType();
}
