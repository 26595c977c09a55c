// Stand-in for the platform's iquery.metadata.business (query business model): the CreateTableDataSelection interface.
package com.ralnoro.iquery.metadata.business;

public interface CreateTableDataSelection extends DataSelection {
	void setName(String text);
	Object setRelationalSchemaForCreation(Object value);
}
