// Stand-in for the platform's iquery.metadata.physical (physical tables, columns and OLAP cube metadata): the OlapItem interface.
package com.ralnoro.iquery.metadata.physical;

import com.ralnoro.iquery.metadata.MetadataException;
public interface OlapItem {
	String getDimensionName() throws MetadataException;
	Dimension getOwningDimension();
	String getUniqueName() throws MetadataException;
}
