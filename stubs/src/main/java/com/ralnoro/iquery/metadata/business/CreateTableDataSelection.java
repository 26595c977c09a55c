// Stand-in for the platform's iquery.metadata.business (query business model): the CreateTableDataSelection interface.
package com.ralnoro.iquery.metadata.business;

import com.ralnoro.iquery.metadata.MetadataException;
public interface CreateTableDataSelection extends DataSelection {
	void setName(String text) throws MetadataException;
	Object setRelationalSchemaForCreation(Object value) throws MetadataException;
}
