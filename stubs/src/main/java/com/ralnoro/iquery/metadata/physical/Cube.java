// Stand-in for the platform's iquery.metadata.physical (physical tables, columns and OLAP cube metadata): a physical OLAP cube.
package com.ralnoro.iquery.metadata.physical;

import com.ralnoro.iquery.metadata.MetadataException;
public interface Cube {
	String getCubeName() throws MetadataException;
}
