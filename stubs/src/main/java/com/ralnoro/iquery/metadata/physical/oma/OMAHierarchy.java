// Stand-in for the platform's iquery.metadata.physical.oma (physical tables, columns and OLAP cube metadata): the OMAHierarchy interface.
package com.ralnoro.iquery.metadata.physical.oma;

import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.storage.olap.OLAPException;
public interface OMAHierarchy {
	String getHierarchyUniqueName() throws MetadataException, OLAPException;
	String getDimensionName();
}
