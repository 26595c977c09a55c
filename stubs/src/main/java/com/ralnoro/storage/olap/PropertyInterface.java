// Stand-in for the platform's storage.olap (OLAP data set model): a member property of an OLAP level.
package com.ralnoro.storage.olap;

import com.ralnoro.iquery.metadata.MetadataException;
public interface PropertyInterface {
	String getName();

	String getLabel() throws MetadataException, OLAPException;
}
