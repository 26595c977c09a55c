// Stand-in for the platform's iquery.metadata.physical (physical tables, columns and OLAP cube metadata): the AccessPathToRelationalData interface.
package com.ralnoro.iquery.metadata.physical;

import com.ralnoro.iquery.metadata.MetadataException;
public interface AccessPathToRelationalData {
	Object getRelationalSchema() throws MetadataException;
}
