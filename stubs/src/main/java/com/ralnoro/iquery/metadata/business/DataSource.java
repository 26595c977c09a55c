// Stand-in for the platform's iquery.metadata.business (query business model): the DataSource interface.
package com.ralnoro.iquery.metadata.business;

import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.StructureOfData;

public interface DataSource extends BusinessItem {
	StructureOfData getStructure() throws MetadataException;
}
