// Stand-in for the platform's iquery.metadata.business (query business model): a query item that refers to a data item of its model.
package com.ralnoro.iquery.metadata.business;

import com.ralnoro.iquery.metadata.MetadataException;
public interface DataItemReference extends DataItem {
	DataItem getBaseDataItem();
	boolean isFormatModified();
	boolean isSortDirectionModified();
	void resetSortDirection() throws MetadataException;
	void setIntraModelID(String text) throws MetadataException;
	void setStartingLevelName(String text);
	void resetUsage() throws MetadataException;
}
