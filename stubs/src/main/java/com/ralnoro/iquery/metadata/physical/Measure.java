// Stand-in for the platform's iquery.metadata.physical (physical tables, columns and OLAP cube metadata): the Measure interface.
package com.ralnoro.iquery.metadata.physical;

import com.ralnoro.iquery.metadata.MetadataException;
public interface Measure {
	String getMeasureUniqueName() throws MetadataException;
	String getMeasureCaption() throws MetadataException;
}
