// Stand-in for the platform's iquery.metadata.physical (physical tables, columns and OLAP cube metadata): the Dimension interface.
package com.ralnoro.iquery.metadata.physical;

import com.ralnoro.iquery.metadata.MetadataException;
public interface Dimension {
	String getDimensionCaption() throws MetadataException;

	int getDimensionType() throws MetadataException;
}
